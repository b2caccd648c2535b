/*
 * Acts as a single shared instance that ties the folder tree, the item table and the detail text
 * area to the model. It restores and saves table column widths, either per group or in the global
 * preference store. It also moves items to the trash or deletes them, picks icons for groups and
 * items, and renders the selected item's details with bold labels. The widget fields are public
 * and start as null, and most methods use them directly, so they must be assigned before any call.
 * Column widths are always set through setColumnWidth, which detaches the resize listener that
 * listenColumnResize stored on each column, so a programmatic resize does not trigger
 * saveColumnsSize.
 */
package daldenor;

import java.io.File;
import java.util.Date;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import daldenor.model.Group;
import daldenor.model.Item;
import daldenor.model.ItemList;

/**
 * Make the link between data's model and UI.<br>
 * @see ModelManager
 */
public class UIManager {

    /**
     * Relative path to user's icon folder.
     */
    public static final String USER_ICON_FOLDER = "icons";

    /**
     * service's column id.
     */
    public static final int COLUMN_POS_SERVICE = 0;
    
    /**
     * user's column id.
     */
    public static final int COLUMN_POS_USER = 1;
    
    /**
     * password column's id.
     */
    public static final int COLUMN_POS_PASSWORD = 2;
    
    /**
     * command column's id.
     */
    public static final int COLUMN_POS_COMMAND = 3;
    
    /**
     * group column's id.
     */
    public static final int COLUMN_POS_GROUP = 4;

    /**
     * Contains all groups and subgroups
     * 
     * @see ModelManager#groupData
     */
    public TreeViewer folderTreeViewer = null;

    /**
     * List of data displayed on application.
     */
    public TableViewer itemTableViewer = null;

    /**
     * Display informations of the last selected item.
     */
    public StyledText itemDetailTextArea = null;

    /**
     * Holds items shown in the table; removeItem takes a permanently deleted item out of both this
     * list and DBManager's main list.
     */
    public ItemList iList = new ItemList();
    
    /**
     * Current UIManager instance.
     */
    private static UIManager me = new UIManager();

    /**
     * Current UIManager instance.
     * @return UIManager instance
     * @see #me
     */
    public static UIManager getInstance() {
        return me;
    }

    /**
     * Get the current selected folder tree item, <br>or null if nothing is selected.
     * @return the current selected folder tree item, <br>or null if nothing is selected
     */
    public Group getSelectedGroup() {
        // The cast assumes every tree element is a Group; an empty selection makes getFirstElement
        // return null.
        IStructuredSelection selection = (IStructuredSelection) getInstance().folderTreeViewer.getSelection();
        return (Group) selection.getFirstElement();
    }

    /**
     * Restore column's size.
     * @return <code>true</code> if <code>group</code>'s column sizes has been restored, <code>false</code>
     *         otherwise
     */
    public boolean restoreColumnSize(Group group) {
        // A null group counts as restored and leaves every column width unchanged.
        if (group == null) {
            return true;
        }
        // Per-group widths apply only when the group holds exactly five widths, one per column
        // position, and the per-group preference is on. Otherwise the four global widths are used,
        // and the group column width is not set here.
        if (group.columnsSize != null && group.columnsSize.length == 5 //
                && PreferenceManager.getInstance().getPreferenceStore().getBoolean(
                        "daldenor.window.col.save_group_pref")) {
            for (int i = 0; i < group.columnsSize.length; i++) {
                setColumnWidth(i, group.columnsSize[i]);
            }
            return true;
        } else {
            setColumnWidth(COLUMN_POS_SERVICE, PreferenceManager.getInstance().getPreferenceStore().getInt(
                    "daldenor.window.col.service"));
            setColumnWidth(COLUMN_POS_USER, PreferenceManager.getInstance().getPreferenceStore().getInt(
                    "daldenor.window.col.user"));
            setColumnWidth(COLUMN_POS_PASSWORD, PreferenceManager.getInstance().getPreferenceStore().getInt(
                    "daldenor.window.col.password"));
            setColumnWidth(COLUMN_POS_COMMAND, PreferenceManager.getInstance().getPreferenceStore().getInt(
                    "daldenor.window.col.command"));
            return false;
        }
    }

    /**
     * When the per-group preference is on, the widths are stored on the selected group and
     * DBManager's metadata is flagged as unsaved. When it is off, all five widths are written to
     * the global preference store.
     */
    public void saveColumnsSize() {
        try {
            if (PreferenceManager.getInstance().getPreferenceStore().getBoolean(
                    "daldenor.window.col.save_group_pref")) {
                int[] size = new int[] { //
                getColumnWidth(COLUMN_POS_SERVICE), //
                        getColumnWidth(COLUMN_POS_USER), //
                        getColumnWidth(COLUMN_POS_PASSWORD), //
                        getColumnWidth(COLUMN_POS_COMMAND), //
                        getColumnWidth(COLUMN_POS_GROUP) //
                };
                // The widths are read before this check, but they are dropped when no group is
                // selected.
                if (getSelectedGroup() == null) {
                    return;
                }
                getSelectedGroup().columnsSize = size;
                DBManager.getInstance().isMetadataSaved = false;
            } else {
                PreferenceManager.getInstance().getPreferenceStore().setValue(
                        "daldenor.window.col.service", getColumnWidth(COLUMN_POS_SERVICE));
                PreferenceManager.getInstance().getPreferenceStore().setValue(
                        "daldenor.window.col.user", getColumnWidth(COLUMN_POS_USER));
                PreferenceManager.getInstance().getPreferenceStore().setValue(
                        "daldenor.window.col.password", getColumnWidth(COLUMN_POS_PASSWORD));
                PreferenceManager.getInstance().getPreferenceStore().setValue(
                        "daldenor.window.col.command", getColumnWidth(COLUMN_POS_COMMAND));
                PreferenceManager.getInstance().getPreferenceStore().setValue(
                        "daldenor.window.col.group", getColumnWidth(COLUMN_POS_GROUP));
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so a resize event never propagates an
            // exception.
            e.printStackTrace();
        }
    }

    /**
     * The listener is stored under the key "pr.listener" so setColumnWidth can detach and reattach
     * it. Each column must pass through here before setColumnWidth uses it, because SWT rejects a
     * null listener.
     */
    public void listenColumnResize(final TableColumn column) {
        ControlListener cl = new ControlListener() {
            public void controlMoved(ControlEvent e) {
            }

            // Any resize not made through setColumnWidth, including a user drag, saves all widths.
            public void controlResized(ControlEvent e) {
                saveColumnsSize();
            }
        };
        column.setData("pr.listener", cl);
        column.addControlListener(cl);
    }

    public int getColumnWidth(int pos) {
        // pos is a table column index from 0 to 4; an index outside the table's columns makes SWT
        // throw.
        return itemTableViewer.getTable().getColumn(pos).getWidth();
    }

    public void setColumnWidth(int pos, int width) {
        TableColumn col = itemTableViewer.getTable().getColumn(pos);
        // Detaching first stops setWidth from firing controlResized. Otherwise, restoring the
        // service column would immediately save the other columns' old widths over the values
        // still being restored.
        col.removeControlListener((ControlListener) col.getData("pr.listener"));
        col.setWidth(width);
        col.addControlListener((ControlListener) col.getData("pr.listener"));
    }

    /**
     * Show the group column for system groups, hide it otherwise.
     * @param group
     *            group selected
     */
    public void showGroupColumnOnCriteria(Group group) {
        // The group column's width lives under this temporary preference key.
        String prefSizeStorage = "tmp.daldenor.list.show.group.size";
        if (group.isSystem()) {
            int colWidth = PreferenceManager.getInstance().getPreferenceStore().getInt(prefSizeStorage);
            // getInt gives 0 when the key has neither a value nor a default, so the service column
            // width becomes the default. For example, a service width of 150 shows the group
            // column at 150.
            if (colWidth == 0) {
                PreferenceManager.getInstance().getPreferenceStore().setDefault( //
                        prefSizeStorage, PreferenceManager.getInstance().getPreferenceStore().getInt(
                                "daldenor.window.col.service"));
            }
            setColumnWidth(UIManager.COLUMN_POS_GROUP, PreferenceManager.getInstance().getPreferenceStore().getInt(
                    prefSizeStorage));
        } else { // hide the column
            // Width 0 hides the column for non-system groups. The group must not be null, since
            // isSystem is called on it.
            setColumnWidth(UIManager.COLUMN_POS_GROUP, 0);
        }
    }

    /**
     * Set focus on folder tree.<br>
     * If no group is selected, select the root group.
     * @see ModelManager#groupData
     */
    public void setTreeFocus() {
        getInstance().folderTreeViewer.getTree().setFocus();
        // The selection is read after the focus call; an empty selection falls back to the root
        // group ModelManager.groupData.
        IStructuredSelection selection = (IStructuredSelection) getInstance().folderTreeViewer.getSelection();
        Object group = selection.getFirstElement();
        if (group == null) { // need to set a default selection
            getInstance().folderTreeViewer.setSelection(new StructuredSelection(ModelManager.groupData));
        }
    }

    /**
     * Restore an item deleted.
     * @param object
     *            an {@link Item}
     */
    public void restoreItem(Object object) {
        // Only clears the trash flag; the cast fails for anything but an Item, and no view is
        // refreshed here.
        Item item = (Item) object;
        item.isDeleted = false;
    }

    /**
     * Remove definitively an item.<br>
     * Or move an item to the trash.
     * @param object
     *            an {@link Item}
     */
    public void removeItem(Object object) {
        // Deletion takes two steps: the first call only marks the item deleted, and a call on an
        // already deleted item removes it from both lists.
        Item item = (Item) object;
        if (item.isDeleted) {
            iList.remove(item);
            DBManager.getInstance().iListMain.remove(item);
        } else {
            item.isDeleted = true;
        }
    }

    public void addItem(Item item) {
        // Stamps the current time in milliseconds. The item goes into DBManager's main list only,
        // not into iList.
        item.timestamp = new Date().getTime();
        DBManager.getInstance().iListMain.add(item);
        itemTableViewer.refresh();
    }

    public void close() {

    }

    public void refreshFolders() {
        folderTreeViewer.refresh();
        // Runs the actions registered as moveToGroup and moveGroupToGroup after each tree refresh,
        // as refreshTree also does.
        DaldeNor.getInstance().actionManager.get("moveToGroup").run();
        DaldeNor.getInstance().actionManager.get("moveGroupToGroup").run();
    }

    public void refreshItems() {
        this.itemTableViewer.refresh();
    }

    public void refreshFolder(Group group, boolean structure) {

    }

    public void refreshTree(Group group) {
        // Refreshes only the subtree rooted at group.
        folderTreeViewer.refresh(group);
        DaldeNor.getInstance().actionManager.get("moveToGroup").run();
        DaldeNor.getInstance().actionManager.get("moveGroupToGroup").run();
    }

    /**
     * Refresh views.
     */
    public void refresh() {
        // Refreshes the tree, and runs the same two actions, before refreshing the table.
        refreshFolders();
        itemTableViewer.refresh();
    }

    /**
     * Returns an empty string for null or blank text, so empty fields show no label. Dates go
     * through DBManager.format, and other values through their string form. For example, label
     * "Memo" and text "x" give "Memo: x".
     */
    private String getDisplayInformation(Object inf, String label) {
        if (inf == null) {
            return "";
        } else if (inf instanceof String && ((String) inf).trim().length() == 0) {
            return "";
        }
        return new StringBuffer(String.valueOf(label)).append(": ").append(inf instanceof Date ? DBManager.getInstance().format(inf) : inf).toString();
    }

    public String getFreeFieldName() {
        String freefield = PreferenceManager.getInstance().getPreferenceStore().getString(
                "daldenor.free_field");
        // A blank preference falls back to the localized default label.
        return freefield.trim().length() == 0 ? Messages.getString("edit.free_field") : freefield;
    }
    
    /**
     * With structure set, the whole table is refreshed even when item is null. The detail text
     * puts three dates and the free field on one line, mail on its own line only if it is
     * non-empty, and the memo after a newline.
     */
    public void refreshItem(Item item, boolean structure) {
        if (structure) {
            itemTableViewer.refresh();
        }

        if (item == null) {
            return;
        }

        String mail = getDisplayInformation(item.mail, Messages.getString("mail"));

        itemDetailTextArea.setText(new StringBuffer() //
                .append(getDisplayInformation(item.dateCreation, Messages.getString("date_creation"))) //
                .append(" ") //
                .append(getDisplayInformation(item.dateLastAccess, Messages.getString("date_lastaccess"))) //
                .append(" ") //
                .append(getDisplayInformation(item.dateModification, Messages.getString("date_modification"))) //
                .append(" ") //
                .append(getDisplayInformation(item.free, getFreeFieldName())) //
                .append(mail.equals("") ? "" : new StringBuffer().append("\n").append(mail).toString()) //
                .append("\n") //
                .append(getDisplayInformation(item.description, Messages.getString("memo"))) //
                .toString());

        // Styling searches the text just set, so it must follow setText. The "!NOI18N!" prefix
        // marks the free field name as a literal rather than a message key.
        try {
            changeItemDetailFontStyle(new String[] { //
                    "date_creation", //
                            "date_lastaccess", //
                            "date_modification", //
                            "mail", //
                            "memo", //
                            new StringBuffer().append("!NOI18N!").append(getFreeFieldName()).toString() //
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Value of the last clicked cell; it is null when zero or several rows are selected, or when
     * the preference is off.
     */
    private String selectedCell;

    public String getSelectedCell() {
        return selectedCell;
    }

    public void setSelectedCell(String selectedCell) {
        this.selectedCell = selectedCell;
    }

    public void addCellListener() {
        itemTableViewer.getTable().addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // A selection of zero or several rows clears the stored cell.
                if (itemTableViewer.getTable().getSelectionIndices().length != 1) {
                    setSelectedCell(null);
                    DaldeNor.getInstance().setStatus("http://project-site.example");
                }
            }
        });

        itemTableViewer.getTable().addListener(SWT.MouseDown, new Listener() {
            public void handleEvent(Event event) {
                // With the preference off, every click clears the cell and shows a message
                // pointing to the preferences.
                if (!PreferenceManager.getInstance().getPreferenceStore().getBoolean(
                        "daldenor.copy.smart")) {
                    setSelectedCell(null);
                    DaldeNor.getInstance().setStatus(Messages.getString("go_to_preferences"));
                    return;
                }

                if (itemTableViewer.getTable().getSelectionIndices().length != 1) {
                    setSelectedCell(null);
                    DaldeNor.getInstance().setStatus("http://project-site.example");
                } else {
                    try {
                        Point pt = new Point(event.x, event.y);
                        TableItem item = itemTableViewer.getTable().getItem(pt);
                        // Checks each column's cell bounds against the click point. A click
                        // outside any row gives a null item, and the resulting exception is
                        // swallowed below, leaving the previous cell unchanged.
                        for (int i = 0;; i++) {
                            if (i >= itemTableViewer.getTable().getColumnCount()) {
                                break;
                            }
                            Rectangle rect = item.getBounds(i);
                            if (rect.contains(pt)) {
                                int index = itemTableViewer.getTable().indexOf(item);
                                // For the password column, the raw password from the model element
                                // at the row's index is stored instead of the displayed text.
                                if (i == COLUMN_POS_PASSWORD) {
                                    UIManager.getInstance().setSelectedCell(((Item) itemTableViewer.getElementAt(index)).password);
                                } else {
                                    UIManager.getInstance().setSelectedCell(item.getText(i));
                                }
                                DaldeNor.getInstance().setStatus(
                                        Messages.getString("cell_selected", itemTableViewer.getTable().getColumn(i).getText()));
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        });
    }

    public Image fromGroup(Group group) {
        // The trash, search and root groups are matched by id and get fixed registry images. Other
        // groups use their own icon file or the "foldero" image.
        if (group.id == ModelManager.groupTrash.id) {
            return Util.getImageRegistry().get("trash");
        } else if (group.id == ModelManager.groupSearch.id) {
            return Util.getImageRegistry().get("search");
        } else if (group.id == ModelManager.groupData.id) {
            return Util.getImageRegistry().get("data");
        } else {
            Image image = fromElement(group.icon);
            if (image == null) {
                image = Util.getImageRegistry().get("foldero");
            }
            return image;
        }
    }

    public Image fromItem(Item item) {
        // Falls back to the registry's "default" image when no icon file loads.
        Image image = fromElement(item.icon);
        if (image == null) {
            image = Util.getImageRegistry().get("default");
        }
        return image;
    }

    private Image fromElement(String icon) {
        Image image = null;
        try {
            // The path is relative to the working directory, so a null icon becomes "icons/null".
            // A missing file, or any error, returns null so callers fall back; otherwise a new
            // Image is created on each call.
            File file = new File(new StringBuffer("icons/").append(icon).toString());
            if (file.isFile()) {
                ImageDescriptor descriptor = ImageDescriptor.createFromURL(file.toURL());
                image = descriptor.createImage();
            }
        } catch (Exception e) {
        }
        return image;
    }

    /**
     * Bolds only the first occurrence of each label. Message keys are localized and get ":"
     * appended, while "!NOI18N!" entries lose their 8-character prefix and keep no colon. Labels
     * missing from the text, such as those of empty fields, are skipped.
     */
    private void changeItemDetailFontStyle(String[] labelToChange) {
        String detailText = itemDetailTextArea.getText();
        for (int i = 0; i < labelToChange.length; i++) {
            String textToChange = null;
            if (labelToChange[i].startsWith("!NOI18N!")) {
                textToChange = labelToChange[i].substring(8);
            } else {
                textToChange = new StringBuffer(String.valueOf(Messages.getString(labelToChange[i]))).append(":").toString();
            }
            int start = detailText.indexOf(textToChange);
            if (start > -1) {
                StyleRange style = new StyleRange();
                style.start = start;
                style.length = textToChange.length();
                style.fontStyle = SWT.BOLD;
                itemDetailTextArea.setStyleRange(style);
            }
        }
    }

    public void saveFolderTreeSate() {
    }

    public void restoreFolderTreeSate() {
    }

}
