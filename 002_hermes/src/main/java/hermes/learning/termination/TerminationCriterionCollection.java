package hermes.learning.termination;

import hermes.learning.core.Population;

import java.util.ArrayList;

/**
 * A list of ITerminationCriterion instances. When isReady() is called,
 * if any of the termination criteria contained within return true, then 
 * termination is reached.
 * 
 */
public class TerminationCriterionCollection extends ArrayList<ITerminationCriterion> implements ITerminationCriterion {
    /* (non-Javadoc)
     * @see hermes.learning.termination.ITerminationCriterion#isReady(hermes.learning.core.Population)
     */
    public boolean isReady(Population population) {
        boolean ready = false;
        
        // The loop stops at the first criterion that returns true, so later criteria are not
        // called. This matters for stateful ones such as ManualTerminationCriterion. An empty
        // collection is never ready.
        for (int i = 0; i < size() && !ready; i++)
            ready = get(i).isReady(population);
        
        return ready;
    }

}
