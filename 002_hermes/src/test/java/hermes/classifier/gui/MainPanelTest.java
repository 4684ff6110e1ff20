/*
 * Tests drive Swing components from the test thread. State changes and clicks go through
 * invokeAndWait, via onSwing and click. Clicks that open a modal dialog are instead queued with
 * invokeLater, so the test thread stays free to find the dialog by polling the open windows.
 * Components are found by a depth-first walk of the container tree: by class, by button text, or
 * by the TitledBorder of the box around them. The feed-list test builds the panel in a plain
 * frame. The host test runs through ClassifierData.run and starts hermes.Main after writing a
 * local RSS file and a plug-in jar that names ClassifierTab. waitUntil polls every 20 ms and fails
 * after two minutes.
 */
package hermes.classifier.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hermes.GUIController;
import hermes.classifier.ClassifierData;
import hermes.classifier.Constants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.NewsSiteServer;

/**
 * The import panel, alone and in the host's "Import news" tab.
 */
public class MainPanelTest
{
	/**
	 * The namespace of the concept URIs expected as glosses.
	 */
	private static final String KB = "http://www.hermes.com/knowledgebase.owl#";

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * The feed list: a URL is added, a malformed one refused with a message, the selected feed
	 * removed, all removed, the defaults restored, and a local feed chosen from a file.
	 */
	@Test
	public void testFeedListButtons() throws Exception
	{
		// An empty file; only its URL is checked once it is loaded.
		File feed = m_folder.newFile("local.rss");
		JFrame frame = new JFrame();
		MainPanel panel = new MainPanel();
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
		try
		{
			JList<?> feeds = within(panel, "Inputs", JList.class);
			JTextField text = within(panel, "Inputs", JTextField.class);
			// Add with the field's initial text appends an example URL after the four defaults, at
			// index 4.
			click(button(panel, "Add"));
			assertEquals("http://www.example.com/feeds/news.rss", feeds.getModel().getElementAt(4));

			onSwing(() -> text.setText("news.rss"));
			// Queued rather than waited on, because the error dialog is modal and invokeAndWait
			// would block until it closed.
			SwingUtilities.invokeLater(() -> button(panel, "Add").doClick());
			JDialog dialog = dialog();
			// The message names the rejected text.
			assertEquals("news.rss is not a valid URL", ((JOptionPane) find(dialog, JOptionPane.class::isInstance)).getMessage());
			onSwing(() -> dialog.dispose());
			// The refused text leaves the list at five entries.
			assertEquals(5, feeds.getModel().getSize());

			// Remove stays disabled until a feed is selected.
			assertFalse(button(panel, "Remove").isEnabled());
			onSwing(() -> feeds.setSelectedIndex(0));
			click(button(panel, "Remove"));
			// Removing index 0 moves defaults 1 to 3 up to positions 0 to 2.
			assertEquals(Constants.FEEDS.subList(1, 4), elements(feeds.getModel()).subList(0, 3));
			click(button(panel, "Remove all"));
			assertEquals(0, feeds.getModel().getSize());
			click(button(panel, "Restore defaults"));
			assertEquals(Constants.FEEDS, elements(feeds.getModel()));

			// Queued for the same reason as the Add click: the file chooser dialog is modal.
			SwingUtilities.invokeLater(() -> button(panel, "Load from file").doClick());
			JFileChooser chooser = (JFileChooser) find(dialog(), JFileChooser.class::isInstance);
			onSwing(() -> {
				chooser.setSelectedFile(feed);
				chooser.approveSelection();
			});
			// Polled, since the file's URL may be added only after approveSelection has returned.
			waitUntil(() -> feeds.getModel().getSize() == 5);
			// The list holds the file's URL as a URL object, not as a string.
			assertEquals(feed.toURI().toURL(), feeds.getModel().getElementAt(4));
		}
		finally
		{
			// Disposed in finally, so a failed assertion leaves no window open.
			frame.dispose();
		}
	}

	/**
	 * In the host's tab: a local feed is classified, with progress, into the articles; an article
	 * shows its concepts, a concept its highlighted context and its gloss, from WordNet or the
	 * knowledge base. Stop ends a run over the news sites early.
	 */
	@Test
	public void testClassificationInTheHostTab() throws Exception
	{
		ClassifierData.run(m_folder.getRoot(), MainPanelTest.class, "hostCase");
	}

	public static void hostCase() throws Exception
	{
		NewsSiteServer sites = new NewsSiteServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sites.getPort()));
		// A relative path, so the feed is written into the working directory of the case's run;
		// its URI is typed into the field below.
		File feed = new File("local.rss");
		FileOutputStream out = new FileOutputStream(feed);
		// One item, whose description holds the person, product and concept words checked below.
		out.write(("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Local</title><item>"
				+ "<title>Tim Cook meets Arvind Krishna</title><link>http://www.example.com/meeting</link>"
				+ "<description>Tim Cook showed the new iPhones to Arvind Krishna. Krishna said that Watson AI helps"
				+ " banks.</description><pubDate>Sat, 12 Dec 2026 09:00:00 GMT</pubDate></item></channel></rss>")
				.getBytes("UTF-8"));
		out.close();
		// the host takes the plug-in classes named in the jars of plugins/
		new File("plugins").mkdir();
		// The entry is empty; only its name, hermes/classifier/gui/ClassifierTab.class, tells the
		// host which class to load.
		JarOutputStream jar = new JarOutputStream(new FileOutputStream("plugins/classifier.jar"));
		jar.putNextEntry(new JarEntry(ClassifierTab.class.getName().replace('.', '/') + ".class"));
		jar.close();

		new hermes.Main();
		JTabbedPane tabs = (JTabbedPane) find(GUIController.getInstance().getFrame(), JTabbedPane.class::isInstance);
		// The tab is found by its title, and its component is the classifier's MainPanel.
		int index = tabs.indexOfTab("Import news");
		onSwing(() -> tabs.setSelectedIndex(index));
		MainPanel panel = (MainPanel) tabs.getComponentAt(index);
		JList<?> articles = within(panel, "News articles", JList.class);
		JList<?> words = within(panel, "Found concepts", JList.class);
		JEditorPane context = within(panel, "Context", JEditorPane.class);
		JEditorPane gloss = within(panel, "Gloss", JEditorPane.class);
		JProgressBar progress = (JProgressBar) find(panel, JProgressBar.class::isInstance);
		JButton start = button(panel, "Start classification");

		// The list is cleared so that only the local feed is classified.
		click(button(panel, "Remove all"));
		onSwing(() -> within(panel, "Inputs", JTextField.class).setText(feed.toURI().toString()));
		click(button(panel, "Add"));
		click(start);
		// Start is enabled again when the run ends, and the progress bar then reads "Done".
		waitUntil(() -> start.isEnabled());
		assertEquals("Done", progress.getString());
		assertEquals(Arrays.asList("Tim Cook meets Arvind Krishna"), elements(articles.getModel()));
		onSwing(() -> articles.setSelectedIndex(0));
		List<Object> found = elements(words.getModel());
		// Sorted by text, so the result does not depend on the order of the list model.
		Collections.sort(found, (p_one, p_other) -> p_one.toString().compareTo(p_other.toString()));
		List<String> shown = new ArrayList<String>();
		for (Object word : found)
		{
			// Each word is selected on the event thread, and the panes are read only after
			// invokeAndWait has returned.
			onSwing(() -> words.setSelectedValue(word, false));
			// Italic runs in the context HTML mark the spellings found; runs of whitespace are
			// collapsed to single spaces, since the HTML may wrap within them.
			Matcher highlighted = Pattern.compile("<i>([^<]*)</i>").matcher(context.getText());
			Set<String> parts = new TreeSet<String>();
			while (highlighted.find())
			{
				parts.add(highlighted.group(1).replaceAll("\\s+", " "));
			}
			// The gloss is read from the document text, so it comes without HTML markup.
			shown.add(word + " " + parts + " " + gloss.getDocument().getText(0, gloss.getDocument().getLength()).trim());
		}
		// Each entry is the word, its highlighted spellings and its gloss: the concepts show their
		// knowledge-base URI, while lowercase krishna shows a WordNet gloss.
		assertEquals("[Arvind Krishna [Arvind Krishna] " + KB + "ArvindKrishna, Tim Cook [Tim Cook] " + KB + "TimCook,"
				+ " Watson AI [Watson AI] " + KB + "Watson, iphones [] " + KB + "iPhone, krishna [Krishna] 8th and most"
				+ " important avatar of Vishnu; incarnated as a handsome young man playing a flute]", shown.toString());

		// The second run goes back to the default feeds, served by the stub.
		click(button(panel, "Restore defaults"));
		click(start);
		// The run counts as started once the first article listed is no longer the local one.
		waitUntil(() -> articles.getModel().getSize() > 0
				&& !"Tim Cook meets Arvind Krishna".equals(articles.getModel().getElementAt(0)));
		// The text must match the button exactly, spelling included.
		click(button(panel, "Stop classifcation"));
		waitUntil(() -> start.isEnabled() && "Done".equals(progress.getString()));
		// Fewer than seven articles shows that Stop ended the run before every item was
		// classified.
		assertTrue(articles.getModel().getSize() < 7);
		sites.stop();
	}

	/**
	 * Copies the model into a list so it can be compared with equals.
	 */
	private static List<Object> elements(ListModel<?> p_model)
	{
		List<Object> elements = new ArrayList<Object>();
		for (int i = 0; i < p_model.getSize(); i++)
		{
			elements.add(p_model.getElementAt(i));
		}
		return elements;
	}

	private static void onSwing(Runnable p_action) throws Exception
	{
		// Runs the action on the event thread and blocks until it has finished.
		SwingUtilities.invokeAndWait(p_action);
	}

	private static void click(JButton p_button) throws Exception
	{
		onSwing(() -> p_button.doClick());
	}

	private static void waitUntil(BooleanSupplier p_condition) throws InterruptedException
	{
		// Deadline of 120000 ms; a condition that is already true returns at once, without any
		// check.
		long end = System.currentTimeMillis() + 120000;
		while (!p_condition.getAsBoolean())
		{
			assertTrue("waited two minutes", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * Waits for a dialog to show and gives it.
	 */
	private static JDialog dialog() throws InterruptedException
	{
		// Held in an AtomicReference so the lambda can set it; the last showing JDialog in
		// getWindows order is the one returned.
		AtomicReference<JDialog> dialog = new AtomicReference<JDialog>();
		waitUntil(() -> {
			for (Window window : Window.getWindows())
			{
				if (window instanceof JDialog && window.isShowing())
				{
					dialog.set((JDialog) window);
				}
			}
			return dialog.get() != null;
		});
		return dialog.get();
	}

	/**
	 * Pre-order depth-first search over the children only; the container itself is never tested.
	 * Gives null when nothing matches.
	 */
	private static Component find(Container p_container, Predicate<Component> p_wanted)
	{
		for (Component component : p_container.getComponents())
		{
			if (p_wanted.test(component))
			{
				return component;
			}
			if (component instanceof Container)
			{
				Component found = find((Container) component, p_wanted);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	private static JButton button(Container p_container, String p_text)
	{
		// Matches the exact button text; with no match the cast yields null.
		return (JButton) find(p_container, p_component -> p_component instanceof JButton
				&& p_text.equals(((JButton) p_component).getText()));
	}

	/**
	 * Gives the first component of the class inside the box of the given title.
	 */
	private static <T extends Component> T within(Container p_container, String p_title, Class<T> p_class)
	{
		// The box is the first JComponent whose TitledBorder has that title; if there is none, box
		// is null and the search below throws a NullPointerException.
		Container box = (Container) find(p_container, p_component -> p_component instanceof JComponent
				&& ((JComponent) p_component).getBorder() instanceof TitledBorder
				&& p_title.equals(((TitledBorder) ((JComponent) p_component).getBorder()).getTitle()));
		return p_class.cast(find(box, p_class::isInstance));
	}
}
