package hermes;

import java.util.HashSet;
import java.util.List;
import java.util.Observable;

/**
 * Class to control user behaviour during the evaluation in the Swing GUI.
 */
public class EvaluationController extends Observable {

	/** Initialize the instance */
	private static volatile EvaluationController uniqueInstance;

	/** Whether we are in testing mode currently */
	private boolean testing = false;

	/** A hash-set of the clicked items while in testing-mode */
	private HashSet<String> clickedItems;

	/** The results */
	private List<RelevanceCompare> results;

	/**
	 * Constructor
	 */
	protected EvaluationController() {
		super();
	}

	/**
	 * Method to acces the instance
	 * 
	 * @return the instance
	 */
	public static EvaluationController getInstance() {
		// The volatile field is read once into a local, so after creation the fast path needs no
		// lock.
		EvaluationController s = uniqueInstance;
		if (s == null) {
			s = tryCreateInstance();
		}
		return s;
	}

	/**
	 * Create the instance
	 * 
	 * @return the instance
	 */
	private static synchronized EvaluationController tryCreateInstance() {
		// Checked again under the lock, so two threads that both saw null still share one
		// instance.
		if (uniqueInstance == null) {
			uniqueInstance = new EvaluationController();
		}
		return uniqueInstance;
	}

	/**
	 * Clean the clicked items and the results
	 */
	public void clean() {
		clickedItems = null;
		results = null;
	}

	/**
	 * Method to register a clicked item
	 * 
	 * @param uri
	 *            the uri of the item
	 */
	public void registerItem(String uri) {

		// Check if an instance was made already and instantiate
		if (clickedItems == null) {
			clickedItems = new HashSet<String>();
			clickedItems.add(uri);
		}

		clickedItems.add(uri);

		// Notify all observers
		setChanged();
		// Observers are told about every click, even when the set already held the uri.
		notifyObservers();
	}

	/**
	 * Set testing to true
	 */
	public void startTesting() {
		this.testing = true;
	}

	/**
	 * Set testing to false
	 */
	public void stopTesting() {
		this.testing = false;
	}

	/**
	 * Return whether we are in testing mode
	 * 
	 * @return whether we are in testing mode
	 */
	public boolean isTesting() {
		return this.testing;
	}

	/**
	 * Loop the results and set the real rank; items with equal relevance share
	 * a rank.
	 */
	public void setRealRanks() {
		if (results == null) {
			return;
		}

		// Ranks only go up when the relevance differs from the previous item, so equal relevances
		// must be next to each other. For example 100, 100, 80, 80, 50 gives ranks 1, 1, 2, 2, 3.
		// The first item has rank 1 whatever its relevance.
		int rank = 1;
		int relevance = results.isEmpty() ? 0 : results.get(0).relevance;

		// Loop list with results
		for (RelevanceCompare item : results) {
			if (item.relevance == relevance) {
				item.rank = rank;
			} else {
				rank = rank + 1;
				item.rank = rank;
				relevance = item.relevance;
			}
		}
	}

	/**
	 * Retrieve the sum of all ranks (taken the real rank into account)
	 * 
	 * @return the sum of all ranks (taken the real rank into account)
	 */
	public int getSumRanks() {
		int sumRanks = 0;

		// Retrieve real ranks and sum them together
		setRealRanks();

		// Loop all
		if (results != null && clickedItems != null) {
			// Each clicked uri is counted once because the set holds no duplicates, but it adds
			// the rank of every result with a matching uri.
			for (String uri : clickedItems) {
				for (int i = 0; i < results.size(); i++) {
					if (uri.equals(results.get(i).item.getUri())) {
						sumRanks += results.get(i).rank;
					}
				}
			}
		}
		return sumRanks;
	}

	/**
	 * Method to set the results
	 * 
	 * @param p_results
	 *            a list with RelevanceCompare items
	 */
	public void setResults(List<RelevanceCompare> p_results) {

		this.results = p_results;

		setChanged();
		notifyObservers();
	}

	/**
	 * Get the number of clicked items
	 * 
	 * @return the number of clicked items
	 */
	public int getNumberClickedItems() {
		if (clickedItems != null) {
			return clickedItems.size();
		}
		return 0;
	}

	/**
	 * Get the number of results
	 * 
	 * @return the number of results
	 */
	public int getNumberResults() {
		if (results != null) {
			return results.size();
		}
		return 0;
	}
}
