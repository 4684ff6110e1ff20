package hermes.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDF;

import hermes.Main;
import hermes.NewsItem;
import hermes.OntologyConstants;
import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.compiler.Compiler;
import hermes.extraction.entity.Concept;
import hermes.extraction.gui.RuleEditor;
import hermes.extraction.matcher.MatcherController;
import hermes.extraction.matcher.OntologyCommunicator;
import hermes.extraction.rule.RuleController;
import hermes.extraction.rule.RuleGroup;
import hermes.learning.core.ClassTriple;
import hermes.learning.core.GeneticRandom;
import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;
import hermes.learning.gui.GeneticTreeBagTable;
import hermes.learning.gui.ISettingComponent;
import hermes.learning.gui.InitializerComboBox;
import hermes.learning.gui.ParameterPanel;
import hermes.learning.gui.PopulationTable;
import hermes.learning.gui.RuleGroupComboBox;
import hermes.learning.gui.RuleLearningMainPanel;
import hermes.learning.gui.SettingTextBox;
import hermes.learning.gui.StatusPanel;
import hermes.learning.gui.TripleComboBox;
import hermes.learning.gui.annotation.AnnotationPanel;
import hermes.learning.gui.annotation.AnnotationValidator;
import hermes.learning.gui.annotation.NewsItemList;
import hermes.learning.gui.annotation.NewsItemListPanel;
import hermes.learning.gui.evaluation.CrossValidationPanel;
import hermes.learning.gui.evaluation.CrossValidationResultPanel;
import hermes.learning.gui.evaluation.EvaluationPanel;
import hermes.learning.process.GeneticLearner;
import hermes.learning.selection.HighestFitnessTreeSelector;
import hermes.learning.termination.ManualTerminationCriterion;
import hermes.learning.util.DataPropertyToConceptor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rule learning jobs. The learning code reads and writes its files (annotations,
 * settings, rules, the knowledge base) under data/ relative to the working directory, and
 * Constants and OntologyConstants fix their paths from it when they load; so every job runs in a
 * JVM whose working directory is a copy of data/. One JVM runs all jobs, one after the other, so
 * that GATE starts once; each test reports its own job.
 */
public class LearningJobsTest {

	private static final String KB = OntologyConstants.KB_NS;
	private static final String NEWS = OntologyConstants.NEWS_NS;
	/**
	 * The learning jobs come first: manual annotation changes data/annotations.xml.
	 */
	private static final String[] JOBS = { "geneticLearningCase", "evaluationCase", "crossValidationCase", "manualAnnotationCase",
			"agreementCase", "toolsCase" };

	@ClassRule
	public static TemporaryFolder s_folder = new TemporaryFolder();

	/**
	 * The child JVM's merged output; each test looks for its own job's section in it.
	 */
	private static String s_output;

	/**
	 * Copies data/ (links as links) and runs every job in a new JVM there.
	 */
	@BeforeClass
	public static void runJobs() throws Exception {
		// The path is resolved against the working directory of the test JVM.
		final Path data = Paths.get("data");
		final Path copy = s_folder.getRoot().toPath().resolve("data");
		try (Stream<Path> paths = Files.walk(data)) {
			// Files.walk visits a directory before its contents, so createDirectories always runs
			// before files are copied into that directory.
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = copy.resolve(data.relativize(path).toString());
				// NOFOLLOW_LINKS makes a link to a directory count as a file, so it is copied as a
				// link rather than entered.
				if (Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target, LinkOption.NOFOLLOW_LINKS);
				}
			}
		}
		// This runtime and this class path let the child JVM load the test class and every library
		// the jobs use.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ArrayList<String> command = new ArrayList<String>();
		command.add(java);
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		// The child's main is this class's main, which receives the job names as arguments.
		command.add(LearningJobsTest.class.getName());
		for (String job : JOBS) {
			command.add(job);
		}
		// The child works in the temporary folder, so every relative data/ path resolves into the
		// copy. Merging stderr puts logs and stack traces next to the job markers.
		Process process = new ProcessBuilder(command).directory(s_folder.getRoot()).redirectErrorStream(true).start();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		InputStream in = process.getInputStream();
		byte[] buffer = new byte[4096];
		// Reading until the stream ends keeps the child from blocking on a full pipe; the stream
		// ends when the child exits and closes it.
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			output.write(buffer, 0, n);
		}
		process.waitFor(10, TimeUnit.MINUTES);
		s_output = output.toString("UTF-8");
	}

	/**
	 * Entry point of the new JVM: runs the named static methods and marks each as passed or failed
	 * in the output.
	 */
	public static void main(String[] p_jobs) throws Exception {
		// The jobs share one JVM and one copied folder and run in JOBS order; files and singletons
		// left by one job are seen by the later ones.
		for (String job : p_jobs) {
			System.out.println("## " + job + " started");
			try {
				// Jobs must be public static methods without parameters. Their own exceptions
				// arrive wrapped and are reported per job; an unknown name throws from getMethod
				// and ends the child, so the later jobs print no markers.
				LearningJobsTest.class.getMethod(job).invoke(null);
				System.out.println("## " + job + " passed");
			} catch (InvocationTargetException ite) {
				// Printed to stdout so the trace lies between the job's markers, where
				// assertPassed cuts it out.
				ite.getCause().printStackTrace(System.out);
				System.out.println("## " + job + " failed");
			}
		}
		// Frames left open keep the event thread, and with it the JVM, alive; the exit code is
		// always 0, since results are read from the markers.
		System.exit(0);
	}

	/**
	 * Fails with the job's output unless the job passed.
	 */
	private static void assertPassed(String p_job) {
		int start = s_output.indexOf("## " + p_job + " started");
		// The trailing space keeps a job name from matching a longer name that starts with it; end
		// is the job's next marker, passed or failed.
		int end = s_output.indexOf("## " + p_job + " ", start + 1);
		if (start == -1 || end == -1 || !s_output.startsWith("## " + p_job + " passed", end)) {
			// A job that never started shows the whole output; a job without an end marker shows
			// everything from its start on.
			fail(start == -1 ? s_output : s_output.substring(start, end == -1 ? s_output.length() : end));
		}
	}

	@Test
	public void testManualAnnotation() {
		assertPassed("manualAnnotationCase");
	}

	@Test
	public void testGeneticLearning() {
		assertPassed("geneticLearningCase");
	}

	@Test
	public void testEvaluation() {
		assertPassed("evaluationCase");
	}

	@Test
	public void testCrossValidation() {
		assertPassed("crossValidationCase");
	}

	@Test
	public void testInterAnnotatorAgreement() {
		assertPassed("agreementCase");
	}

	@Test
	public void testAnnotationTools() {
		assertPassed("toolsCase");
	}

	private static ClassTriple triple(String p_subject, String p_property, String p_object) {
		return new ClassTriple(Concept.createConcept(p_subject), Concept.createConcept(p_property), Concept.createConcept(p_object));
	}

	private static Annotation annotation(ClassTriple p_triple, String p_item, String p_subject, int p_subjectStart, String p_object,
			int p_objectStart) {
		return new Annotation(p_triple, new ClassifiedNewsItemProxy(NewsItem.getNewsItem(NEWS + p_item)), new AnnotationToken(p_subject,
				p_subjectStart, p_subjectStart + p_subject.length()), new AnnotationToken(p_object, p_objectStart, p_objectStart
				+ p_object.length()));
	}

	private static final ClassTriple CEO = triple("Company", "hasCEO", "Person");
	private static final Annotation INTEL = annotation(CEO, "n04", "Intel", 75, "Pat Gelsinger", 56);
	private static final Annotation GOOGLE = annotation(CEO, "n09", "Google", 35, "Sundar Pichai", 0);
	private static final Annotation MICROSOFT = annotation(CEO, "n11", "Microsoft", 38, "Satya Nadella", 0);

	/**
	 * The news list is filtered by false positives, by a search and by read marks; a clicked
	 * subject and object make an annotation in data/annotations.xml, which can be removed again;
	 * false positives are confirmed into the annotations or removed with their original; a new
	 * concept goes into the knowledge base.
	 */
	public static void manualAnnotationCase() throws Exception {
		final Annotation confirmed = annotation(CEO, "n05", "IBM", 0, "Arvind Krishna", 54);
		final Annotation wrong = annotation(CEO, "n05", "IBM", 0, "Watson", 9);
		AnnotationManager falsePositives = new AnnotationManager("data/falsepositives.xml");
		// Cleared first so the file holds exactly the two false positives added next.
		falsePositives.clearAnnotations();
		falsePositives.addAnnotations(Arrays.asList(confirmed, wrong));
		// The original of the wrong annotation, which "Remove Original Annotation" must delete as
		// well.
		new AnnotationManager("data/falsepositives.original.xml").addAnnotation(wrong);
		final NewsItemListPanel panel = new NewsItemListPanel(new AnnotationManager(AnnotationManager.FILENAME), new AnnotationManager(
				"data/falsepositives.xml"));
		show(panel);
		final JList news = find(find(panel, NewsItemList.class, null), JList.class, null);
		// The copied news holds twelve items; the list fills in asynchronously.
		waitFor(() -> news.getModel().getSize() == 12);
		// an annotation file that cannot be read is not written over
		write("data/broken.xml", "<Annotations><NewsItem");
		// The exception is allowed; only the file's content is checked.
		try {
			new AnnotationManager("data/broken.xml").addAnnotation(INTEL);
		} catch (IllegalStateException e) {
		}
		assertEquals("<Annotations><NewsItem", new String(Files.readAllBytes(Paths.get("data/broken.xml")), StandardCharsets.UTF_8));

		click(panel, "False Positives");
		waitFor(() -> news.getModel().getSize() == 1);
		click(panel, "All Items");
		// The search field is the first text field beside the Search button.
		onEdt(() -> find(button(panel, "Search").getParent(), JTextField.class, null).setText("Krishna"));
		click(panel, "Search");
		waitFor(() -> news.getModel().getSize() == 1 && ((NewsItem) news.getModel().getElementAt(0)).getUri().equals(NEWS + "n05"));
		onEdt(() -> news.setSelectedIndex(0));
		click(panel, "Mark As Read");
		// The read mark is saved as the item's URI, one per line.
		assertEquals(Arrays.asList(NEWS + "n05"), Files.readAllLines(Paths.get("data/readitems.dat")));
		click(panel, "Unread Items");
		waitFor(() -> news.getModel().getSize() == 0);
		click(panel, "Mark all as Unread");
		waitFor(() -> news.getModel().getSize() == 1);
		assertEquals(0, Files.size(Paths.get("data/readitems.dat")));
		onEdt(() -> news.setSelectedIndex(0));

		// subject IBM, then a right click switches to the object, Arvind Krishna
		onEdt(() -> find(panel, TripleComboBox.class, null).setValueString(CEO.toString()));
		// A click inside a word selects its whole token: offset 78 lies in the subject token that
		// starts at 77, and 60 in the object token that starts at 54.
		clickText(panel, 78, MouseEvent.BUTTON1);
		clickText(panel, 78, MouseEvent.BUTTON3);
		// This left click comes after the right click, so it sets the object.
		clickText(panel, 60, MouseEvent.BUTTON1);
		click(panel, "Add Annotation");
		Annotation added = annotation(CEO, "n05", "IBM", 77, "Arvind Krishna", 54);
		assertTrue(new AnnotationManager(AnnotationManager.FILENAME).contains(added));
		AnnotationPanel annotations = find(panel, AnnotationPanel.class, null);
		onEdt(() -> annotations.getAnnotationList().setSelectedIndex(0));
		click(annotations, "Remove Annotation");
		assertFalse(new AnnotationManager(AnnotationManager.FILENAME).contains(added));

		final AnnotationValidator validator = find(panel, AnnotationValidator.class, null);
		onEdt(() -> validator.getAnnotationList().setSelectedValue(confirmed, false));
		click(validator, "Confirm Annotation");
		assertTrue(new AnnotationManager(AnnotationManager.FILENAME).contains(confirmed));
		onEdt(() -> validator.getAnnotationList().setSelectedValue(wrong, false));
		click(validator, "Remove Original Annotation");
		// Confirming and removing each take the annotation out of the false positives, leaving
		// none.
		assertEquals(0, new AnnotationManager("data/falsepositives.xml").getAnnotationCount());
		assertEquals(0, new AnnotationManager("data/falsepositives.original.xml").getAnnotationCount());

		// a knowledge base that cannot be written is reported
		withoutKnowledgeBaseFile(() -> {
			answer(panel, "Add Concept", dialog -> {
				ArrayList<JTextField> fields = findAll(dialog, JTextField.class);
				fields.get(0).setText("AndyJassy");
				find(dialog, JComboBox.class, null).setSelectedItem("Person");
				fields.get(1).setText("Andy Jassy");
			});
			JDialog error = showingDialog();
			JOptionPane message = find(error, JOptionPane.class, null);
			assertTrue(String.valueOf(message.getMessage()).startsWith("The knowledge base could not be saved"));
			onEdt(() -> message.setValue(JOptionPane.OK_OPTION));
			waitFor(() -> !error.isShowing());
			return null;
		});
		answer(panel, "Add Concept", dialog -> {
			ArrayList<JTextField> fields = findAll(dialog, JTextField.class);
			fields.get(0).setText("LisaSu");
			find(dialog, JComboBox.class, null).setSelectedItem("Person");
			// A comma-separated list gives one synonym per entry, as the two synonym checks below
			// show.
			fields.get(1).setText("Lisa Su, Su");
		});
		Model kb = readKnowledgeBase();
		Resource su = kb.getResource(KB + "LisaSu");
		assertTrue(kb.contains(su, RDF.type, kb.getResource(KB + "Person")));
		assertTrue(kb.contains(su, kb.getProperty(KB + "synonym"), "Su"));
		assertTrue(kb.contains(su, kb.getProperty(KB + "synonym"), "Lisa Su"));
	}

	/**
	 * Runs the code while a folder stands in the place of the knowledge base file, so that writing
	 * the file fails.
	 */
	private static void withoutKnowledgeBaseFile(Callable<Void> p_code) throws Exception {
		Path file = Paths.get("data/knowledgebase.owl");
		Path aside = Paths.get("data/knowledgebase.owl.aside");
		// A directory with the file's name makes opening the file for writing fail.
		Files.move(file, aside);
		Files.createDirectory(file);
		try {
			p_code.call();
		} finally {
			Files.delete(file);
			Files.move(aside, file);
		}
	}

	/**
	 * Shows the component in a frame of its own.
	 */
	private static JFrame show(Component p_component) throws Exception {
		JFrame frame = new JFrame();
		onEdt(() -> {
			frame.add(p_component);
			// The size gives the text room to be laid out; modelToView in clickText needs a
			// visible, laid-out text area.
			frame.setSize(1300, 850);
			frame.setVisible(true);
		});
		return frame;
	}

	/**
	 * Runs the code on the event thread and waits for it.
	 */
	private static void onEdt(Runnable p_code) throws Exception {
		SwingUtilities.invokeAndWait(p_code);
	}

	/**
	 * Waits up to two minutes for the condition, which is tested on the event thread.
	 */
	private static void waitFor(Callable<Boolean> p_condition) throws Exception {
		// An array lets the lambda on the event thread hand its result back.
		final boolean[] holds = new boolean[1];
		for (long end = System.currentTimeMillis() + 120000; System.currentTimeMillis() < end;) {
			onEdt(() -> {
				try {
					holds[0] = p_condition.call();
				} catch (Exception e) {
					// Runnable cannot throw checked exceptions; invokeAndWait passes the wrapped
					// one on as an InvocationTargetException.
					throw new IllegalStateException(e);
				}
			});
			if (holds[0]) {
				return;
			}
			Thread.sleep(100);
		}
		// Reached only after two minutes in which the condition never held.
		fail("condition not met in time");
	}

	/**
	 * The components of the class under the container, in the order of the component tree.
	 */
	private static <T> ArrayList<T> findAll(Container p_container, Class<T> p_class) {
		// Depth first: a container comes before its children, so find returns the outermost match.
		ArrayList<T> found = new ArrayList<T>();
		for (Component component : p_container.getComponents()) {
			if (p_class.isInstance(component)) {
				found.add(p_class.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(findAll((Container) component, p_class));
			}
		}
		return found;
	}

	/**
	 * The first component of the class under the container that the test accepts (any when null).
	 */
	private static <T> T find(Container p_container, Class<T> p_class, Predicate<T> p_test) {
		for (T component : findAll(p_container, p_class)) {
			if (p_test == null || p_test.test(component)) {
				return component;
			}
		}
		// An AssertionError reports a missing component as a test failure.
		throw new AssertionError("no " + p_class.getSimpleName());
	}

	private static AbstractButton button(Container p_container, String p_text) {
		return find(p_container, AbstractButton.class, b -> p_text.equals(b.getText()));
	}

	/**
	 * Presses the button with the text and waits for what it started on the event thread.
	 */
	private static void click(Container p_container, String p_text) throws Exception {
		// Listeners run inside doClick on the event thread; work they hand to other threads is not
		// waited for, hence the waitFor calls after many clicks.
		onEdt(() -> button(p_container, p_text).doClick());
	}

	/**
	 * Clicks the news item's text at the character offset with the mouse button.
	 */
	private static void clickText(Container p_panel, int p_offset, int p_button) throws Exception {
		onEdt(() -> {
			// The news text is the first text area that cannot be edited.
			JTextArea text = find(p_panel, JTextArea.class, t -> !t.isEditable());
			try {
				Rectangle at = text.modelToView(p_offset);
				// One pixel right of the character's left edge at mid-height puts the click on the
				// character at that offset.
				text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, at.x + 1, at.y + at.height / 2,
						1, false, p_button));
			} catch (BadLocationException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/**
	 * Presses the button, which opens a modal option dialog; fills the dialog in and answers it
	 * with OK.
	 */
	private static void answer(Container p_container, String p_text, Consumer<JDialog> p_fill) throws Exception {
		// invokeLater rather than invokeAndWait: the modal dialog keeps doClick from returning
		// until the dialog closes, so waiting here would never end.
		SwingUtilities.invokeLater(() -> button(p_container, p_text).doClick());
		JDialog dialog = showingDialog();
		onEdt(() -> {
			p_fill.accept(dialog);
			find(dialog, JOptionPane.class, null).setValue(JOptionPane.OK_OPTION);
		});
		waitFor(() -> !dialog.isShowing());
		// An empty task that waits for the events queued after the dialog closed, including the
		// rest of the button's handler, to run.
		onEdt(() -> {
		});
	}

	/**
	 * Waits until a dialog shows and returns it.
	 */
	private static JDialog showingDialog() throws Exception {
		final JDialog[] dialog = new JDialog[1];
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					// When several dialogs are showing, the last one in the window list is
					// returned.
					dialog[0] = (JDialog) window;
				}
			}
			return dialog[0] != null;
		});
		return dialog[0];
	}

	/**
	 * Small learning settings for the rule learning tab: a population of eight, seeded with
	 * "subject % object" and "object % subject", shallow trees, a bag of two rules.
	 */
	private static void setSmallSettings(ParameterPanel p_parameters, String p_generations) throws Exception {
		String[][] settings = { { "populationSizeTextField", "8" }, { "nodeDepthTextField", "2" }, { "maxChildrenTextField", "3" },
				{ "maximumGenerationsTextField", p_generations }, { "assemblySizeTextField", "2" }, { "mutationRateTextField", "0.25" },
				{ "elitismRateTextField", "0.25" }, { "initializerComboBox", "2" }, { "tripleComboBox", CEO.toString() } };
		onEdt(() -> {
			for (String[] setting : settings) {
				// Components are found by their names, so each setting component must carry the
				// name used here.
				find(p_parameters, ISettingComponent.class, c -> setting[0].equals(c.getName())).setValueString(setting[1]);
			}
		});
	}

	/**
	 * The status line: the learner's message and generation, then the bag's totals.
	 */
	private static String statusOf(Container p_panel) {
		String status = "";
		for (JLabel label : findAll(find(p_panel, StatusPanel.class, null), JLabel.class)) {
			status += label.getText();
		}
		return status;
	}

	/**
	 * Saved settings come back in a new parameter panel; Start evolves populations into a bag
	 * of rules, shown in the tables, the status line and the fitness graph; the false positives of
	 * a rule go to data/falsepositives.xml; the bag becomes a rule group in data/extractionrules.xml
	 * that the Rule Editor lists; Pause and Stop halt a long run; Reclassify classifies the news
	 * again.
	 */
	public static void geneticLearningCase() throws Exception {
		// The seed is static in the child JVM; fixing it makes the learned bag, and the counts
		// below, repeat.
		GeneticRandom.setRandomSeed(3);
		final RuleLearningMainPanel panel = new RuleLearningMainPanel();
		final JFrame frame = show(panel);
		final ParameterPanel parameters = find(panel, ParameterPanel.class, null);
		setSmallSettings(parameters, "2");
		click(parameters, "Save Settings");
		// A new panel reads the saved settings back, so the assertions below show that saving
		// worked.
		ParameterPanel reloaded = new ParameterPanel(new AnnotationManager(null), new FitnessCollector(), new ManualTerminationCriterion());
		assertEquals("8", find(reloaded, SettingTextBox.class, c -> c.getName().equals("populationSizeTextField")).getText());
		assertEquals(2, find(reloaded, InitializerComboBox.class, null).getSelectedIndex());

		click(panel, "Start");
		waitFor(() -> statusOf(panel).startsWith("Finished"));
		// The bag table is also a PopulationTable, so it is excluded to get the population table.
		final PopulationTable population = find(panel, PopulationTable.class, t -> !(t instanceof GeneticTreeBagTable));
		final GeneticTreeBagTable bagTable = find(panel, GeneticTreeBagTable.class, null);
		Population bag = bagTable.getGeneticLearner().getGeneticBagAssembler().getPopulation();
		// The tables fill asynchronously after the status says Finished.
		waitFor(() -> population.getRowCount() > 0 && bagTable.getRowCount() == bag.size());
		assertTrue(statusOf(panel), statusOf(panel).contains("Total Recall: 1.0"));
		GeneticTree best = new HighestFitnessTreeSelector().select(bag);
		assertEquals(3, best.getFitness().getTruePositive(), 0);
		assertEquals("$object:Person % $subject:Company", best.getRuleStringRHS());
		XYDataset fitness = find(panel, ChartPanel.class, null).getChart().getXYPlot().getDataset();
		assertTrue(fitness.getSeriesCount() >= 1 && fitness.getItemCount(0) >= 1);

		// the rule also finds IBM and Arvind Krishna, which data/annotations.xml does not hold
		onEdt(() -> bagTable.setRowSelectionInterval(0, 0));
		// The boolean true marks the press as a popup trigger, which opens the table's context
		// menu.
		onEdt(() -> bagTable.dispatchEvent(new MouseEvent(bagTable, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, true,
				MouseEvent.BUTTON3)));
		// All windows are searched because the popup menu may show in a window of its own.
		onEdt(() -> {
			for (Window window : Window.getWindows()) {
				for (JMenuItem item : findAll(window, JMenuItem.class)) {
					if (item.isShowing() && item.getText().equals("Show False Positives")) {
						item.doClick();
					}
				}
			}
		});
		AnnotationManager falsePositives = new AnnotationManager("data/falsepositives.xml");
		// Only the pair that data/annotations.xml lacks counts as a false positive.
		assertEquals(1, falsePositives.getAnnotationCount());
		assertTrue(falsePositives.contains(annotation(CEO, "n05", "IBM", 77, "Arvind Krishna", 54)));

		answer(panel, "Create Rule Group", dialog -> find(dialog, JTextField.class, null).setText("Learned CEO"));
		assertTrue(new String(Files.readAllBytes(Paths.get("data/extractionrules.xml")), StandardCharsets.UTF_8).contains(
				"$object:Person % $subject:Company"));
		// A new Rule Editor reads the rule groups, so the new group must have been saved.
		JList groups = find(new RuleEditor(), JList.class, l -> l.getModel().getSize() > 0 && l.getModel().getElementAt(0) instanceof RuleGroup);
		boolean listed = false;
		for (int i = 0; i < groups.getModel().getSize(); i++) {
			listed |= groups.getModel().getElementAt(i).toString().equals("Learned CEO");
		}
		assertTrue(listed);

		// 1000 generations keep the run going long enough to pause it.
		setSmallSettings(parameters, "1000");
		click(panel, "Start");
		waitFor(() -> statusOf(panel).contains("Generation: 2"));
		click(panel, "Pause");
		// the generation under way ends, then no further one starts
		GeneticLearner learner = bagTable.getGeneticLearner();
		assertTrue(learner.isPause());
		// The generation under way has time to end before the count is taken; the count must then
		// stay the same for another 1.5 seconds.
		Thread.sleep(1000);
		int generation = learner.getWorkingPopulation().getGeneration();
		Thread.sleep(1500);
		assertEquals(generation, learner.getWorkingPopulation().getGeneration());
		click(panel, "Stop");
		waitFor(() -> statusOf(panel).startsWith("Canceled"));

		click(panel, "Reclassify");
		waitFor(() -> MatcherController.getInstance().getClassificationThread() != null
				&& MatcherController.getInstance().getClassificationThread().isDone());
		// get rethrows a failure of the classification as an ExecutionException, which fails the
		// job.
		MatcherController.getInstance().getClassificationThread().get();
		onEdt(() -> frame.dispose());
	}

	/**
	 * A rule group with a right and a too general rule, scored on data/news.eval.owl against
	 * data/annotations.eval.xml.
	 */
	public static void evaluationCase() throws Exception {
		RuleGroup group = new RuleGroup("CEO rules");
		for (String rule : new String[] { "$object:Person % $subject:Company", "$subject:Company % $object:Concept" }) {
			group.addRule(new Compiler().compileString("($subject, kb:hasCEO, $object) :- " + rule));
		}
		// The group must be registered before the panel is built for its combo box to list it.
		RuleController.getInstance().addRuleGroup(group);
		final EvaluationPanel panel = new EvaluationPanel();
		show(panel);
		onEdt(() -> {
			find(panel, RuleGroupComboBox.class, null).setSelectedItem(group);
			find(panel, TripleComboBox.class, null).setValueString(CEO.toString());
		});
		// without the evaluation news the run fails and the panel is idle again
		Files.move(Paths.get("data/news.eval.owl"), Paths.get("data/news.eval.owl.aside"));
		click(panel, "Start");
		waitFor(() -> find(panel, JLabel.class, l -> l.getText().contains("Status")).getText().endsWith("Idle"));
		Files.move(Paths.get("data/news.eval.owl.aside"), Paths.get("data/news.eval.owl"));
		click(panel, "Start");
		// the evaluation's thread sets the status before the measures, the F-Measure last
		waitFor(() -> find(panel, JLabel.class, l -> l.getText().contains("Status")).getText().endsWith("Idle")
				&& !find(panel, JLabel.class, l -> l.getText().contains("F-Measure")).getText().endsWith(" 0.0")
				&& find(panel, PopulationTable.class, null).getRowCount() == 2);
		// one true positive (IBM, Arvind Krishna); four false ones of the general rule
		assertEquals("<html><b>Precision:</b> 0.2", find(panel, JLabel.class, l -> l.getText().contains("Precision")).getText());
		assertEquals("<html><b>Recall:</b> 1.0", find(panel, JLabel.class, l -> l.getText().contains("Recall")).getText());
		// Precision 1/(1+4) = 0.2 and recall 1 give F = 2·0.2·1/(0.2+1) = 0.333.
		assertEquals("<html><b>F-Measure:</b> 0.333", find(panel, JLabel.class, l -> l.getText().contains("F-Measure")).getText());
	}

	/**
	 * Three folds, each training on two annotated items and testing on the third; then a run
	 * whose first fold is terminated and whose second is stopped.
	 */
	public static void crossValidationCase() throws Exception {
		// Fixed seed for this job's learning runs.
		GeneticRandom.setRandomSeed(5);
		final RuleLearningMainPanel panel = new RuleLearningMainPanel();
		show(panel);
		setSmallSettings(find(panel, ParameterPanel.class, null), "2");
		final CrossValidationPanel crossValidation = find(panel, CrossValidationPanel.class, null);
		onEdt(() -> find(crossValidation, JTextField.class, null).setText("3"));
		click(crossValidation, "Start");
		final CrossValidationResultPanel results = find(crossValidation, CrossValidationResultPanel.class, null);
		waitFor(() -> find(results, JLabel.class, l -> l.getText().contains("Status")).getText().endsWith("Finished!"));
		assertEquals(3, results.getCrossValidationResult().size());
		double recall = results.getCrossValidationResult().getAverageRecallTest();
		assertTrue(recall >= 0 && recall <= 1);
		// The label rounds to three decimals, e.g. 0.66666 shows as 0.667.
		assertEquals("<html><b>Average Recall:</b> " + Math.round(recall * 1000) / 1000.0, find(results, JLabel.class,
				l -> l.getText().contains("Average Recall")).getText());

		// a run without end: Terminate ends the population of the first fold, whose bag of one rule
		// is then tested; Stop cancels the second fold
		setSmallSettings(find(panel, ParameterPanel.class, null), "100000");
		// A bag of one rule lets the first fold end as soon as its population is terminated.
		onEdt(() -> find(panel, SettingTextBox.class, c -> c.getName().equals("assemblySizeTextField")).setText("1"));
		click(crossValidation, "Start");
		waitFor(() -> find(results, JLabel.class, l -> l.getText().contains("Status")).getText().endsWith("Training population"));
		click(crossValidation, "Terminate Current Population");
		// Only the first fold gives a result before Stop.
		waitFor(() -> results.getCrossValidationResult() != null && results.getCrossValidationResult().size() == 1);
		click(crossValidation, "Stop");
		waitFor(() -> find(results, JLabel.class, l -> l.getText().contains("Status")).getText().endsWith("Canceled"));
		assertEquals(1, results.getCrossValidationResult().size());

		// Start during a run stops that run, so after Stop no run is left to change the status
		click(crossValidation, "Start");
		waitFor(() -> find(results, JLabel.class, l -> l.getText().contains("Status")).getText().endsWith("Training population"));
		click(crossValidation, "Start");
		click(crossValidation, "Stop");
		waitFor(() -> find(results, JLabel.class, l -> l.getText().contains("Status")).getText().endsWith("Canceled"));
		// Two seconds give a leftover run time to change the status, which must still read
		// Canceled.
		Thread.sleep(2000);
		assertTrue(find(results, JLabel.class, l -> l.getText().contains("Status")).getText().endsWith("Canceled"));
	}

	/**
	 * Three annotators; at a threshold of 0.66 the annotations two or three of them made are
	 * exported, the one only the first made is not; the agreement on hasCEO is the mean share.
	 */
	public static void agreementCase() throws Exception {
		Annotation[][] files = { { INTEL, GOOGLE, MICROSOFT }, { INTEL, GOOGLE }, { INTEL } };
		InterAnnotatorAgreementCalculator calculator = new InterAnnotatorAgreementCalculator();
		for (int i = 0; i < files.length; i++) {
			String name = "data/annotator" + i + ".xml";
			new AnnotationManager(name).addAnnotations(Arrays.asList(files[i]));
			calculator.addFile(new File(name).getAbsolutePath());
		}
		// The shares per annotation are 3/3, 2/3 and 1/3; 2/3 ≈ 0.667 clears 0.66, so the
		// annotation made by two annotators passes.
		InterAnnotatorResult result = calculator.getResult(0.66);
		result.getAnnotationManager().saveAnnotations();

		assertEquals(1, result.getAgreementPerTriple().size());
		// Worked number: (1 + 2/3 + 1/3)/3 = 2/3.
		assertEquals((1 + 2.0 / 3 + 1.0 / 3) / 3, result.getAgreementPerTriple().get(CEO), 1e-9);
		assertEquals(result.getAgreementPerTriple().get(CEO), result.getAverageAgreement(), 1e-9);
		// The exported name carries a number; the copied data/ must hold no other file of this
		// form for the count to be 1.
		File[] exported = new File("data").listFiles((dir, name) -> name.matches("annotations\\.\\d+\\.xml"));
		assertEquals(1, exported.length);
		AnnotationManager agreed = new AnnotationManager(exported[0].getPath());
		assertEquals(2, agreed.getAnnotationCount());
		assertTrue(agreed.contains(INTEL) && agreed.contains(GOOGLE));
		AnnotationManager notAgreed = new AnnotationManager("data/notagreed.annotator0.xml");
		assertEquals(1, notAgreed.getAnnotationCount());
		assertTrue(notAgreed.contains(MICROSOFT));

		// triples that differ in opposite directions, as with swapped subject and object, each
		// keep their own agreement
		ClassTriple[] triples = { CEO, triple("Person", "hasCEO", "Company"), triple("Company", "hasCompetitor", "Company") };
		InterAnnotatorResult perTriple = new InterAnnotatorResult();
		for (int i = 0; i < triples.length; i++) {
			// Agreements 0, 1 and 2 are distinct, so any mix-up between the triples shows.
			perTriple.addAgreement(triples[i], i);
		}
		for (int i = 0; i < triples.length; i++) {
			assertEquals(Double.valueOf(i), perTriple.getAgreementPerTriple().get(triples[i]));
		}
	}

	/**
	 * The converter turns token offsets of data/manualannotations.xml into annotations in
	 * data/export.xml; the corrector keeps the incorrect annotations within one sentence, swaps a
	 * subject for the correct one of the same concept and adds unknown names to the knowledge base;
	 * the conceptor makes the values of data properties synonyms of kb:ExactValue.
	 */
	public static void toolsCase() throws Exception {
		// Subject 75–80 and object 56–69 are the offsets of INTEL's tokens, so the converted
		// annotation must equal INTEL.
		write("data/manualannotations.xml", "<Annotations><News uri=\"" + NEWS + "n04\"><Annotation location=\"TITLE\"/><Annotation location=\"CONTENT\">"
				+ "<Subject><Token StartOffset=\"75\" EndOffset=\"80\"/></Subject><Object><Token StartOffset=\"56\" EndOffset=\"69\"/></Object>"
				+ "<Relation><Feature Value=\"hasCEO\"/></Relation></Annotation></News></Annotations>");
		new AnnotationConverter().convert();
		AnnotationManager export = new AnnotationManager("data/export.xml");
		assertEquals(1, export.getAnnotationCount());
		assertTrue(export.contains(INTEL));
		assertEquals("Pat Gelsinger", export.getAnnotations(NEWS + "n04").get(0).getObjectToken().getValue());

		ClassTriple competitor = triple("Company", "hasCompetitor", "Company");
		Annotation ibmFirst = annotation(competitor, "n10", "IBM", 0, "Intel", 8);
		Annotation ibmSecond = annotation(competitor, "n10", "IBM", 67, "Intel", 8);
		Annotation acrossSentences = annotation(CEO, "n01", "Apple", 0, "Tim Cook", 46);
		new AnnotationManager("data/correct.xml").addAnnotation(ibmFirst);
		new AnnotationManager("data/incorrect.xml").addAnnotations(Arrays.asList(INTEL, ibmSecond, acrossSentences));
		AnnotationCorrector corrector = new AnnotationCorrector();
		corrector.runForSentences();
		AnnotationManager correct = new AnnotationManager("data/correct.xml");
		// INTEL is added to the correct annotations, while the annotation across sentences is not.
		assertEquals(2, correct.getAnnotationCount());
		assertTrue(correct.contains(INTEL) && correct.contains(ibmFirst));
		corrector.run();
		AnnotationManager incorrect = new AnnotationManager("data/incorrect.xml");
		assertTrue(incorrect.contains(ibmFirst));
		assertFalse(incorrect.contains(ibmSecond));
		assertEquals(3, incorrect.getAnnotationCount());

		new AnnotationManager("data/incorrect.xml").addAnnotation(annotation(CEO, "n02", "Nvidia", 0, "Jensen Huang", 20));
		new AnnotationCorrector().checkConcepts();
		Model kb = readKnowledgeBase();
		assertTrue(kb.contains(kb.getResource(KB + "Nvidia"), RDF.type, kb.getResource(KB + "Company")));
		// A space in the name becomes an underscore in the resource; the name itself becomes a
		// synonym.
		assertTrue(kb.contains(kb.getResource(KB + "Jensen_Huang"), kb.getProperty(KB + "synonym"), "Jensen Huang"));
		assertFalse(kb.containsResource(kb.getResource(KB + "Pat_Gelsinger")));

		// a data property of the companies, with an annotation of its value
		String text = new String(Files.readAllBytes(Paths.get("data/knowledgebase.owl")), StandardCharsets.UTF_8);
		// Adds a string-valued data property with Company as its domain before the closing tag.
		write("data/knowledgebase.owl", text.replace("</rdf:RDF>", "<owl:DatatypeProperty rdf:about=\"" + KB + "priceCut\">"
				+ "<rdfs:domain rdf:resource=\"" + KB + "Company\"/><rdfs:range rdf:resource=\"http://www.w3.org/2001/XMLSchema#string\"/>"
				+ "</owl:DatatypeProperty></rdf:RDF>"));
		// Drops the loaded model so that the edited file is read again; the count below shows the
		// new property.
		Main.setKnowledgeBaseModel(null);
		assertEquals(1, OntologyCommunicator.getAllDataPropertyTriples().size());
		AnnotationManager values = new AnnotationManager(null);
		// Offset 47 and the value's length of 7 give the object token 47–54.
		values.addAnnotation(annotation(OntologyCommunicator.getAllDataPropertyTriples().get(0), "n04", "Intel", 0, "a fifth", 47));
		// a knowledge base that cannot be written is reported, not taken for saved
		withoutKnowledgeBaseFile(() -> {
			try {
				new DataPropertyToConceptor(values).Run();
				fail("saved");
			} catch (IllegalStateException e) {
			}
			try {
				new AnnotationCorrector().addConcept(Concept.createConcept("Company"), "Arm");
				fail("saved");
			} catch (IllegalStateException e) {
			}
			return null;
		});
		new DataPropertyToConceptor(values).Run();
		kb = readKnowledgeBase();
		Resource exactValue = kb.getResource(KB + "ExactValue");
		assertTrue(kb.contains(exactValue, RDF.type, kb.getResource(KB + "Term")));
		assertTrue(kb.contains(exactValue, kb.getProperty(KB + "synonym"), "a fifth"));
	}

	/**
	 * Reads the file afresh, so the checks see what was saved, not a model held in memory.
	 */
	private static Model readKnowledgeBase() throws Exception {
		Model kb = ModelFactory.createDefaultModel();
		try (InputStream in = new FileInputStream("data/knowledgebase.owl")) {
			// KB is the base for relative URIs in the file.
			kb.read(in, KB);
		}
		return kb;
	}

	private static void write(String p_file, String p_text) throws Exception {
		try (FileWriter writer = new FileWriter(p_file)) {
			writer.write(p_text);
		}
	}
}
