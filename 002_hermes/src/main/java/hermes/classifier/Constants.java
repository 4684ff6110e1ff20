package hermes.classifier;

import gate.Factory;
import gate.FeatureMap;
import gate.Gate;
import gate.ProcessingResource;
import gate.creole.ResourceInstantiationException;

import hermes.classifier.ssi.GateNotInitializedException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Defines all the constants used by the classifier application
 */
public class Constants {

    /**
     * Software name
     */
    public static final String SOFTWARE_NAME = "Aethalides";
    /**
     * Path separator
     */
    public static final String PATH_SEPERATOR = System.getProperty("file.separator");
    /**
     * Prefix to prepend to paths for GATE
     */
    public final static String PATH_PREFIX = System.getProperty("os.name").startsWith("Windows")
            ? "file:/" : "file://";
    /**
     * WordNet paths
     */
    public final static String WORDNETPATH = "data" + PATH_SEPERATOR + "wordnet";
    public final static String WORDNETDBPATH = WORDNETPATH + PATH_SEPERATOR + "WNdb-2.0";
    /**
     * GATE paths
     */
    public final static String GATEHOMEPATH = System.getProperty("user.dir");
    /**
     * GATE home is the working directory, so these paths resolve only when started from the folder
     * holding data.
     */
    public final static String GATEPLUGINSPATH = GATEHOMEPATH + PATH_SEPERATOR + "data" + PATH_SEPERATOR + "gate";
    public final static String GATESITEFILEPATH = GATEPLUGINSPATH + PATH_SEPERATOR + "gate.xml";
    public final static String ONTOGAZETTEERPATH = GATEPLUGINSPATH + PATH_SEPERATOR + "Ontology_Tools";
    static final String[] PR_FOLDERS =
    {"ANNIE", "Ontology_Tools", "Tools"};
    /**
     * List of RSS feeds to download
     */
    public static final List<String> FEEDS = new ArrayList<String>();

    /**
     * Filled once at class load; the list stays mutable for callers.
     */
    static
    {
        FEEDS.add("http://feeds.reuters.com/reuters/businessNews");
        FEEDS.add("http://feeds.reuters.com/reuters/technologyNews");
        FEEDS.add("http://www.businessweek.com/finance/index.rss");
        FEEDS.add("http://www.businessweek.com/technology/index.rss");
    }
    /**
     * Path for the news in the filesystem
     */
    public final static String NEWSPATH = "data" + PATH_SEPERATOR + "news.dat";
    /**
     * Namespaces for WordNet used when accessing the
     * attributes of the WordNet datatype properties
     */
    public static final String WORDNET_NS = "http://www.w3.org/2006/03/wn/wn20/schema/";
    /**
     * Property that holds the WordNet sense attribute
     */
    public static final String PROPERTY_WORDNETSENSE = "http://www.hermes.com/knowledgebase.owl#wordnetSense";
    /**
     * Property that is used to define the instance's synonyms
     */
    public static final String PROPERTY_SYNONYM = "http://www.hermes.com/knowledgebase.owl#synonym";
    /**
     * Line return, depends on platform
     */
    public static final String NEWLINE = System.getProperty("line.separator");
    /**
     * Processing Resource Sequence
     */
    private volatile static List<ProcessingResource> PR_SEQUENCE = null;
    /**
     * Maximum items per feed.  -1 means "get all"
     */
    public static final int ITEMS_PER_FEED = -1;

    /**
     * Utility method for clearing the static processing resources
     * used by all experiments.
     */
    public static void clearProcessingResources()
    {
        //delete the resources
        if (Constants.PR_SEQUENCE != null)
        {
            // Resources are deleted before the list is dropped, so the next getProcessingSequence
            // creates fresh instances.
            for (ProcessingResource res : Constants.PR_SEQUENCE)
            {
                Factory.deleteResource(res);
            }
            Constants.PR_SEQUENCE.clear();
            Constants.PR_SEQUENCE = null;
        }
    }

    /**Builds the list of GATE processing resources to be used during the
     * classification process.  This is a lazy operation so if the resources
     * don't exist yet, they are initialized; otherwise the static list is returned.
     * 
     * @return list of PRs
     */
    public static List<ProcessingResource> getProcessingSequence()
            throws ResourceInstantiationException, GateNotInitializedException, MalformedURLException
    {
    	// Fails fast when Gate.init has not run, before any Factory.createResource call.
    	if (Gate.getCreoleRegister() == null)
    	{
    		throw new GateNotInitializedException();
    	}
        if (Constants.PR_SEQUENCE == null)
        {
            // Order matters. Annotations are cleared first, tokens precede the gazetteers, and
            // sentence splitting precedes POS tagging, which precedes the morphological analyser.
            List<ProcessingResource> prSequencebuild = new ArrayList<ProcessingResource>();

            String pr = null;
            FeatureMap feat = null;

            // AnnotationDeletePR
            pr = "gate.creole.annotdelete.AnnotationDeletePR";
            feat = Factory.newFeatureMap();
            prSequencebuild.add((ProcessingResource) Factory.createResource(pr, feat));

            // Default Tokeniser
            pr = "gate.creole.tokeniser.DefaultTokeniser";
            feat = Factory.newFeatureMap();
            prSequencebuild.add((ProcessingResource) Factory.createResource(pr, feat));

            pr = "gate.creole.gazetteer.OntoGazetteerImpl";
            feat = Factory.newFeatureMap();
            // Builds a file URL from platform paths. On Windows PATH_PREFIX is "file:/" followed
            // by a drive path.
            feat.put("mappingURL", new URL(PATH_PREFIX + ONTOGAZETTEERPATH + PATH_SEPERATOR + "lists" + PATH_SEPERATOR + "mapping.def"));
            feat.put("listsURL", new URL(PATH_PREFIX + ONTOGAZETTEERPATH + PATH_SEPERATOR + "lists" + PATH_SEPERATOR + "mapping.def"));
            prSequencebuild.add((ProcessingResource) Factory.createResource(pr, feat));

            pr = "gate.creole.gazetteer.DefaultGazetteer";
            feat = Factory.newFeatureMap();
            // The second gazetteer reads the ignore-lists mapping.
            feat.put("listsURL", new URL(PATH_PREFIX + ONTOGAZETTEERPATH + PATH_SEPERATOR + "ignore-lists" + PATH_SEPERATOR + "mapping.def"));
            prSequencebuild.add((ProcessingResource) Factory.createResource(pr, feat));

            // Sentence Splitter
            pr = "gate.creole.splitter.SentenceSplitter";
            feat = Factory.newFeatureMap();
            prSequencebuild.add((ProcessingResource) Factory.createResource(pr, feat));

            pr = "gate.creole.POSTagger";
            feat = Factory.newFeatureMap();
            prSequencebuild.add((ProcessingResource) Factory.createResource(pr, feat));

            pr = "gate.creole.morph.Morph";
            feat = Factory.newFeatureMap();
            prSequencebuild.add((ProcessingResource) Factory.createResource(pr, feat));

            // The list is published only after every resource is created, so a failure part way
            // leaves PR_SEQUENCE null and the next call builds again.
            Constants.PR_SEQUENCE = prSequencebuild;
        }
        return Constants.PR_SEQUENCE;
    }
}
