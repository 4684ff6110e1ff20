package owl2prefuse;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.util.FileManager;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.util.HashMap;
import java.util.Map;

import owl2prefuse.graph.Graph;
import prefuse.data.Node;

/**
 * Stand-in for the owl2prefuse library (no registry serves it): converts an OWL file into a prefuse
 * graph. Every named class and individual becomes a node with the columns "name" (its local name),
 * "URI" and "type" ("class" or "individual"); subclass, type and object property statements between
 * them become edges whose "label" is the property's local name.
 */
public class Converter {

	public static final String TYPE_CLASS = "class";
	public static final String TYPE_INDIVIDUAL = "individual";

	/**
	 * Reads the OWL file at the given URI or path into a new graph.
	 * @param p_owlFileUri the OWL file, as a file URI or a path
	 * @param p_directed whether the graph's edges are directed
	 * @return the graph of the ontology
	 */
	public static Graph getGraph(String p_owlFileUri, boolean p_directed) {
		OntModel model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM);
		FileManager.get().readModel(model, p_owlFileUri);

		Graph graph = new Graph(p_directed, 0);
		graph.getNodeTable().addColumn("name", String.class);
		graph.getNodeTable().addColumn("URI", String.class);
		graph.getNodeTable().addColumn("type", String.class);
		graph.getEdgeTable().addColumn("label", String.class);

		Map<String, Node> nodes = new HashMap<String, Node>();
		ExtendedIterator classes = model.listNamedClasses();
		while (classes.hasNext()) {
			addNode(graph, nodes, (OntClass) classes.next(), TYPE_CLASS);
		}
		ExtendedIterator individuals = model.listIndividuals();
		while (individuals.hasNext()) {
			Individual individual = (Individual) individuals.next();
			if (individual.isURIResource()) {
				addNode(graph, nodes, individual, TYPE_INDIVIDUAL);
			}
		}

		for (Map.Entry<String, Node> entry : nodes.entrySet()) {
			StmtIterator statements = model.getResource(entry.getKey()).listProperties();
			while (statements.hasNext()) {
				Statement statement = statements.nextStatement();
				if (!statement.getObject().isURIResource()) {
					continue;
				}
				Node target = nodes.get(((Resource) statement.getObject()).getURI());
				String property = statement.getPredicate().getURI();
				if (target != null && !property.startsWith(OWL.getURI())
						&& (!property.startsWith(RDFS.getURI()) || statement.getPredicate().equals(RDFS.subClassOf))
						&& (!property.startsWith(RDF.getURI()) || statement.getPredicate().equals(RDF.type))) {
					graph.addEdge(entry.getValue(), target).setString("label", statement.getPredicate().getLocalName());
				}
			}
		}
		return graph;
	}

	private static void addNode(Graph p_graph, Map<String, Node> p_nodes, Resource p_resource, String p_type) {
		if (p_nodes.containsKey(p_resource.getURI())) {
			return;
		}
		Node node = p_graph.addNode();
		node.setString("name", p_resource.getLocalName());
		node.setString("URI", p_resource.getURI());
		node.setString("type", p_type);
		p_nodes.put(p_resource.getURI(), node);
	}
}
