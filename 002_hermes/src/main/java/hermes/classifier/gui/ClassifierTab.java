/*
 * Supplies the plugin metadata and tab contents that the host application shows for the
 * classification feature. The panel is created on the first getPluginGUI call, and the same
 * instance is returned afterwards; setHermes ignores the host.
 */
package hermes.classifier.gui;

import hermes.Main;
import hermes.TabPlugin;

import java.awt.Component;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JPanel;

public class ClassifierTab extends JPanel implements TabPlugin
{
	private volatile MainPanel m_mainPanel;

	private static final long serialVersionUID = 5218480439338376119L;

	public String getAuthor()
	{
		return "Alex Doe & Sam Roe";
	}

	@Override
	public String getName()
	{
		return "Aethalides: A classification plugin for Hermes. Uses GATE and the SSI-algorithm.";
	}

	public boolean isShown()
	{
		return true;
	}

	public void setHermes(Main main)
	{
		
	}

	public Component getPluginGUI()
	{
		if (m_mainPanel == null)
		{
			m_mainPanel = new MainPanel();
		}
		
		return m_mainPanel;
	}

	public String getTabLabel()
	{
		return "Import news";
	}

	public String getToolTip()
	{
		return "Classify RSS-items into an ontology";
	}

	public URL getURL()
	{
		try
		{
			return new URL("http://www.example.com/");
		}
		catch (MalformedURLException e)
		{
			// Reached only if the fixed address fails to parse, which leaves callers with null.
			return null;
		}
	}

	public String getVersion()
	{
		return "0.1-alpha";
	}
}
