/*
 * Starts the application and checks that the frame is visible and that the tabs come in the order
 * Home, Results, Users. It then packs the compiled TestNewsPlugin class into a jar in a temporary
 * folder, runs the private loadPlugins on that folder, and expects the plug-in to be registered
 * under the name its getName returns.
 */
package hermes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hermes.gui.tab.HomeTab;
import hermes.gui.tab.ResultTab;
import hermes.gui.tab.UsersTab;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start shows the main frame with the Home tab first, then Results and Users; the news
 * plug-ins of a plug-in jar are kept by name.
 */
public class MainTest {

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void startShowsHomeResultsAndUsersTabs() throws Exception {
		Main main = new Main();
		assertTrue(GUIController.getInstance().getFrame().isVisible());
		assertEquals(0, GUIController.getTabIndex(HomeTab.class));
		assertEquals(1, GUIController.getTabIndex(ResultTab.class));
		assertEquals(2, GUIController.getTabIndex(UsersTab.class));

		// The class file's resource path inside the jar, such as
		// hermes/MainTest$TestNewsPlugin.class.
		String name = TestNewsPlugin.class.getName().replace('.', '/') + ".class";
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(m_folder.newFile("news.jar")));
		jar.putNextEntry(new JarEntry(name));
		jar.write(Files.readAllBytes(Paths.get(MainTest.class.getClassLoader().getResource(name).toURI())));
		// Closed before loading so that the jar on disk is complete.
		jar.close();
		// loadPlugins is private, so it is reached through reflection.
		Method loadPlugins = Main.class.getDeclaredMethod("loadPlugins", String.class);
		loadPlugins.setAccessible(true);
		loadPlugins.invoke(main, m_folder.getRoot().getPath());
		assertTrue(Main.getNewsPlugins().get("Test news") instanceof TestNewsPlugin);
	}

	/** A news plug-in that does nothing. */
	public static class TestNewsPlugin implements NewsPlugin {
		public String getLinkLabel() { return "test"; }
		public void execute(String p_value) { }
		public void setHermes(Main p_hermes) { }
		public String getAuthor() { return null; }
		/**
		 * This name is the key looked up in the plug-in map.
		 */
		public String getName() { return "Test news"; }
		public String getVersion() { return null; }
		public URL getURL() { return null; }
	}
}
