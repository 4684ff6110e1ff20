package hermes.indexing;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Connects to the concept news index, an HSQLDB file database under the working directory. The
 * first connection of the program creates the tables that are missing.
 */
public class IndexDatabaseConnection
{
	private static final String DB_URL = "jdbc:hsqldb:file:data/index";
	private static final String DB_USERNAME = "sa";
	private static final String DB_PASSWORD = "";
	private static final String DB_DRIVER = "org.hsqldb.jdbcDriver";

	/**
	 * The news items and concepts by uri, and each position of a concept in a news item: its start
	 * and end offset and the ordinal of its TokenLocation.
	 */
	private static final String[] SCHEMA = {
		"CREATE TABLE IF NOT EXISTS newsitem (ID INTEGER IDENTITY, Uri VARCHAR(1000) NOT NULL UNIQUE)",
		"CREATE TABLE IF NOT EXISTS concept (ID INTEGER IDENTITY, Uri VARCHAR(1000) NOT NULL UNIQUE)",
		"CREATE TABLE IF NOT EXISTS position (newsitem_id INTEGER NOT NULL, concept_id INTEGER NOT NULL, "
			+ "StartIndex INTEGER, EndIndex INTEGER, TokenLocation INTEGER)"
	};

	/**
	 * Set only after every CREATE has run, so a failed check is tried again on the next
	 * connection.
	 */
	private static boolean s_schemaChecked = false;

	/**
	 * Returns a new connection to the index; the caller closes it.
	 */
	public static synchronized Connection getConnection() throws ClassNotFoundException, SQLException
	{
		// Loading the class registers the HSQLDB driver with DriverManager.
		Class.forName(DB_DRIVER);
		Connection conn = DriverManager.getConnection(DB_URL, DB_USERNAME, DB_PASSWORD);
		// The method is synchronized, so two first callers cannot both run the schema. IF NOT
		// EXISTS keeps the statements harmless on an index left by an earlier run.
		if (!s_schemaChecked)
		{
			Statement statement = conn.createStatement();
			for (String table : SCHEMA)
			{
				statement.execute(table);
			}
			statement.close();
			s_schemaChecked = true;
		}
		return conn;
	}
}
