/*
 * Reads RSS/Atom feeds with ROME and turns each entry into a NewsItem appended to the inherited
 * m_newsItems. For each entry, getContent fetches the linked page, following 301 redirects by
 * hand. It keeps only the markup between the articleBody div and the first closing div after it,
 * and the result goes through cleanHTML. An entry is kept only if its title and text are non-blank
 * and checkForDuplicate accepts the title against the titles already taken from the same feed.
 * main is a standalone run against a single feed.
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
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Feed retriever.
 *
 */
public class NYTimesFeedRetriever extends FeedRetriever {

    public NYTimesFeedRetriever(List<URL> urls) {
        super(urls, null);
    }

    @Override
    public void retrieve(URL url) {
        // A FeedException or IOException is logged and ends this feed, but items already appended
        // to m_newsItems stay.
        try {
            SyndFeedInput input = new SyndFeedInput();
            URLConnection conn = url.openConnection();
            conn.setRequestProperty("User-agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.0.7) Gecko/2009021910 Firefox/3.0.7 (.NET CLR 3.5.30729)");
            conn.setRequestProperty("Accept-Language", "en-US");
            conn.setRequestProperty("Content-Language", "en-US");

            SyndFeed feed = input.build(new XmlReader(conn));

            List<?> entries = feed.getEntries();

            // Holds only titles accepted from this one feed, so it starts empty on every retrieve
            // call.
            ArrayList<String> uniqueTitles = new ArrayList<String>();
            for (Object object : entries) {
                SyndEntry entry = (SyndEntry) object;
                String author = entry.getAuthor();
                String date = getConvertedDate(entry.getPublishedDate());
                String title = entry.getTitle();
                String link = entry.getLink();

                // The page is fetched for every entry, even one whose title is blank and is
                // dropped by the next check.
                String text = cleanHTML(getContent(link));

                if (title != null && !title.trim().equals("")) {
                    if (text != null && !text.trim().equals("")) {
                        boolean add = checkForDuplicate(title, uniqueTitles);
                        // The title is recorded only after the item is added, so a rejected title
                        // never blocks a later entry with the same title.
                        if (add) {
                            m_newsItems.add(NewsItem.create(title, date, author, text, link));
                            uniqueTitles.add(title);
                        }
                    }
                }
            }
        } catch (FeedException fe) {
            Logger.getLogger(NYTimesFeedRetriever.class.getName()).log(Level.SEVERE, null, fe);
        } catch (IOException ioe) {
            Logger.getLogger(NYTimesFeedRetriever.class.getName()).log(Level.SEVERE, null, ioe);
        }
    }

    /**
     * Returns the raw article markup, or null when the start or end marker is missing or when any
     * IOException occurs.
     */
    public static String getContent(String link) {
        BufferedReader in = null;
        try {
            // The connections below do not follow redirects themselves, so that 301s are followed by
            // hand with a Referer header.
            String currentUrl = link;
            String previousUrl = "";
            boolean redirect = true;

            while (redirect) {
                URL url = new URL(currentUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setInstanceFollowRedirects(false);
                conn.setRequestProperty("User-agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US) AppleWebKit/533.4 (KHTML, like Gecko) Chrome/5.0.375.99 Safari/533.4");
                conn.setRequestProperty("Accept-Language", "en-US");
                conn.setRequestProperty("Content-Language", "en-US");
                // The first request sends an empty Referer; each later hop sends the URL that
                // answered 301.
                conn.setRequestProperty("Referer", previousUrl);
                // The location header is read before the response code. When the response is not a
                // 301, currentUrl becomes this header, or stays when there is none, as for a page
                // that answers at once.
                final String newLocation = conn.getHeaderField("location");
                // If a 301 arrives without a location header, currentUrl becomes null, and the
                // next new URL throws a MalformedURLException, which is an IOException, so the
                // method returns null.
                if (conn.getResponseCode() == 301) {
                    redirect = true;
                    previousUrl = currentUrl;
                    currentUrl = newLocation;
                    Logger.getLogger(NYTimesFeedRetriever.class.getName()).log(Level.INFO, "Following redirect to: {0}", currentUrl);
                } else {
                    if (newLocation != null) {
                        currentUrl = newLocation;
                    }
                    redirect = false;
                }
            }
            
            // The loop's connections are used only for headers and status, so the body is read
            // from a fresh connection to the final URL.
            URL printURL = new URL(currentUrl);
            HttpURLConnection conn = (HttpURLConnection) printURL.openConnection();
            conn.setInstanceFollowRedirects(false);
                conn.setRequestProperty("User-agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US) AppleWebKit/533.4 (KHTML, like Gecko) Chrome/5.0.375.99 Safari/533.4");
                conn.setRequestProperty("Accept-Language", "en-US");
                conn.setRequestProperty("Content-Language", "en-US");
                conn.setRequestProperty("Connection", "keep-alive");
                conn.setRequestProperty("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                conn.setRequestProperty("Referer", previousUrl);

            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String inputLine;
            // Lines are joined without separators, so "</p>" and "<p>" on two lines become
            // "</p><p>", and words split across lines run together.
            String fullhtml = "";
            while ((inputLine = in.readLine()) != null) {
                fullhtml += inputLine;
            }

            in.close();

            String contentText = fullhtml;

            final String strDivContent = "<div id=\"articleBody\">";
            final String strEndDiv = "</div>";

            // Example: "<div id=\"articleBody\"><p>Hi</p></div>" yields "<p>Hi</p>". The cut ends
            // at the first "</div>" after the marker, even when that tag closes a nested div.
            int indexOfDivContent = contentText.indexOf(strDivContent);
            if (indexOfDivContent != -1) {
                contentText = contentText.substring(indexOfDivContent + strDivContent.length());
                int indexOfEndDiv = contentText.indexOf(strEndDiv);
                if (indexOfEndDiv != -1) {
                    contentText = contentText.substring(0, indexOfEndDiv);
                } else {
                    contentText = null;
                }
            } else {
                contentText = null;
            }
            return contentText;
        } catch (IOException ex) {
            Logger.getLogger(NYTimesFeedRetriever.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(NYTimesFeedRetriever.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }


    //THIS IS JUST DEBUGGING CODE TO SEE IF THINGS WORK
    public static void main(String[] args) {
        try {
            List<URL> urls = new ArrayList<URL>();
            urls.add(new URL("http://feeds.nytimes.com/nyt/rss/Business"));
            NYTimesFeedRetriever retriever = new NYTimesFeedRetriever(urls);
            retriever.run();
        } catch (MalformedURLException ex) {
            Logger.getLogger(NYTimesFeedRetriever.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
