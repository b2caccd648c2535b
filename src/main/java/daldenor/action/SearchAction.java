/*
 * Searches every entry for a word typed in an input dialog and sets each entry's wordSearching to
 * the lowercased word on a match or to null otherwise. It then selects the Search group, refreshes
 * the table and reports how many entries matched. Each run overwrites every mark, so results from
 * an earlier search do not linger.
 */
package daldenor.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;

import daldenor.DBManager;
import daldenor.DaldeNor;
import daldenor.I18Nable;
import daldenor.Messages;
import daldenor.ModelManager;
import daldenor.UIManager;
import daldenor.model.Item;

/**
 * Marks the entries that hold a word, and shows them in the Search group.
 */
public class SearchAction extends Action implements I18Nable {

	public SearchAction() {
		updateLanguage();
		setImageDescriptor(ImageDescriptor.createFromURL(getClass().getResource("search.gif")));
	}

	public void run() {
		InputDialog dialog = new InputDialog(DaldeNor.getInstance().getShell(), Messages.getString("search.title"),
				Messages.getString("search.prompt"), "", null);
		if (dialog.open() != Window.OK) {
			DaldeNor.getInstance().setStatus(Messages.getString("action_cancelled"));
			return;
		}
		// The word is lowercased once so the contains test below ignores case; an empty word
		// matches every entry.
		String word = dialog.getValue().toLowerCase();
		int count = 0;
		for (int i = 0; i < DBManager.getInstance().iListMain.size(); i++) {
			Item item = DBManager.getInstance().iListMain.get(i);
			// The service, user, URL, mail and memo are searched, case ignored.
			String text = (item.name + "\n" + item.user + "\n" + item.command + "\n" + item.mail + "\n"
					+ item.description).toLowerCase();
			// For example, the word bank matches an entry named Mail whose memo is BANK card; the
			// free field is not part of the searched text.
			item.wordSearching = text.contains(word) ? word : null;
			count += item.wordSearching == null ? 0 : 1;
		}
		UIManager.getInstance().folderTreeViewer.setSelection(new StructuredSelection(ModelManager.groupSearch));
		UIManager.getInstance().refreshItems();
		DaldeNor.getInstance().setStatus(Messages.getString("search.action.ok", count));
	}

	public void updateLanguage() {
		setText(Messages.getString("search.action.text"));
	}
}
