package hermes.classifier.util.db;

import edu.mit.jwi.item.ISynsetID;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides a connection to the database used for caching shortest paths
 * between synsets
 *
 */
public class ConnectionCache
{
	/**
	 * HSQLDB file database under the working directory, so the cache location depends on where the
	 * program is started.
	 */
	private static final String DB_URL = "jdbc:hsqldb:file:data/cache";
    private static final String DB_USERNAME = "sa";
    private static final String DB_PASSWORD = "";
    private static final String DB_DRIVER = "org.hsqldb.jdbcDriver";
    private static final String TABLE_NAME = "paths";
    
    static final String COLUMN_FROM = "fromID";
    static final String COLUMN_TO = "toID";
    static final String COLUMN_LENGTH = "length";
    
    private Log log;
    
    private Connection m_db;
    
    /**
     * Flag used by getInstance to make other callers sleep while the single instance is being
     * built; getInstance is synchronized, so only one caller builds it.
     */
    private static boolean s_constructing = false;
    private static ConnectionCache s_instance  = null;
    
    /**
     * Get a database connection to the local data cache. The user cannot specify
     * where the database is found.
     * 
     * @return A database connection to the distance cache
     */
    public static synchronized ConnectionCache getInstance()
    {
        // Spin in 10 ms steps until no construction is in progress; an interrupt is swallowed and
        // the wait continues.
        boolean done = false;
        while(!done)
        {
            if(s_constructing)
            {
                try
                {
                    Thread.sleep(10);
                }
                catch(InterruptedException ie)
                {
                    
                }
            }
            else
            {
                done = true;
            }
        }
        if(s_instance == null)
        {
            s_constructing = true;
            // Construction connects and may create tables, and it throws RuntimeException on
            // failure; the flag is cleared then too, so a later call tries again.
            try
            {
                s_instance = new ConnectionCache();
            }
            finally
            {
                s_constructing = false;
            }
        }
        return s_instance;
    }
    
    private ConnectionCache()
    {
        log = LogFactory.getLog(getClass());
        try
        {
            // Load the HSQLDB driver
            Class.forName(DB_DRIVER);
            // Setup the connection with the DB
            log.info("Connecting to database");
            Connection con = DriverManager.getConnection(DB_URL, DB_USERNAME, DB_PASSWORD);
            if(con == null)
            {
                throw new RuntimeException("Somehow the database connection is null");
            }
            m_db = con;
            
            // An existing table is detected only by a failing SELECT, so any SQL error here leads
            // to an attempt to create the tables.
            if(!checkTablesExist())
            {
                createTables();
            }
        }
        catch(SQLException sqle)
        {
            log.fatal("Error connecting to database: " + sqle.getMessage());
            throw new RuntimeException(sqle);
        }
        catch(ClassNotFoundException cnfe)
        {
            log.fatal("Database driver not found:" + cnfe.getMessage());
            throw new RuntimeException(cnfe);
        }
    }
    
    private void createTables()
    {
        try
        {
            Statement s = m_db.createStatement();
            // CACHED tables keep rows on disk rather than all in memory.
            String query = "CREATE CACHED TABLE " + TABLE_NAME +
            " (" + COLUMN_FROM + " VARCHAR, " + COLUMN_TO + 
            " VARCHAR, " + COLUMN_LENGTH + " DOUBLE);";
            logQuery(query);
            s.execute(query);
            
            // The unique pair lets putTotalDistance treat a duplicate insert as "already cached".
            query = "ALTER TABLE " + TABLE_NAME + 
            " ADD UNIQUE (" + COLUMN_FROM + ", " + COLUMN_TO +
            ");";
            logQuery(query);
            s.execute(query);
            
            // Index on the same column order as the lookups in hasPath and getTotalDistance.
            query = "CREATE INDEX PathIndex ON " + TABLE_NAME + " (" + COLUMN_FROM + ", " + COLUMN_TO +
            ");"; 
            logQuery(query);
            s.execute(query);
        }
        catch(SQLException sqle)
        {
            log.fatal("Error connecting to database: " + sqle.getMessage());
            throw new RuntimeException(sqle);
        }
    }
    
    /**
     * Any SQLException counts as "table missing", not only a missing table.
     */
    private boolean checkTablesExist()
    {
        try
        {
            Statement s = m_db.createStatement();
            String query = "SELECT * FROM " + TABLE_NAME + ";";
            logQuery(query);
            s.executeQuery(query);
            return true;
        }
        catch(SQLException sqle)
        {
            return false;
        }
    }
    
    /**
     * Check if there is a path between two synsets
     * 
     * @param p_start The ID of the starting synset
     * @param p_destination The ID of the destination synset
     * @return A boolean value indicating if the database contains any record
     * at all of a path from p_start to p_destination.
     */
    public boolean hasPath(String p_start, String p_destination)
    {
        try
        {
            String query = "SELECT " + COLUMN_LENGTH + " FROM " + TABLE_NAME +
            " WHERE " + COLUMN_FROM + " = ? AND " + COLUMN_TO +
            " = ?;";
            // Closing the statement closes its result set too.
            try (PreparedStatement s = m_db.prepareStatement(query))
            {
                s.setString(1, p_start);
                s.setString(2, p_destination);
                ResultSet rs = s.executeQuery();
                // A row exists even when its length is zero, so this reports presence, not a
                // non-zero distance.
                if(!rs.next())
                {
                   return false;
                }
                else
                {
                    return true;
                }
            }
        }
        catch(SQLException sqle)
        {
            // Errors are logged and reported as "no path", so callers may recompute and try to
            // insert again.
            log.fatal("Error executing query: " + sqle);
            return false;
        }
    }
    
    /**
     * The caller owns the returned ResultSet and must read it before flush(), which closes the
     * connection.
     */
    ResultSet getAllDistances()
    {
        try
        {
            Statement s = m_db.createStatement();
            String query = "SELECT * FROM " + TABLE_NAME + ";"; 
            logQuery(query);
            return s.executeQuery(query);
        }
        catch(SQLException sqle)
        {
            log.fatal("Error executing query: " + sqle);
            throw new RuntimeException(sqle);
        }
    }
    
    /**
     * Retrieve the total "distance" from p_start to p_destination from the database
     * 
     * @param p_start The starting synset ID
     * @param p_destination The ending synset ID
     * @return The previously cached distance between the two synsets
     * @throws RuntimeException If the database does not contain a distance between 
     * from p_start to p_distination
     */
    public double getTotalDistance(ISynsetID p_start, ISynsetID p_destination)
    {
        try
        {
            String query = "SELECT " + COLUMN_LENGTH + " FROM " + TABLE_NAME +
            " WHERE " + COLUMN_FROM + " = ? AND " + COLUMN_TO +
            " = ?;";
            logQuery(query);
            try (PreparedStatement s = m_db.prepareStatement(query))
            {
                // Keys are stored as the toString() of the IDs; putTotalDistance must be given the
                // same text form for lookups to match.
                s.setString(1, p_start.toString());
                s.setString(2, p_destination.toString());
                ResultSet rs = s.executeQuery();
                if(!rs.next())
                {
                    throw new RuntimeException("No path from " + p_start.toString() + 
                            " to " + p_destination.toString() + " in the database");
                }
                else
                {
                    return rs.getDouble(COLUMN_LENGTH);
                }
            }
        }
        catch(SQLException sqle)
        {
            log.fatal("Error executing query: " + sqle);
            throw new RuntimeException(sqle);
        }
    }
    
    /**
     * Add a shortest path distance between two synsets to the database
     * 
     * @param p_start The starting synset ID
     * @param p_destination The ending synset ID
     * @param p_length The length between p_start and p_destination to cache
     */
    public void putTotalDistance(String p_start, String p_destination, double p_length)
    {
        try
        {
            // The value order must match the table's column order: from, to, length.
            String query = "INSERT INTO " + TABLE_NAME + " VALUES(?,?,?);";
            
            logQuery(query);
            try (PreparedStatement s = m_db.prepareStatement(query))
            {
                s.setString(1, p_start);
                s.setString(2, p_destination);
                s.setDouble(3, p_length);
                s.execute();
            }
        }
        catch(SQLException sqle)
        {
            // Duplicates are recognised by the text of the driver message; any other failure is
            // rethrown.
            if(!sqle.getMessage().contains("unique constraint"))
            {
                log.fatal("Error executing query: " + sqle);
                throw new RuntimeException(sqle);
            }
            else
            {
                // The distance was already in the database
            }
        }
    }
    
    private void logQuery(String p_query)
    {
        log.info("Executing query: " + p_query);
    }
    
    /**
     * Finish any pending writes to the database so everything is nice and saved
     * before execution terminates
     */
    public void flush()
    {
        try
        {
            Statement s = m_db.createStatement();
            // SHUTDOWN COMPACT writes pending data and closes the database, so the connection is
            // reopened afterwards.
            String query = "SHUTDOWN COMPACT";
            logQuery(query);
            s.executeQuery(query);
            
            // The shutdown closes the old connection, so open a new one
            m_db = DriverManager.getConnection(DB_URL, DB_USERNAME, DB_PASSWORD);
        }
        catch(SQLException sqle)
        {
            log.fatal("Error executing query: " + sqle);
            throw new RuntimeException(sqle);
        }
    }
}
