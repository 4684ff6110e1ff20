package hermes.extraction.matcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hermes.NewsItem;
import hermes.classifier.item.ClassifiedNewsItem;
import hermes.classifier.item.ClassifiedNewsItemCache;
import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.classifier.item.Sentence;
import hermes.extraction.compiler.Compiler;
import hermes.extraction.entity.RHSEntity;
import hermes.extraction.entity.Sequence;
import hermes.extraction.entity.Token;
import hermes.extraction.entity.TokenLocation;
import hermes.extraction.rule.Rule;
import hermes.extraction.rule.RuleGroup;
import hermes.extraction.rule.RuleGroupBinding;

import java.util.ArrayList;

import org.junit.Test;

/**
 * Backtracking of the matcher over wildcards, repetitions and alternatives, on tokens made by
 * hand, and the bindings a match of a rule gives.
 */
public class RuleMatcherTest
{
	/**
	 * One token per word, with offsets as in the text the words make with single spaces.
	 */
	private static ArrayList<Token> tokens(String p_text, TokenLocation p_location)
	{
		// "A B" gives A at 0–1 and B at 2–3.
		ArrayList<Token> tokens = new ArrayList<Token>();
		int offset = 0;
		for (String word : p_text.split(" "))
		{
			Token token = new Token(word);
			token.setStartOffset(offset);
			token.setEndOffset(offset + word.length());
			token.setLocation(p_location);
			tokens.add(token);
			offset += word.length() + 1;
		}
		return tokens;
	}

	/**
	 * Matches the body from the first token and returns the possibility of each of its entities.
	 */
	private static String match(String p_body, String p_text) throws Exception
	{
		Sequence body = new Compiler().compileString("($s, r, $o) :- " + p_body).getRHSEntity();
		// The possibility of an entity is the index of the last token it took, or -1 when it took
		// none.
		body.getNewPossiblity(tokens(p_text, TokenLocation.CONTENT), 0);
		assertTrue(p_body, body.isFullyMatched());
		String possibilities = "";
		for (RHSEntity entity : body.getEntities())
		{
			possibilities += entity.getPossibility() + " ";
		}
		return possibilities.trim();
	}

	@Test
	public void wildcardsGrowUntilTheRestMatches() throws Exception
	{
		// Over "A B A B A C", % grows to token 3, so the second 'A' is at 4 and 'C' at 5.
		assertEquals("0 3 4 5", match("'A' % 'A' 'C'", "A B A B A C"));
		// % takes no token here, so its possibility is -1.
		assertEquals("-1 0 1", match("% 'A' 'B'", "A B"));
		assertEquals("0 1 2", match("_ 'A' _", "B A B"));
	}

	@Test
	public void repetitionsGiveTokensBack() throws Exception
	{
		// The repetition gives back one A, ending at 1, so 'A' matches token 2.
		assertEquals("1 2 3", match("('A')+ 'A' 'B'", "A A A B"));
		// Zero repetitions give -1.
		assertEquals("-1 0", match("('A')* 'B'", "B"));
		// The range takes two tokens, leaving the third for 'A'.
		assertEquals("1 2", match("('A'){0,2} 'A'", "A A A"));
		// an alternative of two tokens inside a repetition
		assertEquals("2 3", match("('A' | 'A' 'B')+ 'C'", "A B A C"));
		// a negation repeated up to the one token it leaves
		assertEquals("0 2 3", match("'A' (!'D')* 'D'", "A B C D"));
	}

	/**
	 * The title and each sentence are matched from every token; labels bind the tokens of their
	 * element, and a match that ends in an element covering no token is left out.
	 */
	@Test
	public void matchesBindTheLabelledTokens() throws Exception
	{
		NewsItem newsItem = NewsItem.create("A B", "2020-01-01T00:00:00", "src", "C A B A", "http://e");
		ClassifiedNewsItem item = ClassifiedNewsItemCache.getInstance().createClassifiedNewsItem(newsItem);
		item.setTokensTitle(tokens("A B", TokenLocation.TITLE));
		item.setTokensContent(tokens("C A B A", TokenLocation.CONTENT));
		ClassifiedNewsItemProxy proxy = item.getClassifiedNewsItemProxy();
		// The sentences cover "C A B" (offsets 0–5) and the last "A" (6–7).
		item.getSentences().add(new Sentence(proxy, 0, 5));
		item.getSentences().add(new Sentence(proxy, 6, 7));

		RuleGroup group = new RuleGroup("group");
		Rule rule = new Compiler().compileString("($subject, r, $object) :- $subject:'A' $object:('B')?");
		group.addRule(rule);
		RuleMatcher.computeMatches(rule, proxy);

		// The title and the first sentence both give (A, r, B), which is one binding counted
		// twice. The lone A matches only with ('B')? empty, so it is left out.
		assertEquals(1, group.getRuleGroupBindings().size());
		RuleGroupBinding binding = group.getRuleGroupBindings().iterator().next();
		assertEquals("(A, r, B) ", binding.toString());
		assertEquals(2, binding.count());
		// The first instance comes from the title.
		Token title = binding.getRuleBindings().get(0).getInstances().get(0).getTriples().get(0).getObject().getTokens().get(0);
		assertEquals(TokenLocation.TITLE, title.getLocation());

		// Clearing the group also clears the rule's bindings.
		group.clearBindings();
		assertEquals(0, group.getRuleGroupBindings().size());
		assertEquals(0, rule.getBindings().size());
	}
}
