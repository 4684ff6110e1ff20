package hermes.classifier.item;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loop that saves all cached items every two seconds until the thread is interrupted.
 */
public class CacheSaverRunnable implements Runnable 
{
	
	@Override
	public void run() 
	{
		Logger.getLogger("Hermes").log(Level.INFO,"Starting the Chache Saving Thread");
		ClassifiedNewsItemCache cache = ClassifiedNewsItemCache.getInstance();
		while(true)
		{
		    try
		    {
		    	cache.saveAllCachedItems();
		    }
		    catch(Exception e)
		    {
		    	// Save failures are logged and the loop keeps running.
		    	Logger.getLogger("Hermes").log(Level.SEVERE, null, e);
		    }
		    
		    try 
		    {
				Thread.sleep(2000);
			} 
		    catch (InterruptedException ex) 
			{
				// The interrupt is logged and ends this loop.
				Logger.getLogger(CacheSaverRunnable.class.getName()).log(Level.SEVERE, null, ex);
				return;
			}

		}
	
	}

}
