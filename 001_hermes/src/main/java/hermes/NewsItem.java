/*
 * Represents a news item as an object identified by its URI. A static map keeps one instance per
 * URI; getNewsItem and create both go through it, so every caller shares the same object. Fields
 * are filled either by create and the setters, or on demand by SPARQL queries over the news
 * ontology through OntologyQueryExecution. Each HTML rendering method first calls loadRelations,
 * which refreshes the concept relations used by addRelationColors and the related-item list whose
 * size goes into the related-news link.
 */
package hermes;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Literal;

import java.io.Serializable;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents a news item object holding its properties, i.e. title, date, source, content, link, image url.
 */
public class NewsItem implements Comparable<NewsItem>, Serializable {
	
	private static final long serialVersionUID = 3498266853944432967L;
	
	/**
	 * Interning map from URI to instance; entries are added by getNewsItem and create and never
	 * removed in this class.
	 */
	private static HashMap<String, NewsItem> newsitems = new HashMap<String, NewsItem>();
	
	private String uri;
	
	private String title;
	private String date;
	private String source;
	private String url;
	private String image;
	private String content;
	private ArrayList<Relation> relationList;

	private ArrayList<NewsItem> m_relatedNewsItems;

	/**
	 * Date formatter
	 */
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");

	private NewsItem(String uri) {
		this.uri = uri;
	}
	
	/**
	 * A newly created item carries only its URI; each getter then fetches its field from the
	 * ontology on first use.
	 */
	public static NewsItem getNewsItem(String uri) {
		NewsItem result = null;
		if (!newsitems.containsKey(uri)) {
			result = new NewsItem(uri);
			newsitems.put(uri, result);
		} else {
			result = newsitems.get(uri);
		}
		return result;
	}

	public static NewsItem create(String title, String date, String source, String content, String link) {
		// The local name is the hex of the date's hash followed by the decimal title hash. Because
		// Long.toHexString gets a sign-extended int, a date hash of 255 gives "ff" but -1 gives
		// sixteen "f"s, and a negative title hash adds a "-". The same title and date always map
		// to the same URI, and therefore to the same instance.
		String uri = "http://www.hermes.com/news.owl#n" + Long.toHexString(date.hashCode()) + title.hashCode();

		NewsItem newsItem;
		if (newsitems.containsKey(uri)) newsItem = newsitems.get(uri);
		else {
			newsItem = new NewsItem(uri);
			newsitems.put(uri, newsItem);
		}
		// An existing instance has its fields overwritten with the new values.
		newsItem.title = title;
		newsItem.date = date;
		newsItem.source = source;
		newsItem.content = content;
		newsItem.url = link;
		return newsItem;
	}
	
	/**
	 * field must be one of the selected variables: title, date, content, link or publisher. The
	 * query needs all five properties, so if any one is missing there is no solution and null is
	 * returned. Only the first solution is used, and a value that is not a literal fails the cast
	 * and also yields null.
	 */
	private String getValue(String field) {
		String value = null;
		OntologyQueryExecution ontology = new OntologyQueryExecution(); 
		String queryString =
			"PREFIX hermes: <http://www.hermes.com/news.owl#>\n" +
			"SELECT ?title ?date ?content ?link ?publisher\n" +
			"WHERE {\n" +
			"<" + uri + "> hermes:title ?title .\n" +
			"<" + uri + "> hermes:time ?date .\n" +
			"<" + uri + "> hermes:textItem ?content .\n" +
			"<" + uri + "> hermes:link ?link .\n" +
			"<" + uri + "> hermes:publisher ?publisher .\n" +
			"}";
		QueryExecution qexec = ontology.create(queryString);
		try {
			ResultSet rs = qexec.execSelect();
	        if (rs.hasNext()) {
	        	QuerySolution result = rs.nextSolution();
	        	value = ((Literal) result.get(field)).getString();
	        }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			qexec.close();
		}
		ontology.close();
		return value;
	}
	
	public String getURL() {
		return getUrl();
	}
	
	/**
	 * Returns the cached image when there is one. Otherwise it takes the image of the concept
	 * whose relation has the highest timesFoundTitle. A null result from Util.imageSource is not
	 * cached, so the next call runs the query again.
	 */
	public String getImage() {
		if (image != null) return image;
		
		OntologyQueryExecution ontology = new OntologyQueryExecution(); 
		String queryString =
			"PREFIX hermes: <http://www.hermes.com/news.owl#>\n" +
			"PREFIX kb: <http://www.hermes.com/knowledgebase.owl#>\n" +
			"SELECT ?image\n" +
			"WHERE {\n" +
			"<" + getUri() + "> hermes:relation ?relation .\n" +
			"?relation hermes:timesFoundTitle ?timesFoundTitle .\n" +
			"?relation hermes:relatedTo ?concept .\n" +
			"?concept kb:image ?image .\n" +
			"}\n" +
			"ORDER BY DESC(?timesFoundTitle)\n" +
			"LIMIT 1";
		QueryExecution qexec = ontology.create(queryString);
		
		try {
			ResultSet rs = qexec.execSelect();
	        while (rs.hasNext()) {
	        	QuerySolution result = rs.nextSolution();
	        	URL source = Util.imageSource(result.get("image"));
	        	image = source != null ? source.toString() : null;
	        }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			qexec.close();
		}
		ontology.close();
		return image;
	}
	
	/**
	 * Reads the relations of this news item from the news ontology, each with its hits and the
	 * color its concept has in the current search, and the other news items that relate to one of
	 * its concepts, newest first.
	 */
	private void loadRelations() {
		relationList = new ArrayList<Relation>();
		m_relatedNewsItems = new ArrayList<NewsItem>();
		// Colors of the concepts in the current search; a concept without one gets a null color,
		// and addRelationColors then skips it.
		Hashtable<String, String> colors = ResultExtracter.getConceptColors();
		HashMap<String, ArrayList<String>> hits = new HashMap<String, ArrayList<String>>();
		OntologyQueryExecution ontology = new OntologyQueryExecution();
		String queryString =
			"PREFIX hermes: <http://www.hermes.com/news.owl#>\n" +
			"SELECT ?concept ?hit\n" +
			"WHERE {\n" +
			"<" + uri + "> hermes:relation ?relation .\n" +
			"?relation hermes:relatedTo ?concept .\n" +
			"OPTIONAL{?relation hermes:hit ?hit}\n" +
			"}";
		// Finds the other items that share any concept with this one, newest first; the FILTER
		// keeps this item out of its own list.
		String relatedQueryString =
			"PREFIX hermes: <http://www.hermes.com/news.owl#>\n" +
			"SELECT DISTINCT ?news ?date\n" +
			"WHERE {\n" +
			"<" + uri + "> hermes:relation ?relation .\n" +
			"?relation hermes:relatedTo ?concept .\n" +
			"?otherRelation hermes:relatedTo ?concept .\n" +
			"?news hermes:relation ?otherRelation .\n" +
			"?news hermes:time ?date .\n" +
			"FILTER(?news != <" + uri + ">)\n" +
			"}\n" +
			"ORDER BY DESC(?date)";
		QueryExecution qexec = ontology.create(queryString);
		QueryExecution relatedQexec = ontology.create(relatedQueryString);
		try {
			ResultSet rs = qexec.execSelect();
			while (rs.hasNext()) {
				QuerySolution result = rs.nextSolution();
				// One Relation per concept, as its title and body relations share hits; the Relation
				// keeps the list, so later hits are added to it
				String concept = result.getResource("concept").getURI();
				if (!hits.containsKey(concept)) {
					hits.put(concept, new ArrayList<String>());
					relationList.add(new Relation(concept, hits.get(concept), colors.get(concept)));
				}
				// The hit is OPTIONAL and can be unbound, so it is checked for null first, and a
				// repeated hit string is added only once.
				if (result.get("hit") != null && !hits.get(concept).contains(result.getLiteral("hit").getString()))
					hits.get(concept).add(result.getLiteral("hit").getString());
			}
			rs = relatedQexec.execSelect();
			while (rs.hasNext()) {
				// Related items come from the interning map, so they share instances with the rest
				// of the application.
				m_relatedNewsItems.add(getNewsItem(rs.nextSolution().getResource("news").getURI()));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			qexec.close();
			relatedQexec.close();
		}
		ontology.close();
	}
	
	/**
	 * Null until loadRelations has run, and it is replaced by a new list on each later call.
	 */
	public ArrayList<Relation>  getRelationList() {
		return relationList;
	}
		
	/**
	 * Loads relations first so that the related-news link shows the current count.
	 */
	public String getStoryAsHTML() {
		loadRelations();
		String htmlContent = "<p><font face=\"Tahoma\" size=\"3\">";
		htmlContent += "<h2>" + getTitle() + "</h2>";
		htmlContent += "<b>" + getSource() + "</b> - " + getDate() + "<br>";
		htmlContent += getContent();
		htmlContent += Library.createRelNewsLink(this.getUri(),m_relatedNewsItems.size());
		htmlContent += "</font></p>";
		return htmlContent;
	}
	
	public String getAsPopular() {
		loadRelations();
		String htmlContent = "<font face=\"Tahoma\" size=\"3\">";		
		htmlContent += getTitle() +" - ";
		htmlContent += Library.createEntireStoryLink(this.getUri()) + " - ";
		htmlContent += Library.createRelNewsLink(this.getUri(),m_relatedNewsItems.size());
		htmlContent += "</font><br>";
		return htmlContent;
	}

	public String getAsRecent() {
		loadRelations();
		String htmlContent = "<font face=\"Tahoma\" size=\"3\">";		
		htmlContent += getTitle() +" - ";
		htmlContent += Library.createEntireStoryLink(this.getUri()) + " - ";
		htmlContent += Library.createRelNewsLink(this.getUri(),m_relatedNewsItems.size());
		htmlContent += "</font><br>";
		return htmlContent;
	}

	/**
	 * Needs loadRelations first, because addRelationColors reads relationList. It strips paragraph
	 * tags and keeps at most 200 characters of content; for example, 350 characters become the
	 * first 200 followed by " ...". The getImage call also fills the image field that the img tag
	 * uses.
	 */
	public String getAsShort() {
		loadRelations();
		String htmlContent = "";
		String newsContent = getContent();
		newsContent = newsContent.replaceAll("<p>","");
		newsContent = newsContent.replaceAll("</p>","");
		
		htmlContent += "<table border=\"0\"><tr>";
		
		// Display image if one is available
		if (getImage() != null) htmlContent += "<td><img src=\"" + image + "\" width=\"80\" height=\"80\" border=\"1\"></td>";
		
		htmlContent += "<td>";

		// News title
		htmlContent += "<font face=\"Tahoma\" size=\"4\"><b>" + addRelationColors(getTitle()) + "</font>" + "</b><br>";
		// Put summary
		htmlContent += "<font face=\"Tahoma\" size=\"3\">";
		htmlContent += "<b>" + getSource() + "</b> - " + getDate() + "<br>";
		htmlContent += addRelationColors(newsContent.substring(0, (newsContent.length() < 200 ? newsContent.length() : 200))) + " ...<br>";
		htmlContent += Library.createEntireStoryLink(this.getUri()) + "<br>";
		htmlContent += Library.createRelNewsLink(this.getUri(),m_relatedNewsItems.size());
		htmlContent += "</font>";
	
		htmlContent += "</td></tr></table>";
		htmlContent += "<hr>";
		
		return htmlContent;
	}

	public void setNewsPlugins(Hashtable<String, NewsPlugin> p_newsPlugins) {
	}
	
	/**
	 * Each related item's getAsShort runs its own loadRelations and lookups, so the number of
	 * queries grows with the number of related items.
	 */
	public String getRelatedNews() {
		loadRelations();
		String htmlContent = "";
		
		//Display news items related to this news item
		for (int i = 0; i < m_relatedNewsItems.size(); i++) {
			htmlContent += m_relatedNewsItems.get(i).getAsShort();
		}
		
		return htmlContent;
	}
	
	/**
	 * Search relations found in this news item and add colors to them.
	 * @param p_text the text to be searched
	 * @return the text with added colors.
	 */
	private String addRelationColors(String p_text) {		
		String retval = p_text;
		
		for (int i = 0; i < this.relationList.size(); i++) {
			Relation relation = this.relationList.get(i);
			ArrayList<String> hits = relation.getHits();
			
			// Only relations with a color are highlighted
			if (relation.getColor() != null) {
				// Loop over each hit
				for (int j = 0; j < hits.size(); j++) {
					String currentHit = hits.get(j);
					// Match the hit as a separate word
					Pattern p = Pattern.compile("(?i)([\\W&&[^#]]|^)(" + currentHit + ")(\\W)");
					Matcher m = p.matcher(retval);
					// Put color and return string
					retval = m.replaceAll("$1<font color=\"" + relation.getColor() + "\"><strong>$2</strong></font>$3");
				}
			}
		}
		
		return retval;
	}
	
	public String getUri() {
		return uri;
	}
	
	public String getTitle() {
		if (title == null) title = getValue("title"); 
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * A parsed value is stored in Date.toString form; a value the formatter rejects with a
	 * ParseException is kept as the raw string.
	 */
	public String getDate() {
		if (date == null) {
			String value = getValue("date"); 
			try {
				date = simpleDateFormat.parse(value).toString();
			} catch (ParseException e) {
				date = value;
			}
		}
		return date;
	}

	public void setDate(String date) {
		this.date = date; 
	}

	public String getSource() {
		if (source == null) source = getValue("publisher");
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Unlike the other getters, the queried content is not stored, so every call repeats the query
	 * until setContent is used.
	 */
	public String getContent() {
		if (content == null) return getValue("content");
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		if (url == null) url = getValue("link");
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setUri(String uri) {
		this.uri = uri;
	}

	@Override
	public int compareTo(NewsItem o) {
		// Orders items by URI string, with an item whose URI is null sorting first.
		if (uri == null && o.uri == null) return 0;
		if (uri == null) return -1;
		return uri.compareTo(o.uri);
	}
	
	@Override
	public String toString() {
		// May run a query when the title has not been loaded yet.
		return getTitle();
	}
}
