package hermes.extraction.matcher;

import hermes.extraction.entity.Concept;

/**
 * Raised when a concept of a rule cannot be resolved in the ontology; the subclasses tell why.
 */
@SuppressWarnings("serial")
public class ConceptException extends Exception {

	private Concept m_concept;

	/**
	 * Subclasses pass the concept that failed, and getConcept returns it as given.
	 */
	public ConceptException(Concept p_concept) {
		m_concept = p_concept;
	}

	public Concept getConcept() {
		return m_concept;
	}
}
