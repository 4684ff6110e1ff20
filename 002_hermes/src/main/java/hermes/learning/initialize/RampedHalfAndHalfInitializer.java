/*
 * Builds random trees with the grow and full methods. Each tree has a Sequence root holding
 * maxChildren random subtrees. Nodes come from the terminal and function creator collections. In
 * grow mode a node may stop early as a terminal, with a probability equal to the terminals' share
 * of all creators. Full mode uses functions until the depth runs out.
 */
package hermes.learning.initialize;

import hermes.extraction.entity.EntityCollection;
import hermes.extraction.entity.EntityContainer;
import hermes.extraction.entity.RHSEntity;
import hermes.extraction.entity.Sequence;
import hermes.learning.core.ClassTriple;
import hermes.learning.core.GeneticRandom;
import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;
import hermes.learning.creators.CreatorCollection;

public class RampedHalfAndHalfInitializer extends DefaultTreeInitializer  {

	private enum Method { grow, full }
	private CreatorCollection terminals;
	private CreatorCollection functions;
	
	public RampedHalfAndHalfInitializer(ClassTriple triple, CreatorCollection terminals, CreatorCollection functions, int maxDepth, int maxChildren) {
		super();
		this.terminals = terminals;
		this.functions = functions;
		this.setTriple(triple);
		this.setMaxLevels(maxDepth);
		this.setMaxChildren(maxChildren);
	}
		
	public GeneticTree initialize(Method method) {
		GeneticTree tree = new GeneticTree(getTriple());
		Sequence root = new Sequence();
		for (int i=0; i<maxChildren; i++) {
			// Each child of the root gets maxLevels-1 of depth, so a maxLevels of 5 allows four
			// levels below the root.
			root.addEntity(generateRandomTree(method, maxLevels-1));
		}
		tree.setRoot(root);
		return tree;
	}
	
	@Override
	public Population initialize(int initial) {		
		Population pop = new Population(0);
		for (int i=0; i<initial; ++i) {
			GeneticTree tree;
			// Indices up to and including i/initial = 0.5 use grow and the rest use full. Example:
			// with initial 4, indices 0, 1 and 2 grow and index 3 is full.
			if ((double)i / initial > 0.5) 
				tree = initialize(Method.full);
			else
				tree = initialize(Method.grow);
			pop.add(tree);
		}
		return pop;
	}
	
	private RHSEntity generateRandomTree(Method method, int maxdepth) {
		double rand = GeneticRandom.getRandom().nextDouble();
		RHSEntity node;
		// The random number is drawn on every call but only matters in grow mode.
		if ((maxdepth == 0) || ((method == Method.grow) && (rand < getTerminalPart()))) {
			node = terminals.getRandom().create();
		} else {
			node = functions.getRandom().create();
			// Every function creator must produce an EntityCollection, or this cast fails.
			EntityCollection col = (EntityCollection)node;
			// The number of children is limited by both the node's capacity and maxChildren. A
			// child the node rejects is dropped, and i is decremented so that slot is tried again
			// with a new subtree.
			for (int i=0; i< col.getCapacity() && i< maxChildren; i++) {
				RHSEntity child = generateRandomTree(method, maxdepth-1);
				if (col.canContainEntity(child)) {
					// An EntityContainer receives its child through setEntity rather than
					// addEntity.
					if (col instanceof EntityContainer) {
						((EntityContainer)col).setEntity(child);
					} else {
						col.addEntity(child);
					}					
				} else {
					i--;
				}
			}			
		}
		return node;
	}
	
	private double getTerminalPart() {
		// Example: 3 terminal creators and 1 function creator give 3/(3+1) = 0.75.
		return (double)terminals.size() / (terminals.size() + functions.size());
	}

	@Override
	public GeneticTree initialize() {
		// Picks full or grow with even odds for a single tree.
		if (GeneticRandom.getRandom().nextDouble() > 0.5)
			return initialize(Method.full);
		else
			return initialize(Method.grow);
	}
}
