/*
 * Records one match of a rule in a news item: the triple produced, the rule, and the subject,
 * predicate and object tokens. Ordering and equality both go through the '$'-separated string from
 * toString. That string is built from the triple, the item's URI and each token's value with its
 * start and end offsets. The rule is not part of it, so two instances found by different rules
 * compare as equal when those strings match.
 */
package hermes.learning.core;

import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.entity.Token;

public class MatchedInstance implements Comparable<MatchedInstance> {
    private Triple matchedTriple;
    private ClassifiedNewsItemProxy newsItem;
    private Token objectTokens;
    private Token predicateTokens;
    private GeneticTree rule;
    private Token subjectTokens;

    /**
     * Filled by compareTo on first use and never cleared. A setter called after a comparison does
     * not change this instance's sort key.
     */
    private String string;

    public MatchedInstance(ClassifiedNewsItemProxy newsItem, GeneticTree rule, Triple matchedTriple, Token subjectTokens, Token predicateTokens, Token objectTokens) {
        this.rule = rule;
        this.matchedTriple = matchedTriple;
        this.newsItem = newsItem;
        this.subjectTokens = subjectTokens;
        this.predicateTokens = predicateTokens;
        this.objectTokens = objectTokens;
    }

    @Override
    public int compareTo(MatchedInstance o) {
        // The string forms are cached for repeated comparisons
        if (this.string == null)
            this.string = this.toString();
        // The other instance's cache is filled too, so comparing changes both objects.
        if (o.string == null)
            o.string = o.toString();

        return string.compareTo(o.string);
    }

    @Override
    public boolean equals(Object obj)
    {
            if(obj instanceof MatchedInstance) {
                    MatchedInstance other = (MatchedInstance) obj;
                    return compareTo(other) == 0;
            }
            return false;
    }

    public Triple getMatchedTriple() {
        return matchedTriple;
    }

    public ClassifiedNewsItemProxy getNewsItem() {
        return newsItem;
    }

    public Token getObjectTokens() {
        return objectTokens;
    }

    public Token getPredicateTokens() {
        return predicateTokens;
    }

    public GeneticTree getRule() {
        return rule;
    }

    public Token getSubjectTokens() {
        return subjectTokens;
    }

    public void setMatchedTriple(Triple matchedTriple) {
        this.matchedTriple = matchedTriple;
    }

    public void setNewsItem(ClassifiedNewsItemProxy newsItem) {
        this.newsItem = newsItem;
    }

    public void setObjectTokens(Token objectTokens) {
        this.objectTokens = objectTokens;
    }

    public void setPredicateTokens(Token predicateTokens) {
        this.predicateTokens = predicateTokens;
    }

    public void setRule(GeneticTree rule) {
        this.rule = rule;
    }

    public void setSubjectTokens(Token subjectTokens) {
        this.subjectTokens = subjectTokens;
    }

    private void tokenListToString(Token token, StringBuilder builder)
    {
        if (token == null)
        {
            // A missing token still writes a separator, so all three token slots keep their place.
            // A token "Apple" from offset 10 to 15 writes "Apple$10$15$".
            builder.append("$");
            return;
        }

        builder.append(token.getValue());
        builder.append("$");
        builder.append(token.getStartOffset());
        builder.append("$");
        builder.append(token.getEndOffset());
        builder.append("$");
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // matchedTriple and newsItem must be non-null, or this throws NullPointerException. For
        // example: "a  p  b$" + uri + "$Apple$10$15$$$".
        builder.append(this.matchedTriple.toString());
        builder.append("$");
        builder.append(this.newsItem.getUri());
        builder.append("$");

        this.tokenListToString(this.subjectTokens, builder);
        this.tokenListToString(this.predicateTokens, builder);
        this.tokenListToString(this.objectTokens, builder);

        return builder.toString();
    }

}
