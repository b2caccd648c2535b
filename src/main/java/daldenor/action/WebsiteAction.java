/*
 * Opens the project website in the system browser through the Ostermiller Browser utility. The
 * status bar announces the load, and an error message replaces it if the browser cannot be
 * launched.
 */
package daldenor.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

import com.Ostermiller.util.Browser;

import daldenor.I18Nable;
import daldenor.Messages;
import daldenor.DaldeNor;

/**
 * Opens the project website
 */
public class WebsiteAction extends Action implements I18Nable {

	public WebsiteAction() {
		updateLanguage();
		setImageDescriptor(ImageDescriptor.createFromURL(getClass().getResource("website.gif")));
	}
	
	public void run() {
		DaldeNor.getInstance().setStatus(Messages.getString("status.website.loading", "http://daldenor.example"));
		Browser.init();
        try {
        	// The address carries a version query parameter.
        	Browser.displayURL("http://daldenor.example/?version=" + "1.0");
        } catch (Exception e) {
        	e.printStackTrace();
        	DaldeNor.getInstance().setError(Messages.getString("error.website.loading", "http://daldenor.example"));
        }
	}

	public void updateLanguage() {
		setText(Messages.getString("web.action.text"));
	}
}
