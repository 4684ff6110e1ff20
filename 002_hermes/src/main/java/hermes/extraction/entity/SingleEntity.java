package hermes.extraction.entity;

import java.util.ArrayList;

/**
 * This class is the superclass of the entities that match one token by their value: concepts,
 * literals and syntactic and orthographic categories.
 */
public abstract class SingleEntity extends RHSEntity {

    protected String value;

    /**
     * Does this entity accept the token?
     */
    public abstract boolean isMatch(Token t);

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Matches the token at start alone. A token that does not match can be negated.
     */
    @Override
    public Possibility getNewPossiblity(ArrayList<Token> tokens, int start) {
        // Past the last token this throws instead of failing; Sequence.search catches it as no
        // match.
        if (start >= tokens.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        setStartPosition(start);
        if (isMatch(tokens.get(start))) {
            return new Possibility(true, start, start);
        }
        return new Possibility(false, true, start);
    }

    /**
     * A single token offers no other alternative.
     */
    @Override
    public Possibility getNextPossiblity(ArrayList<Token> tokens, int start) {
        return new Possibility(false, start);
    }

    /**
     * The value, quoted for a literal, with the label in front when there is one.
     */
    public String toRuleString() {
        // Only a literal is quoted, so 'NN' and NN read back as different entities.
        String ruleValue = (this instanceof Literal) ? "'" + getValue() + "'" : getValue();
        if (lhsEntityRef == null) {
            return ruleValue;
        } else {
            return String.format("%s:%s", lhsEntityRef.getName(), ruleValue);
        }
    }

    @Override
    protected void cloneRHSEntity(RHSEntity clone) {
        super.cloneRHSEntity(clone);
        ((SingleEntity) clone).value = value;
    }

    /**
     * Entities of the same class with the same value are equal.
     */
    @Override
    public boolean equals(Object o) {
        // getClass rather than instanceof, so a Literal and a SynCategory with the same value are
        // never equal.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        String otherValue = ((SingleEntity) o).value;
        return (value == null) ? otherValue == null : value.equals(otherValue);
    }

    @Override
    public int hashCode() {
        // The class is not hashed, so different entity classes with the same value collide but
        // stay unequal.
        return (value != null) ? value.hashCode() : 0;
    }
}
