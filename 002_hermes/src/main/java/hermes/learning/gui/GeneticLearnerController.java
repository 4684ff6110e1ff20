/*
 * Panel that owns the genetic learning run started from the parameter panel. Each fresh start
 * reads the current settings and builds a bag assembler, a fitness evaluator sharing that bag and
 * a learner. It then hands the learner to every observer and starts it on its own thread. Pause
 * and stop act on the learner last built, and are no-ops before the first start.
 */
package hermes.learning.gui;

import hermes.learning.AnnotationManager;
import hermes.learning.matcher.FitnessEvaluator;
import hermes.learning.process.GeneticBagAssembler;
import hermes.learning.process.GeneticLearner;
import hermes.learning.process.LearningException;
import hermes.learning.process.LearningSettings;

import javax.swing.JPanel;

public class GeneticLearnerController extends JPanel
{
	private AnnotationManager annotationManager;
	private GeneticLearner geneticLearner;
	private GeneticLearnerObserver[] geneticLearnerObservers;
	private ParameterPanel parameterPanel;
	
	public GeneticLearnerController(ParameterPanel parameterPanel, GeneticLearnerObserver[] geneticLearnerObservers, AnnotationManager annotationManager)
	{
		this.parameterPanel = parameterPanel;
		this.geneticLearnerObservers = geneticLearnerObservers;
		this.annotationManager = annotationManager;
	}

	private void initGeneticLearner() 
	{
		// Settings are read anew for every learner, so parameter changes apply to the next start
		// only.
		LearningSettings learningSettings = parameterPanel.getSettings();
		
		GeneticBagAssembler bagAssembler = new GeneticBagAssembler(learningSettings.getAssemblySize(), learningSettings.getMinPrecision(), annotationManager);
		// The evaluator and the learner get the same bag assembler and annotation manager
		// instance.
		FitnessEvaluator fitnessEvaluator = new FitnessEvaluator(learningSettings.getTriple(), bagAssembler, annotationManager, false);		
		
		geneticLearner = new GeneticLearner(learningSettings.getPopulationSize(), learningSettings.getTreeInitializer(), learningSettings.getRuleEvolver(),
				fitnessEvaluator, learningSettings.getTerminationCriterion(), bagAssembler, learningSettings.getFitnessCollector());

		// Observers are repointed before the thread starts, so they watch the new learner from its
		// first update.
		for(GeneticLearnerObserver obs : geneticLearnerObservers)
			obs.setGeneticLearner(geneticLearner);		
	}

	public void pause()
	{
		if (geneticLearner != null)
			geneticLearner.pause();
	}
	
	public void startLearner()
	{
		// A paused learner is not replaced: Start calls pause() on it and returns without building
		// anything.
		if (geneticLearner != null && geneticLearner.isPause())
		{
			geneticLearner.pause();
			return;
		}
		
		initGeneticLearner();
		// The thread starts the learner built here, even if another Start replaces the field first.
		final GeneticLearner learner = geneticLearner;
		
		Thread thread = new Thread(new Runnable()
		{
			public void run() 
			{
				try 
				{
					// Runs off the calling thread, so the caller is not blocked while learning
					// runs; a learning failure is only printed.
					learner.start();
				} 
				catch (LearningException e) 
				{
					e.printStackTrace();
				}				
			}			
		});
		
		thread.start();
	}
	
	public void stopLearner()
	{
		if (geneticLearner != null)
			geneticLearner.stop();
	}	
}
