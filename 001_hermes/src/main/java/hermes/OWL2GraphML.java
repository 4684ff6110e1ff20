/*
 * Converts an ontology model to a GraphML document by walking down from the root concept class
 * through direct subclasses, emitting a node for each class and instance and an edge for each
 * resource-valued property that passes two filter lists. The document is built as one string and
 * written to a file at the end. m_addedNodes is shared across the recursion and across calls on
 * the same instance, so a URI already emitted is never emitted again.
 */
package hermes;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OWL2GraphML
{
  private Log log = LogFactory.getLog(this.getClass());

  /**
   * Start of the traversal; it gets no node and no edges of its own, and because it is also in
   * m_uselessType, edges pointing to it are dropped.
   */
  private static final String HOME_URI = "http://www.hermes.com/knowledgebase.owl#Concept";

  private ArrayList<String> m_uselessAttributes; //attributes we are not interested in

  private ArrayList<String> m_uselessType; //Types (=URIs) that the Terms give us that we are not interested in
  
  private ArrayList<String> m_addedNodes = new ArrayList<String>();
  
  public OWL2GraphML()
  {
    // Matched against predicate local names only, so a predicate named label in any namespace is
    // dropped.
    m_uselessAttributes = new ArrayList<String>();
    m_uselessAttributes.add("synonym");
    m_uselessAttributes.add("wordnet");
    m_uselessAttributes.add("termRelation");
    m_uselessAttributes.add("ignore");
    m_uselessAttributes.add("label");
    m_uselessAttributes.add("relatedItem");

    m_uselessType = new ArrayList<String>();
    // A source or target in this list produces no edge: an rdf:type statement pointing to
    // owl:Class is skipped, while one pointing to a knowledge-base class becomes an edge labelled
    // type.
    m_uselessType.add(HOME_URI);
    m_uselessType.add("http://www.w3.org/2002/07/owl#Class");
    m_uselessType.add("http://www.w3.org/2000/01/rdf-schema#Class");
    m_uselessType.add("http://www.w3.org/2002/07/owl#Nothing");
    m_uselessType.add("http://www.w3.org/2002/07/owl#Thing");
    m_uselessType.add("http://www.w3.org/2000/01/rdf-schema#Resource");
  }

  protected void generateGraphML(OntModel p_model, String p_outputFile)
  {
    // The model must define this class; otherwise this is null and the traversal fails on its
    // first getURI() call.
    OntClass homeClass = p_model.getOntClass(HOME_URI);

    String graphML = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"+Constants.NEWLINE;
    graphML += "<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://graphml.graphdrawing.org/xmlns http://graphml.graphdrawing.org/xmlns/1.0/graphml.xsd\">"+Constants.NEWLINE;
    graphML += "\t<graph edgedefault=\"directed\">"+Constants.NEWLINE;

    graphML += "\t\t<!-- data schema -->"+Constants.NEWLINE;
    // These key ids must match the data keys written by createNode (name, URI) and
    // createAttributeEdges (label).
    graphML += "\t\t<key id=\"name\" for=\"node\" attr.name=\"name\" attr.type=\"string\"/>"+Constants.NEWLINE;
    graphML += "\t\t<key id=\"URI\" for=\"node\" attr.name=\"URI\" attr.type=\"string\"/>"+Constants.NEWLINE;
    graphML += "\t\t<key id=\"label\" for=\"edge\" attr.name=\"label\" attr.type=\"string\"/>"+Constants.NEWLINE+Constants.NEWLINE;

    graphML += "\t\t<!-- nodes and edges -->"+Constants.NEWLINE;
    graphML += buildGraphML(homeClass);
    
    graphML += "\t</graph>"+Constants.NEWLINE;
    graphML += "</graphml>"+Constants.NEWLINE;

    try
    {
      BufferedWriter writer = new BufferedWriter(new FileWriter(p_outputFile));
      writer.write(graphML);
      writer.close();
    }
    catch(IOException ioe)
    {
      log.error("GraphML file not saved: ");
      log.error(ioe);
    }
  }

  /**
   * Returns the fragment for a resource and everything below it, in order: its own node, its
   * direct subclasses' fragments, each instance's node and edges, and then its own edges. Every
   * resource visited needs a URI, because getURI() is compared with no null check.
   */
  private String buildGraphML(OntResource currentResource)
  {
    String graphML = "";
    
    if (currentResource.getURI().compareTo(HOME_URI) != 0) //do not create the root-Class Concept
    {
      graphML += createNode(currentResource.getLocalName(), currentResource.getURI());
    }

    if(currentResource.isClass())
    {
      OntClass currentClass = currentResource.asClass();

      //for all subclasses
      ExtendedIterator itClasses = currentClass.listSubClasses(true);
      while(itClasses.hasNext())
      {
        // listSubClasses(true) yields direct subclasses only, so each deeper level is reached
        // through its parent's recursive call.
        OntResource foundResource = (OntResource) itClasses.next();
        graphML += buildGraphML(foundResource);
      }

      //for all instances
      ExtendedIterator itIndividuals = currentClass.listInstances();
      while(itIndividuals.hasNext())
      {
        OntResource foundResource = (OntResource) itIndividuals.next();
        // Instances are not recursed into; an instance listed under several classes still gets
        // only one node, because of the check in createNode.
        graphML += createNode(foundResource.getLocalName(), foundResource.getURI());
        graphML += createAttributeEdges(foundResource);
      }
    }
    if (currentResource.getURI().compareTo(HOME_URI) != 0) //do not create the root-Class Concept
    {
      graphML += createAttributeEdges(currentResource);
    }
    return graphML;
  }

  /**
   * Returns the node markup the first time a URI is seen, and an empty string on every later call.
   */
  private String createNode(String name, String URI)
  {
    String node = ""; 
    if (!m_addedNodes.contains(URI))
    {
      node += "\t\t<node id=\"" + URI + "\">"+Constants.NEWLINE;
      node += "\t\t\t<data key=\"name\">" + name + "</data>"+Constants.NEWLINE;
      node += "\t\t\t<data key=\"URI\">" + URI + "</data>"+Constants.NEWLINE;
      node += "\t\t</node>"+Constants.NEWLINE;
      
      m_addedNodes.add(URI);
    }
    return node;
  }

  /**
   * Each statement becomes an edge labelled with the predicate's local name when the predicate is
   * not filtered, the object is a resource, and that object is neither a filtered type nor without
   * a URI.
   */
  private String createAttributeEdges(OntResource resource)
  {
    String edge = "";
    //create edge
    if(!m_uselessType.contains(resource.getURI()))
    {
      StmtIterator itProperties = resource.listProperties();
      while(itProperties.hasNext())
      {
        Statement property = itProperties.nextStatement();
  
        String localName = property.getPredicate().getLocalName();
        if(!m_uselessAttributes.contains(localName) && property.getObject().isResource())
        {
          String target = ((Resource)property.getObject()).getURI();
          if(!m_uselessType.contains(target))
          {
            // A blank-node object has a null URI; contains(null) above is false, so this check is
            // what drops it.
            if (target != null)
            {
              edge += "\t\t<edge source=\"" + resource.getURI() + "\" target=\"" + target + "\">"+Constants.NEWLINE;
              edge += "\t\t\t<data key=\"label\">" + localName + "</data>"+Constants.NEWLINE;
              edge += "\t\t</edge>"+Constants.NEWLINE;
            }
          }
        }
      }
    }
    return edge;
  }
}
