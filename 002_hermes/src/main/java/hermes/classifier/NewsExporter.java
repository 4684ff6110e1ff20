package hermes.classifier;

import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;

import hermes.NewsItem;
import hermes.OntologyQueryExecution;
import hermes.classifier.item.ClassifiedNewsItem;
import hermes.classifier.item.Word;

import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Exports news item details into an ontology.
 */
public class NewsExporter
{
  /** logger */
	private Log log = LogFactory.getLog(getClass());
  
  /** The ontology model, directly accessed. */
	private Model m_model;
	
  /** A helper class for accessing the ontology. */
  private OntologyQueryExecution ontology;

  /** Individual classes from the news ontology. */
  private Resource m_newsClass;
  /**
   * Like m_newsClass, each field below is looked up from the model in init and replaced on every
   * addToModel call.
   */
  private Resource m_relationClass;
  private Property m_relationProperty;
  private Property m_hitProperty;
  private Property m_relatedToProperty;
  private Property m_textItemProperty;
  private Property m_publisherProperty;
  private Property m_timeProperty;
  private Property m_linkProperty;
  private Property m_titleProperty;
  private Property m_timesFoundTitleProperty;
  private Property m_timesFoundBodyProperty;

  /** Used for logging duplicate items. */
  private static int notAdded = 0;
  private static int added = 0;
  
  /**
   * Constructs a news exporter
   */
  public NewsExporter()
  {   
  	init();
  }

  /**
   * Populate the properties of this class from the model. This is
   * repeated each time an item is added to the model.
   */
	protected void init() throws IllegalArgumentException
	{
	  // Each call opens a new OntologyQueryExecution and replaces the model; the previous one is
	  // not closed here.
	  ontology = new OntologyQueryExecution();
	  m_model = ontology.getModel();
	  
		log.info("Loading ontology constants");
    m_newsClass = m_model.getResource("http://www.hermes.com/news.owl#News");
    // Jena's getResource creates a resource when none exists, so these null checks are not
    // expected to fire.
    if(m_newsClass == null)
    {
      throw new IllegalArgumentException(
              "Model does not contain http://www.hermes.com/news.owl#News");
    }

    m_relationClass = m_model.getResource("http://www.hermes.com/news.owl#Relation");
    if(m_relationClass == null)
    {
      throw new IllegalArgumentException(
       "Model does not contain http://www.hermes.com/news.owl#Relation");
    }

    m_relationProperty = m_model.getProperty("http://www.hermes.com/news.owl#relation");
    if(m_relationProperty == null)
    {
      throw new IllegalArgumentException(
              "Model does not contain http://www.hermes.com/news.owl#relation");
    }

    m_hitProperty = m_model.getProperty("http://www.hermes.com/news.owl#hit");
    if(m_hitProperty == null)
    {
      throw new IllegalArgumentException(
              "Model does not contain http://www.hermes.com/news.owl#hit");
    }

    m_relatedToProperty = m_model.getProperty("http://www.hermes.com/news.owl#relatedTo");
    if(m_relatedToProperty == null)
    {
      throw new IllegalArgumentException(
              "Model does not contain http://www.hermes.com/news.owl#relatedTo");
    }

    m_textItemProperty = m_model.getProperty("http://www.hermes.com/news.owl#textItem");
    if(m_textItemProperty == null)
    {
      throw new IllegalArgumentException(
              "Model does not contain http://www.hermes.com/news.owl#textItem");
    }

    m_publisherProperty = m_model.getProperty("http://www.hermes.com/news.owl#publisher");
    if(m_publisherProperty == null)
    {
      throw new IllegalArgumentException(
              "Model does not contain http://www.hermes.com/news.owl#publisher");
    }

    m_timeProperty = m_model.getProperty("http://www.hermes.com/news.owl#time");
    if(m_timeProperty == null)
    {
      throw new IllegalArgumentException(
              "Model does not contain http://www.hermes.com/news.owl#time");
    }

    m_linkProperty = m_model.getProperty("http://www.hermes.com/news.owl#link");
    if(m_linkProperty == null)
    {
      throw new IllegalArgumentException(
              "Model does not contain http://www.hermes.com/news.owl#link");
    }

    m_titleProperty = m_model.getProperty("http://www.hermes.com/news.owl#title");
    if(m_titleProperty == null)
    {
      throw new IllegalArgumentException(
              "Model does not contain http://www.hermes.com/news.owl#title");
    }

    m_timesFoundTitleProperty = m_model.getProperty("http://www.hermes.com/news.owl#timesFoundTitle");
    if(m_timesFoundTitleProperty == null)
    {
      throw new IllegalArgumentException(
              "Model does not contain http://www.hermes.com/news.owl#timesFoundTitle");
    }

    m_timesFoundBodyProperty = m_model.getProperty("http://www.hermes.com/news.owl#timesFoundBody");
    if(m_timesFoundBodyProperty == null)
    {
      throw new IllegalArgumentException(
              "Model does not contain http://www.hermes.com/news.owl#timesFoundBody");
    }
	}

  /**
   * Writes the model and closes the ontology. We should call this
   * before shutting down to make sure that changes are persisted.
   */
  protected void close()
  {
    // Writes before closing, so changes made through addToModel are persisted.
    ontology.writeModel();
    ontology.close();
  }

  /**
   * Convert this ClassifiedNewsItem into an entry into the ontology
   * @param classifiedItem the classified item to add
   */
	public void addToModel(ClassifiedNewsItem classifiedItem)
	{
		log.info("Creating ontology individuals");
	  // reset the ontology model
	  init();
	  
		NewsItem item = classifiedItem.getNewsItem();
    
    // get the URI of this newsitem to use as
    // the URI of this instance individual
    String uri = item.getUri();
    
		Resource result = m_model.createResource(uri, m_newsClass);
      Set<Word> wordsTitle = classifiedItem.getInterestingWordsTitle();
      Set<Word> wordsBody = classifiedItem.getInterestingWordsBody();
		for(Word wordTitle : wordsTitle)
		{
			// find the individual for each of the words
			Set<String> strings = classifiedItem.getLexicalRepresentationsTitle(wordTitle);
      Resource concept = wordTitle.getIndividual();
      // The assert only runs when assertions are enabled; otherwise a word without an individual
      // adds a relatedTo with a null object.
      assert(concept != null);
			
      Resource relation = m_model.createResource(m_relationClass);
      relation.addProperty(m_relatedToProperty, concept);
      // add the hit
      int count = 0;
			for(String string : strings)
			{
        relation.addProperty(m_hitProperty, string);
				// The count is the sum over every surface form. Overlapping forms are counted more
				// than once: if both "bank" and "Bank" appear in the title, each occurrence is
				// counted for its own form.
				count += countWord(classifiedItem.getNewsItem().getTitle(), string);
      }
			relation.addProperty(m_timesFoundTitleProperty, m_model.createTypedLiteral(count));
			result.addProperty(m_relationProperty, relation);
		}
      for(Word wordBody : wordsBody)
      {
        // find the individual for each of the words
        Set<String> strings = classifiedItem.getLexicalRepresentationsBody(wordBody);
        Resource concept = wordBody.getIndividual();
        assert(concept != null);

        Resource relation = m_model.createResource(m_relationClass);
        relation.addProperty(m_relatedToProperty, concept);
        int count = 0;
        // add the hit
        for(String string : strings)
        {
          relation.addProperty(m_hitProperty, string);
          count += countWord(item.getContent(), string);
        }
        relation.addProperty(m_timesFoundBodyProperty, m_model.createTypedLiteral(count));
        result.addProperty(m_relationProperty, relation);
      }
		result.addProperty(m_textItemProperty, item.getContent());
		String date = item.getDate();
	  // The date string is stored as an xsd:dateTime literal as it is, so it must already be in
	  // that lexical format.
	  result.addProperty(m_timeProperty, date, XSDDatatype.XSDdateTime);
		result.addProperty(m_linkProperty, item.getURL().toString());
		result.addProperty(m_titleProperty, item.getTitle());
		result.addProperty(m_publisherProperty, item.getSource());
	}

  /**
   * An item counts as existing if any news individual has the same URI or exactly the same title.
   * The added and notAdded counters move on every call, so they count checks, not writes.
   */
  public boolean itemExists(NewsItem newsItem, String uri)
  {
    boolean result = false;

    // escape any backslashes, quotes, newlines or special characters in the title and uri
    String escapedTitle = escapeLiteral(newsItem.getTitle());
    String escapedUri = escapeLiteral(uri);

    // we query for the existence of a news item whose title or
    // uri matches this one. 
    String query =
        "PREFIX news: <http://www.hermes.com/news.owl#>\n" +
        "SELECT ?news ?title\n" +
        "WHERE {\n" +
        "?news news:title ?title .\n" +
        "FILTER (\n" +
        "str(?news) = \"" + escapedUri + "\"\n" +
        " || ?title = \"" + escapedTitle + "\"\n" +
        ")\n" +
        "}\n";

    // execute the query
    QueryExecution qexec = null;
    try
    {
      qexec = ontology.create(query);
      ResultSet rs = qexec.execSelect();

      if (rs.hasNext())
      {
        // this news item already exists.
        log.info("Not added: " + ++notAdded);
        result = true;
      }
      else
      {
        // this news item does not exist in the ontology yet...
        log.info("Added: " + ++added);
        result = false;
      }
    }
    catch(Exception e)
    {
      // a failed query counts the item as not yet present
      log.info("Added: " + ++added);
      result = false;
    }
    finally 
    {
      if(qexec!=null)
        qexec.close();
    }
    return result;
  }

  /**
   * The backslash must be replaced first; otherwise the backslashes added for quotes, tabs and
   * line breaks would be doubled.
   */
  private static String escapeLiteral(String value)
  {
    String escaped = value.replace("\\","\\\\");
    escaped = escaped.replace("\"","\\\"");
    escaped = escaped.replace("\n","\\n");
    escaped = escaped.replace("\t","\\t");
    escaped = escaped.replace("\r","\\r");
    return escaped;
  }

  /**
   * Counts overlapping matches because the search resumes one character after each hit: "aa" in
   * "aaa" gives 2. An empty word matches at every position, so "" in "abc" gives 4.
   */
  private int countWord(String content, String word)
  {
    int startAt = content.indexOf(word, 0);
    int count = startAt == -1 ? 0 : 1 ;
    while(startAt != -1)
    {
      // move the search point one char further
      startAt = startAt + 1;
      // find the next occurrence of the word
      startAt = content.indexOf(word, startAt);
      // if we've found another, we increment the count
      if(startAt != -1)
      	count++;
    }
    // return the total occurrences
    return count;
  }
}
