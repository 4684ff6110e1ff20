/*
 * Runs feed retrieval and classification on a SwingWorker background thread and reports progress
 * and a status message to the GUI. The type of the source list's first element picks the mode. If
 * it is a URL, each URL is routed by prefix to a site-specific or generic retriever and their news
 * items are pooled. If it is a NewsItem, the items are classified as given. Each item then goes
 * through one Classifier that writes through a shared NewsExporter, and newly classified items are
 * published as proxies and collected on the event thread in process. The exporter is closed after
 * the loop, including after a cancel.
 */
package hermes.classifier;

import hermes.NewsItem;
import hermes.classifier.item.ClassifiedNewsItemProxy;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingWorker;

public class RetrieveAndClassifyThread extends SwingWorker<Void, ClassifiedNewsItemProxy>
{
	/**
	 * Either URLs or NewsItems; only the first element's type is checked, and every element is
	 * then cast to that type.
	 */
	private List<?> m_source;
	/**
	 * Filled on the event thread by process, so it holds only the proxies whose publish has
	 * already been delivered.
	 */
	private ArrayList<ClassifiedNewsItemProxy> processedNewsItems;
	/**
	 * Latest status text, read by listeners through getMessage.
	 */
	private String message;


	public RetrieveAndClassifyThread(List<?> p_source)
	{
		m_source = p_source;
	}
	
	@Override
	protected Void doInBackground() throws Exception 
	{
		setProgressAndMessage(1, "Intializing..");
		List<NewsItem> news = new ArrayList<NewsItem>();
		processedNewsItems = new ArrayList<ClassifiedNewsItemProxy>();
		
		// A null or empty source skips retrieval; the classifier is still built and the run ends
		// at 100 with nothing classified.
		if(m_source != null && !m_source.isEmpty())
		{
			if(m_source.get(0) instanceof URL)
			{
				// feeds
				List<URL> urls = new ArrayList<URL>(m_source.size());
				List<URL> urlsReuters = new ArrayList<URL>(m_source.size());
				List<URL> urlsNYTimes = new ArrayList<URL>(m_source.size());
				List<URL> urlsWP = new ArrayList<URL>(m_source.size());
				List<URL> urlsBusinessWeek = new ArrayList<URL>(m_source.size());

				// split urls in different sites
				for(Object object : m_source)
				{
					URL url = (URL)object;
					// Routing matches an exact prefix of the external form, so the same site given
					// with https or another host falls through to the generic retriever.
					if(url.toExternalForm().startsWith("http://feeds.reuters.com/"))
					{
						urlsReuters.add(url);
					}
					else if(url.toExternalForm().startsWith("http://feeds.nytimes.com/"))
					{
						urlsNYTimes.add(url);
					}
					else if(url.toExternalForm().startsWith("http://www.businessweek.com/"))
					{
						urlsBusinessWeek.add(url);
					}
					else if(url.toExternalForm().startsWith("http://feeds.washingtonpost.com"))
					{
						urlsWP.add(url);
					}
					else
					{
						// for all other urls use standard FeedRetriever
						urls.add(url);
					}
				}
				
				setProgressAndMessage(5, "Retrieving feeds..");

				// retrieve all news items (FeedRetriever)
				FeedRetriever retriever = new FeedRetriever(urls);
				// Each retriever runs synchronously in turn, so items are pooled in a fixed order:
				// the generic list first, then the site-specific lists.
				retriever.retrieveAll();
				news.addAll(retriever.getNewsItems());
				
				// retrieve all news items (BusinessWeekFeedRetriever)
				retriever = new BusinessWeekFeedRetriever(urlsBusinessWeek);
				retriever.retrieveAll();
				news.addAll(retriever.getNewsItems());

				// retrieve all news items (ReutersFeedRetriever)
				retriever = new ReutersFeedRetriever(urlsReuters);
				retriever.retrieveAll();
				news.addAll(retriever.getNewsItems());

				// retrieve all news items (NYFeedRetriever)
				retriever = new NYTimesFeedRetriever(urlsNYTimes);
				retriever.retrieveAll();
				news.addAll(retriever.getNewsItems());
			}
			else if(m_source.get(0) instanceof NewsItem)
			{
				// news item for manual classification mode
				news = new ArrayList<NewsItem>(m_source.size());
				for(Object object : m_source)
				{
					news.add((NewsItem)object);
				}
			}
			else
			{
	        	// Any other first-element type ends the background task with this exception, which
	        	// SwingWorker keeps and rethrows from get.
	        	throw new RuntimeException("Unknown news source: " + m_source.get(0).getClass());
			}
		}

		// Make classifer
		setProgressAndMessage(10, "Initializing Classifier..");
		NewsConverter converter = NewsConverter.getInstance();
		NewsExporter exporter = new NewsExporter();
        Classifier classifier = new Classifier(converter, exporter);
        int size = news.size();
        int progress = 0;
        
        for(NewsItem n : news)
        {
        	// Stop ends the run after the item in hand; the items classified so far are written.
        	if(isCancelled())
        	{
        		break;
        	}
        	// Preset to the skip text; it is replaced only when classify reports that the item was
        	// newly classified.
        	String message = "Ignored " + n.getTitle() + ", because it already exists";
	        boolean classified = classifier.classify(n, false);
	        
	        if(classified)
	        {
	        	ClassifiedNewsItemProxy proxy = new ClassifiedNewsItemProxy(n);
	        	publish(proxy);
		        message = "Classified " +  n.getTitle();
	        }
	        progress++;
	        // Classification spans 15 to 100. For example, 2 of 4 items gives 0.85 * 50 + 15 =
	        // 57.5, which is cast to 57. size is never zero here, because the loop body runs only
	        // for an existing item.
	        setProgressAndMessage((int)(0.85 * (((double)progress/size)*100) + 15), message);
		}
        
        exporter.close();
        setProgressAndMessage(100, "Done");
		return null;
	}
	
    /**
     * Runs on the event dispatch thread with batches of published proxies, in publish order.
     */
    @Override
    protected void process(final List<ClassifiedNewsItemProxy> proxies)
    {
    	// Update the items
        processedNewsItems.addAll(proxies);
    }
    
    public ArrayList<ClassifiedNewsItemProxy> getProcessedNewsItems()
    {
    	return processedNewsItems;
    }
    
    public String getMessage()
    {
    	return message;
    }
    
    /**
     * The message is stored before setProgress so that a listener reacting to the progress change
     * reads the new text; progress must lie between 0 and 100.
     */
    public void setProgressAndMessage(int progress, String message)
    {
    	this.message = message;
    	setProgress(progress);
    }
}
