package hermes.classifier.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.mit.jwi.item.ISynsetID;
import edu.mit.jwi.item.POS;
import edu.mit.jwi.item.SynsetID;

import hermes.DataCopy;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The distance cache and its export, in a JVM started in an empty folder, where data/cache
 * and data/full-dump.csv are made.
 */
public class ConnectionCacheTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void testCachesDistancesAndExportsThem() throws Exception
	{
		// Each case runs in its own JVM, so the first getInstance call in a case is the first one
		// in that JVM.
		DataCopy.run(m_folder.getRoot(), ConnectionCacheTest.class, "cacheCase");
	}

	@Test
	public void testCacheOpensAfterAFailedStart() throws Exception
	{
		DataCopy.run(m_folder.getRoot(), ConnectionCacheTest.class, "failedStartCase");
	}

	/**
	 * While data is a file, the cache cannot be opened; once it is a folder again, a new attempt
	 * opens it.
	 */
	public static void failedStartCase() throws Exception
	{
		File data = new File("data");
		// A plain file named data stands where the cache keeps its folder, so the first
		// getInstance has to throw.
		data.createNewFile();
		try
		{
			ConnectionCache.getInstance();
			fail();
		}
		catch (RuntimeException re)
		{
		}
		data.delete();
		data.mkdir();
		// This is a daemon thread with a 20 s limit, so a hang after the failed start fails the
		// assertion instead of blocking the JVM.
		Thread second = new Thread(() -> ConnectionCache.getInstance());
		second.setDaemon(true);
		second.start();
		second.join(20000);
		assertFalse(second.isAlive());
		assertFalse(ConnectionCache.getInstance().hasPath("a", "b"));
	}

	/**
	 * A distance is kept once for a pair of synsets, in one direction, and is still there after the
	 * flush; the export lists it.
	 */
	public static void cacheCase() throws Exception
	{
		ISynsetID from = new SynsetID(1740, POS.NOUN);
		ISynsetID to = new SynsetID(2684, POS.NOUN);
		ConnectionCache cache = ConnectionCache.getInstance();
		cache.putTotalDistance(from.toString(), to.toString(), 2.5);
		// The second value for the same pair is not kept; the asserts below expect 2.5.
		cache.putTotalDistance(from.toString(), to.toString(), 7.0);
		cache.flush();

		assertTrue(cache.hasPath(from.toString(), to.toString()));
		// The reversed pair is not found.
		assertFalse(cache.hasPath(to.toString(), from.toString()));
		assertEquals(2.5, cache.getTotalDistance(from, to), 0);

		DatabaseExporter.main(new String[0]);
		// One line per stored pair, as from;to;distance.
		assertEquals(Arrays.asList(from + ";" + to + ";2.5"), Files.readAllLines(Paths.get("data/full-dump.csv")));
	}
}
