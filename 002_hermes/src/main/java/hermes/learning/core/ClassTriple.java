/*
 * Holds a class-level triple whose instances are loaded lazily from the knowledge base returned by
 * Main.getKnowledgebase. The first getInstances call runs a SPARQL SELECT for every subject/object
 * pair linked by this triple's predicate, and turns each row read into a Triple. The list is
 * cached in instances, so later calls return that same list and do not query again.
 */
package hermes.learning.core;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;

import hermes.Main;
import hermes.extraction.entity.Concept;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassTriple extends Triple implements Serializable {

    private static final long serialVersionUID = -3638893900214138691L;

    private ArrayList<Triple> instances;

    public ClassTriple(Concept subject, Concept predicate, Concept object) {
        super(subject, predicate, object);
    }

    public ArrayList<Triple> getInstances() {
        // A null list means nothing is loaded yet. The list is created before the query runs, so a
        // failed query leaves an empty or partial list cached, and it is not retried.
        if (instances == null) {
            instances = new ArrayList<Triple>();
            try {
                OntModel model = Main.getKnowledgebase();
                // The predicate's value becomes the local name after the kb prefix. For example,
                // the value hasCEO gives the pattern "?subject kb:hasCEO ?object.".
                String queryString = String.format("PREFIX kb: <http://www.hermes.com/knowledgebase.owl#>\n"
                        + "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n"
                        + "PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#>\n"
                        + "PREFIX owl: <http://www.w3.org/2002/07/owl#>\n" + "SELECT ?subject ?object\n"
                        + "WHERE {\n" + "?subject kb:%s ?object.\n\n}", getPredicate().getValue());
                QueryExecution qexec = QueryExecutionFactory.create(queryString, model);
                try {
                    ResultSet rs = qexec.execSelect();
                    for (; rs.hasNext();) {
                        QuerySolution qs = rs.nextSolution();
                        Concept instSubject = Concept.createConcept((qs.get("subject")).toString());
                        Concept instObject = Concept.createConcept((qs.get("object")).toString());
                        // Every instance shares this triple's predicate Concept object rather than
                        // a new one.
                        Triple triple = new Triple(instSubject, getPredicate(), instObject);
                        instances.add(triple);
                    }

                } catch (Exception e) {
                }
            } catch (Exception e) {
            }
        }
        return instances;
    }
}
