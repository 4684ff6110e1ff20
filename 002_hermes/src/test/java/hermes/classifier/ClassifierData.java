package hermes.classifier;

import hermes.DataCopy;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Runs a case of a classifier test in a new JVM started in a copy of data/ (DataCopy), since the
 * classifier writes the gazetteer lists of GATE and the news there. Links such as the WordNet
 * dictionary are linked again, not copied.
 */
public class ClassifierData
{
	/**
	 * Copies data/ into p_folder unless it is there already, then runs p_class.p_method() there.
	 */
	public static void run(File p_folder, Class<?> p_class, String p_method) throws Exception
	{
		List<String> files = new ArrayList<String>();
		// A data/ copy left there by an earlier case is reused as it is.
		if (!new File(p_folder, "data").exists())
		{
			Stream<Path> paths = Files.walk(Paths.get("data"));
			for (Iterator<Path> i = paths.iterator(); i.hasNext();)
			{
				Path path = i.next();
				// Files.walk does not follow links, so a linked directory is linked again and not
				// entered. The relative path puts the new link at the same place under p_folder.
				if (Files.isSymbolicLink(path))
				{
					Path copy = p_folder.toPath().resolve(path);
					Files.createDirectories(copy.getParent());
					Files.createSymbolicLink(copy, Files.readSymbolicLink(path));
				}
				else if (Files.isRegularFile(path))
				{
					// Paths stay relative, starting with data/.
					files.add(path.toString());
				}
			}
			// Closing the stream releases the directories Files.walk holds open.
			paths.close();
		}
		DataCopy.run(p_folder, p_class, p_method, files.toArray(new String[files.size()]));
	}
}
