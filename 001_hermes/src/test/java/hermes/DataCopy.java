package hermes;

import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;

/**
 * Runs a static method of a test class in a new JVM whose working directory is a folder holding
 * copies of the given files of data/. Constants and OntologyConstants fix their paths from the
 * working directory when they load, and the store and export paths are relative to it, so only a
 * JVM started in the copy leaves the tracked data untouched. The new JVM has a display when this
 * one has.
 */
public class DataCopy {

	/**
	 * Copies p_files (paths under the repository root) into p_folder and runs
	 * p_class.p_method() there; fails with the output of that JVM when the method throws.
	 */
	public static void run(File p_folder, Class<?> p_class, String p_method, String... p_files) throws Exception {
		for (String name : p_files) {
			File copy = new File(p_folder, name);
			copy.getParentFile().mkdirs();
			// Paths are relative to the working directory, which must be the repository root; a
			// file that is already in the folder makes the copy throw.
			Files.copy(new File(name).toPath(), copy.toPath());
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The child gets the same class path and the same headless setting as this JVM.
		ProcessBuilder builder = new ProcessBuilder(java, "-Djava.awt.headless=" + GraphicsEnvironment.isHeadless(), "-cp",
				System.getProperty("java.class.path"), DataCopy.class.getName(), p_class.getName(), p_method);
		// Standard error is merged in, so the child's stack trace ends up in the failure message.
		builder.directory(p_folder).redirectErrorStream(true);
		Process process = builder.start();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		InputStream in = process.getInputStream();
		byte[] buffer = new byte[4096];
		// Reading to the end before waitFor keeps the child from blocking on a full output pipe.
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			output.write(buffer, 0, n);
		}
		assertEquals(output.toString(), 0, process.waitFor());
	}

	/**
	 * Entry point of the new JVM: runs the named static method and exits with 1 when it throws.
	 */
	public static void main(String[] p_args) throws Exception {
		try {
			// getMethod finds only a public method with no parameters; other failures here leave
			// main with an exception and a non-zero exit.
			Class.forName(p_args[0]).getMethod(p_args[1]).invoke(null);
		} catch (InvocationTargetException ite) {
			ite.getCause().printStackTrace();
			System.exit(1);
		}
		// Exits explicitly so threads left running, such as AWT's, cannot keep the JVM alive.
		System.exit(0);
	}
}
