/*
 * Fetches a news agency's RSS feed with browser-like request headers and, for each entry,
 * downloads the article's print page to cut out its body text. Entries become NewsItems appended
 * to the inherited m_newsItems list. Entries with no title or no body are skipped, as are those
 * whose title checkForDuplicate rejects. The static getContent does the page download and the
 * marker-based cutting, and retrieve calls it once per entry, so a feed of twenty entries can make
 * up to twenty-one requests.
 */
package hermes.classifier;

import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.io.FeedException;
import com.sun.syndication.io.SyndFeedInput;
import com.sun.syndication.io.XmlReader;

import hermes.NewsItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReutersFeedRetriever extends FeedRetriever
{
    
    public ReutersFeedRetriever(List<URL> p_urls)
    {
        super(p_urls, null);
    }

    /**
     * Retrieves the feed specified by the given url and adds its news items
     * @param url
     */
    @Override
    public void retrieve(URL url)
    {
        try
        {

            SyndFeedInput input = new SyndFeedInput();

            URLConnection conn = url.openConnection();
            
            conn.setRequestProperty("User-agent","Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.0.7) Gecko/2009021910 Firefox/3.0.7 (.NET CLR 3.5.30729)");
            conn.setRequestProperty("Accept-Language", "en-US");
            conn.setRequestProperty("Content-Language", "en-US");
            
            // XmlReader uses the connection's content type and encoding to decode the feed.
            SyndFeed feed = input.build(new XmlReader(conn));
            
            List<?> entries = feed.getEntries();
            
            // Holds the titles kept from this feed only; duplicates are tracked per call, not
            // across feeds.
            ArrayList<String> uniqueTitles = new ArrayList<String>();
            
            for (Object object : entries)
            {
                SyndEntry entry  = (SyndEntry)object;
                String author    = entry.getAuthor();
                String date      = getConvertedDate(entry.getPublishedDate());
                String title     = entry.getTitle();
                String link 	= entry.getLink();

                // getContent returns null when the page cannot be fetched or cut, and the check
                // below drops entries whose text ends up null or blank.
                String text     = cleanHTML(getContent(link));

                // Every news item needs a title and content
                if (title != null && !title.trim().equals("") && text != null && !text.trim().equals(""))
                {
                    boolean add     = checkForDuplicate(title, uniqueTitles);

                    if (add)
                    {
                        // Only an accepted title is recorded, so a rejected duplicate never
                        // changes the list.
                        m_newsItems.add(NewsItem.create(title, date, author, text, link));
                        uniqueTitles.add(title);
                    }
                }
            }
        }
        catch (FeedException fe)
        {
            // A failure ends this feed only; items already added from it stay in m_newsItems.
            Logger.getLogger(ReutersFeedRetriever.class.getName()).log(Level.SEVERE, null, fe);
        }
        catch (IOException ioe)
        {
            Logger.getLogger(ReutersFeedRetriever.class.getName()).log(Level.SEVERE, null, ioe);
        }
    }

    
    public static String getContent(String link) 
    {
    	BufferedReader in = null;
		try
		{
	    	// The article id is taken as the last path segment minus its first two characters,
	    	// e.g. a segment "idUS123" yields "US123"; a shorter segment holds no id.
	    	int indexOfSlash = link.lastIndexOf("/");
	    	// Guards the substring below: a link ending in a slash, or with one character after
	    	// its last slash, returns null before any request is made.
	    	if (link.length() < indexOfSlash + 3)
	    	{
	    		return null;
	    	}
	    	String idPart = link.substring(indexOfSlash + 3);
	    	String printLink = "http://www.reuters.com/assets/print?aid=" + idPart;
	    	URL printUrl = new URL(printLink);
	    	URLConnection conn = printUrl.openConnection();
			
            conn.setRequestProperty("User-agent","Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.0.7) Gecko/2009021910 Firefox/3.0.7 (.NET CLR 3.5.30729)");
            conn.setRequestProperty("Accept-Language", "en-US");
            conn.setRequestProperty("Content-Language", "en-US");
			
			 in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			    
			String inputLine;
			String fullhtml = "";
			// Lines are joined with no separator between them, so the markers below are searched
			// in one continuous string.
			while ((inputLine = in.readLine()) != null) 
			{
			  fullhtml += inputLine;
			}
			
			in.close();
			
			// The body is cut by four markers in order: after the print-article div, after the
			// first paragraph tag, after the dateline marker, and before the disclaimer div. If
			// any marker is missing, the result is null. Tags inside the body are left in the
			// returned text, and retrieve passes it through cleanHTML.
			String contentText = fullhtml;
			String strDivContent = "<div class=\"printarticle\">";
			int indexOfDivContent = contentText.indexOf(strDivContent);
			if(indexOfDivContent != -1)
			{
				contentText = contentText.substring(indexOfDivContent + strDivContent.length());
				String strFirstP = "<p>";
				int indexOfFirstP = contentText.indexOf(strFirstP);
				
				if(indexOfFirstP != -1)
				{
					contentText = contentText.substring(indexOfFirstP + strFirstP.length());
					String strReuters = "(Reuters) - ";
					int indexOfReuters = contentText.indexOf(strReuters);

					if(indexOfReuters != -1)
					{
						contentText = contentText.substring(indexOfReuters + strReuters.length());
						String strDisclaimer = "<div id=\"disclaimer\">";
						int indexOfDisclaimer = contentText.indexOf(strDisclaimer);
						
						if(indexOfDisclaimer != -1)
						{
							contentText = contentText.substring(0, indexOfDisclaimer);
						}
						else
						{
							// ERROR : can't find indexOfDisclaimer
							contentText = null;
						}
					}
					else
					{
						// ERROR : can't find indexOfReuters
						contentText = null;
					}
				}
				else
				{
					// ERROR : can't find indexOfFirstP
					contentText = null;
				}
			}
			else
			{
				// ERROR : can't find indexOfDiv
				contentText = null;
			}
	    	
	    	return contentText;
		} 
		catch (IOException ex) 
		{
			// Network failures here are logged and give null, so retrieve drops the entry and goes
			// on with the next.
			Logger.getLogger(ReutersFeedRetriever.class.getName()).log(Level.SEVERE, null, ex);
			return null;
		}
		finally
		{
			// Closes the reader again in case a read failed before the close above.
			try 
			{
				if(in != null)
				{
					in.close();	
				}
			}
			catch(IOException ex)
			{
				Logger.getLogger(ReutersFeedRetriever.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
    }

	/**
	 * Manual entry point that builds a retriever for one fixed feed and calls its inherited run;
	 * nothing is printed here.
	 */
	public static void main(String[] args) 
	{
		try 
		{
			List<URL> urls = new ArrayList<URL>();
			urls.add(new URL("http://feeds.reuters.com/reuters/businessNews"));
			ReutersFeedRetriever retriever = new ReutersFeedRetriever(urls);

			retriever.run();
		}
		catch (MalformedURLException ex) 
		{
		    Logger.getLogger(ReutersFeedRetriever.class.getName()).log(Level.SEVERE, null, ex);
		}
	    
	}

}
