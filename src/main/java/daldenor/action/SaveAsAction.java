package daldenor.action;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.FileDialog;

import com.Ostermiller.util.Browser;

import daldenor.DBManager;
import daldenor.I18Nable;
import daldenor.Messages;
import daldenor.DaldeNor;
import daldenor.PreferenceManager;
import daldenor.Recents;
import daldenor.UIManager;
import daldenor.Util;
import daldenor.model.Item;
import daldenor.ui.QuickMasterDialog;

/**
 * Saves current file as a new database, or exports it (html, xml, csv, txt).
 */
public class SaveAsAction extends Action implements I18Nable {
	/**
	 * true makes this the export action (html, xml, csv, txt); false makes it save-as to a new .pr
	 * database. The mode is fixed at construction.
	 */
	private boolean export;
	
	public SaveAsAction(boolean export) {
		this.export = export;
		updateLanguage();
		if (export) {
			setImageDescriptor(ImageDescriptor.createFromURL(getClass().getResource("export.gif")));
		} else {
			setImageDescriptor(ImageDescriptor.createFromURL(getClass().getResource("saveas.gif")));
			// Only the save-as variant has a disabled image.
			setDisabledImageDescriptor(ImageDescriptor.createFromURL(getClass().getResource("dsaveas.gif")));
		}
	}
	
	public void run() {
		FileDialog fdialog = new FileDialog(DaldeNor.getInstance().getShell(), SWT.SAVE);
	    String[] filterext = null;
	    String[] filtername = null;
	    if (export) {
		    filterext = new String[] { "*.html", "*.xml", "*.csv", "*.txt" };
		    filtername = new String[] {
					  Messages.getString("export.ext.html", "*.html"),
					  Messages.getString("export.ext.xml", "*.xml"),
					  Messages.getString("export.ext.csv", "*.csv"),
					  Messages.getString("export.ext.txt", "*.txt") };
	    } else {
		    filterext = new String[] { "*.pr" };
		    filtername = new String[] {
					  Messages.getString("export.ext.daldenor", "*.pr") };
	    }
	    fdialog.setFilterExtensions(filterext);
	    fdialog.setFilterNames(filtername);
	    String filePath = fdialog.open();
	    // Save-as always forces the .pr suffix, so "backup" becomes "backup.pr". Export keeps the
	    // name as typed, and its format is chosen from the suffix alone.
	    if (filePath != null && !filePath.endsWith(".pr") && !export) {
	    	filePath += ".pr";
	    }
	    System.out.println("Save as: "+filePath);
	    //
	    if (filePath == null) {
	    	// A null path means the dialog was cancelled; the status text depends on the mode.
	    	if (export) {
		    	DaldeNor.getInstance().setStatus(Messages.getString("saveas.action.export.cancelled"));
	    	} else {
		    	DaldeNor.getInstance().setStatus(Messages.getString("saveas.action.cancelled"));
	    	}
	    	return;
	    }
	    //
	    File f = new File(filePath);
	    // Overwriting needs confirmation; answering no returns before anything is written.
	    if (f.exists()) {
	    	DaldeNor.getInstance().setStatus(Messages.getString("saveas.action.warning.file_exists"));
	    	if (QuickMasterDialog.showQuestion(Messages.getString("title.be_careful"), Messages.getString("saveas.action.warning.overwrite", filePath)) == SWT.NO) {
		    	DaldeNor.getInstance().setStatus(Messages.getString("action_cancelled"));
		    	return;
	    	}
	    }
	    //
	    if (filePath.endsWith(".pr")) {
			// Pointing the database at the new file and clearing the password before running the
			// "save" action makes that action ask for a new password and write to the new path.
			File oldFile = DBManager.getInstance().dbFile;
			String oldPassword = DBManager.getInstance().getPassword();
			DBManager.getInstance().dbFile = new File(filePath);
			DBManager.getInstance().setPassword(null);
			DaldeNor.getInstance().actionManager.get("save").run(); // execute save action
			// No password means the save was cancelled and wrote nothing: the database goes back
			// to its file and password.
			if (DBManager.getInstance().getPassword() == null) {
				DBManager.getInstance().dbFile = oldFile;
				DBManager.getInstance().setPassword(oldPassword);
				return;
			}
		    // Only a written .pr save enters the recent files list; exports never do.
		    Recents.update(filePath);
	    } else {
		    // export
		    if (!QuickMasterDialog.showOnCriteria(Messages.getString("saveas.action.master.prompt"), "daldenor.export.ask_password",
		    		Messages.getString("saveas.action.error.password"))) {
		    	// Nothing is exported unless this check returns true.
		    	return;
		    }
		    //
		    if (filePath.endsWith(".html")) {
		    	if (!saveML(filePath, "html")) {
		    		return;
		    	}
		        // Rows reference the icons by bare file name (timeover.gif, default.gif), so both
		        // are copied next to the HTML file. A copy failure is only logged, and the export
		        // already written stays.
		        try {
		        	Util.copy(getClass().getResourceAsStream("/daldenor/timeover.gif"), new FileOutputStream(new File(filePath).getParentFile()+"/timeover.gif"));
		        	Util.copy(getClass().getResourceAsStream("/daldenor/default.gif"), new FileOutputStream(new File(filePath).getParentFile()+"/default.gif"));
		        } catch (Exception e) { e.printStackTrace(); }
		        //
				Browser.init();
		        try {
		        	Browser.displayURL("file:///"+filePath.replace('\\', '/'));
		        } catch (Exception e) { e.printStackTrace(); }
		    } else {
		    	boolean saved = false;
		    	if (filePath.endsWith(".xml")) {
		    		saved = saveML(filePath, "xml");
		    	} else if (filePath.endsWith(".txt")) {
		    		saved = saveML(filePath, "txt");
		    	} else if (filePath.endsWith(".csv")) {
		    		saved = saveML(filePath, "csv");
		    	} else {
		    		DaldeNor.getInstance().setError(Messages.getString("saveas.action.export.unknown"));
		    	}
		    	// Only these three suffixes produce a file here; a failed or unknown export has set
		    	// its error and stops.
		    	if (!saved) {
		    		return;
		    	}
		    	DaldeNor.getInstance().setStatus(Messages.getString("saveas.action.export.ok"));
		    	// The file opens with the program registered for .txt, whatever the export format.
		    	Program program = Program.findProgram("txt");
		    	if (program != null) {
		    		program.execute(filePath);
		    	}
		    }
	    }
	}
	
	/**
	 * Writes the items listed in the table to a file
	 * @param format html, xml, csv or txt
	 * @return false when the export failed; its error is then shown
	 */
	private boolean saveML(String filePath, String format) {
		String tab = "  ";
		FileOutputStream fos = null;
    	PrintWriter out = null;
		try {
			fos = new FileOutputStream(filePath);
			out = new PrintWriter(fos);
			// This array sets the column order of every row. The password column appears only when
			// the list is set to show passwords.
			String[] tags = null;
			if (PreferenceManager.getInstance().getPreferenceStore().getBoolean("daldenor.list.show.password")) {
				tags = new String[] {"id", "timestamp", "icon", "groupId", "name", "user", "password", "command", "mail", "description"};
			} else {
				tags = new String[] {"id", "timestamp", "icon", "groupId", "name", "user", "command", "mail", "description"};
			}
			// Rows come from the table viewer, so only the items currently listed are exported, in
			// displayed order.
			int count = UIManager.getInstance().itemTableViewer.getTable().getItemCount();
	    	if (format.equals("html")) {
	    		out.println("<html><head></head><body><table border=\"1\"><thead>");
	    		for(int j=0; j<tags.length; j++)
	    			out.print("<th width=\"100\">"+tags[j]+"</th>");
	    		out.println("</thead>");
	    	} else if (format.equals("xml")) {
	    		out.println("<daldenor>");
	    	} else {
	    		// The csv/txt header is the tags joined by the separator with none trailing, e.g.
	    		// "id;timestamp;...;description".
	    		String sep = ":";
	    		if (format.equals("csv")) {
	    			sep = ";";
	    		} else if (format.equals("txt")) {
	    			sep = "\t";
	    		}
	    		for(int j=0; j<tags.length; j++) {
	    			out.print(tags[j]);
	    			if (j<tags.length-1) {
	    				out.print(sep);
	    			}
	    		}
    			out.println("");
	    	}
			    	
			for(int i=0; i<count; i++) {
				Item element = ((Item)UIManager.getInstance().itemTableViewer.getElementAt(i));
		    	if (format.equals("html")) {
		    		// Expired items are flagged with a pink row in html and an expired="true"
		    		// attribute in xml.
		    		out.print(tab+"<tr"+(element.isExpired ? " bgcolor=\"pink\"" : "")+">");
		    	} else if (format.equals("xml")) {
		    	    out.println(tab+"<element"+(element.isExpired ? " expired=\"true\"" : "")+">");
		    	}
		    	for(int j=0; j<tags.length; j++) {
			    	if (format.equals("html")) {
			    		out.print(tab+"<td>");
			    		// Only the first cell of an html row carries the status icon, placed
			    		// before the id value.
			    		if (j == 0) {
			    			out.print("<img src=\""+(element.isExpired ? "timeover.gif" : "default.gif")+"\"/>");
			    		}
			    	} else if (format.equals("xml")) {
		    			out.print(tab+tab+"<"+tags[j]+">");
					} else if (format.equals("csv")) {
						// csv values are wrapped in double quotes; the closing quote is written
						// after the value.
						out.print("\"");
			    	}
			    	
		    		// Each tag must name a public field of the item class. getField throws
		    		// otherwise, and the catch below ends the export with the file cut short and
		    		// its error shown.
		    		Field field = element.getClass().getField(tags[j]);
			    	if (format.equals("html") || format.equals("xml")) {
			    		// html and xml values are escaped, and a csv value has its quotes doubled.
			    		// A null field prints as "null" in every format.
			    		out.print(escapeHtml(String.valueOf(field.get(element))));
			    	} else if (format.equals("csv")) {
			    		out.print(String.valueOf(field.get(element)).replace("\"", "\"\""));
			    	} else {
			    		out.print(field.get(element));
			    	}
			    	
			    	if (format.equals("html")) {
			    		out.print(tab+"</td>");
			    	} else if (format.equals("xml")) {
		    			out.println("</"+tags[j]+">");
		    		} else {
			    		String sep = ":";
			    		if (format.equals("csv")) {
			    			out.print("\"");
			    			sep = ";";
			    		} else if (format.equals("txt")) {
			    			sep = "\t";
			    		}
			    		if (j<tags.length-1) {
			    			out.print(sep);
			    		}
			    	}
		    	}
				
		    	if (format.equals("html")) {
		    		out.println(tab+"</tr>");
		    	} else if (format.equals("xml")) {
		    		out.println(tab+"</element>");
		    	} else {
	    			out.println("");
		    	}
			}
			if (format.equals("html")) {
		    	out.println("</body></html>");
			} else if (format.equals("xml")) {
		    	out.println("</daldenor>");
			}
			// The writer keeps a write failure to itself until asked.
			if (out.checkError()) {
				throw new IOException(filePath);
			}
			return true;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	DaldeNor.getInstance().setError(Messages.getString("saveas.action.export.error", e.getMessage()));
	    	return false;
	    } finally {
	    	try {
	    		// Closing the writer flushes its buffer; without it the file could be left empty.
	    		out.close();
				fos.close();
			} catch (Exception e) {}
	    }
	}

	/**
	 * Replaces the five HTML-special characters, e.g. a<b & "c" -> a&lt;b &amp; &quot;c&quot;.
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

	/**
	 * Runs from the constructor and on language change; the mode picks which texts are used.
	 */
	public void updateLanguage() {
		if (export) {
			setText(Messages.getString("saveas.action.export.text"));
			setToolTipText(Messages.getString("saveas.action.export.ttt"));
		} else {
		    setText(Messages.getString("saveas.action.text"));
		    setToolTipText(Messages.getString("saveas.action.ttt"));
		}
	}
}
