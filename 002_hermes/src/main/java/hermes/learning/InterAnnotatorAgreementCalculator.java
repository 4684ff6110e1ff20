/*
 * Measures how far several annotation files agree for each ontology triple, and sorts annotations
 * into agreed and not-agreed sets. addFile loads each file into its own AnnotationManager.
 * getResult then walks every object-property and data-property triple, counts how many managers
 * hold each distinct annotation, and sends agreed annotations to the result's manager and the rest
 * to a not-agreed manager for each file. The triple list is fetched once and cached.
 */
package hermes.learning;

import hermes.extraction.matcher.OntologyCommunicator;
import hermes.learning.core.ClassTriple;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class InterAnnotatorAgreementCalculator {
    private ArrayList<AnnotationManager> annotationManagers = new ArrayList<AnnotationManager>();
    private ArrayList<ClassTriple> allTriples;

    public ArrayList<AnnotationManager> getAnnotationManagers() {
        return annotationManagers;
    }

    public void setAnnotationManagers(ArrayList<AnnotationManager> annotationManagers) {
        this.annotationManagers = annotationManagers;
    }

    /**
     * agreement is a threshold on the fraction of managers holding an annotation: with three
     * managers and two of them holding it, the fraction is 2/3, so 0.5 keeps it and 0.7 rejects
     * it.
     */
    public InterAnnotatorResult getResult(double agreement) {

        // Shared across all triples and managers, so each distinct annotation, by Annotation
        // equality and hash, is scored once, under the first manager that holds it.
        HashSet<Annotation> allAnnotations = new HashSet<Annotation>();
        HashSet<Annotation> agreedAnnotations = new HashSet<Annotation>();

        final InterAnnotatorResult result = new InterAnnotatorResult();

        for (ClassTriple triple : getAllTriples()) {
            double total = 0;
            int count = 0;
            for (AnnotationManager manager : annotationManagers) {
                final File file = new File(manager.getFileName());
                // For a file data/a.xml this becomes data/notagreed.a.xml; it is loaded again for
                // every triple and manager, and each add to it saves the file.
                final AnnotationManager inverseManager = new AnnotationManager("data/notagreed." + file.getName());
                final ArrayList<Annotation> annotations = manager.getAnnotations(triple);
                for (Annotation annotation : annotations) {
                    if (allAnnotations.contains(annotation))
                        continue;

                    // Mark as read and increase count.
                    allAnnotations.add(annotation);
                    count++;
                    if (agreedAnnotations.contains(annotation)) {
                        // Already counted in the total.
                        continue;
                    } else {
                        // Starts at 1 for the manager being scanned; the other managers are
                        // checked only in their list for the same news item.
                        int agreeCount = 1;
                        for (AnnotationManager otherManager : annotationManagers) {
                            if (manager == otherManager)
                                continue;

                            final ArrayList<Annotation> otherAnnotations = otherManager.getAnnotations(annotation.getNewsItemProxy().getUri());
                            if (otherAnnotations.contains(annotation)) {
                                // Someone else marked it.
                                agreeCount++;
                            }
                        }
                        if (((double)agreeCount / (double)annotationManagers.size()) >= agreement) {
                            // Save agreed annotation.
                            agreedAnnotations.add(annotation);
                            result.getAnnotationManager().addAnnotation(annotation);
                        } else {
                            if (!inverseManager.contains(annotation))
                                inverseManager.addAnnotation(annotation);
                        }
                        // Every scored annotation adds its fraction, agreed or not, so the value
                        // stored below is the mean fraction over the triple's distinct
                        // annotations.
                        total += (double)agreeCount / (double)annotationManagers.size();
                    }
                }
            }
            // A triple with no annotations in any file gets no entry, which keeps it out of the
            // average.
            if (count != 0)
                result.addAgreement(triple, total / (double)count);
        }
        return result;
    }

    public void addFile(String selectedFile) {
        final AnnotationManager manager = new AnnotationManager(selectedFile);
        annotationManagers.add(manager);
    }

    private ArrayList<ClassTriple> getAllTriples() {
        if (allTriples == null) {
            allTriples = new ArrayList<ClassTriple>();

            final ArrayList<ClassTriple> objectProperties = OntologyCommunicator.getAllObjectPropertyTriples();
            final ArrayList<ClassTriple> dataProperties = OntologyCommunicator.getAllDataPropertyTriples();

            allTriples.addAll(objectProperties);
            allTriples.addAll(dataProperties);
        }
        return allTriples;
    }
}
