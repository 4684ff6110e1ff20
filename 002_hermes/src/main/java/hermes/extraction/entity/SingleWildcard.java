package hermes.extraction.entity;

import java.util.ArrayList;

/**
 * This class represents the single wildcard '_' in the extraction rule: it matches exactly one
 * token, whatever it is.
 */
public class SingleWildcard extends WildCard {

    @Override
    public Possibility getNewPossiblity(ArrayList<Token> tokens, int start) {
        // Past the last token this throws, as SingleEntity does; Sequence.search treats it as no
        // match.
        if (start >= tokens.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        setStartPosition(start);
        // Any token at start matches, and only that one.
        return new Possibility(true, start, start);
    }

    /**
     * One token offers no other alternative.
     */
    @Override
    public Possibility getNextPossiblity(ArrayList<Token> tokens, int start) {
        return new Possibility(false, start);
    }

    @Override
    public String toRuleString() {
        String value = "_";
        if (lhsEntityRef == null) {
            return value;
        } else {
            return String.format("%s:%s", lhsEntityRef.getName(), value);
        }
    }

    @Override
    public SingleWildcard clone() {
        SingleWildcard clone = new SingleWildcard();
        cloneRHSEntity(clone);
        return clone;
    }
}
