/*
 * Observer that is also handed the learner it watches, so updates can read that learner's state.
 */
package hermes.learning.gui;

import hermes.learning.process.GeneticLearner;

import java.util.Observer;

public interface GeneticLearnerObserver extends Observer 
{
	public GeneticLearner getGeneticLearner();
	
	public void setGeneticLearner(GeneticLearner geneticLearner);
}
