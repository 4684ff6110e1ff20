package hermes.extraction.entity;

/**
 * The outcome of one attempt of an entity to match the tokens from a start index: whether it
 * matched, up to which token index (inclusive) and, for a failed attempt, whether a negation may
 * turn it into a match.
 */
public class Possibility {

    /**
     * The fields are public and may be changed by the entities that make the possibility.
     */
    public boolean isMatched;
    /**
     * True when the attempt failed on a token, so that a negation can match that token instead;
     * false when the entity has no further alternative.
     */
    public boolean canNegate;
    public int startIndex;
    /**
     * The index of the last token covered. Without an explicit end it is the start token.
     */
    public int endIndex;

    public Possibility(boolean isMatched, int start) {
        // With no explicit end the possibility covers one token: start 3 gives end 3.
        this(isMatched, false, start, start);
    }

    public Possibility(boolean isMatched, boolean canNegate, int start) {
        this(isMatched, canNegate, start, start);
    }

    public Possibility(boolean isMatched, int start, int endIndex) {
        this(isMatched, false, start, endIndex);
    }

    /**
     * The end index is inclusive: start 2 and end 4 cover three tokens.
     */
    public Possibility(boolean isMatched, boolean canNegate, int start, int endIndex) {
        this.isMatched = isMatched;
        this.canNegate = canNegate;
        this.startIndex = start;
        this.endIndex = endIndex;
    }
}
