package hermes.learning.process;

import hermes.extraction.entity.Concept;
import hermes.learning.FitnessCollector;
import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;
import hermes.learning.initialize.ITreeInitializer;
import hermes.learning.matcher.FitnessEvaluator;
import hermes.learning.selection.HighestFitnessTreeSelector;
import hermes.learning.termination.ITerminationCriterion;

import java.util.Observable;

/**
 * This component runs the genetic algorithm, optionally collecting the best
 * rules of several runs into a bag of rules. Observers are notified of
 * progress messages and of the working population.
 */
public class GeneticLearner extends Observable implements ILearner {
	/**
	 * Set by stop() and cleared by start(). It is checked between generations and between bag
	 * runs, so a generation already underway finishes first.
	 */
	private volatile boolean cancel;

	/**
	 * Stores the evolution logic of the learner
	 */
	private RuleEvolver ruleEvolver;
	/**
	 * Object used to calculate the fitness of the rules in a population
	 */
	private FitnessEvaluator fitnessEvaluator;
	/**
	 * This stores a collection of rules. Note that this is optional.
	 */
	private GeneticBagAssembler geneticBagAssembler;

	private Concept ignoredConcept;

	private String message;

	private volatile boolean pause;

	private int populationSize = 50;

	private ITerminationCriterion terminationCriterion;

	private ITreeInitializer treeInitializer;

	private Population workingPopulation;

	private FitnessCollector fitnessCollector;

	/**
	 * Constructor that initializes the genetic algorithm using the given:
	 * <br>
	 * * Population size.<br>
	 * * Tree initializer object.<br>
	 * * Termination criterion.<br>
	 * * Traditional Genetic Algorithm operations encapsulated into class
	 * RuleEvolver.<br>
	 * * Fitness evaluator object.<br>
	 * * Fitness collector.<br>
	 * 
	 * @param populationSize
	 *            Size of the population of rules.
	 * @param treeInitializer
	 *            Randomly generates a population of rules.
	 * @param term
	 *            Determines when the algorithm should stop.
	 * @param ruleEvolver
	 *            Encapsulates operations such as selection, crossover and
	 *            mutation.
	 * @param fitnessEvaluator
	 *            Evaluates the "worthiness" of a given rule.
	 * @param fitnessColl
	 *            Analyzes the evolution of fitness in generations.
	 */
	public GeneticLearner(int populationSize, ITreeInitializer treeInitializer,
			RuleEvolver ruleEvolver, FitnessEvaluator fitnessEvaluator,
			ITerminationCriterion term, FitnessCollector fitnessColl) {
		this.populationSize = populationSize;
		this.terminationCriterion = term;
		this.ruleEvolver = ruleEvolver;
		this.treeInitializer = treeInitializer;
		this.fitnessEvaluator = fitnessEvaluator;
		this.fitnessCollector = fitnessColl;
	}
	
	/**
	 * Alternative constructor to initialize the genetic algorithm.<br>
	 * 
	 * @param populationSize
	 * @param treeInitializer
	 * @param ruleEvolver
	 * @param fitnessEvaluator
	 * @param term
	 * @param geneticBagAssembler
	 * @param fitnessColl
	 */
	public GeneticLearner(int populationSize, ITreeInitializer treeInitializer,
			RuleEvolver ruleEvolver, FitnessEvaluator fitnessEvaluator,
			ITerminationCriterion term,
			GeneticBagAssembler geneticBagAssembler,
			FitnessCollector fitnessColl) {
		this.populationSize = populationSize;
		this.terminationCriterion = term;
		this.ruleEvolver = ruleEvolver;
		this.treeInitializer = treeInitializer;
		this.fitnessEvaluator = fitnessEvaluator;
		this.geneticBagAssembler = geneticBagAssembler;
		this.fitnessCollector = fitnessColl;
	}

	/**
	 * If the pause flag is set it does its best to pause the training.
	 */
	private void checkPause() {
		// Polls once a second until pause() or stop() clears the flag. An interrupt also ends the
		// pause, and the interrupt status is not restored.
		while (pause) {
			try {
				// just sleep
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				// an interruption ends the pause
				pause = false;
			}
		}
	}

	/**
	 * This method runs the genetic algorithm and prints the final population
	 * to screen.
	 * 
	 * @return The final population of rules, after the genetic algorithm runs
	 *         until the termination criterion is met or it is cancelled.
	 * @throws LearningException
	 */
	private Population doLearning() throws LearningException {
		// Initialize the population of rules
		setMessage("Initializing Population");
		// Fitness must be calculated before the termination check, because the criterion and the
		// selectors read fitness values.
		Population currentPopulation = treeInitializer.initialize(populationSize);
		// Initialize the working population
		setWorkingPopulation(currentPopulation);
		// Calculate the fitness of each rule in our initial population
		setMessage("Calculating Fitness");
		this.fitnessEvaluator.calculateFitness(currentPopulation);
		// Published again so observers see the fitness values and not only the raw trees from the
		// first publish.
		setWorkingPopulation(currentPopulation);

		// The collector is optional. Each run of doLearning opens a new run in it, so a bag of N
		// runs records N series.
		if (fitnessCollector != null)
			fitnessCollector.newRun();
		// Core part of the genetic algorithm
		while (!this.terminationCriterion.isReady(currentPopulation)
				&& !this.cancel) {
			checkPause();
			// The generation number increases by one each loop, starting from whatever the
			// initializer assigned.
			Population nextGen = new Population(
					currentPopulation.getGeneration() + 1);
			
			setMessage("Evolving Population");
			// Create next population
			this.ruleEvolver.perform(currentPopulation, nextGen);
			// Calculates fitness of the next population
			setMessage("Calculating Fitness");
			// Fitness is computed only after the evolver has filled nextGen. Elite clones are
			// scored again along with the new offspring.
			this.fitnessEvaluator.calculateFitness(nextGen);
			if (fitnessCollector != null)
				fitnessCollector.addFitness(nextGen);
			// The termination criterion is then checked against the newly scored generation.
			currentPopulation = nextGen;
			setWorkingPopulation(nextGen);
		}
		setWorkingPopulation(currentPopulation);
		System.out.println(currentPopulation.toString());
		// Selects the best rule of the final population
		printBestRule(currentPopulation);
		return currentPopulation;
	}

	public FitnessEvaluator getFitnessEvaluator() {
		return this.fitnessEvaluator;
	}

	public GeneticBagAssembler getGeneticBagAssembler() {
		return geneticBagAssembler;
	}

	public Concept getIgnoredConcept() {
		return ignoredConcept;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public ITerminationCriterion getTerminationCriterion() {
		return this.terminationCriterion;
	}

	@Override
	public ITreeInitializer getTreeInitializer() {
		return this.treeInitializer;
	}

	public Population getWorkingPopulation() {
		return workingPopulation;
	}

	public boolean isCancel() {
		return cancel;
	}

	public boolean isPause() {
		return pause;
	}

	/**
	 * This learn method runs the genetic learning algorithm.
	 */
	@Override
	public Population learn() throws LearningException {
		// Initialize object to store the population
		Population result = null;
		// If the geneticBagAssembler was not initialized, just run the genetic
		// learning algorithm.
		if (geneticBagAssembler == null) {

			result = doLearning();
		} else {
			// Reset the number of failed attempts to put rules in the
			// collection
			geneticBagAssembler.resetFailed();
			// While there's enough room in the bag assembler and a few
			// requirements are met, do the genetic algorithm and add rules into
			// the bag assembler.
			while (!geneticBagAssembler.isFull()
					&& !geneticBagAssembler.maxFailed() && !cancel) {
				// Each bag iteration is a full, independent genetic run starting from a freshly
				// initialized population.
				Population pop = doLearning();
				setMessage("Assembling bag of rules");
				// A cancelled run's final population is not offered to the bag, so a partly
				// evolved result cannot be added.
				if (!cancel)
					geneticBagAssembler.perform(pop, geneticBagAssembler
							.getPopulation());
			}
			// With a bag, the result is the bag's population, not the last run's population.
			result = geneticBagAssembler.getPopulation();
		}		
		if (cancel)
			setMessage("Canceled");
		else
			setMessage("Finished");
		return result;
	}

	/**
	 * This method sets or resets the pause flag.
	 */
	public void pause() {
		// Toggles the flag, so calling it twice resumes. Observers are only told when pausing, not
		// when resuming.
		pause = !pause;
		if (pause)
			setMessage("Paused");
	}

	private void printBestRule(Population currentPopulation) {
		HighestFitnessTreeSelector treeSel = new HighestFitnessTreeSelector();
		GeneticTree tree = treeSel.select(currentPopulation);
	}

	public void setFitnessEvaluator(FitnessEvaluator fitnessEvaluator) {
		this.fitnessEvaluator = fitnessEvaluator;
	}

	public void setGeneticBagAssembler(GeneticBagAssembler geneticBagAssembler) {
		this.geneticBagAssembler = geneticBagAssembler;
	}

	public void setIgnoredConcept(Concept ignoredConcept) {
		this.ignoredConcept = ignoredConcept;
	}

	public void setMessage(String message) {
		this.message = message;
		this.setChanged();
		this.notifyObservers();
	}

	@Override
	public void setTerminationCriterion(ITerminationCriterion value) {
		this.terminationCriterion = value;
	}

	@Override
	public void setTreeInitializer(ITreeInitializer value) {
		this.treeInitializer = value;
	}

	public void setWorkingPopulation(Population population) {
		// Observers get clones in a new Population, so anything they do to it cannot affect the
		// trees still being evolved.
		this.workingPopulation = new Population(population.getGeneration());
		for (GeneticTree tree : population) {
			this.workingPopulation.add(tree.clone());
		}
		this.setChanged();
		this.notifyObservers();
	}

	public void start() throws LearningException {
		// Both flags are cleared, so a learner that was cancelled or paused can be started again.
		cancel = false;
		pause = false;
		learn();
	}

	/**
	 * Cancels the training.
	 */
	public void stop() {
		// Clearing pause lets checkPause() return, so a paused learner can see the cancel.
		cancel = true;
		pause = false;
		setMessage("Canceling");
	}
}
