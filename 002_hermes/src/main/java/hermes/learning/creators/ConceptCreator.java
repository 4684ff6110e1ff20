package hermes.learning.creators;

import hermes.extraction.entity.Concept;
import hermes.extraction.matcher.OntologyCommunicator;
import hermes.learning.core.GeneticRandom;

import java.util.ArrayList;

/**
 * Picks a random ontology concept; its weight is the number of loaded classes and terms.
 */
public class ConceptCreator implements ICreator<Concept>
{
	private static ArrayList<Concept> concepts;

	public Concept create()
	{
		// nextInt throws if no concepts were loaded, since the bound must be positive. Each call
		// gives a copy, so that no two nodes of the trees share one entity and its match state.
		int index = GeneticRandom.getRandom().nextInt(getConcepts().size());
        return concepts.get(index).clone();
	}

	public static ArrayList<Concept> getConcepts()
	{
		// Loaded once and cached in a static list shared by all instances; classes come first,
		// then instances of the term type.
		if (concepts == null) {
			concepts = OntologyCommunicator.getAllClasses();
			ArrayList<Concept> instances = OntologyCommunicator
					.getAllInstancesOfType("kb:Term");

			concepts.addAll(instances);
		}
		return concepts;
	}

	public int size() {
		return getConcepts().size();
	}
}
