/*
 * Holds the file locations, namespaces and property URIs that are shared across the program; the
 * absolute paths are built once from system properties when the class is loaded.
 */
package hermes;

public class OntologyConstants
{
  public static final String PATH_SEPERATOR = System.getProperty("file.separator");
  
  public static final String PATH_PREFIX = (System.getProperty("os.name").startsWith("Windows"))? "file:///" : "file://"; // Windows has 3 slashes, Linux two
  
  public static final String DATA_DIR = PATH_PREFIX + System.getProperty("user.dir") + PATH_SEPERATOR + "data" + PATH_SEPERATOR;
  
  /**
   * A relative form with no file URL prefix; the _SHORT paths below build on it.
   */
  private static final String DATA_DIR_SHORT = "data" + PATH_SEPERATOR;

  public static final String OWL_NEWS_FILE_NAME = "news.owl";
  
  public static final String OWL_KB_FILE_NAME = "knowledgebase.owl";
  
  public static final String OWL_RULES_FILE_NAME = "rules.owl";

  /**
   * The NS constants end in # so that property URIs are formed by appending a local name, while
   * the URI constants name the ontology without it.
   */
  public static final String KB_NS  = "http://www.hermes.com/knowledgebase.owl#";
  
  public static final String KB_URI = "http://www.hermes.com/knowledgebase.owl";

  /**
   * Absolute file URLs; KB_PATH_NEW points to a separate file in the same data directory.
   */
  public static final String KB_PATH = DATA_DIR+OWL_KB_FILE_NAME;
  
  public static final String KB_PATH_NEW = DATA_DIR+"knowledgebase_new.owl";

  public static final String KB_PATH_SHORT = DATA_DIR_SHORT + OWL_KB_FILE_NAME;
  
  public static final String NEWS_NS  = "http://www.hermes.com/news.owl#";

  public static final String NEWS_NS_PREFIX = "n";
  
  public static final String NEWS_URI = "http://www.hermes.com/news.owl";

  public static final String NEWS_PATH = DATA_DIR+OWL_NEWS_FILE_NAME;

  public static final String NEWS_PATH_SHORT = DATA_DIR_SHORT + OWL_NEWS_FILE_NAME;

  public static final String RULES_NS  = "http://www.hermes.com/rules.owl#";

  public static final String RULES_URI = "http://www.hermes.com/rules.owl";

  public static final String RULES_PATH = DATA_DIR+OWL_RULES_FILE_NAME;
  
  public static final String RULES_PATH_SHORT = DATA_DIR_SHORT + OWL_RULES_FILE_NAME;

  public static final String PROPERTY_RELATION = NEWS_NS+"relation";
  
  public static final String RELATION_CLASS = NEWS_NS+"Relation";
  
  public static final String NEWS_CLASS = NEWS_NS+"News";

  public static final String PROPERTY_RELATED_TO=NEWS_NS+"relatedTo";

  public static final String PROPERTY_IMAGE = KB_NS+"image";

  public static final String PROPERTY_SYNONYM = KB_NS+"synonym";

  public static final String PROPERTY_NAME = KB_NS+"name";

  public static final String PROPERTY_HIT = NEWS_NS+"hit";

  public static final String PROPERTY_LINK = NEWS_NS+"link";
  
  public static final String PROPERTY_TIME = NEWS_NS+"time";
  
  public static final String PROPERTY_TEXTITEM = NEWS_NS+"textItem";

  public static final String PROPERTY_PUBLISHER = NEWS_NS+"publisher";

  public static final String PROPERTY_TITLE = NEWS_NS+"title";

  public static final String PROPERTY_TIMESFOUNDTITLE = NEWS_NS+"timesFoundTitle";

  public static final String PROPERTY_TIMESFOUNDBODY = NEWS_NS+"timesFoundBody";

  public static final boolean USE_DB = false;
  
  public static final int CACHESIZE = 500;
  
  public static final int MAXNEWSITEMS = 500;
}
