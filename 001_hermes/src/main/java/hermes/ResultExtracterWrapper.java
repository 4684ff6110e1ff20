package hermes;

/**
 * Interface that has methods for changing the progress bar of a concrete wrapper for ResultExtracter.
 * 
 *
 */
public interface ResultExtracterWrapper {
	
	/**
	 * Here the heavy lifting is done.
	 */
	public Void doInBackground();
	
	/**
	 * Gets called after doInBackground is done.
	 */
	public void done();
	
	/**
	 * Sets progress for query execution.
	 * @param p_percentage the progress in percent
	 */
	public void setQueryExecutionProgress(double p_percentage);
	
	/**
	 * Sets progress for display result.
	 * @param p_percentage the progress in percent
	 */
	public void setResultDisplayProgress(double p_percentage);

}
