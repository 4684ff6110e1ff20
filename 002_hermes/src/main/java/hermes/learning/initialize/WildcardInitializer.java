/*
 * Seeds a population with up to two trees and fills the remaining slots from the general
 * initializer. The first tree is subject, multiple wildcard, object, and the second uses the
 * reverse order. The single-tree method returns null.
 */
package hermes.learning.initialize;

import hermes.extraction.entity.Concept;
import hermes.extraction.entity.MultipleWildcard;
import hermes.extraction.entity.Sequence;
import hermes.learning.core.ClassTriple;
import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;

public class WildcardInitializer extends DefaultTreeInitializer {

	private ITreeInitializer generalInitializer;

	public WildcardInitializer(ClassTriple triple, ITreeInitializer generalInitializer, int maxLevels, int maxChildren) {
		this.triple = triple;
		this.maxLevels = maxLevels;
		this.maxChildren = maxChildren;
		this.generalInitializer = generalInitializer;
	}
	
	@Override
	public GeneticTree initialize() {
		return null;
	}

	@Override
	public Population initialize(int count) {
		Population pop = new Population(0);
		
		// First subject, object
		if (pop.size() < count) {
			Concept first = triple.getSubject().clone();
			Concept second = triple.getObject().clone();
			newIndividual(pop, first, second);
		}		
		
		// Second object, subject
		if (pop.size() < count) {
			Concept first = triple.getObject().clone();
			Concept second = triple.getSubject().clone();
			newIndividual(pop, first, second);
		}		
		
		// The request is sized from the trees the population actually holds, so the general
		// initializer supplies all remaining slots.
		pop.addAll(generalInitializer.initialize(count - pop.size()));

		return pop;
	}

	/**
	 * Builds a three-element Sequence root of the first concept, a multiple wildcard and the
	 * second concept, in that order.
	 */
	private void newIndividual(Population pop, Concept first, Concept second) {
		GeneticTree tree = new GeneticTree(triple);
		Sequence root = new Sequence();
		root.addEntity(first);
		root.addEntity(new MultipleWildcard());
		root.addEntity(second);
		tree.setRoot(root);
		pop.add(tree);
	}
}
