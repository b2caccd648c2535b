package daldenor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;

/**
 * Shared images and stream copy.
 */
public class Util {
	private static ImageRegistry imageRegistry;

	/**
	 * Created on first use, once a display exists.
	 */
	public static ImageRegistry getImageRegistry() {
		if (imageRegistry == null) {
			imageRegistry = new ImageRegistry();
			String[] names = { "logo", "data", "search", "trash", "foldero", "default" };
			for (int i = 0; i < names.length; i++) {
				imageRegistry.put(names[i], ImageDescriptor.createFromURL(Util.class.getResource(names[i] + ".gif")));
			}
		}
		return imageRegistry;
	}

	/**
	 * Copies the whole input to the output, then closes both.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			in.transferTo(out);
		} finally {
			in.close();
			out.close();
		}
	}
}
