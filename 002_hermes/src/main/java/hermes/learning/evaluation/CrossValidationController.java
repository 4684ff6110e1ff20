/*
 * Runs K-fold cross-validation of the genetic learner on a background thread and reports progress
 * through Observable. getResult first splits the items into K runs with splitSet. For each run,
 * train builds a GeneticLearner on the training set, and test clones the learned population and
 * scores it on the test set. The recall, precision and F-measure of the test are collected in
 * results. The controller also observes each learner, so that its working population and a status
 * message reach the GUI observers as they change. stop sets a volatile flag that the worker checks
 * between phases.
 */
package hermes.learning.evaluation;

import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.learning.Annotation;
import hermes.learning.AnnotationManager;
import hermes.learning.core.GeneticRandom;
import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;
import hermes.learning.gui.GeneticTreeBagPanel;
import hermes.learning.matcher.FitnessEvaluator;
import hermes.learning.process.GeneticBagAssembler;
import hermes.learning.process.GeneticLearner;
import hermes.learning.process.LearningException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeSet;

public class CrossValidationController extends Observable implements Observer
{

	/**
	 * Pool that is split into folds; its size divided by K gives the number of test items per run.
	 */
	private TreeSet<ClassifiedNewsItemProxy> fullNewsItemSet;

	private AnnotationManager annotationManager;

	/**
	 * Cleared and rebuilt by each splitSet; getResult trains and tests one run at a time in this
	 * list's order.
	 */
	private ArrayList<CrossValidationRun> crossValidationRuns;

	private CrossValidationSettings settings;

	private Population currentPopulation;

	/**
	 * getResult replaces this with a new collection on each call, so it stays null until the first
	 * call and then grows by one result per finished run.
	 */
	private CrossValidationResultCollection results;

	private String message;

	/**
	 * Holds the learner of the run in progress, so that stop can halt it.
	 */
	private GeneticLearner geneticLearner;

	/**
	 * Read before each run's training and before its testing; a stop during testing takes effect
	 * at the next run.
	 */
	private volatile boolean cancel;

	private GeneticTreeBagPanel treeBagPanel;

	/**
	 * Replaced by train for every run, so the getter returns the assembler of the latest run.
	 */
	private GeneticBagAssembler bagAssembler;

	public CrossValidationController(
			TreeSet<ClassifiedNewsItemProxy> fullNewsItemSet,
			AnnotationManager annotationManager,
			CrossValidationSettings settings,
			GeneticTreeBagPanel treeBagPanel) {
		this.fullNewsItemSet = fullNewsItemSet;
		this.annotationManager = annotationManager;
		this.crossValidationRuns = new ArrayList<CrossValidationRun>();
		this.settings = settings;
		this.treeBagPanel = treeBagPanel;
	}

	public void addObserver(Observer observer) {
		super.addObserver(observer);
	}

	public AnnotationManager getAnnoationManager() {
		return annotationManager;
	}

	public TreeSet<ClassifiedNewsItemProxy> getFullNewsItemSet() {
		return fullNewsItemSet;
	}

	public ArrayList<CrossValidationRun> getCrossValidationRuns() {
		return crossValidationRuns;
	}

	public void setSettings(CrossValidationSettings settings) {
		this.settings = settings;
	}

	public CrossValidationSettings getSettings() {
		return settings;
	}

	public Population getCurrentPopulation() {
		return currentPopulation;
	}

	/**
	 * Observable sends nothing unless setChanged is called first, which is why each notify here
	 * comes after it.
	 */
	private void setCurrentPopulation(Population population) {
		this.currentPopulation = population;
		setChanged();
		notifyObservers();
	}

	private void updateMessage(String message) {
		this.message = message;
		setChanged();
		notifyObservers();
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Builds K runs from the items. Each test set takes fullNewsItemSet.size()/K items, and the
	 * first allAnnotationItems.size()/K of them are annotated items. For example, 100 items with
	 * 12 annotated and K=5 gives test sets of 20 items, 2 annotated and 18 unannotated. K=0 makes
	 * the integer division throw ArithmeticException.
	 */
	public void splitSet(int K) {
		crossValidationRuns.clear();

		// Lijst met fulltraining items en de gegenereerde annotation items
		ArrayList<ClassifiedNewsItemProxy> remainingNewsItemSet = new ArrayList<ClassifiedNewsItemProxy>(
				fullNewsItemSet);
		ArrayList<ClassifiedNewsItemProxy> allAnnotationItems = annotationManager
				.getNewsItems(settings.getTriple());
		// What remains are the items that have no annotations for the configured triple.
		remainingNewsItemSet.removeAll(allAnnotationItems);

		// Lijst met alle test items
		ArrayList<ClassifiedNewsItemProxy> testSetItems = new ArrayList<ClassifiedNewsItemProxy>(
				remainingNewsItemSet);

		// Bereken het aantal items per trainingsset
		int itemsPerTrainingSet = fullNewsItemSet.size() / K;
		int annotationItemsPerTrainingSet = allAnnotationItems
				.size()
				/ K;

		// annotationItems and trainingSetItems are fresh copies in each run, but testSetItems is
		// shared across all runs. So an unannotated item is tested in at most one run, while an
		// annotated item can be tested in several runs.
		for (int runnum = 0; runnum < K; runnum++) {
			ArrayList<ClassifiedNewsItemProxy> annotationItems = new ArrayList<ClassifiedNewsItemProxy>(
					allAnnotationItems);
			ArrayList<ClassifiedNewsItemProxy> trainingSetItems = new ArrayList<ClassifiedNewsItemProxy>(
					remainingNewsItemSet);
			CrossValidationSet testSet = new CrossValidationSet("Test set "
					+ runnum);

			for (int i = 0; i < itemsPerTrainingSet; i++) {
				// Wanneer we nog annotation items hebben kiezen we die eerst
				if (i < annotationItemsPerTrainingSet
						|| (testSetItems.size() == 0 && annotationItems.size() > 0)) {
					// This branch is also taken once the unannotated pool is empty. If both pools
					// are empty, nextInt(0) throws IllegalArgumentException.
					int index = GeneticRandom.getRandom().nextInt(
							annotationItems.size());

					// add news item to test set
					ClassifiedNewsItemProxy newsItem = annotationItems
							.get(index);
					Collection<Annotation> annotations = annotationManager
							.getAnnotations(newsItem);
					testSet.add(newsItem, annotations);

					// Removing the item here keeps this run's test items out of the training set,
					// since the leftover annotationItems are added there below.
					annotationItems.remove(index);
				} else {
					int index = GeneticRandom.getRandom().nextInt(
							testSetItems.size());

					// add news item to test set
					ClassifiedNewsItemProxy newsItem = testSetItems.get(index);
					Collection<Annotation> annotations = annotationManager
							.getAnnotations(newsItem);
					testSet.add(newsItem, annotations);

					// remove from both sets
					trainingSetItems.remove(newsItem);
					// Removing from the shared list stops later runs from drawing this item for
					// testing again; trainingSetItems is a per-run copy, so later runs still train
					// on it.
					testSetItems.remove(index);
				}
			}

			// create training set
			CrossValidationSet trainingSet = new CrossValidationSet(
					"Training set " + runnum);

			// add news item to training set
			for (ClassifiedNewsItemProxy newsItem : trainingSetItems) {
				Collection<Annotation> annotations = annotationManager
						.getAnnotations(newsItem);
				trainingSet.add(newsItem, annotations);
			}

			// add remaining annotation items
			for (ClassifiedNewsItemProxy newsItem : annotationItems) {
				Collection<Annotation> annotations = annotationManager
						.getAnnotations(newsItem);
				trainingSet.add(newsItem, annotations);
			}

			// create cross validation run
			CrossValidationRun crossValidationRun = new CrossValidationRun(
					"" + runnum, trainingSet, testSet);
			crossValidationRuns.add(crossValidationRun);
		}
	}

	/**
	 * Runs the whole cross-validation on the calling thread. It sends a message and a notification
	 * at each phase, and adds one result to results after each run that finishes. If cancel is
	 * set, it returns early with the runs finished so far.
	 */
	public void getResult() throws LearningException {
		results = new CrossValidationResultCollection();
		updateMessage("Starting");

		// The reset comes before splitSet, so both the split and the learning draw from the
		// generator after it.
		GeneticRandom.resetRandom();
		FitnessEvaluator.resetTimes();
		
		// The settings are read here, so changing them with setSettings takes effect only at the
		// next getResult.
		splitSet(settings.getSetCount());

		for (CrossValidationRun crossValidationRun : crossValidationRuns) {
			if (cancel) {
				updateMessage("Canceled");
				return;
			}

			updateMessage("Training population");
			Population trainingPopulation = train(crossValidationRun);

			if (cancel) {
				updateMessage("Canceled");
				return;
			}

			updateMessage("Testing population");
			Population testPopulation = test(crossValidationRun,
					trainingPopulation);

			// evaluate
			CrossValidationResult result = new CrossValidationResult(
					crossValidationRun, trainingPopulation, testPopulation,
					testPopulation.getRecall(), testPopulation.getPrecision(),
					testPopulation.getFMeasure());
			// Observers are notified after each run, so they can read getCurrentResults while
			// later runs are still going.
			results.add(result);

			setChanged();
			notifyObservers();
		}
		updateMessage("Finished!");
	}

	private Population test(CrossValidationRun crossValidationRun,
			Population trainingPopulation) throws LearningException {
		// Cloning leaves the training population unchanged; that population is stored next to the
		// test population in the result.
		Population testPopulation = trainingPopulation.clone();
		CrossValidationSet testSet = crossValidationRun.getTestSet();

		// The bag is as large as the population and has a minimum precision of 0.0, unlike the bag
		// in train, which uses the assembly size and minimum precision from the settings.
		GeneticBagAssembler bag = new GeneticBagAssembler(
				testPopulation.size(), 0.0, testSet.getAnnotationManager());
		FitnessEvaluator testFitnessEvaluator = getFitnessEvaluator(testSet,
				bag, true);

		for (GeneticTree tree : testPopulation) {
			// Each tree is flagged as modified before the fitness is calculated on the test set.
			tree.setModified(true);
			Population pop = new Population(testPopulation.getGeneration());
			pop.add(tree);
			testFitnessEvaluator.calculateFitness(testPopulation);

			bag.perform(pop, bag.getPopulation());
		}

		return testPopulation;
	}

	private Population train(CrossValidationRun crossValidationRun)
			throws LearningException {
		CrossValidationSet trainingSet = crossValidationRun.getTrainingSet();

		// The field is set before the learner is built, so getGeneticTreeBagAssembler returns this
		// run's assembler during training.
		bagAssembler = new GeneticBagAssembler(settings.getAssemblySize(),
				settings.getMinPrecision(), trainingSet.getAnnotationManager());
		FitnessEvaluator trainingFitnessEvaluator = getFitnessEvaluator(
				trainingSet, bagAssembler, false);

		geneticLearner = new GeneticLearner(settings.getPopulationSize(),
				settings.getTreeInitializer(), settings.getRuleEvolver(),
				trainingFitnessEvaluator, settings.getTerminationCriterion(),
				bagAssembler, null);
		// Registering makes each change in the learner reach update, which passes the learner's
		// working population on to this controller's observers.
		geneticLearner.addObserver(this);
		treeBagPanel.getPopulationTable().setGeneticLearner(geneticLearner);
		// Blocks until the learner stops, either because its termination criterion is met or
		// because stop was called.
		return geneticLearner.learn();
	}

	private FitnessEvaluator getFitnessEvaluator(CrossValidationSet set,
			GeneticBagAssembler bagAssembler, boolean handleLabels) {
		// handleLabels is false for training and true for testing.
		return new FitnessEvaluator(set
				.getNewsItemSet(), settings.getTriple(), bagAssembler, set
				.getAnnotationManager(), handleLabels);

	}

	public void update(Observable o, Object arg) {
		// Casts to GeneticLearner, so this controller must be registered only with learners.
		setCurrentPopulation(((GeneticLearner) o)
				.getWorkingPopulation());
	}

	public void start() {
		// getResult runs on a new thread, so the observers are called from that thread and not
		// from the caller's.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					getResult();
				} catch (LearningException e) {
					// A LearningException is only printed; the thread then ends, and observers get
					// no "Finished!" message.
					e.printStackTrace();
				}
			}
		});
		t.setPriority(Thread.NORM_PRIORITY);
		t.start();
	}

	public CrossValidationResultCollection getCurrentResults() {
		return results;
	}

	public GeneticBagAssembler getGeneticTreeBagAssembler() {
		return this.bagAssembler;
	}

	/**
	 * The flag is volatile, so the worker thread sees it at its next check.
	 */
	public void stop() {
		// The message is sent before the flag is set, so observers see "Canceling" before the
		// worker can send "Canceled".
		updateMessage("Canceling");
		cancel = true;
		if (geneticLearner != null) {
			geneticLearner.stop();
		}
	}
}
