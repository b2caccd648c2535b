/*
 * Lets the user rename a group and pick its icon, validating as they go. create builds the widgets
 * through the JFace base class, then loads the initial name and runs dialogChanged. dialogChanged
 * runs again on every keystroke and icon click and sets the OK button and the warning line from
 * the current name and icon. The icon toggle listeners record the choice in the shared
 * selectedButton and filename fields. okPressed copies the name and the selected image into fields
 * before the base class closes the dialog.
 */
package daldenor.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import daldenor.IconChoiceFilter;
import daldenor.Messages;
import daldenor.ModelManager;
import daldenor.DaldeNor;
import daldenor.Util;
import daldenor.model.Group;

/**
 * Dialog for naming a group and choosing its icon from the icons directory. Results are read after
 * OK through getGroupname, getImage and getFilename; the images of the icons directory are disposed
 * with the dialog.
 */
public class EditGroupDialog extends Dialog {
	protected Text groupnameField;
	/**
	 * Stays null unless the dialog ends with OK.
	 */
	protected String groupname = null;
	protected String initgroupname = null;
	protected Label warningText = null;
	protected Label warningLabel = null;
	protected Image image = null;
	/**
	 * Set by an icon click or by the preselected icon. It stays null when the default icon is only
	 * preselected and never clicked.
	 */
	private Button selectedButton = null;
	/**
	 * Icon path relative to the icons directory; null means the default icon.
	 */
	private String filename = null;
	private String initImageFilename = null;
	
	public EditGroupDialog(Shell parentShell, String initImageFilename, String initgroupname) {
		super(parentShell);
		this.initImageFilename = initImageFilename;
		this.initgroupname = initgroupname;
	}

  	@Override
	protected void configureShell(Shell newShell) {
  		super.configureShell(newShell);
  		// Set the title bar
  		newShell.setImage(DaldeNor.getInstance().getShell().getImage());
  		newShell.setText(Messages.getString("dialog.group_edit.title"));
  	}
  	
  	/**
  	 * super.create builds the dialog area and the OK button that dialogChanged needs, so the name
  	 * is loaded only afterwards. initgroupname must not be null, because SWT rejects null text.
  	 */
  	@Override
  	public void create() {
  		super.create();
  		groupnameField.setText(initgroupname);
  		groupnameField.setFocus();
  		groupnameField.selectAll();
  		dialogChanged();
  	}
  	
  	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = new Composite(parent,SWT.NONE);
		GridLayout containerLayout=new GridLayout();
		containerLayout.numColumns = 1;
		container.setLayout(containerLayout);
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Composite top = new Composite(container,SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		top.setLayout(layout);
		top.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Composite imageComposite = new Composite(top,SWT.NONE);
		layout = new GridLayout();
		imageComposite.setLayout(layout);
		imageComposite.setLayoutData(new GridData(GridData.FILL_VERTICAL));


		Composite main = new Composite(top, SWT.NONE);

		layout = new GridLayout();
		layout.numColumns = 3;
		main.setLayout(layout);
		main.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
	    GridData data = new GridData(GridData.FILL_HORIZONTAL);
	    
		createGroupnameFields(main);
		
		Composite warningComposite = new Composite(main,SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		layout.marginHeight = 0;
		warningComposite.setLayout(layout);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 3;
		warningComposite.setLayoutData(data);
		warningLabel = new Label(warningComposite, SWT.NONE);
		warningLabel.setImage(getImage("dialog_message_error_image"));
		warningLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_BEGINNING));
		warningText = new Label(warningComposite, SWT.WRAP);
	    data = new GridData(GridData.FILL_HORIZONTAL);
	    data.widthHint = 300;
	    warningText.setLayoutData(data);

		applyDialogFont(parent);
		
		Composite bottom = new Composite(container,SWT.NONE);
		// Create the required columns
		layout = new GridLayout();
		// The composite holds this same layout object, so the 12 columns set afterwards still
		// apply. The default button takes the first cell, so with 20 icons the 21 buttons fill one
		// row of 12 and one row of 9.
		bottom.setLayout(layout);
		layout.numColumns = 12;
		layout.verticalSpacing = 9;
		
		// Resolved against the working directory. If the directory is missing, listFiles returns
		// null and only the default icon is offered.
		File files = new File("icons");
		File[] fileslist = files.listFiles(new IconChoiceFilter());
		if (fileslist == null) {
			fileslist = new File[0];
		}
		
		final Button buttonList[] = new Button[fileslist.length];
		final Button defaultImageButton = new Button(bottom,SWT.TOGGLE);
		defaultImageButton.setImage(Util.getImageRegistry().get("foldero"));
		// Picking the default icon clears filename and releases every icon button.
		defaultImageButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent evt) {
				selectedButton = (Button)evt.getSource();
				filename = null;
				dialogChanged();
				for (int j = 0; j < buttonList.length; j++) {
					buttonList[j].setSelection(false);
				}
			}
			public void widgetDefaultSelected(SelectionEvent evt) {}
		});
		
		for (int i = 0; i < buttonList.length; i++) {
			buttonList[i] = new Button(bottom, SWT.TOGGLE); 
			buttonList[i].computeSize(20, 20);
			// Strips the leading icons directory and separator, so icons/key.png becomes key.png
			// where the separator is /. This is the name compared with initImageFilename and
			// returned by getFilename.
			final String iconName = fileslist[i].getPath().substring((new StringBuffer("icons").append(System.getProperty("file.separator")).toString()).length());
			final Image img = new Image(DaldeNor.getInstance().getShell().getDisplay(),
					new StringBuffer("icons").append(System.getProperty("file.separator")).append(iconName).toString());
			// The image is released with its button, when the dialog closes.
			buttonList[i].addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event event) {
					img.dispose();
				}
			});
			// A matching initial icon is preselected and recorded in filename, so the first
			// dialogChanged sees the icon as unchanged.
			if (initImageFilename != null &&
				initImageFilename.equals(iconName)) {
				buttonList[i].setSelection(true);
				selectedButton = buttonList[i];
				filename = iconName;
			}
			buttonList[i].setImage(img);
			data = new GridData(GridData.FILL_HORIZONTAL);
			buttonList[i].setLayoutData(data);
			buttonList[i].addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent evt) {
					selectedButton = (Button)evt.getSource();
					filename = iconName;
					dialogChanged();
					
					// Toggle buttons do not group themselves, so the default and the other icon
					// buttons are released by hand.
					defaultImageButton.setSelection(false);
					for (int j = 0; j < buttonList.length; j++) {
						if (buttonList[j] != selectedButton) {
							buttonList[j].setSelection(false);
						}
					}
				}
				public void widgetDefaultSelected(SelectionEvent evt) {}
			});
		}
		// No icon matched, so the default button is shown selected while selectedButton stays
		// null.
		if (filename == null) {
			defaultImageButton.setSelection(true);
		}
		return container;
	}
  	
	protected void createSpacer (Composite top, int columnSpan, int vertSpan) {
		Label l = new Label(top, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = columnSpan;
		data.verticalSpan = vertSpan;
		l.setLayoutData(data);
	}
	
	/**
	 * The label takes one of main's three columns and the field takes the other two, so the
	 * warning row added next starts on a new line spanning all three.
	 */
	protected void createGroupnameFields(Composite parent) {
		// group name label
		Label groupnameLabel = new Label(parent, SWT.NONE);
		groupnameLabel.setText(Messages.getString("dialog.group.rename_label"));

		// group name entry field
		groupnameField = new Text(parent, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		data.widthHint = convertHorizontalDLUsToPixels(200);
		this.groupnameField.setLayoutData(data);
		
		groupnameField.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				dialogChanged();
			}
		});
	}

	/**
	 * The checks run in order. An empty name disables OK and shows an error. An unchanged name and
	 * icon disable OK silently, since there is nothing to save. A name already in use shows a
	 * warning but still allows OK. Anything else enables OK. For example, with the initial name
	 * Mail and no icon change, typing mail enables OK with no warning: the equals test is
	 * case-sensitive, and the duplicate check skips names that match Mail in any case.
	 */
	private void dialogChanged() {
		boolean iconUnchanged = false;
		try {
			// The icon counts as unchanged when both values are null or filename equals the
			// initial one. A null initial value with a chosen icon counts as changed.
			iconUnchanged = initImageFilename == null &&
								  filename == null;
			if (!iconUnchanged &&
				initImageFilename != null) {
				iconUnchanged = initImageFilename.equals(filename);
			}
		} catch (Exception ex) {
			iconUnchanged = false;
		}

		if (groupnameField.getText().length() == 0) {
			warningLabel.setImage(getImage("dialog_message_error_image"));
			warningText.setVisible(true);
			warningLabel.setVisible(true);
			warningText.setText(Messages.getString("dialog.group.required"));
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		} else if (groupnameField.getText().equals(initgroupname) &&
				   iconUnchanged) {
			warningText.setVisible(false);
			warningLabel.setVisible(false);
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		} else if (isGroupAlreadyExist(groupnameField.getText())) {
			warningLabel.setImage(getImage("dialog_message_warning_image"));
			warningText.setVisible(true);
			warningLabel.setVisible(true);
			warningText.setText(Messages.getString("dialog.group.already_exist"));
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		} else {
			getButton(IDialogConstants.OK_ID).setEnabled(true);
			warningText.setVisible(false);
			warningLabel.setVisible(false);
		}
	}
	
	/**
	 * Every group is checked, system and user groups alike. Groups matching the initial name are
	 * skipped, which lets a group keep or recase its own name.
	 */
	private boolean isGroupAlreadyExist(String groupname) {
		// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before the
		// search and trash groups are appended.
		List groups = new ArrayList(Arrays.asList(ModelManager.getInstance().flatGroupList()));
		groups.add(ModelManager.groupSearch);
		groups.add(ModelManager.groupTrash);
		for (int i = 0; i < groups.size(); i++) {
			String name = ((Group) groups.get(i)).name;
			// With a null initgroupname, equalsIgnoreCase returns false, so every name match
			// counts. Each group name must be non-null.
			if (name.equalsIgnoreCase(groupname) && !name.equalsIgnoreCase(initgroupname)) {
				return true; 
			}
		}
		return false;
	}

	public String getGroupname() {
		return groupname;
	}
	
	public Image getImage() {
		return this.image;
	}
	
	/**
	 * The text is read before super.okPressed closes the dialog and disposes the field. When
	 * selectedButton is null, the exception is swallowed and image stays null.
	 */
	protected void okPressed() {
		this.groupname = groupnameField.getText();
	    try {
	    	this.image = selectedButton.getImage();
	    } catch (Exception e) {
	    }
		super.okPressed();
	}
	
	@Override
	public boolean close() {
		return super.close();
	}

	/**
	 * Returns an empty string for the default icon.
	 */
	public String getFilename() {
		return filename == null ? "" : filename;
	}
}
