/*
 * Checks how FitnessEvaluator scores GeneticTree rules against known subject and object
 * annotations on one hand-built ClassifiedNewsItem. Each test tags tokens over CONTENT, splits the
 * content into sentences, adds a hasCEO annotation, puts trees in a Population and runs
 * calculateFitness. It then reads the counts, label positions and rule strings back from the
 * trees. Items come from the ClassifiedNewsItemCache singleton, which is shared across tests and
 * emptied after each one.
 */
package hermes.learning;

import static org.junit.Assert.assertEquals;

import hermes.NewsItem;
import hermes.classifier.item.ClassifiedNewsItem;
import hermes.classifier.item.ClassifiedNewsItemCache;
import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.classifier.item.Sentence;
import hermes.extraction.entity.Concept;
import hermes.extraction.entity.MultipleWildcard;
import hermes.extraction.entity.RHSEntity;
import hermes.extraction.entity.Sequence;
import hermes.extraction.entity.Token;
import hermes.extraction.entity.TokenLocation;
import hermes.learning.core.ClassTriple;
import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;
import hermes.learning.matcher.FitnessEvaluator;
import hermes.learning.matcher.FitnessMeasure;
import hermes.learning.process.GeneticBagAssembler;

import java.util.ArrayList;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;

/**
 * The fitness of a rule tree on a news item whose annotation is known.
 */
public class FitnessTest {

	/**
	 * Token offsets are looked up in this text. "Pat Gelsinger" is 0–13, the first "Intel" 19–24,
	 * the first "." 41–42, "Tim Cook" 43–51, the second "Intel" 60–65 and the last "." 66–67.
	 */
	private static final String CONTENT = "Pat Gelsinger said Intel wants customers . Tim Cook visited Intel .";

	@After
	public void tearDown() {
		// The cache is a singleton, so items created by one test would otherwise still be there
		// when the next test starts.
		ClassifiedNewsItemCache.getInstance().clearCache();
	}

	/**
	 * The next token of the content from the given offset on, tagged with the concepts.
	 */
	private static Token token(ArrayList<Token> tokens, String value, String... concepts) {
		// The search starts where the previous token ended, so a repeated word finds its next
		// occurrence: after "visited" ends at 59, "Intel" is found at 60 rather than 19. Tokens
		// must therefore be added in text order.
		int from = tokens.isEmpty() ? 0 : (int) tokens.get(tokens.size() - 1).getEndOffset();
		Token token = new Token(value);
		token.setStartOffset(CONTENT.indexOf(value, from));
		token.setEndOffset(token.getStartOffset() + value.length());
		token.setLocation(TokenLocation.CONTENT);
		for (String concept : concepts) {
			token.addConcept(Concept.createConcept(concept));
		}
		tokens.add(token);
		return token;
	}

	/**
	 * "Person % Company" matches the first sentence, as annotated, and the second, which holds no
	 * annotation: one true and one false positive, and the labels go where the annotation's
	 * subject and object were bound.
	 */
	@Test
	public void testFitnessOfAnnotatedMatchAndFalsePositive() throws Exception {
		NewsItem newsItem = NewsItem.create("Gelsinger", "2020-05-05T10:00:00", "src", CONTENT, "http://gelsinger");
		ClassifiedNewsItem item = ClassifiedNewsItemCache.getInstance().createClassifiedNewsItem(newsItem);
		ClassifiedNewsItemProxy proxy = item.getClassifiedNewsItemProxy();
		ArrayList<Token> tokens = new ArrayList<Token>();
		// The first Intel and Pat Gelsinger carry the concepts and become the annotated pair;
		// their tokens are kept for the annotation offsets.
		Token gelsinger = token(tokens, "Pat Gelsinger", "PatGelsinger", "Person");
		for (String word : new String[] { "said" }) {
			token(tokens, word);
		}
		Token intel = token(tokens, "Intel", "Intel", "Company");
		for (String word : new String[] { "wants", "customers", "." }) {
			token(tokens, word);
		}
		token(tokens, "Tim Cook", "TimCook", "Person");
		token(tokens, "visited");
		token(tokens, "Intel", "Intel", "Company");
		Token end = token(tokens, ".");
		item.setTokensContent(tokens);
		ArrayList<Sentence> sentences = new ArrayList<Sentence>();
		// The first sentence ends at 42, just after the first period, and the second starts at 43
		// with Tim Cook; each sentence holds one Person followed by one Company.
		sentences.add(new Sentence(proxy, 0, 42));
		sentences.add(new Sentence(proxy, 43, end.getEndOffset()));
		item.setSentences(sentences);

		// Company is the subject and Person the object, so the annotation below binds the subject
		// to Intel (19–24) and the object to Pat Gelsinger (0–13).
		ClassTriple triple = new ClassTriple(Concept.createConcept("Company"), Concept.createConcept("hasCEO"), Concept.createConcept("Person"));
		AnnotationManager annotations = new AnnotationManager(null);
		annotations.addAnnotation(new Annotation(triple, proxy, new AnnotationToken("Intel", intel.getStartOffset(), intel.getEndOffset()),
				new AnnotationToken("Pat Gelsinger", gelsinger.getStartOffset(), gelsinger.getEndOffset())));

		GeneticTree tree = new GeneticTree(triple);
		Sequence root = new Sequence();
		root.addEntity(Concept.createConcept("Person"));
		root.addEntity(new MultipleWildcard());
		root.addEntity(Concept.createConcept("Company"));
		tree.setRoot(root);
		Population population = new Population(0);
		population.add(tree);
		TreeSet<ClassifiedNewsItemProxy> newsItems = new TreeSet<ClassifiedNewsItemProxy>();
		newsItems.add(proxy);
		// The adjusted beta is static, shared state; a value of 1 makes the adjusted F-measure the
		// F1 that assertCounts expects.
		FitnessMeasure.setAdjustedBeta(1);

		// while learning, the labels are found from the bindings
		new FitnessEvaluator(newsItems, triple, new GeneticBagAssembler(1, 0, annotations), annotations, false).calculateFitness(population);
		// The sequence is Person(0), %(1), Company(2). The annotation's subject, Intel, was bound
		// at 2 and its object, Pat Gelsinger, at 0, which gives the $object and $subject labels in
		// the rule string.
		assertEquals(2, tree.getSubjectLabelPosition());
		assertEquals(0, tree.getObjectLabelPosition());
		assertCounts(tree);
		assertEquals("$object:Person % $subject:Company", tree.getRuleStringRHS());

		// when evaluating, the labelled entities must cover the annotated text
		tree.setModified(true);
		// The final argument is now true and the label positions from the learning pass are kept;
		// the counts must come out the same.
		new FitnessEvaluator(newsItems, triple, new GeneticBagAssembler(0, 0, annotations), annotations, true).calculateFitness(population);
		assertCounts(tree);
	}

	/**
	 * With labels placed, "% Person % Company" matches Tim Cook and the second Intel from every
	 * start token before Tim Cook, and "Person % Company" matches them too: the annotation counts
	 * once for each tree and once for both.
	 */
	@Test
	public void testAnnotationCountsOnce() throws Exception {
		NewsItem newsItem = NewsItem.create("Cook", "2020-05-06T10:00:00", "src", CONTENT, "http://cook");
		ClassifiedNewsItem item = ClassifiedNewsItemCache.getInstance().createClassifiedNewsItem(newsItem);
		ClassifiedNewsItemProxy proxy = item.getClassifiedNewsItemProxy();
		ArrayList<Token> tokens = new ArrayList<Token>();
		token(tokens, "Pat Gelsinger", "PatGelsinger", "Person");
		// The first Intel is a plain token here, so Tim Cook (43–51) and the second Intel (60–65)
		// are the only Person–Company pair.
		for (String word : new String[] { "said", "Intel", "wants", "customers", "." }) {
			token(tokens, word);
		}
		Token cook = token(tokens, "Tim Cook", "TimCook", "Person");
		token(tokens, "visited");
		Token intel = token(tokens, "Intel", "Intel", "Company");
		Token end = token(tokens, ".");
		item.setTokensContent(tokens);
		ArrayList<Sentence> sentences = new ArrayList<Sentence>();
		// A single sentence spans the whole content, so a leading wildcard can start at any token
		// before Tim Cook.
		sentences.add(new Sentence(proxy, 0, end.getEndOffset()));
		item.setSentences(sentences);

		ClassTriple triple = new ClassTriple(Concept.createConcept("Company"), Concept.createConcept("hasCEO"), Concept.createConcept("Person"));
		AnnotationManager annotations = new AnnotationManager(null);
		annotations.addAnnotation(new Annotation(triple, proxy, new AnnotationToken("Intel", intel.getStartOffset(), intel.getEndOffset()),
				new AnnotationToken("Tim Cook", cook.getStartOffset(), cook.getEndOffset())));
		// The wide tree has its object label on Person at 1 and its subject label on Company at 3;
		// the narrow tree has them at 0 and 2.
		GeneticTree wide = labelledTree(triple, 3, 1, new MultipleWildcard(), Concept.createConcept("Person"), new MultipleWildcard(),
				Concept.createConcept("Company"));
		GeneticTree narrow = labelledTree(triple, 2, 0, Concept.createConcept("Person"), new MultipleWildcard(), Concept.createConcept("Company"));
		Population population = new Population(0);
		population.add(wide);
		population.add(narrow);
		TreeSet<ClassifiedNewsItemProxy> newsItems = new TreeSet<ClassifiedNewsItemProxy>();
		newsItems.add(proxy);
		FitnessMeasure.setAdjustedBeta(1);

		new FitnessEvaluator(newsItems, triple, new GeneticBagAssembler(0, 0, annotations), annotations, true).calculateFitness(population);
		// Several matches of the wide tree bind the same pair, but the one annotation yields one
		// true positive and no false negative.
		assertEquals(1, wide.getFitness().getTruePositive(), 0);
		assertEquals(0, wide.getFitness().getFalseNegative(), 0);
		assertEquals(1, narrow.getFitness().getTruePositive(), 0);
		// Both trees find the same annotation, and the population recall still counts it once: 1
		// of 1.
		assertEquals(1, population.getRecall(), 1e-9);
	}

	/**
	 * The label positions are set directly, so no learning pass is needed to place them.
	 */
	private static GeneticTree labelledTree(ClassTriple triple, int subject, int object, RHSEntity... entities) {
		GeneticTree tree = new GeneticTree(triple);
		Sequence root = new Sequence();
		for (RHSEntity entity : entities) {
			root.addEntity(entity);
		}
		tree.setRoot(root);
		tree.setSubjectLabelPosition(subject);
		tree.setObjectLabelPosition(object);
		return tree;
	}

	/**
	 * Precision 1/2, recall 1/1, F1 2/3; the fitness adds 0.01 over the four nodes.
	 */
	private static void assertCounts(GeneticTree tree) {
		FitnessMeasure fitness = tree.getFitness();
		assertEquals(1, fitness.getTruePositive(), 0);
		assertEquals(1, fitness.getFalsePositive(), 0);
		assertEquals(0, fitness.getFalseNegative(), 0);
		assertEquals(0.5, fitness.getPrecision(), 1e-9);
		assertEquals(1, fitness.getRecall(), 1e-9);
		// The four nodes are the root and its three entities: 0.01/4 + 0.99·2/3 = 0.0025 + 0.66 =
		// 0.6625.
		assertEquals(0.01 / 4 + 0.99 * 2 / 3, fitness.getFitness(), 1e-9);
	}
}
