package daldenor;

import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import com.Ostermiller.util.Browser;

import daldenor.model.Group;
import daldenor.model.Item;

/**
 * Main Listener class.<p>
 * Contains many anonymous classes to manage events including the Drag n Drop.
 *
 */
public class ElementsListener {
	/**
	 * List of Items that keeps the trace of the drag n drop of Items to Groups.
	 */
	private static List itemSelection = null;

	/**
	 * Array of TreeItem that keeps the trace of last selected TreeItem.
	 */
	static TreeItem[] lastItem = new TreeItem[1];

	/**
	 * Reset array of last selected treeitem to the new treeitem freshly selected.
	 */
	public static void resetTreeQuickEdition() {
		lastItem = UIManager.getInstance().folderTreeViewer.getTree().getSelection();
		if (lastItem.length == 0) {
			lastItem = new TreeItem[1];
		}
	}

	/**
	 * Ends an inline rename: the tree item shows the new name only when the group takes it.
	 */
	private static void rename(TreeItem item, String name) {
		Group g = (Group)item.getData();
		if (ModelManager.getInstance().renameGroup(g, name)) {
			item.setText(name);
			UIManager.getInstance().refreshTree(g);
			UIManager.getInstance().folderTreeViewer.setSorter(new FolderTreeSorter());
		}
	}

	/**
	 * Install the listeners.
	 */
	public static void install() {

		// Item Listeners

		/**
		 * Delete and edit shortcut key bindings on the item table. On key down: the release of an
		 * Enter that picked a menu item or closed a dialog must not open the Edit dialog.
		 */
		UIManager.getInstance().itemTableViewer.getTable().addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event event) {
				if (event.keyCode == SWT.DEL) {
					DaldeNor.getInstance().actionManager.get("removeElement").run();
				}
				if (event.keyCode == SWT.CR) {
					DaldeNor.getInstance().actionManager.get("editElement").run();
				}
			}
		});

		/**
		 * Delete and edit shortcut key bindings on the group tree. On key down: the release of the
		 * Enter that ends an inline rename reaches the tree, and must not open the group dialog.
		 */
		UIManager.getInstance().folderTreeViewer.getTree().addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event event) {
				if (event.keyCode == SWT.DEL) {
					DaldeNor.getInstance().actionManager.get("deleteGroup").run();
				}
				if (event.keyCode == SWT.CR) {
					DaldeNor.getInstance().actionManager.get("editGroup").run();
				}
			}
		});

		/**
		 * Listener of double click on table.
		 * According to the configuration file, it runs the selected action.
		 */
		UIManager.getInstance().itemTableViewer.getTable().addListener(SWT.MouseDoubleClick, new Listener() {
			public void handleEvent(Event event) {
				/**
				 * Launch the browser if the user made a double click on a URL.
				 */
				if(PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.list.doubleclick.launcher")) {
					try {
						Point pt = new Point(event.x, event.y);
						TableItem item = UIManager.getInstance().itemTableViewer.getTable().getItem(pt);
						for (int i = 0; i < UIManager.getInstance().itemTableViewer.getTable().getColumnCount(); i++) {
							Rectangle rect = item.getBounds (i);
							if(rect.contains (pt) && i == UIManager.COLUMN_POS_COMMAND) { // Launch browser for the URL column only
								Browser.init();
								String prefix = "";
								if(item.getText(i).startsWith("http") == false && 
										item.getText(i).startsWith("ftp") == false &&
										item.getText(i).startsWith("file") == false) {
									prefix = "http://";
								}
								Browser.displayURL(prefix + item.getText(i));
								DaldeNor.getInstance().setStatus(Messages.getString("status.website.loading", prefix + item.getText(i)));
								return;
							}
						}
					} catch(Exception ex) {
						DaldeNor.getInstance().setError(Messages.getString("error.webpage.launch", ex.getMessage()));
						return;
					}
				}
				/**
				 * Run the preferences actions to run on doubleclick on list
				 */
				if (PreferenceManager.getInstance().getPreferenceStore().getString("daldenor.list.doubleclick").equals("edit")) {
					DaldeNor.getInstance().actionManager.get("editElement").run();
				} else if (PreferenceManager.getInstance().getPreferenceStore().getString("daldenor.list.doubleclick").equals("copy")) {
					DaldeNor.getInstance().actionManager.get("smartCopy").run();
				}
			}
		});

		/**
		 * This listener is a little simpler than the listener on table.
		 * It just finds the Item associated with the selected row, then displays it.
		 */
		UIManager.getInstance().itemTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				try {
					Item e = (Item)selection.getFirstElement();
					UIManager.getInstance().refreshItem(e, false);
					// Restoring is only possible for deleted items.
					DaldeNor.getInstance().actionManager.get("restoreItem").setEnabled(e.isDeleted);
				} catch (Exception ex) {
					UIManager.getInstance().itemDetailTextArea.setText("");
				}
			}
		});

		/**
		 * Selection listener to unselect copied data when not exactly one row is selected.
		 */
		UIManager.getInstance().itemTableViewer.getTable().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (UIManager.getInstance().itemTableViewer.getTable().getSelectionIndices().length != 1) {
					UIManager.getInstance().setSelectedCell(null);
					DaldeNor.getInstance().setStatus("http://homepage.example");
				}
			}
		});

		/**
		 * Mouse Down listener on table. Copy the current cell if in SmartCopy mode and if only one element is selected.
		 * Otherwise, just unselect the copied cell.
		 */
		UIManager.getInstance().itemTableViewer.getTable().addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				if(PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.copy.smart") == false) {
					UIManager.getInstance().setSelectedCell(null);
					DaldeNor.getInstance().setStatus(Messages.getString("go_to_preferences"));
					return;
				}
				if (UIManager.getInstance().itemTableViewer.getTable().getSelectionIndices().length != 1) {
					UIManager.getInstance().setSelectedCell(null);
					DaldeNor.getInstance().setStatus("http://homepage.example");
				} else {
					try {
						Point pt = new Point(event.x, event.y);
						TableItem item = UIManager.getInstance().itemTableViewer.getTable().getItem(pt);
						for (int i = 0; i < UIManager.getInstance().itemTableViewer.getTable().getColumnCount(); i++) {
							Rectangle rect = item.getBounds (i);
							if(rect.contains (pt)) {
								int index = UIManager.getInstance().itemTableViewer.getTable().indexOf(item);
								if (i == UIManager.COLUMN_POS_PASSWORD) { // password column: copy the real password, not the masked text
									UIManager.getInstance().setSelectedCell(((Item)UIManager.getInstance().itemTableViewer.getElementAt(index)).password);
								} else {
									UIManager.getInstance().setSelectedCell(item.getText(i));
								}
								DaldeNor.getInstance().setStatus(Messages.getString("cell_selected",
										UIManager.getInstance().itemTableViewer.getTable().
										getColumn(i).getText()));
							}
						}
					} catch(Exception e) {
						// ignored
					}
				}
			}
		});


		// Group Listeners

		/**
		 * This listener filters the item table on the selected group and
		 * refreshes the group details.
		 */
		UIManager.getInstance().folderTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				try {
					Group g =  (Group) selection.getFirstElement();
					AllowOnlyGroupFilter groupFilter = ((AllowOnlyGroupFilter)UIManager.getInstance().itemTableViewer.getFilters()[0]);
					groupFilter.setGroup(g);
					if (!UIManager.getInstance().restoreColumnSize(g)) {
						UIManager.getInstance().showGroupColumnOnCriteria(g);
					}
					UIManager.getInstance().itemTableViewer.refresh();
					UIManager.getInstance().refreshFolder(g, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		/**
		 * Inline renaming of a user group when an already selected tree item is selected again.
		 */
		final Tree tree = UIManager.getInstance().folderTreeViewer.getTree();
		final TreeEditor editor = new TreeEditor(tree);
		tree.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				final TreeItem item = (TreeItem)event.item;
				if (item != null && lastItem != null && item == lastItem[0] && ((Group)item.getData()).isUser()) {
					boolean isCarbon = SWT.getPlatform ().equals ("carbon");
					final Composite composite = new Composite (tree, SWT.NONE);
					if (!isCarbon) {
						composite.setBackground(DaldeNor.getInstance().getShell().getDisplay().getSystemColor(SWT.COLOR_BLACK));
					}
					final Text text = new Text (composite, SWT.NONE);
					final int inset = isCarbon ? 0 : 1;
					composite.addListener (SWT.Resize, new Listener () {
						public void handleEvent(Event e) {
							Rectangle rect = composite.getClientArea();
							text.setBounds(rect.x + inset, rect.y + inset, rect.width - inset * 2, rect.height - inset * 2);
						}
					});
					Listener textListener = new Listener() {
						public void handleEvent(final Event e) {
							switch (e.type) {
								case SWT.FocusOut:
									rename(item, text.getText());
									composite.dispose ();
									break;
								case SWT.Verify:
									String newText = text.getText ();
									String leftText = newText.substring (0, e.start);
									String rightText = newText.substring (e.end, newText.length ());
									GC gc = new GC (text);
									Point size = gc.textExtent(leftText + e.text + rightText);
									gc.dispose ();
									size = text.computeSize (size.x, SWT.DEFAULT);
									editor.horizontalAlignment = SWT.LEFT;
									Rectangle itemRect = item.getBounds();
									Rectangle rect = tree.getClientArea ();
									editor.minimumWidth = Math.max (size.x, itemRect.width) + inset * 2;
									int left = itemRect.x;
									int right = rect.x + rect.width;
									editor.minimumWidth = Math.min (editor.minimumWidth, right - left);
									editor.minimumHeight = size.y + inset * 2;
									editor.layout();
									break;
								case SWT.Traverse:
									switch (e.detail) {
										case SWT.TRAVERSE_RETURN:
											rename(item, text.getText());
										case SWT.TRAVERSE_ESCAPE:
											composite.dispose ();
											e.doit = false;
									}
									break;
							}
						}
					};
					text.addListener (SWT.FocusOut, textListener);
					text.addListener (SWT.Traverse, textListener);
					text.addListener (SWT.Verify, textListener);
					editor.setEditor (composite, item);
					text.setText (item.getText ());
					text.selectAll ();
					text.setFocus ();
				}
				lastItem[0] = item;
			}
		});

		/**
		 * Drag && Drop support (from table to  group tree)
		 */
		//Source table
		final DragSource source = new DragSource(UIManager.getInstance().itemTableViewer.getTable(), DND.DROP_MOVE | DND.DROP_COPY);
		source.setTransfer(new Transfer[] {TextTransfer.getInstance()});
		source.addDragListener(new DragSourceAdapter() {
			public void dragStart(DragSourceEvent event) {
				itemSelection = (((IStructuredSelection)UIManager.getInstance().itemTableViewer.getSelection()).toList());
			}
			public void dragSetData(DragSourceEvent event) {
				// TextTransfer takes no null or empty text: with no cell chosen, or an empty one, a
				// single space is dragged, as the clipboard is cleared.
				String cell = UIManager.getInstance().getSelectedCell();
				event.data = cell == null || cell.length() == 0 ? " " : cell;
			}
			public void dragFinished(DragSourceEvent event) {
				itemSelection = null;
			}
		});
		//Target group tree
		final DropTarget target = new DropTarget(UIManager.getInstance().folderTreeViewer.getTree(), DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK | DND.DROP_DEFAULT);
		target.setTransfer(new Transfer[] {TextTransfer.getInstance()});
		target.addDropListener (new DropTargetAdapter() {
			public void dragEnter(DropTargetEvent event) {
				if (event.detail == DND.DROP_DEFAULT) {
					event.detail = DND.DROP_COPY;
				}
			}
			public void dragOperationChanged(DropTargetEvent event) {
				if(event.detail == DND.DROP_DEFAULT) {
					event.detail = DND.DROP_COPY;
				}
			}
			public void drop(DropTargetEvent event) {
				TreeItem tItem = (TreeItem)event.item;
				// A drop below the last node has no tree item.
				if (tItem != null && tItem.getData() != null) {
					Group group = (Group)tItem.getData();
					// Items cannot be moved into the search Group
					if (group.isSearch() == false) {
						ModelManager.getInstance().moveItemToGroup(itemSelection, group);
						UIManager.getInstance().refreshItems();
					}
				}
			}
		});

	}
}
