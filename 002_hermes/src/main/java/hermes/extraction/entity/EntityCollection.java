/*
 * Base for rule operators that hold an ordered list of child entities. Children are attached by
 * setEntity, insertEntity, addEntity or setEntities; each runs canContainEntity first and sets the
 * child's parent to this collection. Rule text joins the children's own rule strings with a
 * separator chosen by the subclass and adds parentheses when nested. getRelevantNewsItems folds
 * the children's sets through the subclass's combine, and recursive helpers walk the tree of
 * descendants.
 */
package hermes.extraction.entity;

import hermes.classifier.item.ClassifiedNewsItemProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * This class is the superclass for And, Or and Not collections
 */
public abstract class EntityCollection extends RHSEntity {

    /**
     * insertEntity replaces this list object, so a list obtained earlier from getEntities may stop
     * reflecting the collection.
     */
    protected ArrayList<RHSEntity> entities;

    {
        entities = new ArrayList<RHSEntity>();
    }

    /**
     * Sets the entity at specific position, throws an exception if entity cannot be added
     * @param entity the entity to add
     * @param index the position
     */
    public void setEntity(RHSEntity entity, int index) {
        // The index must already exist, otherwise ArrayList.set throws.
        if (!canContainEntity(entity)) {
            throw new UnsupportedOperationException("Cannot add the entity to this entity collection");
        }
        entity.setParent(this);
        getEntities().set(index, entity);
    }
    
    
    public void insertEntity(RHSEntity entity, int index) {
        if (!canContainEntity(entity)) {
            throw new UnsupportedOperationException("Cannot add the entity to this entity collection");
        }
        
        // An index equal to the size appends through addEntity, which repeats the canContainEntity
        // check.
        if(index == entities.size()) {
            addEntity(entity);
        }
        else {
            entity.setParent(this);
            
            // The sublists are views of the current list, so they are copied into a new list
            // before the field is reassigned. Inserting X at index 1 of [A, B] gives [A, X, B].
            Collection<RHSEntity> front = getEntities().subList(0, index);
            Collection<RHSEntity> back  = getEntities().subList(index, getEntities().size());
            
            ArrayList<RHSEntity> newList = new ArrayList<RHSEntity>();
            newList.addAll(front);
            newList.add(entity);
            newList.addAll(back);
            
            this.entities = newList;
        }
    }
    

    /**
     * Adds a child to the collection. Throws an UnsupportedOperationException if it is not allowed to add such a child.
     * @param entity the child to add
     */
    public void addEntity(RHSEntity entity) {
        if (!canContainEntity(entity)) {
            throw new UnsupportedOperationException("Cannot add the entity to this entity collection");
        }
        entity.setParent(this);
        getEntities().add(entity);
    }

    public void removeEntity(RHSEntity entity) {
        // The parent link is cleared even when the entity is not a child. Only the first child
        // that is the same object is removed.
        entity.setParent(null);
        for (int i = 0; i < entities.size(); i++) {
            RHSEntity e = entities.get(i);
            if (e == entity) {
                entities.remove(i);
                break;
            }
        }
    }

    public ArrayList<RHSEntity> getEntities() {
        return entities;
    }

    /**
     * Returns the index of the entity
     * @param entity the entity to look for
     * @return the index
     */
    public int indexOf(RHSEntity entity) {
        int index = -1;
        // Compares by identity and returns -1 when the entity is absent.
        for (int i = 0; i < entities.size() && index == -1; i++) {
            RHSEntity e = entities.get(i);
            if (e == entity) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Can this entity be added to the list?
     */
    public boolean canContainEntity(RHSEntity entity) {
        boolean result = true;
        
        // contains uses equals, so an entity equal to an existing child is refused even if it is a
        // different object.
        if(entities.contains(entity)) {
            result = false;
        }
        
        return result;
    }

    protected String getCollectionRuleString(String splitWord) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < getEntities().size(); i++) {
            builder.append(getEntities().get(i).toRuleString());
            if (i < getEntities().size() - 1) {
                builder.append(splitWord);
            }
        }
        // For children "a" and "b" joined by " | ", the result is "a | b" at the top level and "(a
        // | b)" when nested. With an LHS reference named X it becomes "X:(a | b)".
        String str = "%s";
        if (parent != null) {
            str = "(" + str + ")";
        }
        if (lhsEntityRef == null) {
            return String.format(str, builder.toString());
        } else {
            return String.format("%s:" + str, lhsEntityRef.getName(), builder.toString());
        }
    }

    public int getCapacity() {
        // Capacity is always one more than the size, so hasFreeCapacity is true here.
        // EntityContainer overrides capacity to 1.
        return getEntities().size() + 1;
    }

    public boolean hasFreeCapacity() {
        return (getEntities().size() < getCapacity());
    }

    public void setEntities(ArrayList<RHSEntity> entities) {
        // The list is replaced first and each entity then goes through addEntity. A refused entity
        // throws midway and leaves only the earlier entities in place.
        this.entities = new ArrayList<RHSEntity>();
        for (RHSEntity entity : entities) {
            addEntity(entity);
        }
    }

    public ArrayList<RHSEntity> getRecursiveChildren() {
        // Pre-order listing: each child is followed by all of its descendants.
        ArrayList<RHSEntity> resultList = new ArrayList<RHSEntity>();
        for (RHSEntity entity : entities) {
            resultList.add(entity);
            resultList.addAll(entity.getRecursiveChildren());
        }
        return resultList;
    }
    
    public ArrayList<Concept> getRecursiveConcepts() {
        ArrayList<Concept> resultList = new ArrayList<Concept>();
        // Collects Concepts that are direct children and recurses only into nested collections.
        for (RHSEntity entity : entities) {
            if(entity instanceof Concept) {
                resultList.add((Concept) entity);
            }
            if (entity instanceof EntityCollection) {
                EntityCollection entityCollection = (EntityCollection) entity;
                resultList.addAll(entityCollection.getRecursiveConcepts());
            }
        }
        return resultList;
    }

    @Override
    public TreeSet<ClassifiedNewsItemProxy> getRelevantNewsItems() {
        // The first non-null child result seeds the set, and null results such as a negation's are
        // skipped. With no contributing child, null is returned. With exactly one, that child's
        // own set object is returned. For an And with sets {1,2} and {2,3}, the result is {2}.
        boolean first = true;
        TreeSet<ClassifiedNewsItemProxy> newsItems = null;
        // stop early once the combined result has become empty, except for a union, which later
        // children can still fill
        for (int i = 0; i < getEntities().size() && (first || newsItems.size() > 0 || this instanceof OrCollection); i++) {
            RHSEntity entity = getEntities().get(i);

            TreeSet<ClassifiedNewsItemProxy> searchResult = entity.getRelevantNewsItems();
            if(searchResult != null) {
                if (first) {
                    newsItems = searchResult;
                    first = false;
                } else {
                    newsItems = combine(newsItems, searchResult);
                }
            }
        }
        return newsItems;
    }

    protected abstract TreeSet<ClassifiedNewsItemProxy> combine(TreeSet<ClassifiedNewsItemProxy> set1, TreeSet<ClassifiedNewsItemProxy> set2);

    public void cloneEntityCollection(EntityCollection clone) {
        // Makes a deep copy in which every child is cloned and given the clone as parent. The
        // clone's list is assigned directly, without canContainEntity checks.
        ArrayList<RHSEntity> entitiesClone = new ArrayList<RHSEntity>();
        for (RHSEntity entity : entities) {
            RHSEntity entityClone = entity.clone();
            entityClone.setParent(clone);
            entitiesClone.add(entityClone);
        }
        clone.entities = entitiesClone;
    }

    protected HashMap<String, Integer> getEntityHistogram() {
        // Counts children per runtime class name, for example {Concept: 2, Literal: 1}.
        HashMap<String, Integer> histogram = new HashMap<String, Integer>();
        for (RHSEntity e : entities) {
            String eName = e.getClass().getName();
            Integer value = histogram.get(eName);
            if (value == null) {
                value = Integer.valueOf(0);
            }
            histogram.put(eName, value + 1);
        }
        return histogram;
    }

    @Override
    public double getTotalEntityCount() {
        // This node counts as 1 plus its children's totals, so an And with two children that each
        // count 1 totals 3.
        double total = 1;
        for(RHSEntity e :getEntities()) {
            total += e.getTotalEntityCount();
        }
        return total;
    }

    /**
     * Return the size of the collection
     * @return an integer with the size
     */
    public int size() {
        return this.entities.size();
    }

    /**
     * Returns the minimum size this collection must have
     * @return an integer with the size
     */
    public abstract int getMinimumSize();
}
