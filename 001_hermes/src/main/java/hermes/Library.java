package hermes;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Library to hold static utility methods, such as printing elapsed times and
 * building HTML links.
 */
public final class Library {

	/**
	 * Utility method to print a problem specification and time taken to stdout.
	 * 
	 * @param p_prefix
	 *            the prefix (or problem specification) string
	 * @param p_time
	 *            the time starting point, should be taken by use of
	 *            <code>System.nanoTime()</code>
	 */
	public static void echoTimeElapsed(String p_prefix, long p_time) {
		long curTime = System.nanoTime();
		// nanoTime values are only meaningful as differences. The gap is printed in seconds, for
		// example 1500000000 ns prints 1.5, with no separator after the prefix.
		long timePassed = curTime - p_time;
		System.out.println(p_prefix + timePassed / Math.pow(10, 9));
	}

	/**
	 * Utility method to print an integer to an HTML font, colour gray.
	 * 
	 * @param p_number
	 *            the number to be printed in HTML format
	 * @return the string value in HTML format
	 */
	public static String number2HTML(int p_number) {
		// For example 7 gives <font color="gray">(7)</font>.
		return Constants.HTML_FONT_GRAY_OPEN + "(" + p_number + ")"
				+ Constants.HTML_FONT_GRAY_CLOSE;
	}

	/**
	 * Utility method to print an simple link, i.e. a link to the document
	 * itself.
	 * 
	 * @param p_name
	 *            the name of the link
	 * @param p_URI
	 *            the URI at which the links redirects (and which gets
	 *            requested)
	 * @return the link in HTML format
	 */
	public static String createAnchor(String p_name, String p_URI) {
		// The trailing space keeps a following number apart from the link text.
		return "<a href=\"" + p_URI + "\">" + p_name + "</a> ";
	}

	/**
	 * Utility method to print a numerical link, which shows up statistics
	 * between brackets.
	 * 
	 * @param p_name
	 *            the name of the link
	 * @param p_URI
	 *            the URI at which the links redirects (and which gets
	 *            requested)
	 * @param p_number
	 *            the number to be printed in between parentheses
	 * @return the link in HTML format, including the number
	 */
	public static String createNumberedAnchor(String p_name, String p_URI,
			int p_number) {
		return createAnchor(p_name, p_URI) + number2HTML(p_number);
	}

	/**
	 * Utility method to create a query constraint link, to be shown in i.e. the
	 * resources tab.
	 * 
	 * @param p_URI
	 *            the URI of the node for which the query needs to be executed.
	 * @param p_number
	 *            the number to be printed in between parentheses
	 * @return the query constraint link, including the number, in HTML format
	 */
	public static String createRelNewsLink(String p_URI, int p_number) {
		// The href is an action string, not a web address. It is read when the link is clicked.
		return createNumberedAnchor("related news", "action=relatedNews&URI="
				+ p_URI, p_number);
	}
	
	/**
	 * Utility method to create a query constraint link, to be shown in i.e. the
	 * resources tab.
	 * 
	 * @param p_URI
	 *            the URI of the node for which the query needs to be executed.
	 * @param p_number
	 *            the number to be printed in between parentheses
	 * @return the query constraint link, including the number, in HTML format
	 */
	public static String createRelConceptsLink(String p_URI, int p_number) {
		// For example ("u", 3) gives <a href="action=relatedConcepts&URI=u">related concepts</a>
		// followed by a gray (3).
		return createNumberedAnchor("related concepts",
				"action=relatedConcepts&URI=" + p_URI, p_number);
	}

	/**
	 * Utility method to create a query constraint link, to be shown in i.e. the
	 * resources tab.
	 * 
	 * @param p_URI
	 *            the URI of the node for which the query needs to be executed.
	 * @return the query constraint link in HTML format
	 */
	public static String createEntireStoryLink(String p_URI) {
		return createAnchor("read entire story", "action=entireStory&URI="
				+ p_URI);
	}

	/**
	 * Creates the links to the NewsPlugins
	 * 
	 * @param p_newsPlugins
	 *            the available NewsPlugins
	 * @param p_URI
	 *            the URl of the result
	 * @return the links to the NewsPlugins
	 */
	public static String createNewsPluginLinks(
			Hashtable<String, NewsPlugin> p_newsPlugins, String p_URI) {
		String retval = "";
		// Hashtable values come in no fixed order, so the order of the links can vary. An empty
		// table gives an empty string.
		Collection<NewsPlugin> newsPlugins = p_newsPlugins.values();
		for (NewsPlugin plugin : newsPlugins) {
			// Each plugin's name becomes the action, so the link label and the action can differ.
			retval += "<br>"
					+ createAnchor(plugin.getLinkLabel(), "action="
							+ plugin.getName() + "&URI=" + p_URI);
		}
		return retval;
	}
}
