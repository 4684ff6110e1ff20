package hermes.learning.process;

import hermes.learning.Annotation;
import hermes.learning.AnnotationBinding;
import hermes.learning.AnnotationManager;
import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;
import hermes.learning.selection.HighestFitnessTreeSelector;

import java.util.HashMap;

/**
 * Keeps the rules chosen across several genetic runs. A run's best tree is kept only if its
 * fitness is non-zero and the bag's F-measure does not drop when it is added. The caller stops
 * once the bag is full or after MAXFAILED rejections in a row.
 */
public class GeneticBagAssembler implements ILearningComponent {
	/**
	 * Maximum number of failed additions that we allow
	 */
	private final static int MAXFAILED = 2;
	/**
	 * This is the current state of the bag of rules
	 */
	private Population assembledPopulation;
	/**
	 * This is the maximum capacity of the assembler
	 */
	private int assemblySize = 1;
	/**
	 * This is the collection of bindings. Each key is an Annotation typically
	 * describing attributes of a Concept, relation or events and the
	 * AnnotationBindign is an object that points to the tree and the condition
	 * that the tree must comply in order to match.
	 * 
	 * In short, each time we add a tree to the collection we keep track of all
	 * the bindings that it may have.
	 */
	private HashMap<Annotation, AnnotationBinding> boundAnnotations;
	/**
	 * This selector is used to pick the best individual in a population for our
	 * collection of rules
	 */
	private HighestFitnessTreeSelector highestFitnessSelector;
	/**
	 * The minimum precision level given for the rules of the assembler. It is
	 * stored but not checked when rules are added.
	 */
	private double minPrecision;

	
	/**
	 * This counter stores how many failed additions we've had so far
	 */
	private int failed = 0;

	/**
	 * Creates an instance of a GeneticBagAssembler class given its maximum
	 * allowable size and its minimum precision level for any given rule in its
	 * collection.
	 * 
	 * @param assemblySize
	 *            Maximum capacity of the assembler
	 * @param minPrecision
	 *            Minimum precision level for all rules in the assembler
	 * @param annotationManager
	 *            The annotationManager; it is not used.
	 */
	public GeneticBagAssembler(int assemblySize, double minPrecision,
			AnnotationManager annotationManager) {
		// Initialize the population
		assembledPopulation = new Population(0);
		// Store assembler size
		this.assemblySize = assemblySize;
		// Store the minimum precision level
		this.minPrecision = minPrecision;
		// Instantiate the tree selector, which is used to select rules and add
		// them to the collection
		this.highestFitnessSelector = new HighestFitnessTreeSelector();
		// Initialize the collection of bindings
		this.boundAnnotations = new HashMap<Annotation, AnnotationBinding>();
	}
	
	
	
	/**
	 * Adds a new rule to the collection of rules.
	 * 
	 * @param tree
	 *            The rule to add, describing a specific condition.
	 */
	public void addRule(GeneticTree tree) {
		// Adds the tree directly, with no fitness or F-measure check and no recording of its
		// annotation bindings, so contains() will not report bindings for trees added this way.
		this.assembledPopulation.add(tree);
	}

	/**
	 * Determines if there is an AnnotationBinding object in the collection for
	 * a given input Annotation object.
	 * 
	 * @param annotation
	 *            An Annotation object representing some attribute in a Concept,
	 *            relation or event.
	 * @return True if a binding is stored for the given annotation, false
	 *         otherwise.
	 */
	public boolean contains(Annotation annotation) {
		// Only trees accepted by perform() contribute bindings. Keys come from putAll, so a later
		// tree with an equal annotation replaces the earlier binding.
		return this.boundAnnotations.containsKey(annotation);
	}

	/**
	 * This method returns the current maximum size of the assembler.
	 * 
	 * @return The current maximum size of the assembler.
	 */
	public int getAssembleSize() {
		return assemblySize;
	}

	/**
	 * This method returns the current collection of rules.
	 * 
	 * @return The population holding the rules in the collection.
	 */
	public Population getPopulation() {
		return assembledPopulation;
	}

	
	/**
	 * This method determines if the current population of the bag is equal or
	 * above the designated maximum size allowed by the assembler.
	 * 
	 * @return True or false depending on if we need to store more rules to meet
	 *         some desired size or not.
	 */
	public boolean isFull() {
		// Uses >= so a bag already over a lowered size also counts as full. With assemblySize 0 or
		// less it is full from the start, and the learner's bag loop never runs.
		return assembledPopulation.size() >= assemblySize;
	}

	/**
	 * This is the method that selects trees from the initial population to the
	 * next generation of rules in this process, given the assembler conditions
	 * mentioned above.
	 * 
	 * @param currentPop
	 *            The current rule population from the previous generation
	 * @param nextPop
	 *            The next generation of rules that will go through the learning
	 *            process again
	 * @throws LearningException
	 *             Just in case anything runs awry. If the chosen tree has a
	 *             fitness of 0 or lowers the total F-Measure we discard it,
	 *             i.e. we don't keep it in the next generation.
	 */
	@Override
	public void perform(Population currentPop, Population nextPop)
			throws LearningException {
		// Get the best tree in the current population
		GeneticTree ind = highestFitnessSelector.select(currentPop);
		// The Fitness measure is in fact the F-Measure so we obtain it
		double totalFitness = nextPop.getFMeasure();
		// Add the best individual in the current generation to the next
		// generation
		nextPop.add(ind);
		// The Fitness measure is in fact the F-Measure so we obtain it
		double totalFitnessNew = nextPop.getFMeasure();
		// If the individual has a fitness of 0, or if the new total fitness is
		// less than the previous total fitness, we remove the individual from
		// the next generation and increment the number of failed attempts to
		// store rules into our collection. Otherwise keep its bindings and
		// reset the number of failed attempts.
		if ((ind.getFitness().getFitness() == 0) || (totalFitnessNew < totalFitness)) {
			// Rejection path: the tree is taken out again so the bag is back to its size before
			// this call. A fitness of exactly 0 is rejected even if the F-measure did not drop.
			nextPop.remove(ind);
			failed++;
		} else {
			// An equal F-measure counts as acceptance, so a tree that adds nothing still enters
			// the bag and resets the failure streak.
			boundAnnotations.putAll(ind.getAnnotationBindings());
			// The counter tracks consecutive failures only. With MAXFAILED 2, the sequence fail,
			// accept, fail leaves it at 1.
			failed = 0;
		}
	}

	/**
	 * Allows us to dynamically change the maximum allowable size of the
	 * assembler.
	 * 
	 * @param assembleSize
	 *            The new maximum allowable size of the assembler.
	 */
	public void setAssembleSize(int assembleSize) {
		// Takes effect on the next isFull() check. Trees already in the bag are never trimmed when
		// the size shrinks.
		this.assemblySize = assembleSize;
	}

	/**
	 * This method simply returns true or false depending on how many times we
	 * failed to add rules through our process.
	 * 
	 * @return True or false depending on how many times we failed to add rules
	 *         to our collection, regardless of the state of the population and
	 *         the precision threshold.
	 */
	public boolean maxFailed() {
		// True after two rejections in a row, which ends the learner's bag loop even when the bag
		// is not full.
		return failed >= MAXFAILED;
	}

	/**
	 * Resets the number of failed attempts to store rules.
	 */
	public void resetFailed() {
		failed = 0;
	}

}
