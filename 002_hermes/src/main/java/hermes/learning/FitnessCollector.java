/*
 * Records fitness values for successive numbered runs, keeping each run's values in the order they
 * arrive and notifying observers after every value. newRun starts a run, and addFitness with a
 * population reduces it to the fitness of the tree the selector picks.
 */
package hermes.learning;

import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;
import hermes.learning.selection.HighestFitnessTreeSelector;

import java.util.ArrayList;
import java.util.Observable;
import java.util.TreeMap;

public class FitnessCollector extends Observable {
    private TreeMap<Integer, ArrayList<Double>> fitnesses;
    private HighestFitnessTreeSelector selector;

    private int run = 0;

    public FitnessCollector() {
        this.fitnesses = new TreeMap<Integer, ArrayList<Double>>();
        this.selector = new HighestFitnessTreeSelector();
    }

    public void newRun () {
        // The pre-increment makes run numbers start at 1, so there is no list until newRun has
        // been called once.
        this.fitnesses.put(++this.run, new ArrayList<Double>());
    }

    public void addFitness (Double fitness) {
        this.fitnesses.get(this.run).add(fitness);
        setChanged();
        notifyObservers();
    }

    public void addFitness (Population pop) {
        final GeneticTree tree = selector.select(pop);
        addFitness(tree.getFitness().getFitness());
    }

    public TreeMap<Integer, ArrayList<Double>> getFitnesses () {
        return fitnesses;
    }
}
