/*
 * Lazily creates and caches one WordNet dictionary, and one stemmer built on it, shared
 * process-wide through static getters using the JWI library. The dictionary is opened from the
 * file path in Constants.WORDNETDBPATH. If the path is malformed or opening fails, the error is
 * logged and the field stays null, so getDictionary returns null and the next call tries again.
 */
package hermes.classifier;

import edu.mit.jwi.Dictionary;
import edu.mit.jwi.IDictionary;
import edu.mit.jwi.morph.WordnetStemmer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WordnetFactory
{
    private static Log log = LogFactory.getLog(WordnetFactory.class);
    private static WordnetStemmer lemmatizer = null;
    private static IDictionary s_dictionary = null;

    public static WordnetStemmer getLemmatizer()
    {

        if (lemmatizer == null)
        {
            initLemmatizer();
        }

        return lemmatizer;
    }
   
    public static IDictionary getDictionary()
    {
    	if (s_dictionary == null)
        {
    		initDictionary();
        }

        return s_dictionary;
    }
    
    
    private static void initDictionary()
    {
    	log.info("Initializing dictionary");
    	URL url;
		try 
		{
			// Builds a file URL with no host from the configured path.
			url = new URL("file", null, Constants.WORDNETDBPATH);
		} 
		catch (MalformedURLException e) 
		{
			log.error("Invalid path to Wordnet database", e);
			return;
		}
    	Dictionary dictionary = new Dictionary(url);
    	try
    	{
    		dictionary.open();
    	}
    	catch (IOException e)
    	{
    		log.error("Could not open the Wordnet database", e);
    		return;
    	}
    	s_dictionary = dictionary;
    }

    private static void initLemmatizer()
    {
    	log.info("Initializing lemmatizer"); 	
       // Calls getDictionary, so asking for the stemmer first also opens the dictionary.
       lemmatizer =  new WordnetStemmer(getDictionary());     
       
    }
}
