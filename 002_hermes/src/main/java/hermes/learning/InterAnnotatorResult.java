/*
 * Holds agreement scores per triple, along with a manager whose file is named by a timestamp and
 * which collects the agreed annotations.
 */
package hermes.learning;

import hermes.learning.core.ClassTriple;

import java.util.Map;
import java.util.TreeMap;

public class InterAnnotatorResult {
    /**
     * The name uses the creation time in milliseconds, so each result normally gets a file of its
     * own.
     */
    private final AnnotationManager annotationManager = new AnnotationManager(String.format("data/annotations.%s.xml", System.currentTimeMillis()));
    /**
     * A TreeMap without a comparator needs ClassTriple to have a natural ordering, or put throws
     * ClassCastException.
     */
    private TreeMap<ClassTriple, Double> tripleAgreement;

    public InterAnnotatorResult() {
        this.tripleAgreement = new TreeMap<ClassTriple, Double>();
    }

    public void addAgreement (ClassTriple triple, double value) {
        this.tripleAgreement.put(triple, value);
    }

    public AnnotationManager getAnnotationManager() {
        return annotationManager;
    }

    public double getAverageAgreement () {
        double total = 0;
        for (Map.Entry<ClassTriple, Double> e : this.tripleAgreement.entrySet()) {
            total += e.getValue();
        }
        // A plain mean over triples; with no entries this is 0.0/0.0, which gives NaN.
        return total / (double)this.tripleAgreement.size();
    }

    public TreeMap<ClassTriple, Double> getAgreementPerTriple() {
        return this.tripleAgreement;
    }
}
