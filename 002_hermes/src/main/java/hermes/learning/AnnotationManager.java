/*
 * Keeps annotations grouped by news-item URI in a sorted map, mirrors that map to an XML file and
 * tells observers when it changes. The constructor loads the file. Each method that changes the
 * stored annotations rewrites the whole file through saveAnnotations, which builds a DOM tree with
 * createAnnotationElements and writes it with an indenting transformer. The file layout is one
 * NewsItem element per URI, holding Annotation elements with Subject, Object and ClassTriple
 * children, and loadAnnotations reads the same layout back. The selected news item is shared
 * state, used only by the index-based removal.
 */
package hermes.learning;

import hermes.NewsItem;
import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.entity.Concept;
import hermes.learning.core.ClassTriple;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.TreeMap;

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
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Observers are notified through setChanged and notifyObservers with no argument, so they must
 * query the manager again to see the new state.
 */
public class AnnotationManager extends Observable {
    /**
     * Relative path, resolved against the process working directory when it is passed to the
     * constructor.
     */
    public final static String FILENAME = "data/annotations.xml";

    /**
     * When null, loading and saving both return at once, so the manager holds its annotations only
     * in memory.
     */
    private String filename;

    /**
     * Keyed by news-item URI in sorted order, which is also the order of NewsItem elements in the
     * saved file; each list keeps insertion order and may be empty after removals.
     */
    private TreeMap<String, ArrayList<Annotation>> annotations;

    /**
     * Only the index-based removeAnnotation reads this, and it dereferences it, so it must be set
     * before that call.
     */
    private ClassifiedNewsItemProxy selectedNewsItem;

    public AnnotationManager (String filename) {
        this.filename = filename;
        annotations = new TreeMap<String, ArrayList<Annotation>>();
        // Because loading runs here, a malformed existing file makes construction fail with
        // IllegalStateException.
        loadAnnotations();
    }

    /**
     * Add annotation.
     *
     * Save.
     *
     * Notify observers.
     *
     * @param annotation
     */
    public void addAnnotation (final Annotation annotation) {
        // The proxy's URI is the map key, so annotations for the same news item share one list
        // even when they carry different proxy objects.
        final String uri = annotation.getNewsItemProxy().getUri();

        ArrayList<Annotation> list;

        // The first annotation for a URI creates its list; equal annotations are not filtered, so
        // adding one twice stores it twice.
        if (!annotations.containsKey(uri)) {
            list = new ArrayList<Annotation>();
            annotations.put(uri, list);
        } else {
            list = annotations.get(uri);
        }
        list.add(annotation);
        // saveAnnotations also notifies after a successful write, so observers can be called twice
        // for one add.
        saveAnnotations();
        this.setChanged();
        this.notifyObservers();


    }
    public void clearAnnotations () {
        // The save writes a file with an empty Annotations root, and observers hear of it only
        // through the save's own notification.
        annotations.clear();
        saveAnnotations();
    }

    private void createAnnotationElements (Document doc, Element root) {
        // Emits one NewsItem element per map key, even for an empty list, so a reload restores
        // that key with no annotations.
        for (Map.Entry<String, ArrayList<Annotation>> entry : annotations.entrySet()) {
            Element newsItemElem = doc.createElement("NewsItem");
            newsItemElem.setAttribute("Uri", entry.getKey());

            // This local hides the field of the same name and holds the list for the current URI.
            ArrayList<Annotation> annotations = entry.getValue();

            for (Annotation annotation : annotations) {
                // Create annotation element.
                Element annElem = doc.createElement("Annotation");

                Element subjectTokens = doc.createElement("Subject");
                // Offsets are written as decimal strings and read back with Long.valueOf, so the
                // attribute names here and in loadAnnotations must match.
                subjectTokens.setAttribute("StartOffset", String.valueOf(annotation.getSubjectToken().getStartOffset()));
                subjectTokens.setAttribute("EndOffset", String.valueOf(annotation.getSubjectToken().getEndOffset()));
                subjectTokens.setAttribute("Value", String.valueOf(annotation.getSubjectToken().getValue()));
                annElem.appendChild(subjectTokens);

                Element objectTokens = doc.createElement("Object");
                objectTokens.setAttribute("StartOffset", String.valueOf(annotation.getObjectToken().getStartOffset()));
                objectTokens.setAttribute("EndOffset", String.valueOf(annotation.getObjectToken().getEndOffset()));
                objectTokens.setAttribute("Value", String.valueOf(annotation.getObjectToken().getValue()));
                annElem.appendChild(objectTokens);

                // Create classtriple element for the annotation
                Element classTriple = doc.createElement("ClassTriple");
                // Only the three concept URIs are stored; loading rebuilds the concepts from them
                // with Concept.createConcept.
                classTriple.setAttribute("Subject", annotation.getTriple().getSubject().getUri());
                classTriple.setAttribute("Relation", annotation.getTriple().getPredicate().getUri());
                classTriple.setAttribute("Object", annotation.getTriple().getObject().getUri());



                annElem.appendChild(classTriple);

                // Add annotation element to newsItemElem.
                newsItemElem.appendChild(annElem);
            }
            root.appendChild(newsItemElem);
        }

    }

    /**
     * Returns the live map, so changes made by a caller skip both saving and notification.
     */
    public TreeMap<String, ArrayList<Annotation>> getAnnotations() {
        return annotations;
    }

    public ArrayList<Annotation> getAnnotations (ClassifiedNewsItemProxy proxy) {
        // A null proxy yields a fresh empty list instead of a lookup.
        if (proxy == null)
            return new ArrayList<Annotation>();

        return getAnnotations(proxy.getUri());
    }

    public ArrayList<Annotation> getAnnotations (ClassifiedNewsItemProxy proxy, ClassTriple triple) {

        // A null triple returns an empty list before the proxy is touched; matching uses
        // ClassTriple.equals within that one item's list.
        if (triple == null)
            return new ArrayList<Annotation>();

        ArrayList<Annotation> finalList = new ArrayList<Annotation>();

        if (annotations.get(proxy.getUri()) != null) {
            for (Annotation annotation : annotations.get(proxy.getUri())) {
                if (annotation.getTriple().equals(triple)) {
                    finalList.add(annotation);
                }
            }
        }

        return finalList;
    }

    /**
     * Scans every news item and returns matches in URI order, then insertion order within each
     * item.
     */
    public ArrayList<Annotation> getAnnotations (ClassTriple triple) {
        if (triple == null)
            return new ArrayList<Annotation>();

        ArrayList<Annotation> finalList = new ArrayList<Annotation>();

        for (ArrayList<Annotation> list : annotations.values()) {
            for (Annotation annotation : list) {
                if (annotation.getTriple().equals(triple)) {
                    finalList.add(annotation);
                }
            }
        }

        return finalList;
    }


    public ArrayList<Annotation> getAnnotations(String uri) {
        // Returns the stored list itself when the URI is known, so changing it alters the manager
        // without a save; an unknown URI gets a new empty list.
        if (annotations.containsKey(uri)) {
            return annotations.get(uri);
        }
        return new ArrayList<Annotation>();
    }

    /**
     * Skips URIs whose lists are empty, and builds new proxies through NewsItem.getNewsItem
     * instead of reusing the stored ones.
     */
    public Collection<ClassifiedNewsItemProxy> getNewsItems() {
        HashSet<ClassifiedNewsItemProxy> newsItems = new HashSet<ClassifiedNewsItemProxy>();

        for (Map.Entry<String, ArrayList<Annotation>> entry : annotations.entrySet()) {
            if (entry.getValue().size() > 0) {
                ClassifiedNewsItemProxy proxy = new ClassifiedNewsItemProxy(NewsItem.getNewsItem(entry.getKey()));
                newsItems.add(proxy);
            }
        }

        return newsItems;
    }

    public ClassifiedNewsItemProxy getSelectedNewsItem() {
        return selectedNewsItem;
    }

    /**
     * A file that cannot be read throws, so that no later save writes over its annotations.
     */
    public void loadAnnotations() {
        try {
            // A missing file is not an error: the manager simply starts empty.
            if (filename == null || !new File(filename).exists()) {
                return;
            }

            final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // Reject DOCTYPE declarations to prevent external entity resolution.
            docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            final Document doc = docBuilder.parse(filename);
            
            final NodeList newsItemNodes = doc.getElementsByTagName("NewsItem");

            for (int i = 0; i < newsItemNodes.getLength(); i++) {
                final Element elem = (Element) newsItemNodes.item(i);

                final String uri = elem.getAttribute("Uri");

                // One proxy is built per NewsItem element and shared by all the annotations inside
                // it.
                final ClassifiedNewsItemProxy newsItemProxy = new ClassifiedNewsItemProxy(NewsItem.getNewsItem(uri));
                final ArrayList<Annotation> annList = new ArrayList<Annotation>();

                final NodeList annNodeList = elem.getElementsByTagName("Annotation");

                for (int a = 0; a < annNodeList.getLength(); a++) {
                    final Element annElem = (Element) annNodeList.item(a);

                    // Only the first Subject, Object and ClassTriple child of each Annotation
                    // element is read.
                    final Element subjectElem = (Element) annElem.getElementsByTagName("Subject").item(0);

                    // A missing or non-numeric offset makes Long.valueOf throw
                    // NumberFormatException, which none of the catch clauses below handle.
                    final long subjStartOffset = Long.valueOf(subjectElem.getAttribute("StartOffset"));
                    final long subjEndOffset = Long.valueOf(subjectElem.getAttribute("EndOffset"));
                    final String subjValue = subjectElem.getAttribute("Value");

                    final AnnotationToken subjectToken = new AnnotationToken(subjValue, subjStartOffset, subjEndOffset);

                    final Element objectElem = (Element) annElem.getElementsByTagName("Object").item(0);

                    final long objStartOffset = Long.valueOf(objectElem.getAttribute("StartOffset"));
                    final long objEndOffset = Long.valueOf(objectElem.getAttribute("EndOffset"));
                    final String objValue = objectElem.getAttribute("Value");

                    final AnnotationToken objectToken = new AnnotationToken(objValue, objStartOffset, objEndOffset);

                    final Element classElem = (Element) annElem.getElementsByTagName("ClassTriple").item(0);

                    final Concept subjectConcept = Concept.createConcept(classElem.getAttribute("Subject"));
                    final Concept relationConcept = Concept.createConcept(classElem.getAttribute("Relation"));
                    final Concept objectConcept = Concept.createConcept(classElem.getAttribute("Object"));

                    ClassTriple triple = new ClassTriple(subjectConcept, relationConcept, objectConcept);
                    
                    final Annotation annotation = new Annotation(triple, newsItemProxy, subjectToken, objectToken);

                    annList.add(annotation);
                }

                // put replaces the list instead of merging, so a URI repeated in the file keeps
                // only its last NewsItem element, while URIs already in memory but absent from the
                // file stay in place.
                annotations.put(uri, annList);
            }
        } catch (final ParserConfigurationException e) {
            throw new IllegalStateException("Could not read " + filename, e);
        } catch (final SAXException e) {
            throw new IllegalStateException("Could not read " + filename, e);
        } catch (final IOException e) {
            throw new IllegalStateException("Could not read " + filename, e);
        }
    }

    /**
     * Removes by position in the selected item's list; an index outside it makes ArrayList.remove
     * throw IndexOutOfBoundsException, and an unknown URI leaves everything unchanged.
     */
    public void removeAnnotation(int index) {
        if (annotations.containsKey(selectedNewsItem.getUri())) {
            annotations.get(selectedNewsItem.getUri()).remove(index);
            saveAnnotations();
            this.setChanged();
            this.notifyObservers();

        }

    }

    /**
     * Rebuilds the whole document from memory and overwrites the file; configuration and transform
     * errors are printed and not rethrown, and no notification is sent when that happens.
     */
    public void saveAnnotations() {
        if (filename == null)
            return;

        try {
            final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            final Document doc = docBuilder.newDocument();

            final Element root = doc.createElement("Annotations");
            doc.appendChild(root);

            createAnnotationElements(doc, root);

            final TransformerFactory tranFactory = TransformerFactory.newInstance();
            final Transformer aTransformer = tranFactory.newTransformer();

            aTransformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // INDENT alone does not set a width; this property names the indent width for the
            // Apache-derived transformer that ships with the JDK.
            aTransformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

            final Source src = new DOMSource(doc);
            final Result dest = new StreamResult(new File(filename));

            aTransformer.transform(src, dest);

            this.setChanged();
            this.notifyObservers();
        } catch (final ParserConfigurationException e) {
            e.printStackTrace();
        } catch (final TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (final TransformerException e) {
            e.printStackTrace();
        }
    }

    public void setSelectedNewsItem(ClassifiedNewsItemProxy selectedNewsItem) {
        // Observers are notified even when the same item is set again.
        this.selectedNewsItem = selectedNewsItem;
        this.setChanged();
        this.notifyObservers();
    }

    public void addAnnotations (Collection<Annotation> collection) {
        // Each element goes through addAnnotation, so the file is rewritten and observers are
        // notified once per annotation.
        for (Annotation annotation : collection) {
            addAnnotation(annotation);
        }
    }

    public int getAnnotationCount () {
        int count = 0;

        for (ArrayList<Annotation> list : this.annotations.values()) {
            count += list.size();
        }

        return count;
    }
    /**
     * Package-private; the agreement calculator derives its not-agreed file name from this path.
     */
    String getFileName() {
        return filename;
    }
    /**
     * Removes the first element equal to the argument by Annotation.equals. Only a successful
     * removal is saved, observers hear of it only through that save, and the emptied list stays in
     * the map.
     */
    public boolean removeAnnotation(Annotation annotation) {
        if (!annotations.containsKey(annotation.getNewsItemProxy().getUri()))
            return false;

        final ArrayList<Annotation> newsitemAnnotations = annotations.get(annotation.getNewsItemProxy().getUri());
        final boolean result = newsitemAnnotations.remove(annotation);
        if (result) {
            saveAnnotations();
        }
        return result;
    }
    /**
     * Membership is checked with Annotation.equals, and only in the list for the annotation's own
     * news item.
     */
    public boolean contains(Annotation annotation) {
        if (!annotations.containsKey(annotation.getNewsItemProxy().getUri()))
            return false;

        final ArrayList<Annotation> newsitemAnnotations = annotations.get(annotation.getNewsItemProxy().getUri());
        return newsitemAnnotations.contains(annotation);
    }
    /**
     * Collects the proxy of the first matching annotation in each URI's list, in URI order; the
     * break stops scanning that list once a proxy has been added.
     */
    public ArrayList<ClassifiedNewsItemProxy> getNewsItems(ClassTriple triple) {
        ArrayList<ClassifiedNewsItemProxy> result = new ArrayList<ClassifiedNewsItemProxy>();
        
        for (Map.Entry<String, ArrayList<Annotation>> entry : annotations.entrySet()) {
            for (Annotation a : entry.getValue()) {
                if (a.getTriple().equals(triple)) {
                    if (!result.contains(a.getNewsItemProxy())) {
                        result.add(a.getNewsItemProxy());
                        break;
                    } else {
                        System.out.println(entry.getKey() + "   " + a.getNewsItemProxy().getUri());
                    }
                }
            }
        }
        
        return result;
    }
}
