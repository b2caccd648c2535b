package daldenor.action;

import java.util.Date;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;

import daldenor.DBManager;
import daldenor.DaldeNor;
import daldenor.I18Nable;
import daldenor.Messages;
import daldenor.ModelManager;
import daldenor.PreferenceManager;
import daldenor.UIManager;
import daldenor.model.Group;
import daldenor.model.Item;
import daldenor.ui.EditElementDialog;

/**
 * Adds a new entry, or edits the first selected one.
 */
public class EditElementAction extends Action implements I18Nable {
	/**
	 * true makes this the add action; false the edit action. The mode is fixed at construction.
	 */
	private boolean add;

	public EditElementAction(boolean add) {
		this.add = add;
		updateLanguage();
		setImageDescriptor(ImageDescriptor.createFromURL(getClass().getResource(add ? "addi.gif" : "editi.gif")));
	}

	public void run() {
		Item item;
		if (add) {
			item = newItem();
		} else {
			item = (Item) ((IStructuredSelection) UIManager.getInstance().itemTableViewer.getSelection()).getFirstElement();
			if (item == null) {
				DaldeNor.getInstance().setError(Messages.getString("error.select_line"));
				return;
			}
		}
		if (new EditElementDialog(DaldeNor.getInstance().getShell(), item).open() != Window.OK) {
			DaldeNor.getInstance().setStatus(Messages.getString("action_cancelled"));
			return;
		}
		if (add) {
			UIManager.getInstance().addItem(item);
			DaldeNor.getInstance().setStatus(Messages.getString("add.action.ok", item.name));
		} else {
			item.dateModification = new Date();
			UIManager.getInstance().refreshItem(item, true);
			DaldeNor.getInstance().setStatus(Messages.getString("edit.action.ok", item.name));
		}
		DaldeNor.getInstance().actionManager.get("save").setEnabled(true);
	}

	/**
	 * A new item filled from the default values, in the selected group when that is Data or a user
	 * group, else in the group named by "daldenor.default.group", else in Data. Its id is one
	 * above the highest item id.
	 */
	private Item newItem() {
		PreferenceStore store = PreferenceManager.getInstance().getPreferenceStore();
		Item item = new Item();
		item.name = store.getString("daldenor.default.service");
		item.user = store.getString("daldenor.default.user");
		item.password = store.getString("daldenor.default.password");
		item.command = store.getString("daldenor.default.url");
		item.mail = store.getString("daldenor.default.mail");
		item.description = store.getString("daldenor.default.memo");
		item.free = store.getString("daldenor.default.free_field");
		Group group = UIManager.getInstance().getSelectedGroup();
		if (group == null || (group != ModelManager.groupData && !group.isUser())) {
			group = ModelManager.groupData.getByName(store.getString("daldenor.default.group"));
		}
		item.groupId = group == null ? ModelManager.groupData.id : group.id;
		item.id = 1;
		for (int i = 0; i < DBManager.getInstance().iListMain.size(); i++) {
			item.id = Math.max(item.id, DBManager.getInstance().iListMain.get(i).id + 1);
		}
		item.dateCreation = new Date();
		return item;
	}

	public void updateLanguage() {
		if (add) {
			setText(Messages.getString("add.action.text"));
			setToolTipText(Messages.getString("add.action.ttt"));
		} else {
			setText(Messages.getString("edit.action.text"));
			setToolTipText(Messages.getString("edit.action.ttt"));
		}
	}
}
