/*
 * Seeds a population with one tree per rule in the group, each rooted at a clone of that rule's
 * right-hand side. The general initializer then supplies the remaining trees. The single-tree
 * method returns null.
 */
package hermes.learning.initialize;

import hermes.extraction.rule.Rule;
import hermes.extraction.rule.RuleGroup;
import hermes.learning.core.ClassTriple;
import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;

public class RuleGroupBasedInitializer extends DefaultTreeInitializer {

	private ITreeInitializer generalInitializer;
	private RuleGroup rulegroup;
	
	public RuleGroupBasedInitializer(ClassTriple triple, RuleGroup rulegroup, ITreeInitializer generalInitializer, int maxLevels, int maxChildren) {
		this.rulegroup = rulegroup;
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
		for (Rule rule : rulegroup.getRules()) {
			GeneticTree tree = new GeneticTree(triple);
			
			// A rule whose right-hand side is still null is recompiled before it is cloned.
			if (rule.getRHSEntity() == null) rule.recompile();
			tree.setRoot(rule.getRHSEntity().clone());
			
			pop.add(tree);
		}
		
		// Requests only the remaining slots, which is count minus the trees already seeded from
		// rules.
		pop.addAll(generalInitializer.initialize(count - pop.size()));

		return pop;
	}
}
