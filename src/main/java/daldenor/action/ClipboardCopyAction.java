package daldenor.action;

import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

import daldenor.DaldeNor;

/**
 * Puts the text given by getTextTransfer on the clipboard.
 */
public abstract class ClipboardCopyAction extends Action {

    /**
     * @return the text to copy
     * @throws IOException when there is nothing to copy; its message is the error shown
     */
    public abstract String getTextTransfer() throws IOException;

    /**
     * When there is nothing to copy, the error goes to the status line and a RuntimeException is
     * thrown.
     */
    public void run() {
        String text;
        try {
            text = getTextTransfer();
        } catch (IOException e) {
            DaldeNor.getInstance().setError(e.getMessage());
            throw new RuntimeException(e);
        }
        Clipboard cb = new Clipboard(Display.getCurrent());
        cb.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
        cb.dispose();
    }
}
