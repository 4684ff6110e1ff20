/*
 * Builds an HTML summary of the ontology resource at the stored URI: its local name in bold, then
 * one line for each of its statements whose object is a resource, giving the predicate, the
 * object's name and a related-concepts link. Each call opens its own OntologyQueryExecution and
 * closes it after the text is built.
 */
package hermes;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

public class Concept {

	String m_uri;
	
	public Concept(String p_uri) {
		this.m_uri = p_uri;		
	}

	public String getRelatedConcepts() {
		
		OntologyQueryExecution ontology = new OntologyQueryExecution();
		Model model = ontology.getModel();		
		Resource currentConcept = model.getResource(m_uri);
		
		// Initialize html-text
		String text = Constants.HTML_OPEN;
		text += Constants.HTML_FONT_OPEN;
		text += "<strong>" + currentConcept.getLocalName() + "</strong><br>";
		
		StmtIterator itProperties = currentConcept.listProperties();
		while (itProperties.hasNext()) {
			Statement property = itProperties.nextStatement();

			// Statements with literal objects are skipped, so only links to other resources are
			// listed.
			if (property.getObject().isResource()) {
				String localName = property.getPredicate().getLocalName();
				String conceptName = ((Resource) property.getObject())
						.getLocalName();
				String conceptURI = ((Resource) property.getObject()).getURI();
				
				// Count the statements about the related concept
				StmtIterator si = model.listStatements((Resource) property
						.getObject(), (Property) null, (RDFNode) null);
				// For example, a related concept that is the subject of three statements gets a
				// link showing (3).
				int counter = 0;
				while (si.hasNext()) {
					si.nextStatement();
					counter++;
				}
				
				text += "- " + localName + " : " + conceptName + " - "
						+ Library.createRelConceptsLink(conceptURI, counter)
						+ "<br>";
			}
		}
		text += Constants.HTML_FONT_CLOSE;
		text += Constants.HTML_CLOSE;
		
		ontology.close();
		
		return text;
	}
}
