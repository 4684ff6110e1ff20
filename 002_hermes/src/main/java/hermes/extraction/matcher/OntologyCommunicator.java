package hermes.extraction.matcher;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import hermes.Main;
import hermes.NewsItem;
import hermes.OntologyConstants;
import hermes.OntologyQueryExecution;
import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.entity.Concept;
import hermes.learning.core.ClassTriple;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.TreeSet;

/**
 * Answers the questions of the extraction rules about the knowledge base (Main.getKnowledgebase())
 * and the news items (data/news.owl).
 */
public class OntologyCommunicator {

	/**
	 * Returns the sorted uris of the knowledge-base resources the value names: a full uri, a
	 * prefixed name such as "kb:Company" or a local name such as "Company". Empty when nothing
	 * matches; more than one uri when a local name occurs in several namespaces.
	 */
	public static ArrayList<String> getConceptUri(String p_value) {
		Model kb = Main.getKnowledgebase().getBaseModel();
		TreeSet<String> uris = new TreeSet<String>();
		String namespace = null;
		String localName = p_value;
		int colon = p_value.indexOf(':');
		if (p_value.startsWith("http://")) {
			localName = null;
			if (kb.containsResource(kb.getResource(p_value))) {
				uris.add(p_value);
			}
		} else if (colon != -1) {
			namespace = kb.getNsPrefixURI(p_value.substring(0, colon));
			// an unknown prefix names nothing
			localName = (namespace == null) ? null : p_value.substring(colon + 1);
		}
		if (localName != null) {
			ResIterator subjects = kb.listSubjects();
			while (subjects.hasNext()) {
				Resource subject = subjects.nextResource();
				if (subject.isURIResource() && localName.equals(subject.getLocalName())
						&& (namespace == null || namespace.equals(subject.getNameSpace()))) {
					uris.add(subject.getURI());
				}
			}
			subjects.close();
		}
		return new ArrayList<String>(uris);
	}

	/**
	 * Returns the uris of all classes above the resource: for an individual its classes and their
	 * superclasses, for a class its superclasses. The RDF, RDFS and OWL vocabularies are left out.
	 */
	public static ArrayList<String> getSuperClasses(String p_uri) {
		Model kb = Main.getKnowledgebase().getBaseModel();
		ArrayList<String> superClasses = new ArrayList<String>();
		Resource start = kb.getResource(p_uri);
		LinkedList<Resource> todo = new LinkedList<Resource>();
		todo.add(start);
		while (!todo.isEmpty()) {
			Resource resource = todo.removeFirst();
			StmtIterator statements = resource.listProperties();
			while (statements.hasNext()) {
				Statement statement = statements.nextStatement();
				RDFNode object = statement.getObject();
				// an individual's types start the walk, superclasses continue it
				boolean isType = resource == start && statement.getPredicate().equals(RDF.type);
				if ((isType || statement.getPredicate().equals(RDFS.subClassOf)) && object.isURIResource()) {
					Resource superClass = (Resource) object;
					String uri = superClass.getURI();
					if (!uri.equals(p_uri) && !superClasses.contains(uri) && !uri.startsWith(RDF.getURI())
							&& !uri.startsWith(RDFS.getURI()) && !uri.startsWith(OWL.getURI())) {
						superClasses.add(uri);
						todo.add(superClass);
					}
				}
			}
			statements.close();
		}
		return superClasses;
	}

	/**
	 * Returns a new set with a proxy for every news item of the news ontology.
	 */
	public static TreeSet<ClassifiedNewsItemProxy> getClassifiedNewsItemProxies() {
		TreeSet<ClassifiedNewsItemProxy> proxies = new TreeSet<ClassifiedNewsItemProxy>();
		Model news = new OntologyQueryExecution().getModel();
		ResIterator items = news.listSubjectsWithProperty(RDF.type, news.getResource(OntologyConstants.NEWS_NS + "News"));
		while (items.hasNext()) {
			proxies.add(new ClassifiedNewsItemProxy(NewsItem.getNewsItem(items.nextResource().getURI())));
		}
		items.close();
		return proxies;
	}

	/**
	 * Returns a class triple (domain, property, range) for every datatype property of the
	 * knowledge base that declares both its domain and its range.
	 */
	public static ArrayList<ClassTriple> getAllDataPropertyTriples() {
		return getPropertyTriples(OWL.DatatypeProperty);
	}

	/**
	 * Returns a class triple (domain, property, range) for every object property of the knowledge
	 * base that declares both its domain and its range.
	 */
	public static ArrayList<ClassTriple> getAllObjectPropertyTriples() {
		return getPropertyTriples(OWL.ObjectProperty);
	}

	private static ArrayList<ClassTriple> getPropertyTriples(Resource p_propertyType) {
		Model kb = Main.getKnowledgebase().getBaseModel();
		ArrayList<ClassTriple> triples = new ArrayList<ClassTriple>();
		ResIterator properties = kb.listSubjectsWithProperty(RDF.type, p_propertyType);
		while (properties.hasNext()) {
			Resource property = properties.nextResource();
			Statement domain = property.getProperty(RDFS.domain);
			Statement range = property.getProperty(RDFS.range);
			if (property.isURIResource() && domain != null && range != null && domain.getObject().isURIResource()
					&& range.getObject().isURIResource()) {
				triples.add(new ClassTriple(Concept.createConcept(((Resource) domain.getObject()).getURI()),
						Concept.createConcept(property.getURI()), Concept.createConcept(((Resource) range.getObject()).getURI())));
			}
		}
		properties.close();
		return triples;
	}

	/**
	 * Returns a new list with a concept for every class of the knowledge base.
	 */
	public static ArrayList<Concept> getAllClasses() {
		Model kb = Main.getKnowledgebase().getBaseModel();
		ArrayList<Concept> classes = new ArrayList<Concept>();
		ResIterator subjects = kb.listSubjectsWithProperty(RDF.type, OWL.Class);
		while (subjects.hasNext()) {
			Resource subject = subjects.nextResource();
			if (subject.isURIResource()) {
				classes.add(Concept.createConcept(subject.getURI()));
			}
		}
		subjects.close();
		return classes;
	}

	/**
	 * Returns a new list with a concept for every individual of the knowledge base: every resource
	 * typed with one of its classes.
	 */
	public static ArrayList<Concept> getAllInstances() {
		return getInstances(null);
	}

	/**
	 * Returns a new list with a concept for every individual of the class the value names (for
	 * example "kb:Term") or of one of its subclasses.
	 */
	public static ArrayList<Concept> getAllInstancesOfType(String p_type) {
		ArrayList<String> uris = getConceptUri(p_type);
		return uris.isEmpty() ? new ArrayList<Concept>() : getInstances(uris.get(0));
	}

	private static ArrayList<Concept> getInstances(String p_classUri) {
		Model kb = Main.getKnowledgebase().getBaseModel();
		ArrayList<Concept> instances = new ArrayList<Concept>();
		TreeSet<String> uris = new TreeSet<String>();
		StmtIterator statements = kb.listStatements(null, RDF.type, (RDFNode) null);
		while (statements.hasNext()) {
			Statement statement = statements.nextStatement();
			RDFNode type = statement.getObject();
			if (statement.getSubject().isURIResource() && type.isURIResource()
					&& kb.contains((Resource) type, RDF.type, OWL.Class)
					&& (p_classUri == null || getSuperClasses(statement.getSubject().getURI()).contains(p_classUri))) {
				uris.add(statement.getSubject().getURI());
			}
		}
		statements.close();
		for (String uri : uris) {
			instances.add(Concept.createConcept(uri));
		}
		return instances;
	}
}
