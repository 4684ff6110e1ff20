/*
 * Holds one user's profile: a name, a salted password hash, a list of concepts each with an
 * importance, and a prefuse graph of those concepts wrapped in a UserGraph. A profile is either
 * built fresh from a name and password, or loaded from an OWL file by two SPARQL queries plus a
 * GraphML file beside it whose name ends in "_graph.xml". captureSearchGraph and addConcepts merge
 * new concept nodes by their "URI" string, and setImportance changes a weight; both then rebuild
 * the graph and notify observers. save writes the ontology first and the graph second, under
 * Constants.USER_DIRECTORY and named after the user.
 */
package hermes;

import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.ontology.DatatypeProperty;
import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.ObjectProperty;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.util.FileManager;
import com.hp.hpl.jena.vocabulary.XSD;

import hermes.graph.UserGraph;
import hermes.gui.panel.NodeInfoPanel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.Observable;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.io.GraphMLReader;
import prefuse.data.io.GraphMLWriter;

public class User extends Observable {
	private String userName;
	// Base64 salt and PBKDF2 hash of the password, joined by ':'
	private String password;
	/**
	 * Concept URIs with their importance; matched to nodes by comparing the node's "URI" string
	 * with getURI().
	 */
	private ArrayList<UserConcept> concepts;
	/**
	 * Stays null for a fresh user until the first addConcepts, or after a load whose graph file
	 * could not be opened; null is what selects the first-time branch in addConcepts.
	 */
	private ArrayList<Node> conceptsNodes;
	private UserGraph graph;
	private NodeInfoPanel infoPanel;
	/**
	 * Null for a user built from name and password until save runs createOntology.
	 */
	private OntModel model;
	
	/**
	 * Each user gets a new random 16-byte salt, so two users with the same password store
	 * different strings.
	 */
	public User(String p_userName, String p_password){
		userName = p_userName;
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		password = hashPW(p_password, salt);
		concepts = new ArrayList<UserConcept>();
		infoPanel = new NodeInfoPanel();
		graph = new UserGraph(infoPanel);
	}
	
	
	/**
	 * Loads a saved profile; for "/users/alice.owl" the graph is read from
	 * "/users/alice_graph.xml".
	 */
	public User(File file){
		//read param file make ont model & se of concepts
		String path = file.getAbsolutePath();
		String graphPath = path.substring(0, path.lastIndexOf('.')) + "_graph.xml";
		infoPanel = new NodeInfoPanel();
		graph = new UserGraph(infoPanel);
		InputStream in = FileManager.get().open(path);
		if (in == null) {
		    throw new IllegalArgumentException("File: " + path + " not found");
		}
		model = ModelFactory.createOntologyModel();
		model.read(in,"");
		try {
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
			// Must equal the namespace createOntology writes, which holds when the file is named
			// userName + ".owl"; the angle brackets are needed because it is used in a PREFIX
			// line.
			String ns = "<http://www.user-profiles.example/" + file.getName() + "#>";
		 String queryString = "PREFIX user: " + ns +  "\n"
		   		  + "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n"
		   		  + "PREFIX hermesFunction: <java:hermes.sparql.>\n"
		   		  + "SELECT ?name ?pw \n"
		     	  + "WHERE {\n"
		     	  +"?user rdf:type user:User . \n"
		     	  +"?user user:hasName ?name . \n"
		     	  +"?user user:hasPW ?pw . \n"
		     	  + "}";
		QueryExecution qexec = QueryExecutionFactory.create(queryString, this.model);
		try{
		ResultSet rs = qexec.execSelect();
		// If the model holds several users, the last solution's name and hash are kept.
		while(rs.hasNext()){
			QuerySolution result = rs.nextSolution();
			if(result.get("name") != null){
				userName = result.get("name").toString();
			}
			if(result.get("pw") != null){
				password = result.get("pw").toString();
			}
		}
		queryString = "PREFIX user: " + ns +  "\n"
		   		  + "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n"
		   		  + "PREFIX hermesFunction: <java:hermes.sparql.>\n"
		   		  + "SELECT ?conc ?imp \n"
		     	  + "WHERE {\n"
		     	  +"?concepts rdf:type user:Concept . \n"
		     	  +"?concepts user:hasURI ?conc . \n"
		     	  +"?concepts user:hasImportance ?imp . \n"
		     	  + "}";
		qexec = QueryExecutionFactory.create(queryString, this.model);
		rs = qexec.execSelect();
		ArrayList<UserConcept> conc = new ArrayList<UserConcept>();
		while(rs.hasNext()){
			QuerySolution result = rs.nextSolution();
			if(result.get("conc") != null){
				String concString = result.get("conc").toString();
				if(result.get("imp") != null){
					// getString gives the lexical form of the typed literal, so "5" typed as
					// xsd:nonNegativeInteger becomes 5 after parseInt.
					String imp = ((Literal)result.get("imp")).getString();
					conc.add(new UserConcept(concString,Integer.parseInt(imp)));
				}
			}
			
		}
		// Concepts are replaced only once both queries finish; on an exception they stay null and
		// no graph is read.
		concepts = conc;
		// Runs after concepts is set because readGraph looks up each node's importance in it.
		readGraph(graphPath);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			qexec.close();
		}
	}
	// param file convert gegevens naar ont model 
	public void save(){
		// createOntology also replaces model with the freshly built one.
		createOntology();
		writeGraph();
	}
	
	/**
	 * Rebuilds the display graph from conceptsNodes, giving each node the importance of the last
	 * concept whose URI matches it.
	 */
	private void addNodesToGraph(){
		UserGraph tempGraph = new UserGraph(infoPanel);
		int importance = 3;
		for(Node c : conceptsNodes){
			for(UserConcept uc : concepts){
				if(uc.getURI().equals(c.getString("URI"))){
					importance = uc.getImportance();
				}
			}
			tempGraph.addNode(c, importance);
		}
		graph = tempGraph;
		// The profile keeps nodes of its own, since the search graph may drop its nodes later.
		conceptsNodes = new ArrayList<Node>();
		for(Iterator<?> it = graph.getGraph().nodes(); it.hasNext();){
			conceptsNodes.add((Node) it.next());
		}
		// Observers are told only after graph has been replaced, so getUserGraph already returns
		// the new one.
		setChanged();
		notifyObservers();
	}
	
	/**
	 * The file name comes from userName, not from the path the profile was loaded from, and any
	 * earlier file is overwritten.
	 */
	private void writeGraph(){
		File file = new File(Constants.USER_DIRECTORY, userName + "_graph.xml");
		 try {
				OutputStream out = new FileOutputStream(file);
				GraphMLWriter writer = new GraphMLWriter();
				writer.writeGraph(graph.getGraph(),out);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * If the file cannot be opened, the exception is printed, graph stays the empty one from the
	 * constructor and conceptsNodes stays null.
	 */
	private void readGraph(String path){
		File file = new File(path);
		
		try {
			InputStream in = new FileInputStream(file);
			GraphMLReader reader = new GraphMLReader();
			Graph storedGraph = reader.readGraph(in);
			UserGraph tempGraph = new UserGraph(infoPanel);
			conceptsNodes = new ArrayList<Node>();
			for(Iterator<?> it = storedGraph.nodes(); it.hasNext();){
				Node node = (Node) it.next();
				// Nodes whose URI matches no concept keep the importance 3.
				int importance = 3;
				
				for(UserConcept uc : concepts){
					if(uc.getURI().equals(node.getString("URI"))){
						importance = uc.getImportance();
					}
				}
				tempGraph.addNode(node, importance);
				conceptsNodes.add(node);
			}
			graph = tempGraph;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<UserConcept> getUserConcepts(){
		return concepts;
	}
	
	/**
	 * Rebuilds the whole OWL file from scratch: classes and properties, one User individual with
	 * name and hash, and one Concept individual per concept.
	 */
	private void createOntology(){
		try{
		//open file zelf
			File file = new File(Constants.USER_DIRECTORY, userName + ".owl");
			file.delete();
			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			OntModel ontModel = ModelFactory.createOntologyModel();
			String ns = "http://www.user-profiles.example/" + userName + ".owl#";
			OntClass userClass = ontModel.createClass(ns + "User");
			OntClass conceptClass = ontModel.createClass(ns + "Concept"); 
			DatatypeProperty hasImportance = ontModel.createDatatypeProperty(ns + "hasImportance");
			hasImportance.setDomain(conceptClass);
			DatatypeProperty hasURI = ontModel.createDatatypeProperty(ns + "hasURI");
			hasURI.setDomain(conceptClass);
			hasImportance.setRange(XSD.nonNegativeInteger);
			DatatypeProperty hasName = ontModel.createDatatypeProperty(ns + "hasName");
			hasName.setDomain(userClass);
			DatatypeProperty hasPW = ontModel.createDatatypeProperty(ns + "hasPW");
			hasPW.setDomain(userClass);
			ObjectProperty hasConcepts = ontModel.createObjectProperty(ns + "hasConcepts");
			hasConcepts.setDomain(userClass);
			hasConcepts.setRange(conceptClass);
			Individual user = userClass.createIndividual(ns + userName);
			// Name and hash are stored as plain string literals, which the loading constructor
			// reads back through hasName and hasPW.
			Statement userHasName = ontModel.createStatement(user, hasName, userName);
			Statement userHasPW = ontModel.createStatement(user, hasPW, password);
			ontModel.add(userHasName);
			ontModel.add(userHasPW);
			if(concepts != null){
				for(UserConcept c : concepts){
					String URI = c.getURI();
					String [] split = URI.split("#");
					String concString = split[1];
					Individual conc = conceptClass.createIndividual(ns + concString);
					Statement userHasConcept = ontModel.createStatement(user, hasConcepts, conc);
					Literal conceptImportance = ontModel.createTypedLiteral(c.getImportance(), XSDDatatype.XSDnonNegativeInteger);
					Statement conceptHasImportance = ontModel.createStatement(conc, hasImportance, conceptImportance);
					Statement conceptHasURI =  ontModel.createStatement(conc, hasURI, URI);
					ontModel.add(userHasConcept);
					ontModel.add(conceptHasImportance);
					ontModel.add(conceptHasURI); 
				}
			}
			this.model = ontModel;
			ontModel.write(out);
			out.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Re-derives the hash with the salt stored before the ':' and compares the whole "salt:hash"
	 * string; Base64 never produces ':', so the split is exact.
	 */
	public boolean testPW(String password){
		byte[] salt = Base64.getDecoder().decode(this.password.split(":")[0]);
		if(this.password.equals(hashPW(password, salt))){
			return true;
		}
		return false;
	}
	
	/**
	 * PBKDF2 with HMAC-SHA256, 65536 iterations and a 256-bit key: 16 salt bytes give 24 Base64
	 * characters and 32 hash bytes give 44, so the result is 69 characters.
	 */
	private static String hashPW(String p_password, byte[] p_salt){
		try {
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
					.generateSecret(new PBEKeySpec(p_password.toCharArray(), p_salt, 65536, 256)).getEncoded();
			return Base64.getEncoder().encodeToString(p_salt) + ":" + Base64.getEncoder().encodeToString(hash);
		} catch (GeneralSecurityException gse) {
			// A missing algorithm is rethrown unchecked, so the constructor and testPW never
			// return an unhashed value.
			throw new IllegalStateException(gse);
		}
	}
	
	/**
	 * Copies the search graph's nodes into a new list, which addConcepts may keep as
	 * conceptsNodes.
	 */
	public void captureSearchGraph(Graph searchGraph){
		ArrayList<Node> searchConcepts = new ArrayList<Node>();
		for(Iterator<?> it = searchGraph.nodes(); it.hasNext();){
			Node node = (Node) it.next();
			searchConcepts.add(node);
		}
		addConcepts(searchConcepts);
	}
	
	/**
	 * Updates every concept with the node's URI; an unknown URI changes nothing, but the graph is
	 * still rebuilt.
	 */
	public void setImportance(Node p_node, int newValue){
		if(concepts != null){
			for(UserConcept n : concepts){
				if(n.getURI().equals(p_node.getString("URI"))){
					n.setImportance(newValue);
				}
			}
		}
		addNodesToGraph();
	}
	
	public String getUserName(){
		return userName;
	}
	
	/**
	 * On the first call the given list itself becomes conceptsNodes and every node gets importance
	 * 3, duplicates included; later calls add only unseen URIs, so with {A, B} stored and {B, C}
	 * given only C is added.
	 */
	public void addConcepts(ArrayList<Node> p_concepts){
		if(conceptsNodes == null){
			conceptsNodes = p_concepts;
			concepts = new ArrayList<UserConcept>();
			for(Node concept : p_concepts){
				concepts.add(new UserConcept(concept.getString("URI"), 3));
			}
		}
		else{
			for(int i = 0; i < p_concepts.size(); i++){
				boolean conceptFound = false;
				for(int j = 0; j < conceptsNodes.size(); j++){
					if(p_concepts.get(i).getString("URI").equals(conceptsNodes.get(j).getString("URI"))){
						conceptFound = true;
					}
				}
				if(conceptFound == false){
					conceptsNodes.add(p_concepts.get(i));
					concepts.add(new UserConcept(p_concepts.get(i).getString("URI"), 3));
				}
			}
		}
		addNodesToGraph();
	}
	
	public UserGraph getUserGraph(){
		return graph;
	}
}
