/*
 * Matches a disjunction of rule entities with backtracking. Children are tried in order at the
 * same start position. currentEntity remembers the child that produced the latest match.
 * getNextPossiblity first asks that child for another alternative, and when it is exhausted, asks
 * later children for fresh matches.
 */
package hermes.extraction.entity;

import hermes.classifier.item.ClassifiedNewsItemProxy;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * This class represents the Or operator in the extraction rules
 */
public class OrCollection extends EntityCollection {

    /**
     * Index of the child that gave the current match. getNewPossiblity resets it to 0, and it
     * equals the child count once all alternatives are used up.
     */
    private int currentEntity;

    public Possibility getPossibility(ArrayList<Token> tokens, int start, boolean isNew) {
        Possibility resultPos = new Possibility(false, start);
        // Example with children [A, B, C]: A fails and B matches, leaving currentEntity at 1. The
        // next call asks B for its next alternative. If B is exhausted, currentEntity moves to 2
        // and C is asked for a new match.
        int e = currentEntity;
        while (e < getEntities().size() && !resultPos.isMatched) {
            RHSEntity entity = getEntities().get(e);
            if(isNew){
                resultPos = entity.getNewPossiblity(tokens, start);
            }
            else {
                resultPos = entity.getNextPossiblity(tokens, start);
            }
            if (!resultPos.isMatched) {
                currentEntity++;
                // Once the resumed child has failed, later children are asked for new matches
                // rather than next ones.
                isNew = true;
            }
            e++;
        }
        return resultPos;
    }
    
    @Override
    public Possibility getNewPossiblity(ArrayList<Token> tokens, int start) {
        // A start at or past the end of the tokens is rejected before any child is asked.
        if (start >= tokens.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        setStartPosition(start);
        currentEntity = 0;
        return getPossibility(tokens, start, true);
    }

    @Override
    public Possibility getNextPossiblity(ArrayList<Token> tokens, int start) {        
        return getPossibility(tokens, start, false);
    }

    @Override
    public String toRuleString() {
        return getCollectionRuleString(" | ");
    }

    @Override
    protected TreeSet<ClassifiedNewsItemProxy> combine(TreeSet<ClassifiedNewsItemProxy> set1, TreeSet<ClassifiedNewsItemProxy> set2) {
        // Builds a new set holding the union, so neither input set is changed.
        TreeSet <ClassifiedNewsItemProxy> resultSet = new TreeSet<ClassifiedNewsItemProxy>(set1);
        resultSet.addAll(set2);

        return resultSet;
    }

    @Override
    public OrCollection clone() {
        OrCollection clone = new OrCollection();
        cloneRHSEntity(clone);
        cloneEntityCollection(clone);
        return clone;
    }

    @Override
    public boolean canContainEntity(RHSEntity entity) {
        if (!super.canContainEntity(entity)) {
            return false;
        }
        boolean result = true;

        // dont allow a 'ANY' child
        if (entity instanceof WildCard || entity instanceof OrCollection) {
            result = false;
        }
        return result;
    }

    @Override
    public int getMinimumSize() {
        // An Or needs at least two children.
        return 2;
    }
}
