/*
 * Matches a conjunction of rule entities against a token list and builds its rule text and its set
 * of candidate news items. getNewPossiblity asks each child to match at the same start position,
 * stops at the first child that fails, and returns the Possibility of the last child it tried.
 * getNextPossiblity offers no further alternatives. The inherited getRelevantNewsItems folds the
 * children's sets through combine, here an intersection, and canContainEntity limits which
 * children may be added.
 */
package hermes.extraction.entity;

import hermes.classifier.item.ClassifiedNewsItemProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * This class represents the And operator in the extraction rules
 */
public class AndCollection extends EntityCollection {

    @Override
    public Possibility getNewPossiblity(ArrayList<Token> tokens, int start) {
        // A start at or past the end of the token list is rejected before any child is asked.
        if (start >= tokens.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        setStartPosition(start);
        Possibility resultPos = new Possibility(false, start);
        int i = 0;
        boolean feasible = true;

        // Every child is tried from the same start, not from where the previous child ended. The
        // result therefore carries the last child's end. With no children the unmatched
        // Possibility from above is returned.
        while (i < getEntities().size() && feasible) {
            RHSEntity subEntity = getEntities().get(i);
            resultPos = subEntity.getNewPossiblity(tokens, start);
            feasible = resultPos.isMatched;
            i++;
        }

        return resultPos;
    }

    @Override
    public Possibility getNextPossiblity(ArrayList<Token> tokens, int start) {
        // An And always reports that no further alternative exists, so matching never backtracks
        // into it.
        return new Possibility(false, start);
    }

    @Override
    public String toRuleString() {
        return getCollectionRuleString(" & ");
    }

    @Override
    protected TreeSet<ClassifiedNewsItemProxy> combine(TreeSet<ClassifiedNewsItemProxy> set1, TreeSet<ClassifiedNewsItemProxy> set2) {
        return intersection(set1, set2);
    }

    @Override
    public AndCollection clone() {
        AndCollection clone = new AndCollection();
        cloneRHSEntity(clone);
        cloneEntityCollection(clone);
        return clone;
    }

    @Override
    public boolean canContainEntity(RHSEntity entity) {
        // The superclass check refuses an entity equal to an existing child.
        if (!super.canContainEntity(entity)) {
            return false;
        }
        boolean result = true;

        // wildcard not allowed in and-collection
        if (entity instanceof WildCard || entity instanceof AndCollection) {
            result = false;
        } else {
            // only one element each synset/orthography category, if at all
            HashMap<String, Integer> histogram = getEntityHistogram();
            // The histogram is keyed by runtime class name. With a SynCategory already present, a
            // second SynCategory is refused, while a first OrthCategory is still accepted.
            String className = entity.getClass().getName();
            if (entity instanceof SynCategory) {
                if (histogram.containsKey(className)) {
                    result = false;
                }
            } else if (entity instanceof OrthCategory) {
                if (histogram.containsKey(className)) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int getMinimumSize() {
        // An And needs at least two children.
        return 2;
    }
}
