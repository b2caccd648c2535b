/*
 * Shows the items selected in the item table as an HTML page in an embedded SWT browser window.
 * run reads the selection indices, reports an error when there are none, and otherwise hands them
 * to the nested ViewDialog. The dialog fills an HTML template once per item: localized labels
 * replace the i18n_ placeholders, and escaped item fields replace the value_ ones. It then loads
 * the concatenated blocks with an inline stylesheet and runs its own event loop until the window
 * is closed, so open blocks its caller.
 */
package daldenor.action;

import java.io.File;
import java.util.regex.Matcher;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import daldenor.I18Nable;
import daldenor.Messages;
import daldenor.ModelManager;
import daldenor.DaldeNor;
import daldenor.UIManager;
import daldenor.model.Group;
import daldenor.model.Item;

/**
 * View content of selected element
 */
public class ViewElementAction extends Action implements I18Nable{
	public ViewElementAction() {
		super();
		updateLanguage();
		setImageDescriptor(ImageDescriptor.createFromURL(getClass().getResource("viewi.gif")));
	}
	
	public void run() {
		// These are row positions in the viewer; ViewDialog turns each back into an Item with
		// getElementAt when it opens.
		int[] indices = UIManager.getInstance().itemTableViewer.getTable().getSelectionIndices();
		if (indices.length == 0) {
			DaldeNor.getInstance().setError(Messages.getString("error.select_line"));
			return;
		}
		// Any exception while building or running the dialog is printed to standard error, and the
		// action then ends without a status message.
		try {
			ViewDialog viewDialog = new ViewDialog(this, indices);
			viewDialog.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateLanguage() {
		setText(Messages.getString("view.action.text"));
	}

	/**
	 * Shows the selected items as HTML in a browser window
	 */
	static class ViewDialog extends Dialog {
		/**
		 * Viewer row indices as returned by the table selection; run never passes an empty array.
		 */
		private int[] indices;
		
		public ViewDialog(ViewElementAction owner, int[] indices) {
			super(DaldeNor.getInstance().getShell(), SWT.CLOSE | SWT.RESIZE);
			this.indices = indices;
		}
		
		/**
		 * Escapes the five HTML-special characters, e.g. Tom & "Jo" becomes Tom &amp;
		 * &quot;Jo&quot;. A null argument throws a NullPointerException at s.length().
		 */
		private static String escapeHtml(String s) {
			StringBuffer sb = new StringBuffer(s.length());
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
					case '&': sb.append("&amp;"); break;
					case '<': sb.append("&lt;"); break;
					case '>': sb.append("&gt;"); break;
					case '"': sb.append("&quot;"); break;
					case '\'': sb.append("&#39;"); break;
					default: sb.append(c);
				}
			}
			return sb.toString();
		}
		
		public void open() {
			// Each open call builds a fresh shell under the parent, and that shell lives until the
			// user closes it.
			Shell shell = new Shell(getParent(), SWT.CLOSE | SWT.RESIZE);
			shell.setText(Messages.getString("view.title"));
			shell.setLayout(new FillLayout());
			shell.setImage(DaldeNor.getInstance().getShell().getImage());
			// The icon URLs built below rest on this relative path, so they resolve against the
			// process working directory, e.g. C:\app gives C:/app/icons/<icon>.
			File currentDirectory = new File(".");

			Browser browser = new Browser(shell, SWT.NONE);
			
			// build an inner CSS stylesheet
	        String css = 
	        	"body {font-size: 9pt; font-family: arial,helvetica,tahoma}\n"
	        	+"margin:5px; padding:0; border:0}\n"
	        	+"table {font-size: 9pt; font-family: arial,helvetica,tahoma;border-color:black}\n"
	        	+"tr {background-color: Window}\n"
	        	+"td {vertical-align: top}\n"
	        	+"h1 {font-size: 11pt; font-family: arial,helvetica,tahoma}\n"
	        	+"a.selected {color: #ff8653;}" 
	        	+"img {border: none}"
	        	+"a {display: inline; color: #585656; text-decoration: underline}"
	        	+"a:hover {display: inline; color: #ffb380; text-decoration: underline}"
	        	+"a:active {display: inline; color: #585656; text-decoration: underline}";
	        
	        // build HTML
	        String html =
	        	"<h1>i18n_service: value_service</h1>"
	        	+"<b>icon_group value_group</b><br/>"
	        	+"<b>i18n_user:</b> value_user<br/>"
	        	+"<b>i18n_password:</b> value_password<br/>"
	        	+"<b>i18n_command:</b> <a target=\"_blank\" href=\"value_command\">value_command</a><br/>"
	        	+"<i>value_memo</i>"
	        	+"<br/><br/><br/>";
	        
	    	// One filled template is appended per selected row, in selection order. Labels are
	    	// replaced before values, so an item value containing text such as i18n_user stays
	    	// literal.
	    	String body = "";
	        for(int i=0; i< indices.length; i++) {
	        	Item e = ((Item)UIManager.getInstance().itemTableViewer.getElementAt(indices[i]));
	        	String tmp = html.replaceAll("i18n_group", Messages.getString("group"));
	        	tmp = tmp.replaceAll("i18n_service", Messages.getString("service"));
	        	tmp = tmp.replaceAll("i18n_user", Messages.getString("user"));
	        	tmp = tmp.replaceAll("i18n_password", Messages.getString("password"));
	        	tmp = tmp.replaceAll("i18n_command", Messages.getString("url"));
	        	tmp = tmp.replaceAll("i18n_memo", Messages.getString("memo"));
		    	// toGroup resolves the item's groupId, and that group's icon file name is placed
		    	// under the working-directory icons folder.
		    	Group group = ModelManager.getInstance().toGroup(e.groupId);
		    	tmp = tmp.replaceAll("icon_group", new StringBuffer("<img src=\"")
		    		.append(currentDirectory.getAbsolutePath().replace('\\', '/'))
		    		.append("/").append("icons").append("/")
		    		.append(group.icon).append("\"/>").toString());
	        	// item values are quoted so that '$' and '\' are taken literally
	        	tmp = tmp.replaceAll("value_group", Matcher.quoteReplacement(escapeHtml(ModelManager.getInstance().toGroup(e.groupId).name)));
	        	tmp = tmp.replaceAll("value_service", Matcher.quoteReplacement(escapeHtml(e.name)));
	        	tmp = tmp.replaceAll("value_user", Matcher.quoteReplacement(escapeHtml(e.user)));
	        	tmp = tmp.replaceAll("value_password", Matcher.quoteReplacement(escapeHtml(e.password)));
	        	// The command value fills both the link target and the link text, escaped in both
	        	// places.
	        	tmp = tmp.replaceAll("value_command", Matcher.quoteReplacement(escapeHtml(e.command)));
	        	// Escaping runs before the newline replacement, so the inserted <br/> tags stay
	        	// markup while the memo's own characters are escaped, e.g. "a<b\nc" becomes
	        	// "a&lt;b<br/>c".
	        	tmp = tmp.replaceAll("value_memo", Matcher.quoteReplacement(escapeHtml(e.description).replaceAll("\n", "<br/>"))); // keep line breaks
	        	body += tmp;
	        }
			
	        GridData data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			data.verticalAlignment = GridData.FILL;
			data.horizontalSpan = 3;
			data.grabExcessHorizontalSpace = true;
			data.grabExcessVerticalSpace = true;
			browser.setLayoutData(data);

			// The markup and its inline stylesheet are loaded directly from a string, so the page
			// needs no file on disk apart from the icon images.
			browser.setText( "<html><head><style>" +css+ "</style></head><body>" + body + "</body></html>" );
			browser.setVisible(true);
			
			// Starting size of 500 by 450 pixels; the shell remains resizable.
			shell.setSize(500, 450);
			shell.open();
			Display display = DaldeNor.getInstance().getShell().getDisplay();
			// This nested loop keeps open from returning until the window is disposed, while still
			// dispatching events for the rest of the application on the same display.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		}
	}
}
