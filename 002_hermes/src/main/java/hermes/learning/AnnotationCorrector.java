/*
 * Adjusts annotations using two AnnotationManager instances built on data/correct.xml and
 * data/incorrect.xml. checkConcepts adds a knowledge base individual for any token text of an
 * annotation in the incorrect set that is not yet known as a class, an instance or a synonym.
 * runForSentences copies each annotation in the incorrect set whose subject and object lie in one
 * sentence into the correct set. run swaps an annotation in the incorrect set for a correct one
 * when both share the triple and object and their subject tokens carry the same concepts. Only
 * addConcept writes anything to disk: it saves the ontology, and neither manager is saved here.
 */
package hermes.learning;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;

import hermes.FileUtils;
import hermes.Main;
import hermes.OntologyConstants;
import hermes.classifier.item.ClassifiedNewsItem;
import hermes.classifier.item.Sentence;
import hermes.extraction.entity.Concept;
import hermes.extraction.entity.Token;
import hermes.extraction.entity.TokenLocation;
import hermes.extraction.gui.ConceptDialog;
import hermes.extraction.matcher.AmbiguRepresentationException;
import hermes.extraction.matcher.OntologyCommunicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AnnotationCorrector {

    AnnotationManager managerCorrect = new AnnotationManager("data/correct.xml");
    AnnotationManager managerIncorrect = new AnnotationManager("data/incorrect.xml");

    /**
     * Goes through every annotation in the incorrect set and checks its subject and object texts
     * against all classes and instances, ignoring case. A text that is not found is added as an
     * individual of the triple's subject or object class.
     */
    public void checkConcepts() {
        ArrayList<Concept> concepts = getConcepts();
        for (Map.Entry<String, ArrayList<Annotation>> entry : managerIncorrect.getAnnotations().entrySet()) {
            for (Annotation annotation : entry.getValue()) {

                // subject
                Concept subject = annotation.getTriple().getSubject();
                Concept object = annotation.getTriple().getObject();
                String subjectValue = annotation.getSubjectToken().getValue();
                boolean subjectFound = false;
                // A subject counts as found only on an exact, case-insensitive match with a
                // concept value or one of its synonyms. The break inside the synonym loop leaves
                // only that loop, but subjectFound stays true.
                for (Concept c : concepts) {
                    if (c.getValue().toLowerCase().equals(subjectValue.toLowerCase())) {
                        subjectFound = true;
                        break;
                    } else {
                        try {
                            ArrayList<String> synonyms = c.getSynonyms();
                            for (String syn : synonyms) {
                                if (syn.toLowerCase().equals(subjectValue.toLowerCase())) {
                                    subjectFound = true;
                                    break;
                                }
                            }
                        } catch (AmbiguRepresentationException ex) {
                            Logger.getLogger(ConceptDialog.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
                String objectValue = annotation.getObjectToken().getValue();
                boolean objectFound = false;
                // The object test is looser than the subject test: it passes when a concept value
                // or synonym contains the object text. For example, object "bank" matches a value
                // "central_bank".
                for (Concept c : concepts) {
                    if (c.getValue().toLowerCase().contains(objectValue.toLowerCase())) {
                        objectFound = true;
                        break;
                    } else {
                        try {
                            ArrayList<String> synonyms = c.getSynonyms();
                            for (String syn : synonyms) {
                                if (syn.toLowerCase().contains(objectValue.toLowerCase())) {
                                    objectFound = true;
                                    break;
                                }
                            }
                        } catch (AmbiguRepresentationException ex) {
                            Logger.getLogger(ConceptDialog.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
                // The concept list is fetched again after each addition, so later annotations in
                // the same run find the new individual and do not add it a second time.
                if (!subjectFound) {
                    System.out.println(subjectValue + " not found as " + subject);
                    this.addConcept(subject, subjectValue);
                    concepts = getConcepts();
                }
                if (!objectFound) {
                    System.out.println(objectValue + " not found as " + object);
                    this.addConcept(object, objectValue);
                    concepts = getConcepts();
                }
            }
        }
    }

    /**
     * Returns one list with all classes first, followed by all instances, as given by
     * OntologyCommunicator.
     */
    public static ArrayList<Concept> getConcepts() {
        ArrayList<Concept> concepts = OntologyCommunicator.getAllClasses();
        ArrayList<Concept> instances = OntologyCommunicator.getAllInstances();
        concepts.addAll(instances);
        return concepts;
    }

    /**
     * For example, conceptName "Central Bank" with a type whose value is "Bank" creates the
     * individual knowledgebase.owl#Central_Bank of class knowledgebase.owl#Bank. Its name property
     * is "Central_Bank" and its synonym is the original "Central Bank". The whole model is written
     * to the knowledge base file on every call.
     */
    public void addConcept(Concept type, String conceptName) {
        OntModel model = Main.getKnowledgebase();
        String name = "http://www.hermes.com/knowledgebase.owl#" + conceptName.replace(' ', '_');
        String typeOf = "http://www.hermes.com/knowledgebase.owl#" + type.getValue();
        Property synProp = model.getProperty("http://www.hermes.com/knowledgebase.owl#synonym");
        Property nameProp = model.getProperty("http://www.hermes.com/knowledgebase.owl#name");
        Resource superClass = model.getResource(typeOf);
        Individual conceptIndividual = model.createIndividual(name, superClass);
        conceptIndividual.addProperty(nameProp, conceptName.replace(' ', '_'));
        conceptIndividual.addProperty(synProp, conceptName);
        this.saveOntology(model);
    }

    /**
     * Write and file-open failures throw, so a failed save is not taken for a saved one.
     */
    private void saveOntology(OntModel model) {
        String path =  FileUtils.toFile(OntologyConstants.KB_PATH);
        File fileOut = new File(path);

        try {
            // Opening the stream replaces the existing file contents, and a FileNotFoundException
            // from opening is handled by the outer catch.
            FileOutputStream out = new FileOutputStream(fileOut);
            try {
                model.write(out, "RDF/XML-ABBREV");
                out.flush();
                out.close();
            } catch (IOException ioe) {
                // Errors from the extra flush and close are ignored so that the first IOException
                // is the one rethrown.
                if (out != null) {
                    try {
                        out.flush();
                    } catch (IOException ioe2) {
                    }
                    try {
                        out.close();
                    } catch (IOException ioe2) {
                    }
                }
                throw ioe;
            }
        } catch (IOException ioe) {
            throw new IllegalStateException("The knowledge base could not be saved", ioe);
        }
    }

    /**
     * Copies an annotation from the incorrect set into the correct set when both its subject span
     * and its object span lie inside the same sentence. For example, with a sentence covering 100
     * to 180, a subject at 110 to 120 and an object at 150 to 170, the annotation is copied. The
     * break makes sure each annotation is added at most once, even if sentences overlap.
     */
    public void runForSentences() {
        for (Map.Entry<String, ArrayList<Annotation>> entry : managerIncorrect.getAnnotations().entrySet()) {
            for (Annotation annotation : entry.getValue()) {

                ClassifiedNewsItem newsItem = annotation.getNewsItemProxy().getClassifiedNewsItem();
                for (Sentence s : newsItem.getSentences()) {
                    if (annotation.getSubjectToken().getStartOffset() >= s.getStartOffset() && annotation.getSubjectToken().getEndOffset() <= s.getEndOffset() &&
                            annotation.getObjectToken().getStartOffset() >= s.getStartOffset() && annotation.getObjectToken().getEndOffset() <= s.getEndOffset()) {
                        managerCorrect.addAnnotation(annotation);
                        break;
                    }
                }
            }
        }
    }

    /**
     * For each correct annotation, looks at the incorrect annotations stored under the same key.
     * An incorrect one that has an equal triple and object token but a different subject token is
     * replaced by the correct annotation when isSameConcept holds. One correct annotation can
     * replace several incorrect ones.
     */
    public void run() {
        for (Map.Entry<String, ArrayList<Annotation>> entry : managerCorrect.getAnnotations().entrySet()) {
            for (Annotation annotation : entry.getValue()) {
                ArrayList<Annotation> otherAnnotations = managerIncorrect.getAnnotations(entry.getKey());
                // Looping over a clone lets matching entries be removed from otherAnnotations
                // inside the loop without a ConcurrentModificationException.
                ArrayList<Annotation> otherAnnotationsClone = (ArrayList<Annotation>) otherAnnotations.clone();  
                for (Annotation otherAnnotation : otherAnnotationsClone) {
                    if (otherAnnotation.getTriple().equals(annotation.getTriple()) &&
                            otherAnnotation.getObjectToken().equals(annotation.getObjectToken()) &&
                            !otherAnnotation.getSubjectToken().equals(annotation.getSubjectToken())) {
                        if (this.isSameConcept(annotation.getNewsItemProxy().getClassifiedNewsItem(), annotation.getSubjectToken(), otherAnnotation.getSubjectToken())) {
                            otherAnnotations.remove(otherAnnotation);
                            managerIncorrect.addAnnotation(annotation);
                            System.out.println(otherAnnotation + "   replaced by    " + annotation.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Each span must resolve to exactly one content token, otherwise the result is false. The
     * result is true when every concept key on the correct token is also on the incorrect token,
     * so a correct token with keys {A, B} matches an incorrect one with {A, B, C} but not one with
     * {A}. A correct token with no concepts always matches.
     */
    private boolean isSameConcept(ClassifiedNewsItem classifiedNewsItem, AnnotationToken atCorrect, AnnotationToken atIncorrect) {
        ArrayList<Token> tokensCorrect = classifiedNewsItem.getToken((int) atCorrect.getStartOffset(), (int) atCorrect.getEndOffset(), TokenLocation.CONTENT);
        if (tokensCorrect.size() != 1) {
            return false;
        }
        Token tokenCorrect = tokensCorrect.get(0);

        ArrayList<Token> tokensIncorrect = classifiedNewsItem.getToken((int) atIncorrect.getStartOffset(), (int) atIncorrect.getEndOffset(), TokenLocation.CONTENT);
        if (tokensIncorrect.size() != 1) {
            return false;
        }
        Token tokenIncorrect = tokensIncorrect.get(0);

        for (Map.Entry<String, Concept> c : tokenCorrect.getConcepts().entrySet()) {
            if (!tokenIncorrect.getConcepts().containsKey(c.getKey())) {
                return false;
            }
        }
        return true;
    }
}
