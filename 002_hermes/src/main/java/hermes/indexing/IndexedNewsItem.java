package hermes.indexing;

import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.entity.Concept;
import hermes.extraction.entity.Token;
import hermes.extraction.entity.TokenLocation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * A news item with the positions of the concepts indexed for it, each kept as a token that spans
 * the position and holds the concept. A stored item also writes them to the index database, in
 * place of the positions the database held for the news item before.
 */
public class IndexedNewsItem
{
	private static final String DELETEPOSITIONS = "DELETE FROM position WHERE newsitem_id = ?";
	private static final String INSERTPOSITION = "INSERT INTO position (newsitem_id, concept_id, StartIndex, EndIndex, TokenLocation) "
			+ "VALUES (?, ?, ?, ?, ?)";

	private ClassifiedNewsItemProxy m_proxy;
	private boolean m_stored;
	/**
	 * The ID of the news item in the index database; only set for a stored item.
	 */
	private int m_id;
	private ArrayList<Token> m_tokens = new ArrayList<Token>();

	/**
	 * @param p_stored true to write the positions to the index database; this removes the
	 * positions stored for the news item before.
	 */
	public IndexedNewsItem(ClassifiedNewsItemProxy p_proxy, boolean p_stored) throws DatabaseOperationException
	{
		m_proxy = p_proxy;
		m_stored = p_stored;
		if (m_stored)
		{
			try
			{
				Connection conn = IndexDatabaseConnection.getConnection();
				try
				{
					// getId adds the news item when the index does not have it yet, so m_id names
					// an existing row.
					m_id = getId(conn, "newsitem", m_proxy.getUri());
					PreparedStatement statement = conn.prepareStatement(DELETEPOSITIONS);
					statement.setInt(1, m_id);
					// Clearing the old positions first makes indexing the item again replace them
					// instead of adding copies.
					statement.executeUpdate();
				}
				finally
				{
					conn.close();
				}
			}
			catch (ClassNotFoundException | SQLException ex)
			{
				throw new DatabaseOperationException(ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Records that the concept occurs from p_start to p_end in the title or content.
	 */
	public void indexConcept(Concept p_concept, int p_start, int p_end, TokenLocation p_location) throws DatabaseOperationException
	{
		Token token = new Token();
		token.setStartOffset(p_start);
		token.setEndOffset(p_end);
		token.setLocation(p_location);
		token.addConcept(p_concept);
		// The token is kept before the database write, so it stays in m_tokens even when the write
		// throws.
		m_tokens.add(token);
		if (m_stored)
		{
			try
			{
				// Each position opens and closes a connection of its own.
				Connection conn = IndexDatabaseConnection.getConnection();
				try
				{
					PreparedStatement statement = conn.prepareStatement(INSERTPOSITION);
					statement.setInt(1, m_id);
					statement.setInt(2, getId(conn, "concept", p_concept.getUri()));
					statement.setInt(3, p_start);
					statement.setInt(4, p_end);
					// Stored as the ordinal. Reordering TokenLocation constants, or inserting new
					// ones, changes what the rows already in the index mean.
					statement.setInt(5, p_location.ordinal());
					statement.executeUpdate();
				}
				finally
				{
					conn.close();
				}
			}
			catch (ClassNotFoundException | SQLException ex)
			{
				throw new DatabaseOperationException(ex.getMessage(), ex);
			}
		}
	}

	public ClassifiedNewsItemProxy getClassifiedNewsItemProxy()
	{
		return m_proxy;
	}

	/**
	 * The indexed positions, in the order they were indexed.
	 */
	public ArrayList<Token> getTokens()
	{
		return m_tokens;
	}

	/**
	 * Returns the ID of the uri in the table (newsitem or concept), adding the uri when it is not
	 * there yet. Synchronized so that two savers cannot add the same uri twice.
	 */
	private static synchronized int getId(Connection p_conn, String p_table, String p_uri) throws SQLException
	{
		// p_table is put into the SQL text, so it must be one of the two table names. The uri goes
		// in as a parameter.
		PreparedStatement select = p_conn.prepareStatement("SELECT ID FROM " + p_table + " WHERE Uri = ?");
		select.setString(1, p_uri);
		ResultSet result = select.executeQuery();
		if (!result.next())
		{
			PreparedStatement insert = p_conn.prepareStatement("INSERT INTO " + p_table + " (Uri) VALUES (?)",
					Statement.RETURN_GENERATED_KEYS);
			insert.setString(1, p_uri);
			insert.executeUpdate();
			result = insert.getGeneratedKeys();
			// Moves to the single row of generated keys, whose first column is the new ID.
			result.next();
		}
		return result.getInt(1);
	}
}
