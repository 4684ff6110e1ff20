package hermes.extraction.gui;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import hermes.DataCopy;
import hermes.classifier.item.ClassifiedNewsItem;
import hermes.classifier.item.ClassifiedNewsItemCache;
import hermes.extraction.matcher.MatcherController;
import hermes.extraction.matcher.ReportingSwingWorker;
import hermes.extraction.rule.RuleGroupBinding;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Rule Editor tab as a user works it: rule groups and rules, writing, validating and saving
 * a rule, matching the rules over the news. The rule and group cases save the rules, so they run
 * in a JVM started in a folder that holds a copy of the data they use.
 */
public class RuleEditorTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void ruleGroupsAndRulesAreEditedAndKept() throws Exception
	{
		// These cases save the rules file, so they run on a copy of it.
		runInDataCopy("groupsAndRulesCase");
	}

	@Test
	public void rulesAreWrittenValidatedAndSaved() throws Exception
	{
		runInDataCopy("writeRuleCase");
	}

	@Test
	public void aRuleThatNoLongerCompilesIsKeptWithTheOthers() throws Exception
	{
		runInDataCopy("brokenRuleCase");
	}

	/**
	 * A rule in the file that does not compile keeps its text; the rules after it are loaded,
	 * and the next save writes them all.
	 */
	public static void brokenRuleCase() throws Exception
	{
		Path file = Paths.get("data/extractionrules.xml");
		String broken = "$subject:Company @ $object:Company";
		String rules = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		// The '@' makes this rule fail to compile; the editor reports that as a lexical error.
		Files.write(file, rules.replace("$subject:Company 'and' $object:Company", broken).getBytes(StandardCharsets.UTF_8));
		Container groups = panel(show(), "Rule Groups");
		assertEquals(Arrays.asList("Competitors", "Products", "Chief executives"), names(find(groups, JList.class, null).getModel()));
		// Adding a group saves. "Person speaks for company" belongs to a later group, so finding
		// it shows the rules after the broken one were loaded and written.
		clickAndAnswer(button(groups, "Add"), "Mergers");
		String saved = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		assertTrue(saved, saved.contains(broken) && saved.contains("Person speaks for company"));
	}

	/**
	 * Add, rename, move and remove groups and rules; a new editor reads them back.
	 */
	public static void groupsAndRulesCase() throws Exception
	{
		RuleEditor editor = show();
		Container groups = panel(editor, "Rule Groups");
		Container rules = panel(editor, "Rules");
		JList<?> groupList = find(groups, JList.class, null);
		JList<?> ruleList = find(rules, JList.class, null);

		// The new group is appended and selected, so the rules below go into it.
		clickAndAnswer(button(groups, "Add"), "Mergers");
		clickAndAnswer(button(rules, "Add"), "First");
		clickAndAnswer(button(rules, "Add"), "Second");
		onSwing(() -> ruleList.setSelectedIndex(0));
		// First moves below Second.
		click(button(rules, "Down"));
		clickAndAnswer(button(groups, "Edit Name"), "Acquisitions");
		// The renamed group moves above Chief executives.
		click(button(groups, "Up"));
		assertEquals(Arrays.asList("Competitors", "Products", "Acquisitions", "Chief executives"), names(groupList.getModel()));

		// Index 3 is Chief executives. Its second rule is moved up and then removed, leaving
		// "Person speaks for company".
		onSwing(() -> groupList.setSelectedIndex(3));
		onSwing(() -> ruleList.setSelectedIndex(1));
		click(button(rules, "Up"));
		click(button(rules, "Remove"));
		// Competitors is removed; Products, now first, moves below Acquisitions.
		onSwing(() -> groupList.setSelectedIndex(0));
		click(button(groups, "Remove"));
		onSwing(() -> groupList.setSelectedIndex(0));
		click(button(groups, "Down"));

		// after a restart
		RuleEditor restarted = show();
		JList<?> restartedGroups = find(panel(restarted, "Rule Groups"), JList.class, null);
		JList<?> restartedRules = find(panel(restarted, "Rules"), JList.class, null);
		assertEquals(Arrays.asList("Acquisitions", "Products", "Chief executives"), names(restartedGroups.getModel()));
		onSwing(() -> restartedGroups.setSelectedIndex(0));
		assertEquals(Arrays.asList("Second", "First"), names(restartedRules.getModel()));
		onSwing(() -> restartedGroups.setSelectedIndex(2));
		assertEquals(Arrays.asList("Person speaks for company"), names(restartedRules.getModel()));
	}

	/**
	 * Templates and insert helpers fill the editor, Validate reports good and bad rules, Save
	 * keeps only a rule that compiles.
	 */
	public static void writeRuleCase() throws Exception
	{
		RuleEditor editor = show();
		JList<?> groupList = find(panel(editor, "Rule Groups"), JList.class, null);
		Container editorPanel = panel(editor, "Editor");
		JTextArea console = find(panel(editor, "Output"), JTextArea.class, null);
		JTextArea area = null;
		// The Output console sits inside the Editor panel; the rule area is the other text area.
		for (JTextArea candidate : findAll(editorPanel, JTextArea.class))
		{
			area = (candidate != console) ? candidate : area;
		}
		JTextArea ruleArea = area;
		// with no rule selected there is nothing to save to
		onSwing(() -> ruleArea.setText("($subject, object) :- $subject:Company"));
		click(button(editorPanel, "Save Rule"));
		assertTrue(console.getText(), console.getText().startsWith("Could not save rule"));
		// With the third group selected, the later Save works, and the restart reads the rule back
		// from that group.
		onSwing(() -> groupList.setSelectedIndex(2));

		click(button(editorPanel, "Create Relation Rule"));
		assertEquals("($subject, predicate, object) :- $subject:type", ruleArea.getText());
		click(button(editorPanel, "Create Concept Rule"));
		assertEquals("($subject, object) :- $subject:type", ruleArea.getText());

		onSwing(() -> ruleArea.setText("($subject, kb:hasCEO, $object) :- $subject:"));
		clickAndAnswer(button(editorPanel, "Insert Concept"), "Company");
		type(ruleArea, " ");
		clickAndAnswer(button(editorPanel, "Insert Literal"), "said");
		type(ruleArea, " ");
		clickAndAnswer(button(editorPanel, "Insert POS"), "NNP - proper noun - singular");
		// The range dialog has two spinners; "{0,3}" sets them to 0 and 3.
		clickAndAnswer(button(editorPanel, "Insert Range"), "{0,3}");
		type(ruleArea, " ");
		clickAndAnswer(button(editorPanel, "Insert Orth"), "upperInitial");
		int end = ruleArea.getText().length();
		// Selecting the orth just inserted makes Combine wrap it in parentheses; the "?" typed
		// next makes it optional.
		onSwing(() -> ruleArea.select(end - "upperInitial".length(), end));
		click(button(editorPanel, "Combine"));
		type(ruleArea, "? $object:");
		clickAndAnswer(button(editorPanel, "Insert Concept"), "Person");
		String rule = "($subject, kb:hasCEO, $object) :- $subject:Company 'said' NNP{0,3} (upperInitial)? $object:Person";
		assertEquals(rule, ruleArea.getText());

		click(button(editorPanel, "Validate Syntax"));
		assertEquals("Syntax correct!", console.getText());
		onSwing(() -> ruleArea.setText("($subject, kb:hasCEO, $object) :- Company @"));
		click(button(editorPanel, "Validate Syntax"));
		assertTrue(console.getText(), console.getText().contains("Lexical error"));
		// A failed validation is shown in red.
		assertEquals(Color.red, console.getForeground());
		click(button(editorPanel, "Save Rule"));
		assertTrue(console.getText(), console.getText().startsWith("Could not save rule"));

		onSwing(() -> ruleArea.setText(rule));
		click(button(editorPanel, "Save Rule"));
		assertEquals("Rule saved!", console.getText());

		RuleEditor restarted = show();
		onSwing(() -> find(panel(restarted, "Rule Groups"), JList.class, null).setSelectedIndex(2));
		JTextArea restartedConsole = find(panel(restarted, "Output"), JTextArea.class, null);
		for (JTextArea candidate : findAll(panel(restarted, "Editor"), JTextArea.class))
		{
			if (candidate != restartedConsole)
			{
				assertEquals(rule, candidate.getText());
			}
		}
	}

	/**
	 * Run! matches the shipped rules over the classified news; a pattern shows its news items
	 * with the bound tokens marked and can be set valid; Reclassify classifies all news again, and
	 * the rules can be run again.
	 */
	@Test
	public void rulesAreMatchedOverTheNewsAndReclassified() throws Exception
	{
		RuleEditor editor = show();
		MatcherProgressBar progressBar = find(editor, MatcherProgressBar.class, null);
		click(button(editor, "Run!"));
		await(MatcherController.getInstance().getMatcherThread());
		assertEquals(100, progressBar.getValue());

		RuleGroupMatchesList groups = find(editor, RuleGroupMatchesList.class, null);
		onSwing(() -> groups.setSelectedIndex(0));
		RuleMatchesTable table = find(editor, RuleMatchesTable.class, null);
		// The first group gives three patterns. Their row order is not fixed, so the row is
		// searched for.
		assertEquals(3, table.getRowCount());
		int row = 0;
		while (!table.getValueAt(row, 0).equals("(Apple, kb:hasCompetitor, Google) "))
		{
			row++;
		}
		int appleAndGoogle = row;
		// Column 2 is the valid flag; column -1 returns the binding itself.
		onSwing(() -> table.setValueAt(Boolean.TRUE, appleAndGoogle, 2));
		assertTrue(((RuleGroupBinding) table.getValueAt(appleAndGoogle, -1)).isValid());

		onSwing(() -> table.setRowSelectionInterval(appleAndGoogle, appleAndGoogle));
		ResultNewsItemList newsItems = find(editor, ResultNewsItemList.class, null);
		// found in the title and in the content
		assertEquals(2, newsItems.getModel().getSize());
		onSwing(() -> newsItems.setSelectedIndex(0));
		String title = null;
		for (JLabel label : findAll(editor, JLabel.class))
		{
			title = (label.getText() != null && label.getText().contains("dispute")) ? label.getText() : title;
		}
		// The title label is HTML, with the bound tokens in coloured spans.
		assertTrue(title, title.contains("background-color:#4fef3e'>Apple</span>") && title.contains(">Google</span>"));
		onSwing(() -> newsItems.setSelectedIndex(1));
		JTextArea content = null;
		// The last text area in the News Items panel holds the content.
		for (JTextArea area : findAll(panel(editor, "News Items"), JTextArea.class))
		{
			content = area;
		}
		assertTrue(content.getText().startsWith("Apple and Google ended"));
		assertEquals(2, content.getHighlighter().getHighlights().length);

		String uri = newsItems.getSelectedValue().getClassifiedNewsItemProxy().getUri();
		ClassifiedNewsItem before = ClassifiedNewsItemCache.getInstance().getClassifiedNewsItem(uri);
		click(button(editor, "Reclassify"));
		await(MatcherController.getInstance().getClassificationThread());
		assertEquals("Done!", progressBar.getString());
		// Reclassify replaces the cached item with a new object.
		assertNotSame(before, ClassifiedNewsItemCache.getInstance().getClassifiedNewsItem(uri));

		// a second run finds the same patterns again, and the bar follows the new run
		click(button(editor, "Run!"));
		await(MatcherController.getInstance().getMatcherThread());
		// The bar shows the matching run again, not Reclassify's "Done!".
		assertTrue(progressBar.getString(), progressBar.getString().startsWith("Matching"));
		onSwing(() -> groups.setSelectedIndex(0));
		assertEquals(3, table.getRowCount());
		// Column 1 is the count; the Apple–Google pattern is found twice.
		assertEquals(2, table.getValueAt(0, 1));
	}

	/**
	 * Waits for the worker, which fails the test with its exception, and for the events it sent.
	 */
	private static void await(ReportingSwingWorker p_worker) throws Exception
	{
		// A failure in the worker comes out of get as an ExecutionException.
		p_worker.get();
		// the last progress reaches the bar a moment later
		Thread.sleep(500);
		// This waits until the events queued before it have run.
		onSwing(() -> { });
	}

	private static RuleEditor show() throws Exception
	{
		// The one-slot array lets the lambda hand the editor out of the event thread.
		RuleEditor[] editor = new RuleEditor[1];
		onSwing(() -> {
			editor[0] = new RuleEditor();
			JFrame frame = new JFrame();
			frame.add(editor[0]);
			frame.setSize(1300, 850);
			frame.setVisible(true);
		});
		return editor[0];
	}

	private static List<String> names(ListModel<?> p_model)
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < p_model.getSize(); i++)
		{
			names.add(p_model.getElementAt(i).toString());
		}
		return names;
	}

	/**
	 * The panel with the titled border.
	 */
	private static Container panel(Container p_container, String p_title)
	{
		for (JComponent component : findAll(p_container, JComponent.class))
		{
			// The first titled component in depth-first order wins.
			if (component.getBorder() instanceof TitledBorder && ((TitledBorder) component.getBorder()).getTitle().equals(p_title))
			{
				return component;
			}
		}
		return null;
	}

	private static AbstractButton button(Container p_container, String p_text)
	{
		return find(p_container, AbstractButton.class, p_text);
	}

	private static <T extends Component> T find(Container p_container, Class<T> p_class, String p_text)
	{
		for (T component : findAll(p_container, p_class))
		{
			// A non-null p_text needs T to be a button type; otherwise the cast throws.
			if (p_text == null || p_text.equals(((AbstractButton) component).getText()))
			{
				return component;
			}
		}
		return null;
	}

	/**
	 * Searches descendants depth-first, a parent before its children; p_container itself is not
	 * included.
	 */
	private static <T extends Component> List<T> findAll(Container p_container, Class<T> p_class)
	{
		List<T> found = new ArrayList<T>();
		for (Component component : p_container.getComponents())
		{
			if (p_class.isInstance(component))
			{
				found.add(p_class.cast(component));
			}
			if (component instanceof Container)
			{
				found.addAll(findAll((Container) component, p_class));
			}
		}
		return found;
	}

	private interface SwingAction
	{
		void run() throws Exception;
	}

	private static void onSwing(SwingAction p_action) throws Exception
	{
		Exception[] failure = new Exception[1];
		// invokeAndWait takes a Runnable, so a checked exception is carried out in the array and
		// rethrown on the test thread.
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				p_action.run();
			}
			catch (Exception e)
			{
				failure[0] = e;
			}
		});
		if (failure[0] != null)
		{
			throw failure[0];
		}
	}

	private static void click(AbstractButton p_button) throws Exception
	{
		onSwing(() -> p_button.doClick());
	}

	/**
	 * Types the text at the end of the rule.
	 */
	private static void type(JTextArea p_area, String p_text) throws Exception
	{
		onSwing(() -> {
			p_area.setCaretPosition(p_area.getText().length());
			p_area.replaceSelection(p_text);
		});
	}

	/**
	 * Clicks a button that opens a dialog and answers it as a user would: picks or types the
	 * answer, or for a range sets both spinners, then presses OK.
	 */
	private static void clickAndAnswer(AbstractButton p_button, String p_answer) throws Exception
	{
		// A modal dialog blocks doClick until it closes, so the click must not be waited for.
		SwingUtilities.invokeLater(() -> p_button.doClick());
		JDialog dialog = null;
		// Polls up to 100 × 100 ms = 10 s for a showing dialog.
		for (int i = 0; i < 100 && dialog == null; i++)
		{
			Thread.sleep(100);
			for (Window window : Window.getWindows())
			{
				dialog = (window instanceof JDialog && window.isShowing()) ? (JDialog) window : dialog;
			}
		}
		JDialog shown = dialog;
		onSwing(() -> {
			List<JSpinner> spinners = findAll(shown, JSpinner.class);
			JList<?> list = find(shown, JList.class, null);
			JComboBox<?> comboBox = find(shown, JComboBox.class, null);
			if (!spinners.isEmpty())
			{
				// "{0,3}" becomes "0" and "3".
				String[] range = p_answer.replaceAll("[{}]", "").split(",");
				spinners.get(0).setValue(Integer.valueOf(range[0]));
				spinners.get(1).setValue(Integer.valueOf(range[1]));
			}
			else if (list != null)
			{
				list.setSelectedValue(p_answer, true);
			}
			else if (comboBox != null)
			{
				comboBox.setSelectedItem(p_answer);
			}
			else
			{
				find(shown, JTextField.class, null).setText(p_answer);
			}
			button(shown, "OK").doClick();
		});
		// Waits up to 5 s for the dialog to close. After that, the sleep and the empty action let
		// the inserted text reach the area.
		for (int i = 0; i < 50 && shown.isShowing(); i++)
		{
			Thread.sleep(100);
		}
		Thread.sleep(200);
		onSwing(() -> { });
	}

	/**
	 * Runs the named case of this class in a new JVM whose working directory holds copies of the
	 * rules and the knowledge base.
	 */
	private void runInDataCopy(String p_case) throws Exception
	{
		DataCopy.run(m_folder.getRoot(), RuleEditorTest.class, p_case, "data/extractionrules.xml",
				"data/knowledgebase.owl");
	}
}
