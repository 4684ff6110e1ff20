package hermes.extraction.entity;

import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.rule.ExtractionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

/**
 * This class represents a repeated entity in the extraction rules: "?", "*", "+" or a range
 * "{min,max}" behind an entity. A repetition is greedy: its first possibility covers the most
 * tokens, later possibilities give tokens back, down to no token at all when the repetition may
 * match zero times.
 */
public class Repetition extends EntityContainer {

    public enum RepetitionType {
        ZEROORONE, ZEROORMORE, ONEORMORE, RANGE
    }

    /**
     * Without a call to setRepetitionType or setRange, a repetition behaves as "*".
     */
    private RepetitionType repetitionType = RepetitionType.ZEROORMORE;
    /**
     * The bounds of a RANGE repetition.
     */
    private int minimum;
    /**
     * Read only for RANGE; the other types take their bounds from getMinimum and getMaximum, and
     * clone copies both fields.
     */
    private int maximum;
    /**
     * The end indexes of the current match attempt, most tokens first; start - 1 stands for no
     * token.
     */
    private ArrayList<Integer> ends = new ArrayList<Integer>();
    /**
     * Index into ends of the possibility getNextPossiblity gives next; a new attempt resets it to
     * 0.
     */
    private int nextEnd;

    public RepetitionType getRepetitionType() {
        return repetitionType;
    }

    public void setRepetitionType(RepetitionType repetitionType) {
        this.repetitionType = repetitionType;
    }

    /**
     * Makes this a RANGE repetition of at least minimum and at most maximum times.
     */
    public void setRange(int minimum, int maximum) {
        this.repetitionType = RepetitionType.RANGE;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public int getMinimum() {
        switch (repetitionType) {
            case ONEORMORE:
                return 1;
            case RANGE:
                return minimum;
            default:
                return 0;
        }
    }

    /**
     * The most repetitions, Integer.MAX_VALUE for "*" and "+".
     */
    public int getMaximum() {
        switch (repetitionType) {
            case ZEROORONE:
                return 1;
            case RANGE:
                return maximum;
            default:
                return Integer.MAX_VALUE;
        }
    }

    /**
     * Finds every token index up to which the child can be repeated from start, within the
     * bounds, and returns the one that covers the most tokens.
     */
    @Override
    public Possibility getNewPossiblity(ArrayList<Token> tokens, int start) {
        setStartPosition(start);
        TreeSet<Integer> found = new TreeSet<Integer>();
        TreeSet<Integer> level = new TreeSet<Integer>();
        // Zero repetitions end at start - 1, so the first round begins at start itself.
        level.add(start - 1);
        // Each round repeats the child once more from every end of the round before. Every new end
        // lies at or past the position it started from, so the lowest end keeps rising until the
        // tokens run out and the level empties. This ends "*" and "+", whose maximum is
        // Integer.MAX_VALUE.
        for (int count = 1; count <= getMaximum() && !level.isEmpty(); count++) {
            TreeSet<Integer> nextLevel = new TreeSet<Integer>();
            for (int end : level) {
                int position = (end < start) ? start : ExtractionUtil.getNextToken(end + 1, tokens);
                addChildEnds(tokens, position, nextLevel);
            }
            // an end reached before can only lead to ends found already
            nextLevel.removeAll(found);
            // Ends reached with fewer than minimum repetitions are not results, but they still
            // feed the next round.
            if (count >= getMinimum()) {
                found.addAll(nextLevel);
            }
            level = nextLevel;
        }
        ends = new ArrayList<Integer>(found);
        // TreeSet iterates in ascending order, so reversing puts the most tokens first. For
        // example, "+" of a one-token child over three consecutive tokens from 0 gives [2, 1, 0].
        Collections.reverse(ends);
        if (getMinimum() == 0) {
            // Zero repetitions come last, after every end that covers a token.
            ends.add(start - 1);
        }
        nextEnd = 0;
        return getNextPossiblity(tokens, start);
    }

    /**
     * Adds the end index of each alternative of the child at position; an alternative that covers
     * no token does not count as a repetition.
     */
    private void addChildEnds(ArrayList<Token> tokens, int position, TreeSet<Integer> result) {
        RHSEntity entity = getEntity();
        // Past the last token this yields no end instead of asking the child, which could throw.
        if (entity == null || position >= tokens.size()) {
            return;
        }
        Possibility possibility = entity.getNewPossiblity(tokens, position);
        while (possibility.isMatched) {
            // An alternative ending before position covers no token; leaving it out keeps every
            // round moving forward.
            if (possibility.endIndex >= position) {
                result.add(possibility.endIndex);
            }
            possibility = entity.getNextPossiblity(tokens, position);
        }
    }

    /**
     * Gives the next end index of the current attempt, each one covering fewer tokens.
     */
    @Override
    public Possibility getNextPossiblity(ArrayList<Token> tokens, int start) {
        if (nextEnd < ends.size()) {
            int end = ends.get(nextEnd++);
            // An end before start covers no token and is recorded as -1.
            setPossibility(end >= start ? end : -1);
            return new Possibility(true, start, end);
        }
        return new Possibility(false, start);
    }

    @Override
    public String toRuleString() {
        String entityString = (getEntity() != null) ? getEntity().toRuleString() : "";
        // sequences, and- and or-collections put themselves in parentheses
        if (!(getEntity() instanceof EntityCollection) || getEntity() instanceof EntityContainer) {
            entityString = "(" + entityString + ")";
        }
        String value = entityString + getRepetitionString();
        if (lhsEntityRef == null) {
            return value;
        } else {
            return String.format("%s:%s", lhsEntityRef.getName(), value);
        }
    }

    private String getRepetitionString() {
        switch (repetitionType) {
            case ZEROORONE:
                return "?";
            case ONEORMORE:
                return "+";
            case RANGE:
                return String.format("{%d,%d}", minimum, maximum);
            default:
                return "*";
        }
    }

    /**
     * A repetition that may match zero times gives no constraint.
     */
    @Override
    public TreeSet<ClassifiedNewsItemProxy> getRelevantNewsItems() {
        if (getMinimum() == 0) {
            return null;
        }
        return super.getRelevantNewsItems();
    }

    @Override
    protected TreeSet<ClassifiedNewsItemProxy> combine(TreeSet<ClassifiedNewsItemProxy> set1, TreeSet<ClassifiedNewsItemProxy> set2) {
        // The union goes into a new set, so neither argument is changed.
        TreeSet<ClassifiedNewsItemProxy> resultSet = new TreeSet<ClassifiedNewsItemProxy>(set1);
        resultSet.addAll(set2);
        return resultSet;
    }

    @Override
    public Repetition clone() {
        Repetition clone = new Repetition();
        // Only the rule is copied; ends and nextEnd start empty in the clone.
        clone.repetitionType = repetitionType;
        clone.minimum = minimum;
        clone.maximum = maximum;
        cloneRHSEntity(clone);
        cloneEntityCollection(clone);
        return clone;
    }

    /**
     * A repetition of a wildcard or of another repetition is not allowed.
     */
    @Override
    public boolean canContainEntity(RHSEntity entity) {
        return !(entity instanceof WildCard || entity instanceof Repetition);
    }

    @Override
    public int getMinimumSize() {
        return 1;
    }
}
