package hermes.extraction.entity;

/**
 * This class represents an entity container superclass for entities that only contain a single child
 */
public abstract class EntityContainer extends EntityCollection {

    /**
     * Holds at most one child; that child always sits at index 0.
     */
    public RHSEntity getEntity() {
        return getEntities().isEmpty() ? null : getEntities().get(0);
    }

    public void setEntity(RHSEntity entity) {
        if (!canContainEntity(entity)) {
            throw new UnsupportedOperationException("The EntityContainer cannot contain this entity");
        }
        entity.setParent(this);
        // The first call adds the child and later calls replace it, so the size never goes above
        // 1.
        if (getEntities().size() == 0) {
            getEntities().add(entity);
        }
        else {
            getEntities().set(0, entity);
        }
    }

    @Override
    public int getCapacity() {
        return 1;
    }
}
