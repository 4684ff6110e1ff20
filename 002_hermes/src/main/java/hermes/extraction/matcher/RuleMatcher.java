package hermes.extraction.matcher;

import hermes.classifier.item.ClassifiedNewsItem;
import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.classifier.item.Sentence;
import hermes.extraction.entity.RHSEntity;
import hermes.extraction.entity.Sequence;
import hermes.extraction.entity.Token;
import hermes.extraction.rule.ExtractionUtil;
import hermes.extraction.rule.Rule;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Matches extraction rules against the tokens of classified news items.
 */
public class RuleMatcher {

	private static Log log = LogFactory.getLog(RuleMatcher.class);

	/**
	 * Matches the rule against the title and against each sentence of the content of the news
	 * item, from every token on. Each match binds the rule's variables and is added to the rule's
	 * bindings.
	 */
	public static void computeMatches(Rule p_rule, ClassifiedNewsItemProxy p_newsItem) {
		ClassifiedNewsItem classifiedNewsItem = p_newsItem.getClassifiedNewsItem();
		// Such an item or rule is only logged, not thrown, so a caller looping over items goes on.
		if (classifiedNewsItem == null || p_rule.getRHSEntity() == null) {
			log.warn("Cannot match " + p_rule + " against " + p_newsItem.getUri());
			return;
		}
		// The title and each sentence are matched apart, so no match spans the title and the
		// content, or two sentences.
		computeMatches(p_rule, p_newsItem, classifiedNewsItem.getTokensTitle());
		for (Sentence sentence : classifiedNewsItem.getSentences()) {
			computeMatches(p_rule, p_newsItem, sentence.getTokens());
		}
	}

	/**
	 * A match must cover a token with its last entity; one that ends in entities covering no
	 * token is left out.
	 */
	private static void computeMatches(Rule p_rule, ClassifiedNewsItemProxy p_newsItem, ArrayList<Token> p_tokens) {
		Sequence root = p_rule.getRHSEntity();
		// no match can start after the last token the last single entity of the rule matches
		int lastMatchableToken = ExtractionUtil.determineLastMatchableToken(p_tokens, root);
		int tokenIndex = ExtractionUtil.getNextToken(0, p_tokens);
		while (tokenIndex < lastMatchableToken) {
			root.getNewPossiblity(p_tokens, tokenIndex);
			if (root.isFullyMatched()) {
				RHSEntity lastEntity = root.getEntities().get(root.getEntities().size() - 1);
				// -1 means the last entity covered no token.
				if (lastEntity.getPossibility() != -1) {
					p_rule.addBinding(p_newsItem, p_tokens, tokenIndex);
				}
			}
			// Every token is tried as a start, so overlapping matches are each bound.
			tokenIndex = ExtractionUtil.getNextToken(tokenIndex + 1, p_tokens);
		}
	}
}
