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
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * This class is very similar to the FeedRetriever
 * except that the FeedRetriever does not get the
 * full article from BusinessWeek's website
 *
 */
public class BusinessWeekFeedRetriever extends FeedRetriever
{

    /**
     * No output area is passed, so retrieve never writes progress to a text component.
     */
    public BusinessWeekFeedRetriever(List<URL> p_urls)
    {
        super(p_urls, null);
    }

    /**Reads the actual RSS feed
    */
    @Override
    public void retrieve(URL url)
    {
        // The article body comes from each entry's link instead of the feed description.
        try
        {
            SyndFeedInput input = new SyndFeedInput();
			/* Set browser-like request headers */
			URLConnection conn = url.openConnection();
			conn.setRequestProperty("User-agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.0.7) Gecko/2009021910 Firefox/3.0.7 (.NET CLR 3.5.30729)");
			conn.setRequestProperty("Accept-Language", "en-US");
			conn.setRequestProperty("Content-Language", "en-US");
            // Headers must be set before XmlReader opens the connection.
            SyndFeed feed = input.build(new XmlReader(conn));
            List<?> entries = feed.getEntries();
			ArrayList<String> uniqueTitles = new ArrayList<String>();
            for (Object object : entries)
            {
                SyndEntry entry = (SyndEntry)object;
                // add item
                String author = entry.getAuthor();
                String date = getConvertedDate(entry.getPublishedDate());
                // Titles are cleaned too, so a title that was only a dateline or markup becomes
                // blank and the entry is skipped.
                String title = cleanHTML(entry.getTitle());
                String link = entry.getLink();
				// One HTTP request per entry. A null from getContent stays null through cleanHTML
				// and drops the entry.
				String text = cleanHTML(getContent(link));
                // make sure we don't add empty news items
				if ((title != null) && !(title.trim().equals("")) && text != null && !(text.trim().equals("")))
                {
					// Duplicates are checked per feed only, because uniqueTitles is rebuilt on
					// each call.
					boolean add = checkForDuplicate(title, uniqueTitles);
					if (add)
					{
						m_newsItems.add(NewsItem.create(title, date, author, text, link));
						uniqueTitles.add(title);
					}
                }
            }
        } // end-try
        catch (FeedException fe)
        {
            Logger.getLogger(BusinessWeekFeedRetriever.class.getName()).log(Level.SEVERE, null, fe);
        }
        catch (IOException ioe)
        {
            Logger.getLogger(BusinessWeekFeedRetriever.class.getName()).log(Level.SEVERE, null, ioe);
        }
    }

    /**This method takes the clean text Business Week puts within the
     *<div id="storytools-end">...</div>
     *tags in the full news article and returns it in one big string
     */
    public static String getContent(String link)
    {
        BufferedReader in = null;
        try
        {
            //navigate to the link
            URL printURL = new URL(link);

            // Only this connection stops following redirects; a redirected article page returns a
            // body without the markers, which yields null.
            HttpURLConnection con = (HttpURLConnection) printURL.openConnection();
            con.setInstanceFollowRedirects(false);
            //Set browser-like request headers
            con.setRequestProperty("User-agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.0.7) Gecko/2009021910 Firefox/3.0.7 (.NET CLR 3.5.30729)");
            con.setRequestProperty("Accept-Language", "en-US");
            con.setRequestProperty("Content-Language", "en-US");
            con.setRequestProperty("Referer", "http://www.google.com");

            in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));

            String inputLine;
            String fullhtml = "";

            while ((inputLine = in.readLine()) != null)
            {
                // readLine drops line breaks, so a marker split over two lines still matches once
                // joined. Cost of the concatenation grows with the square of the page size.
                fullhtml += inputLine;
            }
            in.close();

            //clear if the page contains the out tag
            int option = 0;
            String contentText = fullhtml;
            String strDivContent = "<!-- Story Tools Ends -->";
            int indexOfDivContent = contentText.indexOf(strDivContent);
            // Returns the text between a start marker and its end marker: "<!-- Story Tools Ends
            // -->" up to the sponsored-links comment, or else "<!--STORY-->" up to
            // "<!--/STORY-->". Markers must match exactly, including the double space.
            if (indexOfDivContent == -1)
            {
                //fall back to the <!--STORY--> marker
                strDivContent = "<!--STORY-->";
                indexOfDivContent = contentText.indexOf(strDivContent);
                option = 1;
            }
            if (indexOfDivContent != -1)
            {
                //substring after storytools-end or after
                contentText = contentText.substring(indexOfDivContent + strDivContent.length());

                //remove the post Story Tools Ends div
                int indexOfEndDiv = -1;
                if (option == 0)
                {
                    String strEndDiv = "<!-- Sponsered Links  //-->";
                    indexOfEndDiv = contentText.indexOf(strEndDiv);
                }
                else if (option == 1)
                {
                    String strEndDiv = "<!--/STORY-->";
                    indexOfEndDiv = contentText.indexOf(strEndDiv);
                }

                if (indexOfEndDiv != -1)
                {
                    contentText = contentText.substring(0, indexOfEndDiv);
                }
                else
                {
                    // A start marker without its end marker gives null, not the rest of the page.
                    contentText = null;
                }
            }
            else
            {
                //couldn't find the tags indicating the beginning
                //of the article
                contentText = null;
            }

            return contentText;
        }
        catch (IOException ex)
        {
            Logger.getLogger(BusinessWeekFeedRetriever.class.getName()).log(Level.SEVERE, null, ex);
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException ex)
            {
                Logger.getLogger(BusinessWeekFeedRetriever.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Reached only after an IOException, which includes an error status from getInputStream.
        return null;
    }

    /**
     * Same as FeedRetriever.cleanHTML, with three cuts applied first and in this order. Everything
     * up to and including the first ") -- " goes, then everything from "<p>--" and from "<p>To
     * contact " onward. Returns null only for null input or a parse failure.
     */
    public static String cleanHTML(String html)
    {
        try
        {
            if (html == null)
            {
                return null;
            }

            ////////////////////////////////////////////////////////////////
            //This is custom code for removing article source/editing info//
            ////////////////////////////////////////////////////////////////
            /* examples:
                *  1. ") -- "
                *  2. "<p>-- "
                *  3. "<p>To contact ..."
                */
            int indexStart = html.indexOf(") -- ");
            if( indexStart != -1 )
            {
                // Only the first occurrence counts; 5 is the length of ") -- ". "(NEW YORK) --
                // Stocks" becomes "Stocks".
                html = html.substring( indexStart+5 );
            }

            int indexEditors = html.indexOf("<p>--");
            if( indexEditors != -1 )
            {
                html = html.substring(0, indexEditors);
            }

            int indexContact = html.indexOf("<p>To contact ");
            if( indexContact != -1 )
            {
                html = html.substring(0, indexContact);
            }

            ///////////////////////////
            //end custom removal code//
            ///////////////////////////

            //remove stuff like <p>WASHINGTON</p> its a dateline that gives the location where the news came from
            html = html.replaceAll("<p>[A-Z]+([A-Z]|\\s|'|\\.|,|!|\\?|-|:)*</p>", " ");
            html = html.replaceAll("<P>[A-Z]+([A-Z]|\\s|'|\\.|,|!|\\?|-|:)*</P>", " ");

            //matches junk between < >
            html = html.replaceAll("\\<.*?>", " ");

            //make this easier to parse by removing styles and by adding new
            //lines.  this makes the final result have a more normal feel
            html = html.replace("</p>", "</p> ");
            html = html.replace("</P>", "</P> ");
            html = html.replace("<p>", "<p> ");
            html = html.replace("<P>", "<P> ");

            // The parser also turns entities left after tag removal into characters, e.g. "&amp;"
            // into "&".
            StringReader in = new StringReader(html);
            Html2Text parser = new Html2Text();
            parser.parse(in);
            in.close();
            String r = parser.getText();

            r = r.replaceAll("\n", " ");
            r = r.replaceAll("\t", " ");
            r = r.replaceAll("\r", " ");

            String prev = null;
            // Each pass shrinks runs of spaces until a pass removes nothing. Five spaces go to 3,
            // then 2, then 1.
            while (prev == null || (r.length() < prev.length()))
            {
                prev = r;
                r = r.replaceAll("  ", " ");
            }

            return r;
        }
        catch (IOException ex)
        {
            Logger.getLogger(FeedRetriever.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Runs the retrieval on the calling thread and collects items without printing them.
     */
    public static void main(String[] args)
    {
        try
        {
            List<URL> urls = new ArrayList<URL>();
            urls.add(new URL("http://feeds.nytimes.com/nyt/rss/Business"));
            BusinessWeekFeedRetriever retriever = new BusinessWeekFeedRetriever(urls);
            retriever.run();
        }
        catch (MalformedURLException ex)
        {
            Logger.getLogger(BusinessWeekFeedRetriever.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
