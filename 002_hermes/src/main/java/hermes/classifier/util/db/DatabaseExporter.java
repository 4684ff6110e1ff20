/*
 * Writes every cached shortest-path row from the shared ConnectionCache to data/full-dump.csv, one
 * row per line. It takes the singleton cache, fetches all rows at once through getAllDistances and
 * walks that result set's cursor. Connection or query failures in the cache surface as
 * RuntimeException rather than the declared SQLException.
 */
package hermes.classifier.util.db;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class exports the information in a distance cache database into a 
 * text file in .csv format for import into another database.
 *
 */
public class DatabaseExporter
{
	public static void main(String[] p_args) throws SQLException, FileNotFoundException
    {
        ConnectionCache cache = ConnectionCache.getInstance();
        ResultSet rs = cache.getAllDistances();
        
        try
        {
            File file = new File("data/full-dump.csv");
            // Removes any earlier dump first; if none exists, delete just returns false and the
            // run carries on.
            file.delete();
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            
            while(rs.next())
            {
                String from = rs.getString(ConnectionCache.COLUMN_FROM);
                String to = rs.getString(ConnectionCache.COLUMN_TO);
                double length = rs.getDouble(ConnectionCache.COLUMN_LENGTH);
                // Fields are joined with semicolons, so a row with fromID a, toID b and length 2.0
                // becomes a;b;2.0.
                out.println(from + ";" + to + ";" + length);
            }
            out.flush();
            out.close();
        }
        catch(FileNotFoundException fnfe)
        {
            fnfe.printStackTrace(System.err);
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace(System.err);
        }
    }
}
