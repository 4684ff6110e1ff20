/*
 * Turns the hand-made annotations in data/manualannotations.xml into Annotation objects and
 * exports them through an AnnotationManager to data/export.xml. For each News element it loads the
 * news item by its uri attribute. Each Annotation element that is not a title annotation becomes
 * an Annotation: its subject and object tokens are read from Token offsets, and its triple is
 * looked up among the ontology's property triples by the Relation feature value. When the input
 * file does not exist, convert returns without saving anything.
 */
package hermes.learning;

import hermes.NewsItem;
import hermes.classifier.item.ClassifiedNewsItem;
import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.entity.Concept;
import hermes.extraction.matcher.OntologyCommunicator;
import hermes.learning.core.ClassTriple;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AnnotationConverter {

    /**
     * The manager is kept for the life of this converter, so calling convert twice on one instance
     * adds to the same collection before saving again.
     */
    private final AnnotationManager _annotationManager = new AnnotationManager("data/export.xml");

    public void convert() {
        try {
            if (!(new File("data/manualannotations.xml")).exists()) {
                return;
            }
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setExpandEntityReferences(false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document doc = docBuilder.parse("data/manualannotations.xml");
            // getElementsByTagName returns every News element at any depth, in document order.
            NodeList newsItemList = doc.getElementsByTagName("News");
            for (int i = 0; i < newsItemList.getLength(); i++) {
                Node newsItemNode = newsItemList.item(i);
                if (newsItemNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element newsItemElement = (Element) newsItemNode;
                    String newsItemUri = newsItemElement.getAttribute("uri");
                    ClassifiedNewsItemProxy newsItem = new ClassifiedNewsItemProxy(NewsItem.getNewsItem(newsItemUri));
                    if (newsItem != null) {
                        // Runtime failures in this call, such as a bad offset or a missing
                        // Subject, Object or Relation, are outside the catch list below, so they
                        // leave convert before anything is saved.
                        this.loadTrippleAnnotations(newsItemElement, newsItem.getClassifiedNewsItem());
                    }
                }
            }
            // Saved once after every news item is read; a parse or IO failure before this leaves
            // nothing saved and is thrown to the caller.
            _annotationManager.saveAnnotations();
        } catch (SAXException ex) {
            throw new IllegalStateException("Could not convert data/manualannotations.xml", ex);
        } catch (IOException ex) {
            throw new IllegalStateException("Could not convert data/manualannotations.xml", ex);
        } catch (ParserConfigurationException ex) {
            throw new IllegalStateException("Could not convert data/manualannotations.xml", ex);
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException when an offset attribute is not a number. The
     * exception is not caught here, so it stops the whole conversion.
     */
    private void loadTrippleAnnotations(Element newsItemElement, ClassifiedNewsItem newsItem) throws NumberFormatException {
        // Annotation elements nested at any depth under this News element are included.
        NodeList annotationList = newsItemElement.getElementsByTagName("Annotation");  
        for (int t = 0; t < annotationList.getLength(); t++) {
            Node annotationNode = annotationList.item(t);
            if (annotationNode.getNodeType() == Node.ELEMENT_NODE) {
                Element annotationElement = (Element) annotationNode;
                String locationString = annotationElement.getAttribute("location");
                // TITLE annotations are skipped; the later annotations of this news item are kept.
                if(locationString.equals("TITLE"))
                    continue;
                AnnotationToken subjectToken = loadTrippleElement("Subject", annotationElement, newsItem);
                AnnotationToken objectToken = loadTrippleElement("Object", annotationElement, newsItem);
                ClassTriple triple = loadPredicateElement(annotationElement);
                Annotation annotation = new Annotation(triple, newsItem.getClassifiedNewsItemProxy(), subjectToken, objectToken);
                _annotationManager.addAnnotation(annotation);
            }
        }
    }

    /**
     * Reads only the first element with the given name and, inside it, only the first Token. It
     * returns that token's StartOffset and EndOffset together with the content text that
     * getContentValue gives for them. For example, a Token with StartOffset 12 and EndOffset 17
     * yields an AnnotationToken holding the text for 12 to 17. When the named element is absent,
     * item(0) is null and the next line throws; when it has no Token, the explicit
     * NullPointerException is thrown.
     */
    private AnnotationToken loadTrippleElement(String elementName, Element annotationElement, ClassifiedNewsItem newsItem) {
        NodeList trippleElementList = annotationElement.getElementsByTagName(elementName);
        Node trippleElementNode = trippleElementList.item(0);
        if (trippleElementNode.getNodeType() == Node.ELEMENT_NODE) {
            Element trippleElementElement = (Element) trippleElementNode;
            NodeList trippleElementTokenList = trippleElementElement.getElementsByTagName("Token");
            int startOffset = 0;
            int endOffset = 0;
            if(trippleElementTokenList.getLength() > 0){
                Node trippleElementTokenNode = trippleElementTokenList.item(0);
                if (trippleElementTokenNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element trippleElementTokenElement = (Element) trippleElementTokenNode;
                    startOffset = Integer.parseInt(trippleElementTokenElement.getAttribute("StartOffset"));
                    endOffset = Integer.parseInt(trippleElementTokenElement.getAttribute("EndOffset"));
                    String value = newsItem.getContentValue(startOffset, endOffset);
                    return new AnnotationToken(value, startOffset, endOffset);
                }
            }  
        }
        throw new NullPointerException();
    }

    /**
     * Takes the Value attribute of the first Feature under the first Relation, makes a Concept
     * from it, and returns the ontology triple whose predicate equals that concept.
     */
    private ClassTriple loadPredicateElement(Element annotationElement) {
        NodeList trippleElementList = annotationElement.getElementsByTagName("Relation");
        Node trippleElementNode = trippleElementList.item(0);
        if (trippleElementNode.getNodeType() == Node.ELEMENT_NODE) {
            Element trippleElementElement = (Element) trippleElementNode;
            NodeList trippleElementFeatureList = trippleElementElement.getElementsByTagName("Feature");
            Node trippleElementFeatureNode = trippleElementFeatureList.item(0);
            Element trippleElementFeatureElement = (Element) trippleElementFeatureNode;
            String value = trippleElementFeatureElement.getAttribute("Value");
            return this.getClassTriple(Concept.createConcept(value));
        }
        throw new NullPointerException();
    }

    /**
     * Data property triples are searched before object property triples, and the first match wins.
     * Both lists are fetched again for every annotation. When nothing matches, a
     * NullPointerException ends the conversion.
     */
    private ClassTriple getClassTriple(Concept c){
        ArrayList<ClassTriple> dataProperties = OntologyCommunicator.getAllDataPropertyTriples();
        ArrayList<ClassTriple> objectProperties = OntologyCommunicator.getAllObjectPropertyTriples();
        for(ClassTriple triple : dataProperties){
            if(triple.getPredicate().equals(c)){
                return triple;
            }
        }
        for(ClassTriple triple : objectProperties){
            if(triple.getPredicate().equals(c)){
                return triple;
            }
        }
        throw new NullPointerException();
    }
}
