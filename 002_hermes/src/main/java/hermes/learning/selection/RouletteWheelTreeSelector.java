package hermes.learning.selection;

import hermes.learning.core.GeneticRandom;
import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;

import java.util.Iterator;

/**
 * Selects from the population in a way that fitter individuals are more
 * likely to be selected than those who are not as fit
 * 
 */
public class RouletteWheelTreeSelector extends TreeSelector {
	
	@Override
	public GeneticTree select(Population population) {		
	    GeneticTree selectedTree = null;        
	    double totalFitness = 0.0d;	    
	    // calculate the total fitness of the population
        for (GeneticTree tree : population) {
            // Each fitness gets 0.001 added, so a zero-fitness tree still has a small slice of the
            // wheel.
            totalFitness += tree.getFitness().getFitness() + 0.001d;
        }

        if (totalFitness > 0) {            
            double randomNumber = GeneticRandom.getRandom().nextDouble();
            
            double cumProbability = 0;            
            Iterator<GeneticTree> it = population.iterator();
            
            while (it.hasNext() && selectedTree == null) {
                GeneticTree tree = it.next();
                // Each tree adds its share of the total to the running sum. With fitnesses 1 and
                // 3, the shares are about 0.25 and 0.75, so a draw of 0.5 picks the second tree.
                cumProbability += (0.001d + tree.getFitness().getFitness()) / totalFitness;
                
                // Rounding can leave the final sum just under 1, so the last tree also takes a
                // draw above it.
                if (randomNumber < cumProbability || !it.hasNext())
                    selectedTree = tree;
            }
        }
        else {
            // The total is never positive for an empty population, so this branch is reached when
            // there is nothing to spin.
            selectedTree = new RandomSelector<GeneticTree>().select(population);
        }
        
	    return selectedTree;
	}
}
