/*
 * Picks a random node from a tree's descendants, choosing nodes that are EntityCollection
 * instances (function nodes) over the rest (terminals) about nine times in ten.
 */
package hermes.learning.selection;

import hermes.extraction.entity.EntityCollection;
import hermes.extraction.entity.RHSEntity;
import hermes.learning.core.GeneticRandom;
import hermes.learning.core.GeneticTree;

import java.util.ArrayList;

/**
 * Randomly selects a node from a tree
 * 
 */
public class RandomNodeSelector implements INodeSelector {
		
	@Override
    public RHSEntity select(GeneticTree tree) {    
	  ArrayList<RHSEntity> nodes = tree.getRoot().getRecursiveChildren();
	  ArrayList<RHSEntity> terminals = new ArrayList<RHSEntity>();
	  ArrayList<RHSEntity> functions = new ArrayList<RHSEntity>();
	  
	  for (RHSEntity e : nodes) {
	      if (e instanceof EntityCollection)
	          functions.add(e);
	      else
	          terminals.add(e);
	  }
	  
      double randTerminal = GeneticRandom.getRandom().nextDouble();
	
	  // Takes a function when the draw is below 0.9 and one exists, or whenever there are no
	  // terminals; e.g. a draw of 0.95 with terminals present picks a terminal.
	  if (!(randTerminal >= 0.9) && functions.size() != 0 || terminals.size() <= 0) {
            int rand = GeneticRandom.getRandom().nextInt(functions.size());
            return functions.get(rand);
      }
      else {
            int rand = GeneticRandom.getRandom().nextInt(terminals.size());
            return terminals.get(rand);
      }
    }
}
