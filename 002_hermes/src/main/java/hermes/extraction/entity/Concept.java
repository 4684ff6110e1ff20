/*
 * Represents an ontology concept in extraction rules, identified by a URI that is resolved lazily
 * from its value. createConcept looks concepts up in a static registry keyed by URI. On a hit it
 * returns a new object that copies the registered value and URI; otherwise it registers the new
 * concept under its resolved URI. Synonyms and super classes are read from the knowledge base once
 * and kept in fields. News items found by doSearch are cached per URI in a static map shared by
 * all instances.
 */
package hermes.extraction.entity;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.rdf.model.impl.LiteralImpl;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;

import hermes.Main;
import hermes.OntologyConstants;
import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.matcher.AmbiguRepresentationException;
import hermes.extraction.matcher.OntologyCommunicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * This class represents a concept in the extraction rules.
 */
public class Concept extends SingleEntity implements Serializable {

    private static final long serialVersionUID = -7354374435701003247L;

    /**
     * Stays null until getSynonyms first runs, then holds the cached list.
     */
    private ArrayList<String> synonyms;

    /**
     * Stays null until getSuperClasses first runs, then holds the cached list.
     */
    private ArrayList<Concept> superConcepts;

    /**
     * The uri of the concept.
     */
    private String uri;

    /**
     * If this concept should only accept instances for it's future match.
     */
    public boolean instancesOnly;
    
    /**
     * Static registry of concepts keyed by URI, shared by all instances and filled by
     * createConcept.
     */
    private static final TreeMap<String, Concept> existingConcepts;
    /**
     * Static cache of search results keyed by URI, so concepts with the same URI share one set.
     */
    private static HashMap<String, TreeSet<ClassifiedNewsItemProxy>> relevantNewsItems;

    static {
        existingConcepts = new TreeMap<String, Concept>();
        relevantNewsItems = new HashMap<String, TreeSet<ClassifiedNewsItemProxy>>();
    }

    @Deprecated
    public Concept() {
    }
    
    private Concept(String value) {
        setValue(value);
    }

    public static Concept createConcept(String value) {
        Concept newConcept = null;

        // try to find the concept if it's not a new one
        Concept existingConcept = (value.startsWith("http://")? existingConcepts.get(value) : existingConcepts.get(OntologyConstants.KB_NS+value));
        if (existingConcept != null) {
            // A new object is returned rather than the registered one, but copying the URI means
            // getUri does not resolve it again.
            newConcept = new Concept(existingConcept.getValue());
            newConcept.setUri(existingConcept.getUri());
        }
        else {
            newConcept = new Concept(value);
            
            // getUri resolves through OntologyCommunicator and may shorten the value to its local
            // name, and the concept is registered under that resolved URI.
            String uri = newConcept.getUri();
            
            int indexOfHash = newConcept.getValue().lastIndexOf("#");
            
            // When the value still has a '#' followed by at least one character, only the part
            // after the last '#' is kept, so "ns#Bank" becomes "Bank". A trailing '#' leaves the
            // value unchanged.
            if(indexOfHash != -1 && indexOfHash + 1 < newConcept.getValue().length()) {
                newConcept.setValue(newConcept.getValue().substring(indexOfHash + 1));
            }
            
            existingConcepts.put(uri, newConcept);
        }

        return newConcept;
    }

    public boolean isMatch(Token t) {
        // A token matches when its concept map has this concept's URI as a key.
        return t.getConcepts().containsKey(getUri());
    }

    /**
     * Two concepts are equal if both the specified value and the uri are the equals.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Concept)) {
            return false;
        }
        Concept otherConcept = (Concept) o;
        // Equality compares the value first and then the URI, and calling getUri here resolves an
        // unresolved URI.
        if (getValue().equals(otherConcept.getValue())) {
            return otherConcept.getUri().equals(getUri());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Reads the uri field directly without resolving it. A concept whose field is still null
        // hashes to 7 * 73 = 511.
        hash = 73 * hash + (this.uri != null ? this.uri.hashCode() : 0);
        return hash;
    }

    /**
     * Gets all registed synonyms for this concept.
     * @return an ArrayList of all synonyms found
     */
    public ArrayList<String> getSynonyms() throws AmbiguRepresentationException {
        if (synonyms != null) {
            return synonyms;
        }
        // An empty result is cached as well, so a concept that is absent from the model is not
        // looked up again.
        synonyms = new ArrayList<String>();
        OntModel model = Main.getKnowledgebase();
        OntResource currentConcept = model.getOntResource(getUri());
        if (currentConcept != null) {
            StmtIterator itProperties = currentConcept.listProperties();
            if (itProperties != null) {
                while (itProperties.hasNext()) {
                    Statement property = itProperties.nextStatement();
                    if (property.getObject() != null && property.getPredicate() instanceof PropertyImpl) {
                        // Only statements whose predicate has the local name "synonym" and whose
                        // object is a literal are kept, and each value is trimmed.
                        if (property.getPredicate().getLocalName().equals("synonym") && property.getObject() instanceof LiteralImpl) {
                            synonyms.add(((LiteralImpl) property.getObject()).getValue().toString().trim());
                        }
                    }
                }
            }
        }
        return synonyms;
    }

    public String getUri() {
        if (this.uri == null) {
            final ArrayList<String> uris = OntologyCommunicator.getConceptUri(this.getValue());
            // The first URI returned wins, and the value becomes the text after the last '#'. With
            // no URIs, the value itself becomes the URI.
            if (uris.size() >= 1) {
                // assign the first uri
                this.uri = uris.get(0);
                
                // remove the namespace
                setValue(this.uri.substring(this.uri.lastIndexOf("#") + 1));
            } else if (uris.isEmpty()) {
                this.uri = getValue();
            }
        }
        return this.uri;
    }
    
    /**
     * Returns the super classes for this concept
     * @return the super classes
     */
    public ArrayList<Concept> getSuperClasses() {
        if(superConcepts != null) {
            return superConcepts;
        }
        ArrayList<String> superClasses = OntologyCommunicator.getSuperClasses(getUri());
        this.superConcepts = new ArrayList<Concept>();
        for(String superclass : superClasses) {
            // Each super class goes through createConcept, so it is also entered in the shared
            // registry.
            superConcepts.add(createConcept(superclass));
        }
        return this.superConcepts;
    }

    @Override
    public int compareTo(RHSEntity o) {
        // A non-Concept argument yields Integer.MIN_VALUE, and a null URI on either side yields 0.
        int result = Integer.MIN_VALUE;
        if (o instanceof Concept) {
            final Concept other = (Concept) o;

            final String uriThis = getUri();
            final String uriOther = other.getUri();
            result = (uriThis != null && uriOther != null)? uriThis.compareTo(uriOther) : 0;
        }
        return result;
    }
    
    
    private void setUri(String uri) {
        this.uri = uri;
    }
    
    @Override
    public TreeSet<ClassifiedNewsItemProxy> getRelevantNewsItems() {
        // doSearch runs only once per URI, and later calls from any concept with the same URI
        // reuse the cached set.
        if(!relevantNewsItems.containsKey(getUri())) {
            relevantNewsItems.put(getUri(), doSearch(this));
        }
        return relevantNewsItems.get(getUri());
    }

    @Override
    public Concept clone() {
        // The clone starts with this concept's uri field as its value, so getUri on the clone
        // resolves from that string.
        final Concept clone = new Concept(this.uri);
        cloneRHSEntity(clone);
        return clone;
    }
}
