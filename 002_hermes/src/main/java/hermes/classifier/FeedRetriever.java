package hermes.classifier;

import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.io.FeedException;
import com.sun.syndication.io.SyndFeedInput;
import com.sun.syndication.io.XmlReader;

import hermes.NewsItem;
import hermes.classifier.util.XSDUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextArea;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gets all RSS feeds in the given list and converts them to Java NewsItems.
 * After loading all the items in all the feeds into a list of NewsItems,
 * the list is returned for further processing.
 * 
 *
 */
public class FeedRetriever implements Runnable
{
    private static Log log = LogFactory.getLog(FeedRetriever.class);
    /**
     * Volatile so stopWorking from another thread is seen here. Stopping takes effect between
     * feeds, not during one.
     */
    private volatile boolean m_doContinue = true;
    public static final String NO_ERRORS = "No errors.";
    /** List of URLs representing RSS feeds */
    private List<URL> m_urls;
    /** Messages collected while trying to read feeds */
    private List<String> m_messages;
    /** List of NewsItems gathered after reading feeds */
    protected List<NewsItem> m_newsItems;
    private boolean m_isRunning = false;

    /**
     * May be null; retrieve checks before appending.
     */
    private JTextArea m_output;
    private volatile double m_progress = 0.0;
    private String m_message = "";

    public FeedRetriever(List<URL> p_urls)
    {
        this(p_urls, null);
    }

    public FeedRetriever(List<URL> p_urls, JTextArea p_output)
    {
        m_output = p_output;
        m_urls = p_urls;
        m_messages = Collections.synchronizedList(new ArrayList<String>());
        // Synchronized so other threads can read while retrieval adds. The capacity assumes about
        // ten items per feed.
        m_newsItems = Collections.synchronizedList(new ArrayList<NewsItem>(m_urls.size() * 10));
    }

    public void stopWorking()
    {
        m_doContinue = false;
    }

    @Override
    public void run()
    {
        this.retrieveAll();
    }

    /**
     * Items from earlier runs stay in m_newsItems.
     */
    public void retrieveAll()
    {
        m_isRunning = true;
        m_progress = 0.0;
        for (URL url : m_urls)
        {
            if (m_doContinue)
            {
                m_message = "Retrieving " + url.toString();
                retrieve(url);
                // Fraction of feeds done, e.g. 2 of 4 gives 0.5. indexOf finds the first match, so
                // a URL listed twice reports its earlier position.
                m_progress = (double) (m_urls.indexOf(url) + 1) / m_urls.size();
            }
        }
        if (m_doContinue)
        {
            log.info("Done reading all feeds");
            m_message = "Done reading all feeds";
        }
        else
        {
            log.info("Interrupted");
            m_message = "Interrupted";
        }
        m_isRunning = false;
    }

    /**Reads the actual RSS feed
     */
    public void retrieve(URL p_url)
    {
        try
        {
            log.info("Reading feed: " + p_url.toExternalForm());
            if (m_output != null)
            {
                this.m_output.append("Reading feed: " + p_url.toExternalForm()
                        + Constants.NEWLINE);
            }

            SyndFeedInput input = new SyndFeedInput();
            /* Set browser-like request headers */
            URLConnection conn = p_url.openConnection();
            conn.setRequestProperty("User-agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.0.7) Gecko/2009021910 Firefox/3.0.7 (.NET CLR 3.5.30729)");
            conn.setRequestProperty("Accept-Language", "en-US");
            conn.setRequestProperty("Content-Language", "en-US");
            SyndFeed feed = input.build(new XmlReader(conn));
            List<?> entries = feed.getEntries();

            ArrayList<String> uniqueTitles = new ArrayList<String>();
            for (Object object : entries)
            {
                SyndEntry entry = (SyndEntry) object;

                // add item
                String author = entry.getAuthor();
                String date = getConvertedDate(entry.getPublishedDate());
                String title = entry.getTitle();
                String link = entry.getLink();
                String text = entry.getDescription() != null ? cleanHTML(entry.getDescription().getValue()) : null;

                // make sure we don't add empty news items
                if ((title != null) && !(title.trim().equals("")) && text != null && !(text.trim().equals("")))
                {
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
            // A failure is logged and recorded in m_messages, ending only the current feed. Items
            // already added stay.
            log.error(fe);
            m_messages.add(fe.getMessage());
        }
        catch (IOException ioe)
        {
            log.error(ioe);
            m_messages.add(ioe.getMessage());
        }
    }

    /**Function for converting dates into xsd:dateTime type.  xsd:dateTime is 2006-05-04T18:13:51.0.
     * Java does not support this format when you call java.util.Date.getDate() so we need to implement
     * our own SimpleDateFormat
     *
     * @param date Date to format.
     * @return String representing the date in xsd:DateTime format.
     */
    protected String getConvertedDate(Date date)
    {
        // A new formatter per call because SimpleDateFormat must not be shared across threads.
        // There are no milliseconds; the time is given in the JVM default zone with its offset,
        // e.g. "2006-05-04T18:13:51+02:00", so that period searches compare it correctly.
        SimpleDateFormat simpleDateFormat =
                new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");

        // An entry without a published date is given the time it is read.
        if (date == null)
        {
            date = new Date();
        }

        XSDUtils.getCurrentDateTime(date);

        return simpleDateFormat.format(date);
    }

    /**Check for duplicate titles.
     * 
     * @param p_title title to check
     * @param p_uniqueTitles list of unique titles
     * @return true if not duplicate, false otherwise
     */
    protected boolean checkForDuplicate(String p_title, ArrayList<String> p_uniqueTitles)
    {
        // True when the title is not yet in the list. Comparison is exact and case-sensitive, a
        // linear scan.
        boolean addToList = false;
        boolean found = false;
        for (String u : p_uniqueTitles)
        {
            if (p_title.equals(u))
            {
                found = true;
            }
        }
        if (!found)
        {
            addToList = true;
        }
        found = false;

        return addToList;
    }

    public static String cleanHTML(String html)
    {
        try
        {
            if (html == null)
            {
                return null;
            }

            //remove stuff like <p>WASHINGTON</p>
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

            StringReader in = new StringReader(html);
            Html2Text parser = new Html2Text();
            parser.parse(in);
            in.close();
            String r = parser.getText();

            r = r.replaceAll("\n", " ");
            r = r.replaceAll("\t", " ");
            r = r.replaceAll("\r", " ");

            String prev = null;
            // Same space-collapsing loop: five spaces go to 3, 2, then 1.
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
     * Keeps only text runs; tags and comments are dropped and adjacent runs join without a
     * separator.
     */
    public static class Html2Text extends HTMLEditorKit.ParserCallback
    {

        StringBuffer m_text;

        public Html2Text()
        {
        }

        public void parse(Reader in) throws IOException
        {
            // Each parse resets the buffer, so an instance can be reused; getText before parse
            // throws NullPointerException.
            m_text = new StringBuffer();
            ParserDelegator delegator = new ParserDelegator();
            // the third parameter is TRUE to ignore charset directive
            delegator.parse(in, this, Boolean.TRUE);
        }

        @Override
        public void handleText(char[] text, int pos)
        {
            m_text.append(text);
        }

        public String getText()
        {
            return m_text.toString();
        }
    }

    public List<NewsItem> getNewsItems()
    {
        // Returns the live synchronized list, not a copy.
        return m_newsItems;
    }

    public List<String> getMessages()
    {
        return m_messages;
    }

    public boolean isRunning()
    {
        return m_isRunning;
    }

    public double getProgress()
    {
        return m_progress;
    }

    public String getMessage()
    {
        return m_message;
    }
}
