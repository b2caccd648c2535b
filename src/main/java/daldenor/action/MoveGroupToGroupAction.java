/*
 * Builds a submenu listing every group so that the groups selected in the folder tree can be moved
 * under the chosen one. run clears the shared MenuManager and adds one nested action per group
 * from ModelManager's flat list, indenting each label by the group's level. Picking an entry
 * checks the tree selection and then calls move on the outer action, which updates the model,
 * refreshes the UI and enables saving.
 */
package daldenor.action;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;

import daldenor.I18Nable;
import daldenor.Messages;
import daldenor.ModelManager;
import daldenor.DaldeNor;
import daldenor.UIManager;
import daldenor.model.Group;
import daldenor.ui.QuickMasterDialog;

/**
 * Move Group to Group action
 */
public class MoveGroupToGroupAction extends Action implements I18Nable {
    /**
     * Submenu supplied by the caller; run empties and refills it on each call, so its entries
     * follow the current group list.
     */
    private MenuManager moveGroupToGroupMenu;

    public MoveGroupToGroupAction(MenuManager moveGroupToGroupMenu) {
        this.moveGroupToGroupMenu = moveGroupToGroupMenu;
        this.updateLanguage();
        this.setImageDescriptor(ImageDescriptor.createFromURL(this.getClass().getResource("move.gif")));
    }

    public void run() {
        this.moveGroupToGroupMenu.removeAll();
        Group[] groups = ModelManager.getInstance().flatGroupList();
        final String space = "..........................................................................................";
        for (int i = 0; i < groups.length; i++) {
            // The indent is two dots per level taken from space, e.g. a level-2 group named Work
            // is labelled "....Work"; level * 2 must not exceed the length of space, or substring
            // throws.
            this.moveGroupToGroupMenu.add(new MoveEntryToGroupAction(this, groups[i], space.substring(0, groups[i].level
                    * 2)
                    + groups[i].name));
        }
        Arrays.sort(groups);
    }

    public void updateLanguage() {

    }

    static class MoveEntryToGroupAction extends Action {
        private Group group;
        private final MoveGroupToGroupAction outer;

        public MoveEntryToGroupAction(MoveGroupToGroupAction action, Group group, String name) {
            this.outer = action;
            this.setText(name);
            this.group = group;
            this.setImageDescriptor(ImageDescriptor.createFromImage(UIManager.getInstance().fromGroup(group)));
        }
        
        public void run() {
            IStructuredSelection selection = (IStructuredSelection) UIManager.getInstance().folderTreeViewer
                    .getSelection();
            List selectedGroupList = selection.toList();
            // The target group is compared with the selected groups through List.contains, so a
            // move onto a selected group is refused with an error dialog.
            if (selectedGroupList.contains(group)) {
                QuickMasterDialog.showError(Messages.getString("title.error"), Messages
                        .getString("error.move.groupToGroup.same"));
            } else {
                outer.move(selectedGroupList, this.group);
            }
        }
    }

    public void move(List selectedGroupList, Group group) {
        ModelManager.getInstance().moveGroupToGroup(selectedGroupList, group);
        // The model call runs even for an empty selection, but the refresh and the enabling of
        // save happen only when something was selected.
        if (selectedGroupList.size() > 0) {
            UIManager.getInstance().refresh();
            DaldeNor.getInstance().actionManager.get("save").setEnabled(true);
        }
    }
}
