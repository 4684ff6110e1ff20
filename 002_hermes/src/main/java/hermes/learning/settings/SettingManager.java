package hermes.learning.settings;

import hermes.learning.gui.ISettingComponent;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Saves the values of setting components to an XML file and loads them back, matching them by
 * component name.
 */
public class SettingManager {
	/**
	 * Recursively iterates a component and all its subcomponents looking
	 * for instances of ISettingComponent. If an instance is found, then
	 * it is added to a list
	 * @param component Component to look through
	 * @param list List to dump ISettingComponent instances to
	 */
	private static void getAllSettingComponents(
			Container component, ArrayList<ISettingComponent> list) {
		
		// for each component in this container
		for (Component c : component.getComponents()) {
			// if this component is an ISettingComponent instance
			if (c instanceof ISettingComponent)
				// add it to the list
				list.add((ISettingComponent)c);
			
			// if the component is a container
			if (c instanceof Container) 
				// recursively look through its subcomponents
				getAllSettingComponents((Container)c, list);
		}
	}
	
	/**
	 * Loads the settings from the given file and places them into
	 * the given component 
	 * @param container
	 * @param file
	 */
	public static void loadSettings(Container container, String file) {
		// If the file is missing, nothing is loaded and the components keep their current values.
		if (!new File(file).exists())
			return;
		
		SettingManager manager = new SettingManager();
		
		// load the file
		manager.load(file);

		ArrayList<ISettingComponent> settingComponents = new ArrayList<ISettingComponent>();

		// get all subcomponents
		getAllSettingComponents(container, settingComponents);
		
		// for each subcomponent
		for (ISettingComponent c : settingComponents) {
			// get its setting value from the setting manager
			String value = manager.getSetting(c.getName());
			
			// if the setting is present in the settings manager
			if (value != null)
				// set the value of the setting component
				c.setValueString(value);
		}
	}
	
	/**
	 * Saves the values of all setting components in the given container
	 * to the given file
	 * @param container
	 * @param file
	 */
	public static void saveSettings(Container container, String file) {
		SettingManager manager = new SettingManager();
		
		// get all the subcomponents
		ArrayList<ISettingComponent> settingComponents = new ArrayList<ISettingComponent>();
		// Components are gathered in tree order, and their settings are written to the file in
		// that same order.
		getAllSettingComponents(container, settingComponents);
		
		// for each subcomponent
		for (ISettingComponent c : settingComponents) {
			// add the component's current value as a setting to the settings manager.
			// the current value of the component is its setting value
			manager.addSetting(c.getName(), c.getValueString());
		}
		
		// write the settings to the disk
		manager.save(file);
	}
    private Document doc;
	private DocumentBuilder docBuilder;
	private DocumentBuilderFactory docBuilderFactory;
	private Element root;
	private HashMap<String, String> settings = new HashMap<String, String>();
	
	/**
	 * A parser configuration failure is only printed, which leaves doc and root null, so later
	 * calls throw NullPointerException.
	 */
	public SettingManager() {
		try {
			docBuilderFactory = DocumentBuilderFactory.newInstance();
			// settings files never need a DOCTYPE; refusing it blocks external entities
			docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			docBuilder = docBuilderFactory.newDocumentBuilder();
			doc = docBuilder.newDocument();
			root = doc.createElement("Settings");
			doc.appendChild(root);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A repeated name adds another element to the document, while the map keeps only the latest
	 * value.
	 */
	public void addSetting(String name, String value) {
		Element elem = doc.createElement("Setting");
		elem.setAttribute("ID", name);
		elem.setAttribute("Value", value);
		settings.put(name, value);
		root.appendChild(elem);
	}
	
	public String getSetting(String name) {
		return settings.get(name);
	}
	
	public void load(String fileName) {
		try {
			// Parsing replaces doc, but root still points to the old document, so settings added
			// after a load are not written by save().
			doc = docBuilder.parse(fileName);
			NodeList settingNodes = doc.getElementsByTagName("Setting");
			
			for (int i = 0; i<settingNodes.getLength(); i++) {
				// Each Setting element gives an ID and a Value. A missing attribute is read as an
				// empty string, and a repeated ID keeps the last value.
				Element elem = (Element)settingNodes.item(i);
				String name = elem.getAttribute("ID");
				String value = elem.getAttribute("Value");
				settings.put(name, value);
			}
			
			
		} catch (SAXException e) {
			// Parse and I/O errors are printed and otherwise ignored, so a bad file leaves the
			// settings unchanged.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Write errors are printed, not thrown, so the caller cannot tell that the save failed.
	 */
	public void save(String fileName) {
		try {
			writeXmlFile(fileName);
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}
	
	private void writeXmlFile(String fileName) throws TransformerFactoryConfigurationError, TransformerException, TransformerConfigurationException {

	    TransformerFactory tranFactory = TransformerFactory.newInstance();
	    Transformer aTransformer = tranFactory.newTransformer(); 
	    
	    aTransformer.setOutputProperty(OutputKeys.INDENT, "yes");    
	    // This property is specific to the Xalan-based JDK transformer and sets the indent to 2
	    // spaces.
	    aTransformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
	    Source src = new DOMSource(doc);
	    Result dest = new StreamResult(new File(fileName));
	    aTransformer.transform(src, dest);
	}
}
