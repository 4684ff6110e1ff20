package hermes.learning.core;

import hermes.extraction.entity.EntityCollection;
import hermes.extraction.entity.Sequence;

/**
 * Describes objects that have a root.
 */
public interface ITree {

    /**
     * Gets the root <code>EntityCollection</code> on this object.
     * @return the root <code>EntityCollection</code> object
     */
    public EntityCollection getRoot();

    /**
     * Sets the root <code>EntityCollection</code> on this object.
     * @param root the new root <code>EntityCollection</code> object
     */
    public void setRoot(Sequence root);
}
