package hermes;

import java.awt.Component;
import java.net.URL;

/**
 * Interface for Hermes plugins.
 * It requires the implementer to have the constructor with an empty header.
 *
 */
public interface TabPlugin {

	/**
	 * This method must return the label to be used for
	 * the plugin tab on the hermes Question tab.
	 * @return the label to be used for the plugin tab on
	 * the hermes Question tab.
	 */
	public String getTabLabel();
	
	/**
	 * This method must return the component to be used as
	 * tabComponent on the hermes panel.
	 * @return the component to be used as
	 * tabComponent on the hermes panel.
	 */
	public Component getPluginGUI();

	/**
	 * This method causes the plugin to keep a reference to the
	 * hermes object.
	 * @param m the hermes object
	 */
	public void setHermes(Main m);
	
	/**
	 * This method must return the toolTip text to be used for
	 * the plugin tab on the hermes question tab.
	 * @return the toolTip text to be used for the plugin tab on
	 * the hermes question tab.
	 */
	public String getToolTip();
	
	/**
	 * This method must return the author's name.
	 * @return the author's name.
	 */
	public String getAuthor();
	
	/**
	 * This method must return the plugin name.
	 * @return the plugin name.
	 */
	public String getName();
	
	/**
	 * This method must return the plugin version.
	 * @return the plugin version.
	 */
	public String getVersion();
	
	/**
	 * This method must return the URL of a web page relevant to the
	 * plugin or null if no such URL exists.
	 * @return the URL of a web page relevant to the plugin or null if
	 * no such URL exists.
	 */
	public URL getURL();
	
	/**
	 * Tells whether this plugin is shown in a tab.
	 * @return a bool of if this plugin will be shown in a tab.
	 */
	public boolean isShown();

}
