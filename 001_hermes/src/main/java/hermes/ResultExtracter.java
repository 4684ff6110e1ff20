package hermes;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.ResultSetFactory;
import com.hp.hpl.jena.query.ResultSetRewindable;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import prefuse.data.Graph;
import prefuse.data.Node;

/**
 * Creates a SPARQL query based on a graph and executes it on the OntologyQueryExecution store.
 */
public class ResultExtracter {
	
	// holds the colors of the concepts and creates them in a rotating style
	private static int currentColor = 0;
	/**
	 * Static, so one color table is shared by every ResultExtracter. The getter and setter both
	 * clone it, so callers only hold a copy, and a change is kept only when it is passed back
	 * through setConceptColors.
	 */
	private static Hashtable<String, String> m_conceptColors;
	// contains the concepts that is put into the search
	private List<String> m_searchQuery;
	// provides the currently logged in user
	private UserController m_userController;
	// wrapper for the search results
	private AbstractResultExtracterWrapper m_wrapper;
	// value mirroring the progress that is displayed in the search bar
	private double m_percentage;
	// the concepts to compare with
	private ArrayList<String> searchGraphConcepts = new ArrayList<String>();
	// relevance - holds all relevances of News Items for the current search
	private int[] relevance;
	// relevance_profile - holds all relevances of News Items for the profile
	private int[] relevance_profile;

	/**
	 * Constructor.
	 * @param p_wrapper The wrapper that changes the progress bar.
	 * @param p_userController The controller providing the current user.
	 */
	public ResultExtracter(AbstractResultExtracterWrapper p_wrapper, UserController p_userController) {
		this.m_searchQuery = new ArrayList<String>();
		this.m_userController = p_userController;
		// Each new extracter replaces the shared color table with an empty one. currentColor is
		// not reset, so the color rotation continues where the previous search stopped.
		this.setConceptColors(new Hashtable<String, String>());
		this.m_wrapper = p_wrapper;
		this.m_percentage = 0.0;
	}

	/**
	 * Creates a SPARQL query out of a prefuse Graph.
	 * @param searchGraph The prefuse Graph, containing the concepts.
	 * @param p_periodConstraintType The type of the period constraint: 1 = predefined time, 2 = specific time, 3 = predefined date, 4 = specific date.
	 * @param p_periodConstraintValue The value of the current period constraint.
	 * @return A created query string
	 */
	public String createSPARQL(Graph searchGraph, int p_periodConstraintType, Object p_periodConstraintValue) {
		// predefined header of the SPARQL query
		String queryString = "PREFIX hermes: <http://www.hermes.com/news.owl#>\n" +
							 "PREFIX hermesFunction: <java:hermes.sparql.>\n" + 
							 "SELECT DISTINCT ?news ?title ?date ?content ?link ?publisher\n" +
							 "WHERE {\n" +
							 "?news hermes:title ?title .\n" +
							 "?news hermes:time ?date .\n" +
							 "?news hermes:textItem ?content .\n" +
							 "?news hermes:link ?link .\n" +
							 "?news hermes:publisher ?publisher .\n" +
							 "?news hermes:relation ?relation .\n" +
							 "?relation hermes:relatedTo ?concept .\n";
		
		// iterates all nodes and creates filter by concepts (must be in the search, but has not to have all)
		// assigns each concept a color and stores it in the color table
		boolean firstNode = true;
		// Each node adds one "?concept = <URI> ||" clause. FILTER is opened only once a node
		// exists, so an empty graph adds no concept filter and matches news related to any
		// concept.
		Iterator<?> it = searchGraph.nodes();
		while (it.hasNext()) {
			if (firstNode) {
				queryString += "FILTER(\n";
				firstNode = false;
			}
			Node node = (Node) it.next();
			
			m_searchQuery.add (node.getString("name"));
			// The suffix " || \n" is exactly five characters, which the trimming after the loop
			// relies on.
			queryString += "?concept = <" + node.getString("URI") + "> || \n";
			
			Hashtable<String, String> colors = getConceptColors();
			// Colors are keyed by URI and assigned in node order, cycling through
			// Constants.colors; with three colors, the fourth node gets the first color again. The
			// table is fetched, changed and set back because the getter returns a copy.
			colors.put(node.getString("URI"), Constants.colors[currentColor]);
			setConceptColors(colors);
			
			currentColor++;
			if (currentColor == Constants.colors.length)
				currentColor = 0;
		}
		
		// if there was a node, remove the last logical-operator || and close the filter
		if (!firstNode) {
			// Cuts the five-character " || \n" after the last clause, so "?concept = <a> || \n"
			// becomes "?concept = <a>" before the filter is closed.
			queryString = queryString.substring(0, queryString.length() - 5);
			queryString += ") .\n";
		}
		
		// Any other type adds no time filter. The value must match the type: an Integer for 1 and
		// 3, and a String array of start and end for 2 and 4. Otherwise the cast throws
		// ClassCastException.
		switch (p_periodConstraintType) {
			case Constants.PREDEF_TIME_CONSTRAINT:
				queryString += predefTime2SPARQL((Integer) p_periodConstraintValue);
				break;
			case Constants.SPECIFIC_TIME_CONSTRAINT:
				queryString += specificTime2SPARQL((String[]) p_periodConstraintValue);
				break;
			case Constants.PREDEF_DATE_CONSTRAINT:
				queryString += predefDate2SPARQL((Integer) p_periodConstraintValue);
				break;
			case Constants.SPECIFIC_DATE_CONSTRAINT:
				queryString += specificDate2SPARQL((String[]) p_periodConstraintValue);
				break;
		}

		queryString += "}\n";
		// Newest first; executeQuery keeps this order in its list, which is the order relevance
		// scores are computed in.
		queryString += "ORDER BY DESC(?date)\n";
		return queryString;
	}
	
	/**
	 * Creates a SPARQL query for the profile.
	 * The query for the profile contains no concept filters like for the search.
	 * @return A created query string.
	 */
	public String createSPARQLProfile() {
		// predefined header of the SPARQL query
		String queryString = "PREFIX hermes: <http://www.hermes.com/news.owl#>\n" +
							 "PREFIX hermesFunction: <java:hermes.sparql.>\n" + 
							 "SELECT DISTINCT ?news ?title ?date ?content ?link ?publisher\n" +
							 "WHERE {\n" +
							 "?news hermes:title ?title .\n" +
							 "?news hermes:time ?date .\n" +
							 "?news hermes:textItem ?content .\n" +
							 "?news hermes:link ?link .\n" +
							 "?news hermes:publisher ?publisher .\n" +
							 "?news hermes:relation ?relation .\n" +
							 "?relation hermes:relatedTo ?concept .\n";
		// Same header as createSPARQL but with no concept or time filter, so it matches every news
		// item that has a related concept and all selected properties.
		queryString += "}\n";
		queryString += "ORDER BY DESC(?date)\n";
		
		return queryString;
	}
	
	/**
	 * Executes the given query and parses it to News Items.
	 * @param p_query The query to be executed.
	 * @return The results of the query.
	 */
	public List<NewsItem> executeQuery(String p_query){
		List<NewsItem> results = new ArrayList<NewsItem>();
		OntologyQueryExecution ontology = new OntologyQueryExecution();
		QueryExecution qexec = ontology.create(p_query);
		
		try {
			// Made rewindable so size() can be read before iterating to split the progress; this
			// holds all rows in memory.
			ResultSetRewindable rs = ResultSetFactory.makeRewindable(qexec.execSelect());
			// calculate how much progress per news there is in regard to the search bar
			double percPerResult = (double)50 / (double)rs.size();
			m_percentage = 50;
			m_wrapper.setQueryExecutionProgress(m_percentage);
			while (rs.hasNext()) {
				Resource id = rs.nextSolution().getResource("news");
				// the uri could either be the id or the the uri of the news item
				String tempUri = (id.isAnon()) ? id.getId().toString() : id.getURI().toString();
				results.add(NewsItem.getNewsItem(tempUri));
				m_percentage += percPerResult;
				m_wrapper.setQueryExecutionProgress(m_percentage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			qexec.close();
		}
		ontology.close();
		return results;
	}
	
	/**
	 * Sorts a list of News according to their relevance based on the search criteria
	 * @param intermediateResults
	 * @param p_searchGraph
	 * @return sorted List of News with relevance between 0-100%, or null if there are no results
	 */
	public List<RelevanceCompare> sortRelevance(List<NewsItem> intermediateResults, Graph p_searchGraph) {
		// An empty input returns null rather than an empty list, so callers must handle null. The
		// check also guarantees that normalizeRelevance has a first element to read.
		if (!intermediateResults.isEmpty()) {
			// a list of all the concepts for computing relevance
			searchGraphConcepts.clear();
			Iterator<?> it = p_searchGraph.nodes();
			while (it.hasNext()){
				Node node = (Node) it.next();
				// Wrapped in angle brackets so they compare equal to the "<URI>" strings built in
				// computeRelevance.
				searchGraphConcepts.add("<" + node.getString("URI") + ">");
			}
			
			// compute actual relevance
			relevance = computeRelevance(intermediateResults, searchGraphConcepts);
			
			// put news and its respective relevance in an arraylist for sorting
			ArrayList<RelevanceCompare> relevanceCompare = new ArrayList<RelevanceCompare>();
			for (int i = 0; i < intermediateResults.size(); i++){
				// relevance[i] belongs to intermediateResults.get(i), because computeRelevance
				// keeps the input order.
				relevanceCompare.add(new RelevanceCompare(intermediateResults.get(i), relevance[i]));
			}
			// normalizeRelevance takes the first element after this sort as the 100% reference.
			Collections.sort(relevanceCompare);
			relevanceCompare = normalizeRelevance(relevanceCompare);
			return relevanceCompare;
		} else {
			return null;
		}
	}
	
	/**
	 * Computes the relevance of each news item for the given concepts.
	 * @param newsitems List of News Items
	 * @param p_concepts List of Concepts
	 * @return List of Unsorted Relevance Values
	 */
	private int[] computeRelevance(List<NewsItem> newsitems, ArrayList<String> p_concepts) {
		// relevance computed based on concepts found
		// count the number of times that the news article contains the concept
		// count the number of times that the title of the article contains the concept
		// occurrences in the title weigh more than occurrences in the body
		
		//variables
		int relevance_temp[] = new int[newsitems.size()];
		
		OntologyQueryExecution ontology = new OntologyQueryExecution();
		
		// 1, it stores all the concepts connected with a news article to a string array list 2, store times found in title, store times found in body 3, compare each item in concepts to the searchConcepts and increase relevance_temp if equal
		int newsitem_index = 0;
		// Score per item = sum over its related concepts found in p_concepts of 2 × title count +
		// 1 × body count. A concept listed twice in p_concepts counts twice.
		for (NewsItem ni : newsitems) {
			ArrayList<String> concepts = new ArrayList<String>();
			ArrayList<Integer> timesFoundTitle = new ArrayList<Integer>();
			ArrayList<Integer> timesFoundBody = new ArrayList<Integer>();
			
			// Title and body counts are OPTIONAL, so a relation without them still yields its
			// concept.
			String queryString = "PREFIX hermes: <http://www.hermes.com/news.owl#>\n" +
								"PREFIX kb: <http://www.hermes.com/knowledgebase.owl#>\n" +
								"PREFIX hermesFunction: <java:hermes.sparql.>\n" +
								"SELECT ?concept ?timesFoundTitle ?timesFoundBody\n" +
								"WHERE {\n<" + ni.getUri() + "> " +
								"hermes:relation ?relation .\n" +
								"?relation hermes:relatedTo ?concept . \n" +
								"OPTIONAL{?relation hermes:timesFoundTitle ?timesFoundTitle} \n" +
								"OPTIONAL{?relation hermes:timesFoundBody ?timesFoundBody} \n" +
							 	"}";
			QueryExecution qexec = ontology.create(queryString);
			try
			{
				
				ResultSet rs = qexec.execSelect();
				//this part is for extracting the concepts related to the current news article in the loop 
				while (rs.hasNext()) {
					QuerySolution result = rs.nextSolution();
					if (result.get("concept") != null){
						String concept = result.get("concept").toString();
						// Stored as "<URI>" to match the search concepts built in sortRelevance.
						concepts.add("<" + concept.trim() + ">");
						
						// A missing count is stored as 0, so the three lists keep one entry per
						// concept and share an index.
						if (result.get("timesFoundTitle") != null) { 
							String timesTitle = ((Literal)result.get("timesFoundTitle")).getString();
							timesFoundTitle.add(Integer.parseInt(timesTitle)); 
						}
						else { timesFoundTitle.add(0); }
						
						if (result.get("timesFoundBody") != null) { 
							String timesBody = ((Literal)result.get("timesFoundBody")).getString();
							timesFoundBody.add(Integer.parseInt(timesBody)); 
						}
						else { timesFoundBody.add(0);}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				qexec.close();
			}
			ontology.close();
			
			// compare each item in concepts to the searchConcepts and increase relevance for this news item
			int concept_index = 0;
			for (String c : concepts){
				for (String nc : p_concepts) {
					if (c.equals(nc)){
						// A title hit weighs twice a body hit. For example, 1 in the title and 3
						// in the body adds 2×1 + 1×3 = 5.
						relevance_temp[newsitem_index] += Constants.WEIGHT_TITLE * timesFoundTitle.get(concept_index);
						relevance_temp[newsitem_index] += Constants.WEIGHT_BODY * timesFoundBody.get(concept_index);
					}
				}
				// Advances once per news concept, not per match, to stay aligned with
				// timesFoundTitle and timesFoundBody.
				concept_index++;
			}
			newsitem_index++;
		}
		return (relevance_temp);
	}
	
	/**
	 * Raw, unsorted scores from the last sortRelevance call, in input order, not the normalized
	 * values. Null before any call.
	 */
	public int[] getRelevance(){
		return this.relevance;
	}
	
	/**
	 * Adds the concepts to the profile.
	 * @param searchGraph The prefuse Graph, containing the concepts.
	 */
	public void saveConceptsToProfile(Graph searchGraph) {
		// Without a logged-in user, the search is not recorded in any profile.
		User currentlyLoggedIn = m_userController.getCurrentUser();
		if(currentlyLoggedIn != null) {
			currentlyLoggedIn.captureSearchGraph(searchGraph);
		}
	}
	
	/**
	 * Takes the profile and sorts all the news items relating to the user's interest.
	 * @param intermediateResults
	 * @param user
	 * @return List of News with relevance.
	 */
	public List<RelevanceCompare> sortRelevanceProfile(List<NewsItem> intermediateResults, User user) {
		// normalizeRelevance reads the first element of intermediateResults, so an empty list is
		// answered here. URIs and importances go into two lists that share an index.
		ArrayList<UserConcept> profileConcepts = user.getUserConcepts();
		// A profile without concepts, or whose concepts relate to no news item, finds nothing.
		if (profileConcepts.isEmpty() || intermediateResults.isEmpty())
			return null;
		// concepts and importance are passed as separate lists
		ArrayList<String> conceptStrings = new ArrayList<String>();
		ArrayList<Integer> conceptImportances = new ArrayList<Integer>();
		for (UserConcept uc : profileConcepts){
			conceptStrings.add(uc.getURI());
			conceptImportances.add(uc.getImportance());
		}
		// compute actual relevance
		relevance_profile = computeRelevanceProfile(intermediateResults, conceptStrings, conceptImportances);
		// put news and its respective relevance in an arraylist for sorting
		ArrayList<RelevanceCompare> relevanceCompare = new ArrayList<RelevanceCompare>();
		for (int i = 0; i < intermediateResults.size(); i++){
			relevanceCompare.add(new RelevanceCompare(intermediateResults.get(i), relevance_profile[i]));
		}
		Collections.sort(relevanceCompare);
		relevanceCompare = normalizeRelevance(relevanceCompare);
		return relevanceCompare;
	}
	
	/**
	 * Computes all the relevances of the news for the profile.
	 * @param newsitems
	 * @param p_concepts
	 * @param p_importance Weights of the concepts.
	 * @return List of Unsorted Relevance Values
	 */
	private int[] computeRelevanceProfile(List<NewsItem> newsitems, ArrayList<String> p_concepts, ArrayList<Integer> p_importance) {
		int relevance_temp[] = new int[newsitems.size()];
		OntologyQueryExecution ontology = new OntologyQueryExecution();
		// 1, it stores all the concepts connected with a news article to a string array list 2, store times found in title, store times found in body 3, compare each item in concepts to the searchConcepts and increase relevance_temp if equal
		
		int newsitem_index = 0;
		for (NewsItem ni : newsitems) {
			ArrayList<String> conceptsNewsItem = new ArrayList<String>();
			ArrayList<Integer> timesFoundTitle = new ArrayList<Integer>();
			ArrayList<Integer> timesFoundBody = new ArrayList<Integer>();
			
			String queryString = "PREFIX hermes: <http://www.hermes.com/news.owl#>\n" +
							"PREFIX kb: <http://www.hermes.com/knowledgebase.owl#>\n" +
							"PREFIX hermesFunction: <java:hermes.sparql.>\n" +
							"SELECT ?concept ?timesFoundTitle ?timesFoundBody\n" +
							"WHERE {\n<" + ni.getUri() + "> " +
							"hermes:relation ?relation .\n" +
							"?relation hermes:relatedTo ?concept . \n" +
							"OPTIONAL{?relation hermes:timesFoundTitle ?timesFoundTitle} \n" +
							"OPTIONAL{?relation hermes:timesFoundBody ?timesFoundBody} \n" +
						 	"}";
			QueryExecution qexec = ontology.create(queryString);
			try
			{
				ResultSet rs = qexec.execSelect();
				//this part is for extracting the concepts related to the current news article in the loop 
				while (rs.hasNext()) {
					QuerySolution result = rs.nextSolution();
					if (result.get("concept") != null){
						String concept = result.get("concept").toString();
						// Kept as the bare string, to compare with the profile's getURI values as
						// given.
						conceptsNewsItem.add(concept.trim());

						if (result.get("timesFoundTitle") != null) { 
							String timesTitle = ((Literal)result.get("timesFoundTitle")).getString();
							timesFoundTitle.add(Integer.parseInt(timesTitle)); 
						}
						else { timesFoundTitle.add(0); }

						if (result.get("timesFoundBody") != null) { 
							String timesBody = ((Literal)result.get("timesFoundBody")).getString();
							timesFoundBody.add(Integer.parseInt(timesBody)); 
						}
						else { timesFoundBody.add(0); }
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				qexec.close();
			}
			ontology.close();
			
			// compare each item in concepts to the profile concepts and increase relevance for this news item
			int conceptNewsItem_index = 0;
			int conceptProfile_index = 0;
			int conceptImportance = 0;
			for (String cni : conceptsNewsItem){
				// Reset for every news concept so the index points at the profile concept being
				// compared, and so at its importance.
				conceptProfile_index = 0;
				for (String cp : p_concepts) {
					if (cni.equals(cp)){
						conceptImportance = p_importance.get(conceptProfile_index);
						// Importance multiplies both counts. For example, importance 3, title 1
						// and body 2 gives 3×2×1 + 3×1×2 = 12.
						relevance_temp[newsitem_index] += conceptImportance * Constants.WEIGHT_TITLE * timesFoundTitle.get(conceptNewsItem_index);
						relevance_temp[newsitem_index] += conceptImportance * Constants.WEIGHT_BODY * timesFoundBody.get(conceptNewsItem_index);
					}
					conceptProfile_index++;
				}
				conceptNewsItem_index++;
			}
			newsitem_index++;
		}
		return (relevance_temp);
	}
	
	/**
	 * Raw, unsorted scores from the last sortRelevanceProfile call, in input order, not the
	 * normalized values. Null before any call.
	 * @return the current profile's relevance
	 */
	public int[] getRelevanceProfile(){
		return this.relevance_profile;
	}
	
	/**
	 * Normalizes all the relevances relative to the first (sorted) item, which becomes 100.
	 * @param relevanceCompares
	 * @return normalized List of RelevanceCompare
	 */
	private ArrayList<RelevanceCompare> normalizeRelevance(List<RelevanceCompare> relevanceCompares) {
		ArrayList<RelevanceCompare> relevance_normalized = new ArrayList<RelevanceCompare>();
		double rel;
		
		// the relevance of the first item serves as upper bound
		double upperBound = relevanceCompares.get(0).relevance;
		
		// normalize so that all items are 0-100%
		double share;
		for (RelevanceCompare r : relevanceCompares){
			rel = r.relevance;
			share = rel / upperBound;
			r.relevance = (int)(share * 100);
			relevance_normalized.add(r);
		}
		
		return relevance_normalized;
	}
	
	// helpers to transform specific time criteria into SPARQL
	
	/**
	 * Creates a SPARQL query part (filter) out of a predefined time constraint value.
	 * @param p_constraintValue The concept to parse.
	 * @return Part of a SPARQL query.
	 */
	private String predefTime2SPARQL(int p_constraintValue) {
		String filter = "FILTER(?date > ";
		// Values 0 to 3 mean the last 1, 2, 6 or 12 hours. Dates must be strictly after that
		// point.
		switch (p_constraintValue){
			case Constants.PAST_HOUR: filter += "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"1 HOUR\")";
					break;
			case Constants.PAST_TWO_HOURS: filter += "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"2 HOUR\")";
					break;
			case Constants.PAST_SIX_HOURS: filter += "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"6 HOUR\")";
					break;
			case Constants.PAST_TWELVE_HOURS: filter += "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"12 HOUR\")";
					break;
		}
		filter += ")";
		return filter;
	}
	
	/**
	 * Creates a SPARQL query part (filter) out of a specific time constraint value.
	 * @param p_constraintValue The concept to parse.
	 * @return Part of a SPARQL query.
	 */
	private String specificTime2SPARQL(String[] p_constraintValue) {
		// Both bounds are inclusive. Index 0 is the start and index 1 the end, each in
		// xsd:dateTime lexical form.
		String filter = "FILTER(?date >= \"" + p_constraintValue[0] + "\"^^<http://www.w3.org/2001/XMLSchema#dateTime>) .\n";
		filter += "FILTER(?date <= \"" + p_constraintValue[1] + "\"^^<http://www.w3.org/2001/XMLSchema#dateTime>) .";
		return filter;
	}
	
	/**
	 * Creates a SPARQL query part (filter) out of a predefined date constraint value.
	 * @param p_constraintValue The concept to parse.
	 * @return Part of a SPARQL query.
	 */
	private String predefDate2SPARQL(int p_constraintValue) {
		String filter = "FILTER(?date > ";
		// Values 0 to 6 mean the last day, week, two weeks, month, quarter, six months and year.
		switch (p_constraintValue){
			case Constants.PAST_DAY: filter += "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"1 DAY\")";
					break;
			case Constants.PAST_WEEK: filter += "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"1 WEEK\")";
					break;
			case Constants.PAST_TWO_WEEKS: filter += "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"2 WEEK\")";
					break;
			case Constants.PAST_MONTH: filter += "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"1 MONTH\")";
					break;
			case Constants.PAST_QUARTER: filter += "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"1 QUARTER\")";
					break;
			case Constants.PAST_HALF_YEAR: filter += "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"6 MONTH\")";
					break;
			case Constants.PAST_YEAR: filter += "hermesFunction:DateTimeSubstract(hermesFunction:Now(), \"1 YEAR\")";
					break;
		}
		filter += ")";
		return filter;
	}
	
	/**
	 * Creates a SPARQL query part (filter) out of a specific date constraint value.
	 * @param p_constraintValue The concept to parse.
	 * @return Part of a SPARQL query.
	 */
	private String specificDate2SPARQL(String[] p_constraintValue) {
		// Produces the same filter as specificTime2SPARQL.
		String filter = "FILTER(?date >= \"" + p_constraintValue[0] + "\"^^<http://www.w3.org/2001/XMLSchema#dateTime>) .\n";
		filter += "FILTER(?date <= \"" + p_constraintValue[1] + "\"^^<http://www.w3.org/2001/XMLSchema#dateTime>) .";
		return filter;
	}
	
	/**
	 * Returns all the concepts that were used for the search.
	 * @return List of the original concepts.
	 */
	public List<String> getSearchQuery ()
	{
		// Returns the field itself. Each createSPARQL call on this instance appends to it.
		return this.m_searchQuery;
	}
	
	/**
	 * To reference the concepts' colors from everywhere.
	 * @return a copy of the table mapping concept URIs to colors
	 */
	
	public static Hashtable<String, String> getConceptColors() {
		return (Hashtable<String, String>) m_conceptColors.clone();
	}
	public static void setConceptColors(Hashtable<String, String> m_conceptColors) {
		ResultExtracter.m_conceptColors = (Hashtable<String, String>) m_conceptColors.clone();
	}
}
