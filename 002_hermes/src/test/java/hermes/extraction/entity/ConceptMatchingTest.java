/*
 * Checks name and superclass lookups of OntologyCommunicator against the shipped knowledge base,
 * then tokens: reclassifying two tokens into one concept must give a joined token that matches the
 * concept's superclass. Last, it matches OrthCategory and NotContainer against single tokens
 * through the Possibility objects they return.
 */
package hermes.extraction.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hermes.NewsItem;
import hermes.classifier.item.ClassifiedNewsItem;
import hermes.extraction.matcher.OntologyCommunicator;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * Concepts of the shipped knowledge base as the classifier tags tokens with them, and single
 * entities matching tokens.
 */
public class ConceptMatchingTest
{
	private static final String KB = "http://www.hermes.com/knowledgebase.owl#";

	@Test
	public void testConceptNamesResolveToKnowledgeBaseUris()
	{
		// A bare name, the kb: prefix and a full URI each resolve to a list of one URI; an unknown
		// prefix or name gives an empty list.
		assertEquals(Arrays.asList(KB + "Apple"), OntologyCommunicator.getConceptUri("Apple"));
		assertEquals(Arrays.asList(KB + "Apple"), OntologyCommunicator.getConceptUri("kb:Apple"));
		assertEquals(Arrays.asList(KB + "hasCEO"), OntologyCommunicator.getConceptUri(KB + "hasCEO"));
		assertTrue(OntologyCommunicator.getConceptUri("xx:Apple").isEmpty());
		assertTrue(OntologyCommunicator.getConceptUri("Banana").isEmpty());
		// The superclasses are expected in this order, Company before Concept.
		assertEquals(Arrays.asList(KB + "Company", KB + "Concept"), OntologyCommunicator.getSuperClasses(KB + "Apple"));
		// a clone resolves its uri before asking for its superclasses
		assertEquals(Arrays.asList(Concept.createConcept("Company"), Concept.createConcept("Concept")), Concept.createConcept("Apple").clone().getSuperClasses());
	}

	/**
	 * Tokens joined into one carry the concept and its superclasses, so a rule naming the class
	 * matches the individual.
	 */
	@Test
	public void testReclassifiedTokenMatchesSuperclass()
	{
		NewsItem newsItem = NewsItem.create("Tim", "2020-04-04T10:00:00", "src", "Tim Cook spoke", "http://e");
		ClassifiedNewsItem item = new ClassifiedNewsItem(newsItem);
		ArrayList<Token> words = new ArrayList<Token>();
		String[] values = {"Tim", "Cook"};
		for (int i = 0; i < values.length; i++)
		{
			Token token = new Token(values[i]);
			// Start at i * 4: Tim spans 0 to 3 and Cook spans 4 to 8, their places in "Tim Cook
			// spoke".
			token.setStartOffset(i * 4);
			token.setEndOffset(i * 4 + values[i].length());
			words.add(token);
		}
		// A separate list, which the reclassification edits while words keeps the original tokens.
		ArrayList<Token> context = new ArrayList<Token>(words);

		item.reclassifyTokens(words, context, Concept.createConcept("TimCook"));
		Token joined = context.get(0);
		assertEquals(0, joined.getStartOffset());
		// The joined token runs from the first start, 0, to the last end, 8.
		assertEquals(8, joined.getEndOffset());
		assertEquals(2, joined.getSubTokens().size());
		// Person is expected to match through a superclass of TimCook; Company is not among them.
		assertTrue(Concept.createConcept("Person").isMatch(joined));
		assertFalse(Concept.createConcept("Company").isMatch(joined));
	}

	@Test
	public void testSingleEntityMatchesOneTokenAndCanBeNegated()
	{
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (String orth : new String[] {"upperInitial", "lowerCase"})
		{
			// Each token's text equals its orth category name.
			Token token = new Token(orth);
			token.setOrthCategory(new OrthCategory(orth));
			tokens.add(token);
		}
		// The upper-case name is expected to match the upperInitial category and to print back as
		// upperInitial.
		OrthCategory upper = new OrthCategory("UPPERINITIAL");
		Possibility match = upper.getNewPossiblity(tokens, 0);
		assertTrue(match.isMatched);
		// endIndex is the index of the last token taken, so a match of one token at 0 ends at 0.
		assertEquals(0, match.endIndex);
		// A single-token match offers no further possibility to backtrack into.
		assertFalse(upper.getNextPossiblity(tokens, 0).isMatched);

		NotContainer notUpper = new NotContainer();
		notUpper.setEntity(upper);
		// The negation fails where upper matches and, at index 1, takes the lowerCase token and
		// ends there.
		assertFalse(notUpper.getNewPossiblity(tokens, 0).isMatched);
		Possibility negated = notUpper.getNewPossiblity(tokens, 1);
		assertTrue(negated.isMatched);
		assertEquals(1, negated.endIndex);
		assertEquals("!upperInitial", notUpper.toRuleString());
		assertEquals(upper, upper.clone());
	}
}
