package daldenor;

import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

/**
 * Lays the registered actions into the menu bar and the tool bar, and owns the submenus that
 * change at run time and the tray icon.
 */
public class PRMenuToolbar {
	private static PRMenuToolbar me = new PRMenuToolbar();

	/**
	 * Submenus filled by MoveToGroupAction, MoveGroupToGroupAction and Recents.
	 */
	public MenuManager moveToGroupMenu = new MenuManager(Messages.getString("menu.move_to_group"));
	public MenuManager moveGroupToGroupMenu = new MenuManager(Messages.getString("menu.move_group_to_group"));
	public MenuManager recentsMenu = new MenuManager(Messages.getString("menu.recents"));

	public TrayItem trayItem = null;

	public static PRMenuToolbar getInstance() {
		return me;
	}

	/**
	 * Keys of the actions in each menu, a null key for a separator.
	 */
	private static final String[][] MENUS = {
			{ "menu.file", "new", "clearAndOpen", "recents", null, "save", "saveAs", "export", null, "sync", "master" },
			{ "menu.edit", "addElement", "editElement", "viewElement", "smartCopy", "moveToGroup", null,
					"removeElement", "restoreItem", null, "search" },
			{ "menu.group", "addGroup", "editGroup", "moveGroupToGroup", "deleteGroup" },
			{ "menu.view", "refresh", "passwordColumn", "onTop", "noDecoration" },
			{ "menu.tools", "preferences" },
			{ "menu.help", "website", "about" } };

	private static final String[] TOOLBAR = { "new", "clearAndOpen", "save", null, "addElement", "editElement",
			"smartCopy", "viewElement", "removeElement", null, "addGroup", null, "search", "refresh", "sync",
			"preferences" };

	public MenuManager createMenuManager() {
		Map<String, IAction> actions = DaldeNor.getInstance().actionManager;
		MenuManager menuBar = new MenuManager();
		for (int i = 0; i < MENUS.length; i++) {
			MenuManager menu = new MenuManager(Messages.getString(MENUS[i][0]));
			for (int j = 1; j < MENUS[i].length; j++) {
				String key = MENUS[i][j];
				if (key == null) {
					menu.add(new Separator());
				} else if (key.equals("recents")) {
					menu.add(recentsMenu);
				} else if (key.equals("moveToGroup")) {
					menu.add(moveToGroupMenu);
				} else if (key.equals("moveGroupToGroup")) {
					menu.add(moveGroupToGroupMenu);
				} else {
					menu.add(actions.get(key));
				}
			}
			menuBar.add(menu);
		}
		updateRecents();
		return menuBar;
	}

	public ToolBarManager createToolBarManager(int style) {
		Map<String, IAction> actions = DaldeNor.getInstance().actionManager;
		ToolBarManager toolBar = new ToolBarManager(style);
		for (int i = 0; i < TOOLBAR.length; i++) {
			if (TOOLBAR[i] == null) {
				toolBar.add(new Separator());
			} else {
				toolBar.add(actions.get(TOOLBAR[i]));
			}
		}
		return toolBar;
	}

	/**
	 * Rebuilds the recent files submenu from the preferences. The File menu takes the submenu in
	 * first, as it leaves it out while empty, so that the new items' accelerators work at once.
	 */
	public void updateRecents() {
		recentsMenu.removeAll();
		Recents.update(PreferenceManager.getInstance().getPreferenceStore(), recentsMenu);
		recentsMenu.getParent().update(true);
		recentsMenu.update(true);
	}

	/**
	 * The tray icon, shown per "daldenor.systray.icon": its selection shows and restores the window
	 * that minimising hid.
	 */
	public void createTrayItem(final Shell shell) {
		Tray tray = shell.getDisplay().getSystemTray();
		if (tray == null) {
			return;
		}
		trayItem = new TrayItem(tray, SWT.NONE);
		trayItem.setImage(Util.getImageRegistry().get("logo"));
		trayItem.setToolTipText(Messages.getString("title.application"));
		trayItem.setVisible(PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.systray.icon"));
		trayItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				shell.setVisible(true);
				shell.setMinimized(false);
				shell.setActive();
			}
		});
	}
}
