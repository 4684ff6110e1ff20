package hermes.learning.core;

import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.learning.Annotation;
import hermes.learning.matcher.FitnessMeasure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.TreeMap;

/**
 * Container for keeping a set of genetic trees representing a population of a
 * genetic algorithm.
 */
public class Population extends HashSet<GeneticTree> {

    private int generation;
    private TreeMap<ClassifiedNewsItemProxy, ArrayList<GeneticTree>> treeNewsItemMap;

    public Population(int generation) {
        this.generation = generation;
    }

    public Population(int generation, Collection<GeneticTree> collection) {
        super(collection);
        this.generation = generation;
    }

    /**
     * Gets the average fitness of all individuals in the <code>Population</code>
     * object.
     * @return average fitness value
     */
    public double getAverageFitness() {
        // An empty population gives 0/0, which is NaN.
        return getTotalFitness() / this.size();
    }

    /**
     * Gets the F-measure of the population.
     * @return F-measure value
     * @see FitnessMeasure
     */
    public double getFMeasure() {
        double precision = getPrecision();
        double recall = getRecall();
        double value;
        if (precision + recall == 0) {
            value = 0;
        }
        else
            value = (1 + Math.pow(FitnessMeasure.getBeta(), 2)) * (precision * recall) / (Math.pow(FitnessMeasure.getBeta(), 2) * precision + recall);
        return value;
    }

    /**
     * Gets the counter for this population.
     * @return counter value
     */
    public int getGeneration() {
        return generation;
    }

    /**
     * Gets the precision of the population.
     * @return precision value
     * @see FitnessMeasure
     */
    public double getPrecision() {
        double totalTruePositive = 0.0;
        double totalFalsePostive = 0.0;

        for (GeneticTree tree : this) {
            totalTruePositive += tree.getFitness().getTruePositive();
            totalFalsePostive += tree.getFitness().getFalsePositive();
        }

        if (totalTruePositive + totalFalsePostive == 0)
            return 0;
        else
            return totalTruePositive / (totalTruePositive + totalFalsePostive);
    }

    /**
     * Gets the recall of the population.
     * @return recall value
     * @see FitnessMeasure
     */
    public double getRecall() {
        double totalTruePositive = 0.0;
        double totalFalseNegative = 0.0;
        double relevantItems = 0.0;

        // An annotation that several trees found counts once, so recall stays at most 1.
        HashSet<Annotation> found = new HashSet<Annotation>();
        for (GeneticTree tree : this) {
            found.addAll(tree.getAnnotationBindings().keySet());
            // Every tree is assumed to be scored against the same annotation set, so the maximum
            // is taken instead of a sum.
            relevantItems = Math.max(tree.getFitness().getRelevantAnnotations(), relevantItems);
        }
        totalTruePositive = found.size();
        totalFalseNegative = relevantItems - totalTruePositive;
        if (totalTruePositive + totalFalseNegative == 0)
            return 0.0;
        else
            return totalTruePositive / (totalTruePositive + totalFalseNegative);
    }

    /**
     * Gets the total fitness of the entire population.
     * @return fitness value
     */
    public double getTotalFitness() {
        double sum = 0;
        for (GeneticTree tree : this) {
            sum += tree.getFitness().getFitness();
        }

        return sum;
    }

    /**
     * Sets a counter for this <code>Population</code> object.
     * @param generation generation value
     */
    public void setGeneration(int generation) {
        this.generation = generation;
    }

    public void setTreeNewsItemMap(TreeMap<ClassifiedNewsItemProxy, ArrayList<GeneticTree>> treeNewsItemMap) {
        this.treeNewsItemMap = treeNewsItemMap;

    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("Population (Generation %d):\n", this.generation));
        for (GeneticTree element : this) {
            builder.append("  ");
            builder.append(element.toString());
            builder.append("\n");
        }

        return builder.toString();
    }

    @Override
    public Population clone() {
        // The clone starts without the tree-to-news-item map.
        Population pop = new Population(generation);
        for (GeneticTree tree : this) {
            pop.add(tree.clone());
        }

        return pop;
    }

    public void resetFitness(int relevantAnnotations) {
        for (GeneticTree tree : this) {
            // Only modified trees are reset, so unchanged trees keep their earlier score and
            // bindings.
            if (tree.isModified()) {
                tree.resetFitness(relevantAnnotations);
                tree.getAnnotationBindings().clear();

            }
        }
    }

    public void setModified(boolean value) {
        for (GeneticTree tree : this) {
            // Setting this to true renumbers every tree.
            tree.setModified(value);

        }
    }

}
