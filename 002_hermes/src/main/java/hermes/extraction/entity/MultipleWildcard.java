/*
 * Implements the "%" wildcard over a variable-length run of tokens. getNewPossiblity records the
 * start and returns an unmatched Possibility. Each getNextPossiblity call scans further ahead for
 * the next position where the following rule entity matches, and ends the run just before it.
 */
package hermes.extraction.entity;

import java.util.ArrayList;

/**
 * This class represents the multiple wildcard '%' in the extraction rule.
 */
public class MultipleWildcard extends WildCard {

    /**
     * Index of the last token covered by the current run. It is set to start - 1, so the first
     * scan begins at start + 1.
     */
    private int lastMatchPos;

    @Override
    public Possibility getNextPossiblity(ArrayList<Token> tokens, int start) {
        // Example: with start 3, the first scan begins at 4. If the next entity first matches at
        // 6, the run covers tokens 3 to 5, and the following call scans from 7.
        int newStart = lastMatchPos + 2;
        lastMatchPos = determineCount(tokens, newStart);
        // Reaching the end of the tokens means no further run. This is always the case when there
        // is no next entity or it is another wildcard.
        if (lastMatchPos >= tokens.size()) {
            return new Possibility(false, false, start);
        } else {
            return new Possibility(true, false, start, lastMatchPos);
        }
    }

    @Override
    public Possibility getNewPossiblity(ArrayList<Token> tokens, int start) {
        setStartPosition(start);
        lastMatchPos = start - 1;
        return new Possibility(false, true, start);
    }

    private int determineCount(ArrayList<Token> tokens, int start) {
        boolean isMatch = false;
        int i = start;

        RHSEntity nextEntity = getNextEntity();

        while (!isMatch && i < tokens.size()) {
            if (nextEntity == null || nextEntity instanceof WildCard) {
                i++;
            } else {
                if (nextEntity.getNewPossiblity(tokens, i).isMatched) {
                    isMatch = true;
                    // The position is stepped back so the run ends just before the token where the
                    // next entity matches.
                    i--;
                } else {
                    i++;
                }
            }
        }
        return i;
    }

    @Override
    public String toRuleString() {
        String value = "%";
        if (lhsEntityRef == null) {
            return value;
        } else {
            return String.format("%s:%s", lhsEntityRef.getName(), value);
        }
    }

    @Override
    public MultipleWildcard clone() {
        MultipleWildcard clone = new MultipleWildcard();
        cloneRHSEntity(clone);
        return clone;
    }
}
