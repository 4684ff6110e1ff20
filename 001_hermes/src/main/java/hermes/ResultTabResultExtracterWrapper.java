package hermes;

import hermes.gui.tab.ResultTab;

import java.util.Hashtable;
import java.util.List;

import owl2prefuse.graph.Graph;

/**
 * Wrapper for ResultExtracter.
 * ProgressBar for the session search progress.
 * 
 *
 */
public class ResultTabResultExtracterWrapper extends
		AbstractResultExtracterWrapper {
	
	// saves the type of the value (either predefined or for a specific time)
	private int m_periodConstraintType;
	// holds the concrete value - the type of the object is giving by the type above
	private Object m_periodConstraintValue;
	// the graph shown in the search bar
	private Graph m_searchGraph;
	// the current tab that holds session and result display
	private ResultTab m_resultTab;

	/**
	 * Constructor.
	 */
	public ResultTabResultExtracterWrapper(Graph p_searchGraph, int p_periodConstraintType, Object p_periodConstraintValue, ResultTab p_resultTab) {
		super();
		this.m_searchGraph = p_searchGraph;
		this.m_periodConstraintType = p_periodConstraintType;
		this.m_periodConstraintValue = p_periodConstraintValue;
		this.m_resultTab = p_resultTab;
	}

	@Override
	public Void doInBackground() {
		// Progress goes to 0 before the query is built, 15 after, 75 once sorted, 99 after the
		// results are shown and 100 at the end. Meanwhile executeQuery reports 50 to 100 through
		// setQueryExecutionProgress.
		this.setProgress(0);
		ResultExtracter resultExtracter = new ResultExtracter(this, Main.getUserController());
		
		String query = resultExtracter.createSPARQL(this.m_searchGraph, this.m_periodConstraintType, this.m_periodConstraintValue);
		
		this.setProgress(15);
		// Captured before the query runs, so the profile records the search even when it finds
		// nothing.
		resultExtracter.saveConceptsToProfile(this.m_searchGraph);
		
		List<NewsItem> results_temp =  resultExtracter.executeQuery(query);
		// results is null when nothing was found, and that null is passed on to setResult and
		// EvaluationController.
		List<RelevanceCompare> results = resultExtracter.sortRelevance(results_temp, this.m_searchGraph);
		
		this.setProgress(75);
		
		List<String> searchQuery = resultExtracter.getSearchQuery ();
		// Read after createSPARQL, which filled the shared color table for this search.
		Hashtable<String, String> conceptColors = ResultExtracter.getConceptColors ();
		
		// fill the ResultTab with the results
		this.m_resultTab.setResult (results);
		// saves the results if in testing mode
		if (EvaluationController.getInstance().isTesting ())
			EvaluationController.getInstance().setResults (results);
		
		this.setProgress(99);
		this.m_resultTab.setSearchQuery (searchQuery, conceptColors);

		this.setProgress(100);
		return null;
	}

}
