package daldenor;

import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

public class ShellListenerTest extends WindowTest {

	@Test
	public void restoringALockedWindowWithNoDatabaseShowsTheTableAgain() {
		PreferenceManager.getInstance().getPreferenceStore().setValue("daldenor.mini.lock", true);
		try {
			window.getShell().notifyListeners(SWT.Iconify, new Event());
			assertTrue(!UIManager.getInstance().itemTableViewer.getTable().getVisible());
			window.getShell().notifyListeners(SWT.Deiconify, new Event());
			assertTrue(UIManager.getInstance().itemTableViewer.getTable().getVisible());
		} finally {
			PreferenceManager.getInstance().getPreferenceStore().setValue("daldenor.mini.lock", false);
			UIManager.getInstance().itemTableViewer.getTable().setVisible(true);
			window.setInputs();
		}
	}
}
