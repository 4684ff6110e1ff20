/*
 * Finds the news items indexed under one concept by joining stored token positions to the concept
 * and news item tables on the concept's URI. Both public methods open a new connection, run the
 * same query and pass the rows to an extractor. One extractor keeps only the distinct news items.
 * The other groups each item's positions and indexes them again under the concept given to the
 * constructor. Driver-loading and SQL errors come out as DatabaseOperationException.
 */
package hermes.indexing;

import hermes.NewsItem;
import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.entity.Concept;
import hermes.extraction.entity.TokenLocation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.TreeSet;

public class NewsSearch {

    /**
     * The query returns one row per stored position, so a news item that mentions the concept
     * several times comes back in several rows.
     */
    private static final String SELECTQUERY = "SELECT position.StartIndex, position.EndIndex, position.TokenLocation, newsitem.Uri "
            + "FROM position "
            + "INNER JOIN concept ON position.concept_id = concept.ID "
            + "INNER JOIN newsitem ON position.newsitem_id = newsitem.ID "
            + "WHERE concept.Uri = ?";
    private Concept concept;

    public NewsSearch(Concept concept) {
        this.concept = concept;
    }

    /**
     * Only the Uri column is read. A TreeSet drops any proxy that compares equal to one it already
     * holds, so the repeated rows of one item collapse into a single entry.
     */
    private TreeSet<ClassifiedNewsItemProxy> extractClassifiedNewsItems(ResultSet cQResult) throws SQLException {
        TreeSet<ClassifiedNewsItemProxy> result = new TreeSet<ClassifiedNewsItemProxy>();
        while (cQResult.next()) {
            String newsItemUri = cQResult.getString("Uri");
            ClassifiedNewsItemProxy newsItem = new ClassifiedNewsItemProxy(NewsItem.getNewsItem(newsItemUri));
            result.add(newsItem);
        }
        return result;
    }
    
    /**
     * Groups the rows by news item URI. The first row for a URI creates its IndexedNewsItem, and
     * every row, the first included, adds one position of the concept to it. For example, rows (X,
     * 3, 8, 0) and (X, 40, 47, 1) give one entry X with a title span 3 to 8 and a content span 40
     * to 47.
     */
    private HashMap<String, IndexedNewsItem> extractIndexedNewsItems(ResultSet cQResult) throws SQLException {
        HashMap<String, IndexedNewsItem> newsItems = new HashMap<String, IndexedNewsItem>();
        while (cQResult.next()) {
            String newsItemUri = cQResult.getString("Uri");
            IndexedNewsItem newsItem = newsItems.get(newsItemUri);
            if (newsItem == null) {
                newsItem = new IndexedNewsItem(new ClassifiedNewsItemProxy(NewsItem.getNewsItem(newsItemUri)), false);
                newsItems.put(newsItemUri, newsItem);
            }
            int startIndex = cQResult.getInt("StartIndex");
            int endIndex = cQResult.getInt("EndIndex");
            // Any stored value other than 0 is read as CONTENT, not only 1.
            TokenLocation tokenLocation = cQResult.getInt("TokenLocation") == 0 ? TokenLocation.TITLE : TokenLocation.CONTENT;
            newsItem.indexConcept(concept, startIndex, endIndex, tokenLocation);
        }
        return newsItems;
    }

    public TreeSet<ClassifiedNewsItemProxy> getClassifiedNewsItems() throws DatabaseOperationException {
        TreeSet<ClassifiedNewsItemProxy> result = null;
        try (Connection conn = IndexDatabaseConnection.getConnection()) {
            String selectStatement = SELECTQUERY;
            if (selectStatement == null) {
                conn.close();
                throw new DatabaseOperationException("Not a valid selection statement");
            }
            PreparedStatement statement = conn.prepareStatement(selectStatement);
            // The concept URI is bound to the query's only placeholder.
            statement.setString(1, concept.getUri());
            ResultSet cQResult = statement.executeQuery();
            result = extractClassifiedNewsItems(cQResult);
            // The connection is closed on every path, also when prepare, execute or extraction throws.
            conn.close();
            return result;
        } catch (ClassNotFoundException ex) {
            throw new DatabaseOperationException(ex.getMessage(), ex);
        } catch (SQLException ex) {
            throw new DatabaseOperationException(ex.getMessage(), ex);
        }
    }

    /**
     * Uses the same query and connection handling as getClassifiedNewsItems, but returns the items
     * keyed by URI together with their positions. No matching rows gives an empty map, not null.
     */
    public HashMap<String, IndexedNewsItem> getIndexedNewsItems() throws DatabaseOperationException {
        HashMap<String, IndexedNewsItem> result = null;
        try (Connection conn = IndexDatabaseConnection.getConnection()) {
            String selectStatement = SELECTQUERY;
            if (selectStatement == null) {
                conn.close();
                throw new DatabaseOperationException("Not a valid selection statement");
            }
            PreparedStatement statement = conn.prepareStatement(selectStatement);
            statement.setString(1, concept.getUri());
            ResultSet cQResult = statement.executeQuery();
            result = extractIndexedNewsItems(cQResult);
            conn.close();
            return result;
        } catch (ClassNotFoundException ex) {
            throw new DatabaseOperationException(ex.getMessage(), ex);
        } catch (SQLException ex) {
            throw new DatabaseOperationException(ex.getMessage(), ex);
        }
    }
}
