/*
 * Negates a single child entity during matching. getNewPossiblity inverts the child's result: a
 * child match becomes a failure, and a failure becomes a match ending at the child's endIndex.
 * getNextPossiblity inverts only child results marked canNegate and passes other failures through.
 * Negations add no news-item set, so parent collections skip them.
 */
package hermes.extraction.entity;

import hermes.classifier.item.ClassifiedNewsItemProxy;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * This class represents the not operator in the extraction rules.
 */
public class NotContainer extends EntityContainer {

    @Override
    public Possibility getNextPossiblity(ArrayList<Token> tokens, int start) {
        // A child must be set first, because getEntity returns null for an empty container.
        Possibility result = getEntity().getNextPossiblity(tokens, start);
        if (result.isMatched) {
            return new Possibility(false, start);
        } else if (result.canNegate) {
            return new Possibility(true, start, result.endIndex);
        } else {
            return result;
        }
    }

    @Override
    public Possibility getNewPossiblity(ArrayList<Token> tokens, int start) {
        // A start at or past the end of the tokens is rejected before the child is asked.
        if (start >= tokens.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        setStartPosition(start);
        Possibility result = getEntity().getNewPossiblity(tokens, start);
        if (result.isMatched) {
            return new Possibility(false, start);
        } else {
            return new Possibility(true, start, result.endIndex);
        }
    }

    @Override
    public String toRuleString() {
        String entityString = (getEntity() != null) ? getEntity().toRuleString() : "";
        if (lhsEntityRef == null) {
            // Gives "!x" without an LHS reference and "X:(!x)" with one named X.
            return String.format("!%s", entityString);
        } else {
            return String.format("%s:(!%s)", lhsEntityRef.getName(), entityString);
        }
    }

    @Override
    public TreeSet<ClassifiedNewsItemProxy> getRelevantNewsItems() {
        // no set of news items is derived for a negation
        return null;
    }

    @Override
    protected TreeSet<ClassifiedNewsItemProxy> combine(TreeSet<ClassifiedNewsItemProxy> set1, TreeSet<ClassifiedNewsItemProxy> set2) {
        TreeSet <ClassifiedNewsItemProxy> resultSet = new TreeSet<ClassifiedNewsItemProxy>(set1);
        resultSet.addAll(set2);

        return resultSet;
    }

    @Override
    public NotContainer clone() {
        NotContainer clone = new NotContainer();
        cloneRHSEntity(clone);
        cloneEntityCollection(clone);
        return clone;
    }

    @Override
    public boolean canContainEntity(RHSEntity entity) {
        // Wildcards and nested negations are refused. The superclass duplicate check is not
        // applied here.
        boolean result = true;

        // dont allow an 'ANY' child
        if (entity instanceof WildCard || entity instanceof NotContainer) {
            result = false;
        }
        return result;
    }

    @Override
    public int getMinimumSize() {
        // A negation needs exactly its one child.
        return 1;
    }
}
