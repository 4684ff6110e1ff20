/*
 * Keeps the process-wide, ordered list of rule groups, stores it in an XML file, and notifies
 * observers when the list changes. loadRuleGroups parses the file, compiles each rule's text and
 * rebuilds the groups. saveRuleGroups writes the group names, and each rule's name, description
 * and source text, back in list order, so a later load restores that order. Adding, removing and
 * loading notify observers, while the move methods reorder the list without notifying. Access goes
 * through getInstance, which creates the single instance lazily.
 */
package hermes.extraction.rule;

import hermes.extraction.compiler.AmbiguityException;
import hermes.extraction.compiler.ParseException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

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

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RuleController extends Observable {

    private ArrayList<RuleGroup> ruleGroups;
    /**
     * volatile makes a fully built instance visible to threads that read the field outside the
     * lock in getInstance.
     */
    private static volatile RuleController uniqueInstance;
    /**
     * The path is relative, so it is resolved against the process's working directory.
     */
    final static String DOCUMENT_PATH = "data/extractionrules.xml";

    private RuleController() {
        ruleGroups = new ArrayList<RuleGroup>();
    }

    public static RuleController getInstance() {
        // The field is read once; only while it is still null does the call enter the synchronized
        // creator, so later calls take no lock.
        RuleController instance = uniqueInstance;
        if (instance == null) {
            instance = tryCreateInstance();
        }
        return instance;
    }

    private static synchronized RuleController tryCreateInstance() {
        // Checked again under the lock, so two threads that both passed the first check still
        // build only one instance.
        if (uniqueInstance == null) {
            uniqueInstance = new RuleController();
        }
        return uniqueInstance;
    }

    public ArrayList<RuleGroup> getRuleGroups() {
        return ruleGroups;
    }

    public void addRuleGroup(RuleGroup group) {
        ruleGroups.add(group);
        setChanged();
        notifyObservers();
    }

    public void removeRuleGroup(RuleGroup group) {
        ruleGroups.remove(group);
        setChanged();
        notifyObservers();
    }

    /**
     * Swaps the group with its predecessor and returns its new index, so 3 gives 2; at 0 nothing
     * moves and 0 is returned. A position at or past the list size makes remove throw
     * IndexOutOfBoundsException.
     */
    public int moveRuleGroupUp(int currentPosition) {
        if (currentPosition > 0) {
            RuleGroup ruleGroup = ruleGroups.remove(currentPosition);
            ruleGroups.add(currentPosition - 1, ruleGroup);
            return currentPosition - 1;
        }
        return 0;
    }

    /**
     * Returns the new index, or size - 1 when the group is already last (-1 for an empty list); a
     * negative position makes remove throw.
     */
    public int moveRuleGroupDown(int currentPosition) {
        if (currentPosition < ruleGroups.size() - 1) {
            RuleGroup ruleGroup = ruleGroups.remove(currentPosition);
            ruleGroups.add(currentPosition + 1, ruleGroup);
            return currentPosition + 1;
        }
        return ruleGroups.size() - 1;
    }

    public void saveRuleGroups() {
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();

            // Builds a RuleSet root holding one RuleGroup element per group, each with a Name
            // attribute. Each group element holds Rule elements whose text is the rule source and
            // whose attributes are Name and Description. This is the shape loadRuleGroups reads
            // back.
            Element root = doc.createElement("RuleSet");
            for (RuleGroup ruleGroup : ruleGroups) {
                Element ruleGroupElement = doc.createElement("RuleGroup");
                Attr ruleGroupNameAttr = doc.createAttribute("Name");
                ruleGroupNameAttr.setValue(ruleGroup.getName());
                ruleGroupElement.setAttributeNode(ruleGroupNameAttr);
                for (Rule rule : ruleGroup.getRules()) {
                    Element ruleElement = doc.createElement("Rule");
                    ruleElement.setTextContent(rule.getContent());
                    Attr ruleNameAttr = doc.createAttribute("Name");
                    ruleNameAttr.setValue(rule.getName());
                    ruleElement.setAttributeNode(ruleNameAttr);
                    Attr ruleDescriptionAttr = doc.createAttribute("Description");
                    ruleDescriptionAttr.setValue(rule.getDescription());
                    ruleElement.setAttributeNode(ruleDescriptionAttr);
                    ruleGroupElement.appendChild(ruleElement);
                }
                root.appendChild(ruleGroupElement);
            }

            doc.appendChild(root);

            // Failures are only logged, so callers cannot tell whether the file was written.
            writeXmlFile(doc);
        } catch (TransformerException ex) {
            Logger.getLogger(RuleController.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ParserConfigurationException ex) {
            Logger.getLogger(RuleController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private static void writeXmlFile(Document doc) throws TransformerFactoryConfigurationError, TransformerException, TransformerConfigurationException {
        // Overwrites the rule file with indented output; the second output property asks for a
        // two-space indent where the transformer supports it.
        TransformerFactory tranFactory = TransformerFactory.newInstance();
        Transformer aTransformer = tranFactory.newTransformer();
        aTransformer.setOutputProperty(OutputKeys.INDENT, "yes");
        aTransformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        Source src = new DOMSource(doc);
        Result dest = new StreamResult(new File(DOCUMENT_PATH));
        aTransformer.transform(src, dest);
    }

    public synchronized void loadRuleGroups() {
        try {
            File extractionRuleFile = new File(DOCUMENT_PATH);
            // Returning here still runs the finally block, so observers are notified even when no
            // file exists.
            if (!extractionRuleFile.exists()) {
                return;
            }
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs from the rule file
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // A factory that does not support one of these features throws
            // ParserConfigurationException, which the handler below logs, leaving the current
            // groups untouched.
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            docBuilderFactory.setExpandEntityReferences(false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(DOCUMENT_PATH);

            // Groups are cleared only after the file parses, so a malformed file keeps the old
            // groups; a rule that fails to compile is kept with its text only, so the rest is
            // still loaded and a later save writes it back.
            ruleGroups.clear();
            // Matches RuleGroup elements at any depth, in document order.
            NodeList ruleGroupNodes = doc.getElementsByTagName("RuleGroup");
            for (int i = 0; i < ruleGroupNodes.getLength(); i++) {
                Node ruleGroupNode = ruleGroupNodes.item(i);
                if (ruleGroupNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element ruleGroupElement = (Element) ruleGroupNode;
                    RuleGroup ruleGroup = new RuleGroup(ruleGroupElement.getAttribute("Name"));
                    // Every child element is read as a rule whatever its tag name; text and
                    // whitespace nodes are passed over by the node-type check.
                    NodeList ruleNodes = ruleGroupNode.getChildNodes();
                    for (int j = 0; j < ruleNodes.getLength(); j++) {
                        Node ruleNode = ruleNodes.item(j);
                        if (ruleNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element ruleElement = (Element) ruleNode;
                            String ruleString = ruleElement.getTextContent();
                            hermes.extraction.compiler.Compiler compiler = new hermes.extraction.compiler.Compiler();
                            Rule rule;
                            try {
                                // Only AmbiguityException and ParseException are caught here. An
                                // UnsupportedEncodingException reaches the outer handler and ends
                                // the load, keeping only the groups added so far.
                                rule = compiler.compileString(ruleString);
                            } catch (AmbiguityException | ParseException ex) {
                                Logger.getLogger(RuleController.class.getName()).log(Level.SEVERE, null, ex);
                                rule = new Rule();
                                rule.setContent(ruleString);
                            }
                            rule.setName(ruleElement.getAttribute("Name"));
                            String description = ruleElement.getAttribute("Description");
                            if (description != null) {
                                rule.setDescription(description);
                            }
                            ruleGroup.addRule(rule);
                        }
                    }
                    // Each added group notifies observers, and the finally block notifies once
                    // more after the loop.
                    addRuleGroup(ruleGroup);
                }
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(RuleController.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SAXException ex) {
            Logger.getLogger(RuleController.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(RuleController.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ParserConfigurationException ex) {
            Logger.getLogger(RuleController.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Runs after success, failure or the early return, so observers always see the end of
            // a load attempt.
            setChanged();
            notifyObservers();
        }
    }
}
