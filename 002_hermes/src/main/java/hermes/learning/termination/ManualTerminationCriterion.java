package hermes.learning.termination;

import hermes.learning.core.Population;

/**
 * A termination criterion that can be used for manually controlling when
 * a termination of a population can occur
 *
 */
public class ManualTerminationCriterion implements ITerminationCriterion {
    /** Determins if this termination criterion is ready */
    private boolean ready = false;
    
    /**
     * Sets whether the termination criterion has been reached
     * @param value Whether this termination criterion has been 
     * met. If true, then a learning phase can be halted.
     */
    public void setReady(boolean value) {
        ready = value;
    }
	/* (non-Javadoc)
	 * @see hermes.learning.termination.ITerminationCriterion#isReady(hermes.learning.core.Population)
	 */
	public boolean isReady(Population population) {
        // the ready flag is consumed by this call
        boolean wasReady = ready;
        ready = false;
	    return wasReady;
	}
}
