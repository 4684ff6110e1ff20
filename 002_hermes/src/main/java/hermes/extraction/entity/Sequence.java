package hermes.extraction.entity;

import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.rule.ExtractionUtil;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * This class represents a sequence of entities in the extraction rules: the right-hand side of a
 * rule and every group of more than one entity. The children match one after the other, each
 * starting at the first non-blank token after its predecessor. Matching backtracks: when a child
 * fails, the child before it is asked for its next alternative.
 */
public class Sequence extends EntityCollection {

    /**
     * The number of match steps one match attempt of the whole rule may take before it counts as
     * timed out.
     */
    public static final int MAXIMUM_STEPS = 200000;

    /**
     * The start index of each child in the current match; one more entry for the index after the
     * last child.
     */
    private int[] starts;
    /**
     * The index of the last token of each child in the current match; start - 1 when the child
     * covers no token.
     */
    private int[] ends;
    private boolean fullyMatched;
    /**
     * Match steps of the current attempt, counted on the outermost sequence.
     */
    private int steps;
    /**
     * Set on the outermost sequence when the current attempt ran out of steps.
     */
    private boolean timeout;

    @Override
    public Possibility getNewPossiblity(ArrayList<Token> tokens, int start) {
        setStartPosition(start);
        // Only the outermost sequence resets the counter, so nested sequences share one step
        // budget per attempt.
        if (parent == null) {
            steps = 0;
            timeout = false;
        }
        // starts has one more entry than there are children, for the index after the last child.
        starts = new int[getEntities().size() + 1];
        ends = new int[getEntities().size()];
        starts[0] = start;
        return search(tokens, 0, true);
    }

    /**
     * Backtracks from the last child of the last match. A sequence that did not match has no
     * further alternative.
     */
    @Override
    public Possibility getNextPossiblity(ArrayList<Token> tokens, int start) {
        if (!fullyMatched || getEntities().isEmpty()) {
            // Cleared so that further calls keep failing until a new attempt matches.
            fullyMatched = false;
            return new Possibility(false, start);
        }
        // Backtracking asks the last child for its next alternative first.
        return search(tokens, getEntities().size() - 1, false);
    }

    /**
     * Walks the children from index: a child that matches passes on to the next one, a child
     * without (further) match sends the search back to the child before it. On a full match each
     * child's possibility is set to the index of its last token, or -1 when it covers none.
     */
    private Possibility search(ArrayList<Token> tokens, int index, boolean isNew) {
        int n = getEntities().size();
        int i = index;
        // The loop stops when every child matched (i == n), when the first child ran out of
        // alternatives (i < 0), or when the steps are used up.
        while (i >= 0 && i < n && countStep()) {
            RHSEntity entity = getEntities().get(i);
            int position = starts[i];
            Possibility possibility;
            try {
                possibility = isNew ? entity.getNewPossiblity(tokens, position) : entity.getNextPossiblity(tokens, position);
            } catch (ArrayIndexOutOfBoundsException e) {
                // the tokens ran out before this child
                possibility = new Possibility(false, position);
            }
            if (possibility.isMatched) {
                ends[i] = possibility.endIndex;
                // A child that covers no token leaves the next child starting at the same
                // position.
                starts[i + 1] = (possibility.endIndex < position) ? position : ExtractionUtil.getNextToken(possibility.endIndex + 1, tokens);
                i++;
                // The next child always starts a fresh attempt at its new start.
                isNew = true;
            } else if (isNew && entity instanceof MultipleWildcard && possibility.canNegate) {
                // the first attempt of a multiple wildcard covers no token
                ends[i] = position - 1;
                starts[i + 1] = position;
                i++;
            } else {
                // This child has no further match, so the child before it is asked for its next
                // alternative.
                i--;
                isNew = false;
            }
        }
        // A timeout counts as no match, even when every child matched.
        fullyMatched = (i == n && !isTimeout());
        if (!fullyMatched) {
            return new Possibility(false, getStartPosition());
        }
        // The end starts at start - 1, so a match in which no child covers a token reports -1.
        // Otherwise the end is the last token of the last child that covers one.
        int end = getStartPosition() - 1;
        for (int e = 0; e < n; e++) {
            boolean covers = ends[e] >= starts[e];
            getEntities().get(e).setPossibility(covers ? ends[e] : -1);
            if (covers) {
                end = ends[e];
            }
        }
        setPossibility(end >= getStartPosition() ? end : -1);
        return new Possibility(true, getStartPosition(), end);
    }

    /**
     * Counts a match step on the outermost sequence; false once the steps are used up.
     */
    private boolean countStep() {
        Sequence root = getRootSequence();
        if (root.timeout) {
            return false;
        }
        root.steps++;
        // Step 200001 sets the timeout and fails; every later call fails at once.
        if (root.steps > MAXIMUM_STEPS) {
            root.timeout = true;
        }
        return !root.timeout;
    }

    private Sequence getRootSequence() {
        Sequence root = this;
        // Collections in between that are not sequences are skipped; the outermost sequence wins.
        for (EntityCollection p = parent; p != null; p = p.getParent()) {
            if (p instanceof Sequence) {
                root = (Sequence) p;
            }
        }
        return root;
    }

    /**
     * Did the last match attempt match every child?
     */
    public boolean isFullyMatched() {
        return fullyMatched;
    }

    /**
     * Has a match attempt of the rule this sequence belongs to run out of steps?
     */
    public boolean isTimeout() {
        return getRootSequence().timeout;
    }

    @Override
    public String toRuleString() {
        return getCollectionRuleString(" ");
    }

    /**
     * A news item has to hold every child.
     */
    @Override
    protected TreeSet<ClassifiedNewsItemProxy> combine(TreeSet<ClassifiedNewsItemProxy> set1, TreeSet<ClassifiedNewsItemProxy> set2) {
        // For example, {a, b} and {b, c} give {b}.
        return intersection(set1, set2);
    }

    @Override
    public Sequence clone() {
        Sequence clone = new Sequence();
        cloneRHSEntity(clone);
        cloneEntityCollection(clone);
        return clone;
    }

    /**
     * A sequence takes any entity, also one equal to a child it already has, as in "NN NN".
     */
    @Override
    public boolean canContainEntity(RHSEntity entity) {
        return true;
    }

    @Override
    public int getMinimumSize() {
        return 1;
    }
}
