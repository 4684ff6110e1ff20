/*
 * Rule entity that matches a token whose value equals this literal's value exactly; it does not
 * narrow the candidate news items.
 */
package hermes.extraction.entity;

import hermes.classifier.item.ClassifiedNewsItemProxy;

import java.util.TreeSet;

/**
 * This class represents a literal value in the extracion rules.
 */
public class Literal extends SingleEntity {

    public boolean isMatch(Token token) {
        // A token with a null value never matches, and the comparison is case-sensitive.
        return token.getValue() != null && token.getValue().equals(this.getValue());
    }

    @Override
    public TreeSet<ClassifiedNewsItemProxy> getRelevantNewsItems() {
        // Every news item is a candidate.
        return getAllNewsItems();
    }

    @Override
    public Literal clone() {
        Literal clone = new Literal();
        cloneRHSEntity(clone);
        return clone;
    }
}
