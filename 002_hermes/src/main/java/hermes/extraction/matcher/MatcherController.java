/*
 * Holds, as one shared instance, the news items keyed by URI and the two Swing workers that match
 * rules and classify items. Items load lazily from the ontology through init. Observers are told
 * when either worker starts or finishes, and isWorking reports the state last seen; a finished
 * worker is replaced before it is started again.
 */
package hermes.extraction.matcher;

import hermes.classifier.item.ClassifiedNewsItemProxy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

import javax.swing.SwingWorker;

public class MatcherController extends Observable {

	/**
	 * Volatile so a thread reading it outside the lock in getInstance sees a fully built instance.
	 */
	private static volatile MatcherController uniqueInstance;
	
	private HashMap<String,ClassifiedNewsItemProxy> extractionNewsItems;
	private MatcherThread matcherThread;
	private ClassificationThread classificationThread;
	private boolean working = false;
	private PropertyChangeListener statusListener;
	
	private MatcherController() {
		matcherThread = new MatcherThread();
		// Shared by both workers: STARTED sets working to true and DONE sets it to false, each
		// followed by an observer notification, so the flag follows whichever worker changed state
		// last.
		statusListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if("state".equals(evt.getPropertyName()) &&
						evt.getNewValue() == SwingWorker.StateValue.STARTED) {
					setWorking(true);
					setChanged();
					notifyObservers();
				} else if("state".equals(evt.getPropertyName()) &&
						evt.getNewValue() == SwingWorker.StateValue.DONE) {
					setWorking(false);
					setChanged();
					notifyObservers();
				}
			}
		};
		
		matcherThread.addPropertyChangeListener(statusListener);
		
		classificationThread = new ClassificationThread();
		classificationThread.addPropertyChangeListener(statusListener);
	}
	
    public static MatcherController getInstance()
    {
       MatcherController instance = uniqueInstance;
       if (instance == null)
       {
           instance = tryCreateInstance();
       }
       return instance;
    }
    
    private static synchronized MatcherController tryCreateInstance()
    {
       // Checked again under the lock, since two threads may both have seen null in getInstance;
       // only the first creates the instance.
       if (uniqueInstance == null)
          uniqueInstance = new MatcherController();
          
       return uniqueInstance;
    }
    
    public void init(boolean force) {
    	// reload the items only if they are not loaded yet
    	// or a reload is forced
    	if(extractionNewsItems != null && force) {
    		extractionNewsItems.clear();
    		extractionNewsItems = null;
    	}
    	
    	if(extractionNewsItems == null || force)
    		extractionNewsItems = OntologyCommunicator.retrieveNewsItems();
    }
    
    public void addExtractionNewsItem(ClassifiedNewsItemProxy item) {
    	// Keyed by URI, so an item with an existing URI replaces the earlier one; the map must
    	// already be loaded.
    	extractionNewsItems.put(item.getNewsItem().getUri(), item);
    }
    
    public ArrayList<ClassifiedNewsItemProxy> getClassifiedNewsItemProxies() {
    	if(extractionNewsItems == null) init(false);
    	// Returns a copy of the values, so changes to the list do not reach the map.
    	return new ArrayList<ClassifiedNewsItemProxy>(extractionNewsItems.values());
    }
    
    public ClassifiedNewsItemProxy getClassifiedNewsItemProxy(String uri) {
    	return extractionNewsItems.get(uri);
    }

    public MatcherThread getMatcherThread() {
    	return matcherThread;
    }
    
    /**
     * A SwingWorker runs only once, so a finished worker is replaced by a new one first.
     */
    public void startMatcherThread() {
    	if (matcherThread.isDone()) {
    		matcherThread = new MatcherThread();
    		matcherThread.addPropertyChangeListener(statusListener);
    	}
    	matcherThread.execute();
    }
    
    public void startClassificationThread() {
    	if (classificationThread.isDone()) {
    		classificationThread = new ClassificationThread();
    		classificationThread.addPropertyChangeListener(statusListener);
    	}
    	classificationThread.execute();
    }
    
    public ClassificationThread getClassificationThread() {
    	return classificationThread;
    }
    
    private void setWorking(boolean working) {
    	this.working = working;
    }
    
    public boolean isWorking() {
    	return working;
    }
}
