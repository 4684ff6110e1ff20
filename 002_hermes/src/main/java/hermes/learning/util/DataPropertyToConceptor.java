package hermes.learning.util;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;

import hermes.FileUtils;
import hermes.Main;
import hermes.OntologyConstants;
import hermes.extraction.matcher.OntologyCommunicator;
import hermes.learning.Annotation;
import hermes.learning.AnnotationManager;
import hermes.learning.core.ClassTriple;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DataPropertyToConceptor {
	
	private AnnotationManager annotations;

	public DataPropertyToConceptor(AnnotationManager manager){
		this.annotations = manager;
	}
	/**
	 * Adds an ExactValue Term to the knowledge base, with every annotated object value of a data
	 * property as its synonym, then writes the whole model back to disk; a failed write throws.
	 */
	public void Run() {
		OntModel model = Main.getKnowledgebase();
		String resource = "http://www.hermes.com/knowledgebase.owl#ExactValue";
		String superClassURI = "http://www.hermes.com/knowledgebase.owl#Term";
		Property synonymProp = model.getProperty("http://www.hermes.com/knowledgebase.owl#synonym");
		Property nameProp = model.getProperty("http://www.hermes.com/knowledgebase.owl#name");

		Resource superClass = model.getResource(superClassURI);
		
		// Create the ExactValue individual as a Term
		Individual exactValue = model.createIndividual(resource,superClass);
		// The model stores statements as a set, so rerunning adds no second name or synonym with
		// the same value.
		exactValue.addProperty(nameProp, "ExactValue");
		ArrayList<ClassTriple> dataProperties = OntologyCommunicator.getAllDataPropertyTriples();

		// Every annotated object value of a data property becomes a synonym of ExactValue
		for(ClassTriple triple : dataProperties){
			for(Annotation annotation : annotations.getAnnotations(triple) ){
				exactValue.addProperty(synonymProp, annotation.getObjectToken().getValue());		
			}
		}
		
		saveOntology(model);
	
	}
	private void saveOntology(OntModel model){
		// Write the model back to the knowledge base file
		String file = FileUtils.toFile(OntologyConstants.KB_PATH);
		// FileOutputStream truncates this file, so the whole model is written over the knowledge
		// base file, not only the statements added here.
		File fileOut = new File(file);
		try {
			FileOutputStream out = new FileOutputStream(fileOut);
			try {
				model.write(out, "RDF/XML-ABBREV");
				out.flush();
				out.close();
			} catch (IOException ioe) {
				if (out != null) {
					try {
						out.flush();
					} catch (IOException ioe2) {
					}
					try {
						out.close();
					} catch (IOException ioe2) {
					}
				}
				throw ioe;
			}
		} catch (IOException ioe) {
			throw new IllegalStateException("The knowledge base could not be saved", ioe);
		}
	}

}
