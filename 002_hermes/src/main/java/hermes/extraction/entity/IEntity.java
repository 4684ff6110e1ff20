/*
 * Contract for rule-tree nodes: parent link, rule text and a flattened list of descendants.
 */
package hermes.extraction.entity;

import java.util.ArrayList;

public interface IEntity<T extends IEntity<?>> {
    public EntityCollection getParent();
    public void setParent(EntityCollection parent);
    public String toRuleString();
    public ArrayList<T> getRecursiveChildren();
}
