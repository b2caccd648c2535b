/*
 * Builds a submenu of all groups so that the rows selected in the item table can be reassigned to
 * the chosen group. run refills the shared menu from ModelManager's flat group list, with labels
 * indented by level. Each entry keeps only the target group's id. When run, it writes that id into
 * the groupId of every selected item, then refreshes the table and moves the selection.
 */
package daldenor.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;

import daldenor.I18Nable;
import daldenor.ModelManager;
import daldenor.DaldeNor;
import daldenor.UIManager;
import daldenor.model.Group;
import daldenor.model.Item;

/**
 * Move Item to Group action
 */
public class MoveToGroupAction extends Action implements I18Nable {
    private MenuManager moveToGroupMenu;

    public MoveToGroupAction(MenuManager moveToGroupMenu) {
        this.moveToGroupMenu = moveToGroupMenu;
        this.updateLanguage();
        this.setImageDescriptor(ImageDescriptor.createFromURL(this.getClass().getResource("move.gif")));
    }

    public void run() {
        this.moveToGroupMenu.removeAll();
        Group[] groups = ModelManager.getInstance().flatGroupList();
        final String space = "..........................................................................................";
        for (int i = 0; i < groups.length; i++) {
            this.moveToGroupMenu.add(new MoveEntryToGroupAction(this, groups[i], space.substring(0, groups[i].level * 2)
                    + groups[i].name));
        }
    }

    public void updateLanguage() {

    }

    static class MoveEntryToGroupAction extends Action {
        /**
         * Only the id is kept; moving an item means overwriting its groupId with this value.
         */
        private long id;

        public MoveEntryToGroupAction(MoveToGroupAction action, Group group, String name) {
            this.setText(name);
            this.id = group.id;
            this.setImageDescriptor(ImageDescriptor.createFromImage(UIManager.getInstance().fromGroup(group)));
        }

        public void run() {
            Item e;
            int[] indices = UIManager.getInstance().itemTableViewer.getTable().getSelectionIndices();
            for (int i = 0; i < indices.length; i++) {
                // Items are fetched by table index before any refresh, so each index still points
                // at the row the user selected.
                e = (Item) UIManager.getInstance().itemTableViewer.getElementAt(indices[i]);
                e.groupId = this.id;
            }

            if (indices.length > 0) {
                UIManager.getInstance().itemTableViewer.refresh();
                int itemcount = UIManager.getInstance().itemTableViewer.getTable().getItemCount();
                // When the refreshed table has no rows, the folder tree is refreshed instead;
                // otherwise the first selected index is clamped to the last row, e.g. with 3 rows
                // left, indices[0]=3 selects row 2.
                if (itemcount == 0)
                    UIManager.getInstance().folderTreeViewer.refresh();
                else
                    UIManager.getInstance().itemTableViewer.getTable().setSelection(
                            indices[0] > (itemcount - 1) ? (itemcount - 1) : indices[0]);
                DaldeNor.getInstance().actionManager.get("save").setEnabled(true);
            }
        }
    }
}
