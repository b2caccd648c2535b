/*
 * Menu entry for a recently opened file; running it passes the file name to openFileAtStart on the
 * action registered as clearAndOpen.
 */
package daldenor.action;

import org.eclipse.jface.action.Action;

import daldenor.DaldeNor;

/**
 * Recents/Quick Access action
 */
public class RecentsAction extends Action {
    private String filename;
    
    /**
     * Constructor with name, file name and last-open-file flag
     */
    public RecentsAction(String name,String filename,boolean  lastOpenFile) {
        this.filename = filename;
        // JFace shows text after @ as accelerator text, so the last opened file shows Ctrl+L
        // beside its name.
        this.setText(name+(lastOpenFile?"@Ctrl+L":""));
    }
    
    public RecentsAction(String name,String filename) {
        this(name, filename, false);
    }

    /**
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run() {
        ((OpenAction) DaldeNor.getInstance().actionManager.get("clearAndOpen")).openFileAtStart(this.filename);
    }
}
