/*
 * An exception for a concept whose entered representation fits more than one concept; its message
 * asks for the URI and shows the concept's value.
 */
package hermes.extraction.matcher;

import hermes.extraction.entity.Concept;

@SuppressWarnings("serial")
public class AmbiguRepresentationException extends ConceptException {
	
	public AmbiguRepresentationException(Concept concept) {
		super(concept);
	}
	
	@Override
	public String getMessage() {
		return "The entered concept's representation is ambigu, which means, it can point to multiple concepts. Please use the URI instead.\n\nConcept: " + getConcept().getValue();
	}
	
}
