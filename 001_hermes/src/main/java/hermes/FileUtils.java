package hermes;

/**
 * Small convenience method to convert a given url to a correct File. OS and
 * slashes play a role here, this method helps deal with it before creating a
 * <code>File</code> instance.
 */
public class FileUtils {

	/**
	 * Return a URL string as a file path
	 * 
	 * @param p_url
	 *            the url
	 * @return the url as a file path
	 */
	public static String toFile(String p_url) {

		String path = p_url;

		// On Windows, the correct filename starts
		// immediately after file:/
		String replacement;
		// Windows paths keep the drive letter first, so no leading slash is added; Unix paths need
		// the root slash back.
		if (System.getProperty("os.name").startsWith("Windows")) {
			replacement = "";
		} else {
			replacement = "/";
		}
		path = path.replaceAll("file:///", replacement);
		path = path.replaceAll("file://", replacement);
		path = path.replaceAll("file:/", replacement);

		// Return
		return path;
	}
}
