/*
 * Builds the about panel as a two-column grid. A placeholder icon label sits beside a fixed text
 * label, then a link and a multi-line text area each span both columns. The panel is sized to 342
 * by 200 pixels.
 */
package daldenor.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

public class AboutComposite extends Composite {
	private Label prIconLabel = null;
	private Label aboutMessageLabel = null;
	private Text contributionTextArea = null;
	private Link ecsyLink = null;
	
	public AboutComposite(Composite parent, int style) {
		super(parent, style);
		initialize();
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		GridData messageData;
		messageData = new GridData();
		messageData.horizontalAlignment = GridData.END;
		messageData.verticalAlignment = GridData.CENTER;
		GridData linkData;
		linkData = new GridData();
		linkData.horizontalSpan = 2;
		GridData iconData;
		iconData = new GridData();
		iconData.horizontalAlignment = GridData.CENTER;
		iconData.widthHint = 100;
		iconData.verticalAlignment = GridData.CENTER;
		GridData textData;
		textData = new GridData();
		textData.horizontalSpan = 2;
		textData.verticalAlignment = GridData.FILL;
		textData.grabExcessHorizontalSpace = true;
		// Grabbing space in both directions lets the text area take any room beyond the fixed size
		// when the composite grows.
		textData.grabExcessVerticalSpace = true;
		textData.horizontalAlignment = GridData.FILL;

		// SWT fills grid cells in creation order, so the icon and the message share the first row,
		// and the spanning link and text area each take a full row below.
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;

		prIconLabel = new Label(this, SWT.NONE);
		prIconLabel.setText("ICON");
		prIconLabel.setLayoutData(iconData);

		aboutMessageLabel = new Label(this, SWT.NONE);
		aboutMessageLabel.setText("DaldeNor Password Manager\n\nVersion:\n1.0 Alpha1\nThis project is hosted by SourceForge");
		aboutMessageLabel.setLayoutData(messageData);

		ecsyLink = new Link(this, SWT.NONE);
		ecsyLink.setText("<a>http://www.project.example</a>");
		ecsyLink.setLayoutData(linkData);

		// Starts empty; it wraps its lines and has a vertical scrollbar.
		contributionTextArea = new Text(this, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		contributionTextArea.setLayoutData(textData);

		this.setLayout(layout);
		this.setSize(new Point(342, 200));

	}
}
