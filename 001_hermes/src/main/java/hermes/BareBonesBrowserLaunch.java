package hermes;

import java.awt.Desktop;
import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Opens a web page in the system's browser.
 */
public class BareBonesBrowserLaunch {

	private static Log log = LogFactory.getLog(BareBonesBrowserLaunch.class);

	/**
	 * Opens the given URL with the desktop's browser, or with xdg-open where the desktop offers none.
	 * 
	 * @param p_url
	 *            the page to open
	 */
	public static void openURL(String p_url) {
		// Failures to start a browser, including a malformed URL, are only logged; nothing is
		// thrown to the caller.
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(p_url));
			} else {
				// Without a desktop browser, xdg-open is tried; where it is missing, exec fails
				// and that too is logged.
				Runtime.getRuntime().exec(new String[] { "xdg-open", p_url });
			}
		} catch (Exception e) {
			log.error("Could not open " + p_url + " in a browser", e);
		}
	}
}
