/*
 * Linear search returning the first word whose lemma equals the given index word ID, or null;
 * words without a lemma are skipped.
 */
package hermes.classifier.util;

import edu.mit.jwi.item.IIndexWordID;

import hermes.classifier.item.Word;

import java.util.Collection;

public class SynsetUtils {
    public static Word wordWithLemma(Collection<Word> p_words, IIndexWordID p_lemma) {
        for (Word word : p_words) {
            if ((word.getLemma() != null) && (word.getLemma().equals(p_lemma))) {
                return word;
            }
        }
        return null;
    }
}
