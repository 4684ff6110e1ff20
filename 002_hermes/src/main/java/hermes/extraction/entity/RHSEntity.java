package hermes.extraction.entity;

import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.matcher.OntologyCommunicator;
import hermes.indexing.DatabaseOperationException;
import hermes.indexing.NewsSearch;

import java.util.ArrayList;
import java.util.TreeSet;

import org.apache.commons.logging.LogFactory;

/**
 * This class is the superclass of every element of the right-hand side of an extraction rule.
 * An entity matches a run of tokens from a start index; the attempts are returned as
 * possibilities, first through getNewPossiblity and then, when backtracking, getNextPossiblity.
 */
public abstract class RHSEntity implements IEntity<RHSEntity>, Comparable<RHSEntity>, Cloneable {

    /**
     * This is null for the outermost entity, which is where getNextEntity stops with null.
     */
    protected EntityCollection parent;
    /**
     * The label ("$name:") that binds this entity to a variable of the rule's head, or null.
     */
    protected LHSEntity lhsEntityRef;
    /**
     * The token index of the last match attempt.
     */
    private int startPosition;
    /**
     * The index of the last token of the accepted match, -1 when nothing is matched.
     */
    private int possibility = -1;

    /**
     * Starts a new match attempt at the start index.
     */
    public abstract Possibility getNewPossiblity(ArrayList<Token> tokens, int start);

    /**
     * Returns the next alternative of the last attempt, for backtracking.
     */
    public abstract Possibility getNextPossiblity(ArrayList<Token> tokens, int start);

    /**
     * The news items this entity can match in; null when it gives no constraint.
     */
    public abstract TreeSet<ClassifiedNewsItemProxy> getRelevantNewsItems();

    @Override
    public abstract RHSEntity clone();

    public EntityCollection getParent() {
        return parent;
    }

    public void setParent(EntityCollection parent) {
        this.parent = parent;
    }

    public LHSEntity getLHSEntityRef() {
        return lhsEntityRef;
    }

    public void setLHSEntityRef(LHSEntity lhsEntityRef) {
        this.lhsEntityRef = lhsEntityRef;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getPossibility() {
        return possibility;
    }

    public void setPossibility(int possibility) {
        this.possibility = possibility;
    }

    /**
     * A single entity has no children.
     */
    public ArrayList<RHSEntity> getRecursiveChildren() {
        // A new list is returned on every call, so a caller may change it.
        return new ArrayList<RHSEntity>();
    }

    /**
     * Counts this entity; collections add their children.
     */
    public double getTotalEntityCount() {
        return 1;
    }

    /**
     * Returns the entity that has to match after this one: the next sibling in a sequence, or else
     * the entity after the parent. Children of an and- or or-collection are not followed by their
     * siblings. Null at the end of the rule.
     */
    public RHSEntity getNextEntity() {
        RHSEntity next = null;
        if (parent != null) {
            int index = parent.indexOf(this);
            // The last child of a sequence also falls through to the entity that follows its
            // parent.
            if (!(parent instanceof AndCollection) && !(parent instanceof OrCollection) && index + 1 < parent.size()) {
                next = parent.getEntities().get(index + 1);
            } else {
                // The search climbs the parents until one is a sequence with a later sibling, or
                // until it reaches the root.
                next = parent.getNextEntity();
            }
        }
        return next;
    }

    /**
     * The news items a concept occurs in, as the concept news index holds them. When the index
     * cannot be read, every news item is a candidate.
     */
    protected TreeSet<ClassifiedNewsItemProxy> doSearch(Concept concept) {
        try {
            return new NewsSearch(concept).getClassifiedNewsItems();
        } catch (DatabaseOperationException e) {
            LogFactory.getLog(RHSEntity.class).error("Could not search the index for " + concept.getUri(), e);
            // When the index fails, the result falls back to every item rather than none, so
            // matching still tries all news items.
            return getAllNewsItems();
        }
    }

    /**
     * All news items, as a new set.
     */
    protected TreeSet<ClassifiedNewsItemProxy> getAllNewsItems() {
        return OntologyCommunicator.getClassifiedNewsItemProxies();
    }

    /**
     * Returns a new set with the items in both sets; the arguments are left unchanged.
     */
    protected TreeSet<ClassifiedNewsItemProxy> intersection(TreeSet<ClassifiedNewsItemProxy> set1, TreeSet<ClassifiedNewsItemProxy> set2) {
        // The copy keeps the order of set1, and retainAll looks items up by that order, that is by
        // uri.
        TreeSet<ClassifiedNewsItemProxy> resultSet = new TreeSet<ClassifiedNewsItemProxy>(set1);
        resultSet.retainAll(set2);
        return resultSet;
    }

    /**
     * Copies the label and the match state into the clone; the parent is left for the caller.
     */
    protected void cloneRHSEntity(RHSEntity clone) {
        // The clone gets its own label, so binding it leaves the original's label unchanged.
        clone.lhsEntityRef = (lhsEntityRef == null) ? null : lhsEntityRef.clone();
        // With the match state copied, the clone can go on backtracking from where the original
        // stood.
        clone.startPosition = startPosition;
        clone.possibility = possibility;
    }

    /**
     * Orders entities by their rule text.
     */
    public int compareTo(RHSEntity o) {
        // Entities with the same rule text compare as 0, so a sorted set keeps only one of them,
        // although equals is not overridden.
        return toRuleString().compareTo(o.toRuleString());
    }
}
