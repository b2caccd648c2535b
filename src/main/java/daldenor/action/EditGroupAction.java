package daldenor.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;

import daldenor.DaldeNor;
import daldenor.I18Nable;
import daldenor.Messages;
import daldenor.ModelManager;
import daldenor.UIManager;
import daldenor.model.Group;
import daldenor.ui.EditGroupDialog;

/**
 * Adds a user group under the selected one, or renames the selected user group and sets its icon.
 */
public class EditGroupAction extends Action implements I18Nable {
	/**
	 * true makes this the add action; false the edit action. The mode is fixed at construction.
	 */
	private boolean add;

	public EditGroupAction(boolean add) {
		this.add = add;
		updateLanguage();
		setImageDescriptor(ImageDescriptor.createFromURL(getClass().getResource(add ? "addg.gif" : "editg.gif")));
	}

	public void run() {
		Group group = UIManager.getInstance().getSelectedGroup();
		boolean editable = group != null && group.isUser();
		if (!add && !editable) {
			DaldeNor.getInstance().setError(Messages.getString("error.select_user_group"));
			return;
		}
		// A new group goes under the selected Data or user group, else under Data.
		if (add && !editable) {
			group = ModelManager.groupData;
		}
		EditGroupDialog dialog = add ? new EditGroupDialog(DaldeNor.getInstance().getShell(), null, "")
				: new EditGroupDialog(DaldeNor.getInstance().getShell(), group.icon, group.name);
		if (dialog.open() != Window.OK) {
			DaldeNor.getInstance().setStatus(Messages.getString("action_cancelled"));
			return;
		}
		if (add) {
			ModelManager.getInstance().addGroup(group, dialog.getGroupname(), dialog.getFilename());
			UIManager.getInstance().refreshTree(group);
			UIManager.getInstance().folderTreeViewer.setExpandedState(group, true);
		} else {
			ModelManager.getInstance().renameGroup(group, dialog.getGroupname());
			group.icon = dialog.getFilename();
			UIManager.getInstance().refreshTree(group);
		}
		DaldeNor.getInstance().setStatus(Messages.getString(add ? "addg.action.ok" : "editg.action.ok", dialog.getGroupname()));
	}

	public void updateLanguage() {
		if (add) {
			setText(Messages.getString("addg.action.text"));
		} else {
			setText(Messages.getString("editg.action.text"));
		}
	}
}
