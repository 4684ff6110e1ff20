package hermes.learning.core;

import hermes.extraction.entity.Concept;
import hermes.extraction.entity.SingleEntity;

/**
 * Describes objects that have a triple of entities:
 * subject, predicate and object.
 */
public interface IGeneticTriple {

    /**
     * Gets the object entity of the triple.
     * @return entity value
     */
	public SingleEntity getObject();
	
    /**
     * Gets the predicate entity of the triple.
     * @return entity value
     */
	public SingleEntity getPredicate();
	
    /**
     * Gets the subject entity of the triple.
     * @return entity value
     */
	public SingleEntity getSubject();

    /**
     * Sets the object entity of the triple.
     * @param object entity value
     */
	public void setObject(Concept object);
	
    /**
     * Sets the predicate entity of the triple.
     * @param predicate entity value
     */
	public void setPredicate(Concept predicate);
	
    /**
     * Sets the subject entity of the triple.
     * @param subject entity value
     */
	public void setSubject(Concept subject);
}
