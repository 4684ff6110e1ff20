/*
 * An exception for a concept that was not found in the ontology; its message quotes the concept's
 * value.
 */
package hermes.extraction.matcher;

import hermes.extraction.entity.Concept;

@SuppressWarnings("serial")
public class ConceptNotFoundException extends ConceptException {
	
	public ConceptNotFoundException(Concept concept) {
		super(concept);
	}
	
	@Override
	public String getMessage() {
		return "The concept \""+getConcept().getValue()+"\" could not be found in the ontology.";
	}
	
}
