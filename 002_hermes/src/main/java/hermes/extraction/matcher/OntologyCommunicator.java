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
import java.util.HashMap;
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
		// The base model holds only asserted statements, so nothing inferred is found here or in
		// the methods below.
		Model kb = Main.getKnowledgebase().getBaseModel();
		// Sorted, so a caller taking the first uri gets the smallest one.
		TreeSet<String> uris = new TreeSet<String>();
		String namespace = null;
		String localName = p_value;
		int colon = p_value.indexOf(':');
		if (p_value.startsWith("http://")) {
			localName = null;
			// Found only when the uri occurs in some statement of the knowledge base.
			if (kb.containsResource(kb.getResource(p_value))) {
				uris.add(p_value);
			}
		} else if (colon != -1) {
			namespace = kb.getNsPrefixURI(p_value.substring(0, colon));
			// an unknown prefix names nothing
			localName = (namespace == null) ? null : p_value.substring(colon + 1);
		}
		if (localName != null) {
			// A local name matches only resources that are the subject of some statement.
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
		// Walked breadth-first, nearest classes first: an individual of B, with B a subclass of C,
		// gives [B, C].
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
					// The contains check stops subclass cycles and repeats. The start uri itself
					// is never returned.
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
		ResIterator items = news.listSubjectsWithProperty(RDF.type, news.getResource(OntologyConstants.NEWS_CLASS));
		while (items.hasNext()) {
			// Proxies that compare as equal are kept once.
			proxies.add(new ClassifiedNewsItemProxy(NewsItem.getNewsItem(items.nextResource().getURI())));
		}
		items.close();
		return proxies;
	}

	/**
	 * Returns the proxies of all news items of the news ontology, keyed by the news item's uri.
	 */
	public static HashMap<String, ClassifiedNewsItemProxy> retrieveNewsItems() {
		HashMap<String, ClassifiedNewsItemProxy> newsItems = new HashMap<String, ClassifiedNewsItemProxy>();
		for (ClassifiedNewsItemProxy proxy : getClassifiedNewsItemProxies()) {
			// Of two proxies with the same uri, the later one in set order stays.
			newsItems.put(proxy.getUri(), proxy);
		}
		return newsItems;
	}

	/**
	 * Returns a new list with a concept for every named class of the knowledge base, sorted by
	 * uri.
	 */
	public static ArrayList<Concept> getAllClasses() {
		TreeSet<String> uris = new TreeSet<String>();
		ResIterator classes = Main.getKnowledgebase().getBaseModel().listSubjectsWithProperty(RDF.type, OWL.Class);
		while (classes.hasNext()) {
			Resource resource = classes.nextResource();
			// Blank-node classes, such as restrictions, have no uri and are left out.
			if (resource.isURIResource()) {
				uris.add(resource.getURI());
			}
		}
		classes.close();
		return createConcepts(uris);
	}

	/**
	 * Returns a new list with a concept for every individual of a named class of the knowledge
	 * base, sorted by uri.
	 */
	public static ArrayList<Concept> getAllInstances() {
		TreeSet<String> classUris = new TreeSet<String>();
		for (Concept c : getAllClasses()) {
			classUris.add(c.getUri());
		}
		TreeSet<String> uris = new TreeSet<String>();
		StmtIterator types = Main.getKnowledgebase().getBaseModel().listStatements(null, RDF.type, (RDFNode) null);
		while (types.hasNext()) {
			Statement type = types.nextStatement();
			// An individual typed with several classes is listed once.
			if (type.getSubject().isURIResource() && type.getObject().isURIResource()
					&& classUris.contains(((Resource) type.getObject()).getURI())) {
				uris.add(type.getSubject().getURI());
			}
		}
		types.close();
		return createConcepts(uris);
	}

	private static ArrayList<Concept> createConcepts(TreeSet<String> p_uris) {
		ArrayList<Concept> concepts = new ArrayList<Concept>();
		for (String uri : p_uris) {
			concepts.add(Concept.createConcept(uri));
		}
		return concepts;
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
			// With several domains or ranges, one statement of each is taken.
			Statement domain = property.getProperty(RDFS.domain);
			Statement range = property.getProperty(RDFS.range);
			// Blank-node domains and ranges, such as unions, give no triple.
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
	 * Returns a new list with a concept for every individual of the class the value names (for
	 * example "kb:Term") or of one of its subclasses.
	 */
	public static ArrayList<Concept> getAllInstancesOfType(String p_type) {
		ArrayList<String> types = getConceptUri(p_type);
		ArrayList<Concept> instances = new ArrayList<Concept>();
		for (Concept instance : getAllInstances()) {
			// Only the first uri counts, so for a local name found in several namespaces the
			// alphabetically first uri decides. An individual's own types count as superclasses.
			if (!types.isEmpty() && getSuperClasses(instance.getUri()).contains(types.get(0))) {
				instances.add(instance);
			}
		}
		return instances;
	}
}
