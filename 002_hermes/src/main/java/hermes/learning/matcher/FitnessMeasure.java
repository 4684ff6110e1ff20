/*
 * Holds the match counts of one genetic tree and turns them into precision, recall, F-measures and
 * a fitness score. True and false positives are counted by the matcher, and false negatives are
 * derived from the number of relevant annotations. Beta and the adjusted beta are static, so one
 * setting applies to every measure.
 */
package hermes.learning.matcher;

import hermes.learning.core.GeneticTree;

public class FitnessMeasure implements Cloneable{

    private static double beta = 1;
    /**
     * Static and never given a starting value, so it is 0 until setAdjustedBeta is called; with 0
     * the adjusted F-measure equals precision whenever recall is above 0.
     */
    private static double adjustedBeta;
    private double relevantAnnotations;
    private double falsePositive;
    private GeneticTree tree;
    private double truePositive;

    public static double getBeta() {
        return beta;
    }

    public double getRelevantAnnotations() {
        return relevantAnnotations;
    }

    public static void setBeta(double beta) {
        FitnessMeasure.beta = beta;
    }

    public void setRelevantAnnotations(double relevantAnnotations) {
        this.relevantAnnotations = relevantAnnotations;
    }

    public FitnessMeasure(GeneticTree tree, double relevantAnnotations) {
        setGeneticTree(tree);
        setRelevantAnnotations(relevantAnnotations);

    }
    
    @Override
    public FitnessMeasure clone() {
        // The copy refers to the same tree and copies the two counts.
        FitnessMeasure clone = new FitnessMeasure(getGeneticTree(), getRelevantAnnotations());
        clone.falsePositive = this.falsePositive;
        clone.truePositive = this.truePositive;
        return clone;
    }

    public double getFalseNegative() {
        // Every relevant annotation not counted as found is a miss, so true positives plus false
        // negatives always equal relevantAnnotations.
        return relevantAnnotations - truePositive;
    }

    public double getFalsePositive() {
        return falsePositive;
    }

    /**
     * With 3 true positives, 1 false positive, 6 relevant annotations, both betas 1 and a 10-node
     * tree: precision 0.75, recall 0.5, F 0.6, fitness 0.001 + 0.99 × 0.6 = 0.595; the small size
     * term favours smaller trees among equal scores.
     */
    public double getFitness() {
        double fmeasure = getFMeasure();

        if (fmeasure > 0) {
            return (0.01 / getGeneticTree().getTotalNodeCount()) + (.99 * getAdjustedFMeasure());
        } 

        // A tree with no correct match scores 0, without the size term.
        return fmeasure;
    }

    public  double getAdjustedFMeasure() {
        double precision = getPrecision();
        double recall = getRecall();
        double value;

        if ((precision + recall) == 0.0d) {
            value = 0.0;
        } else {
            value = (1.0 + Math.pow(adjustedBeta, 2)) * ((precision * recall) / ((Math.pow(adjustedBeta, 2) * precision) + recall));
        }

        return value;
    }


    public double getFMeasure() {
        double precision = getPrecision();
        double recall = getRecall();
        double value;

        if ((precision + recall) == 0.0d) {
            value = 0.0;
        } else {
            value = (1.0d + Math.pow(beta, 2)) * ((precision * recall) / ((Math.pow(beta, 2) * precision) + recall));
        }

        return value;
    }

    public GeneticTree getGeneticTree() {
        return tree;
    }

    public double getPrecision() {
        // Precision is 0 for a tree that matched nothing.
        if (getTruePositive() + getFalsePositive() == 0) {
            return 0;
        }

        return getTruePositive() / (getTruePositive() + getFalsePositive());
    }

    public double getRecall() {
        // The denominator equals relevantAnnotations, so recall is 0 when there are none.
        if ((getTruePositive() + getFalseNegative()) == 0) {
            return 0;
        }

        return getTruePositive() / (getTruePositive() + getFalseNegative());
    }

    public double getTruePositive() {
        return truePositive;
    }

    public synchronized void increaseFalsePositive() {
        setFalsePositive(getFalsePositive() + 1);
    }

    public synchronized void increaseTruePositive() {
        setTruePositive(getTruePositive() + 1);
    }

    /**
     * Leaves the total of matches unchanged but lowers precision and recall together.
     */
    public synchronized void makeTruePositiveFalsePositive()
    {
        setTruePositive(getTruePositive() - 1);
        setFalsePositive(getFalsePositive() + 1);
    }

    public void setFalsePositive(double falsePositive) {
        this.falsePositive = falsePositive;
    }

    public void setGeneticTree(GeneticTree tree) {
        this.tree = tree;
    }

    public void setTruePositive(double truePositive) {
        this.truePositive = truePositive;
    }

    @Override
    public String toString() {
        return "" + getFitness();
    }

    public static void setAdjustedBeta(double adjustedBeta) {
        FitnessMeasure.adjustedBeta = adjustedBeta;
    }

    public static double getAdjustedBeta() {
        return adjustedBeta;
    }
}
