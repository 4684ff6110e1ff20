/*
 * Collects annotation files from several annotators and reports how far they agree. Each file
 * chosen in the dialog is passed to one shared calculator by absolute path, and its short name is
 * appended to the visible file list. Export reads the threshold typed in the toolbar, asks the
 * calculator for a result, saves that result's annotations and writes the average and per-triple
 * agreements into the result text area. Clear empties the calculator's manager collection and
 * resets the list and text, so a new set of files can be compared.
 */
package hermes.learning.gui.annotation;

import hermes.learning.InterAnnotatorAgreementCalculator;
import hermes.learning.InterAnnotatorResult;
import hermes.learning.core.ClassTriple;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class InterAnnotatorPanel extends JPanel {

	/**
	 * Holds the files added so far; this single instance lives as long as the panel, and only
	 * clear resets its contents.
	 */
	private InterAnnotatorAgreementCalculator calculator;
	private JButton addFileButton;
	private JTextField annotationAgreementTextField;
	private JButton clearButton;
	private JButton exportAnnotationsButton;
	private JFileChooser fileChooser;
	private JList fileList;
	private JLabel agreementLabel;
	private JPanel filesPanel;
	private JPanel toolBarPanel;
	private JPanel resultPanel;
	private JPanel contentPanel;
	private JScrollPane fileListScrollPane;
	private JScrollPane resultScrollPane;
	private JToolBar.Separator buttonsSeparator;
	private JToolBar.Separator agreementSeparator;
	private JToolBar toolBar;
	private JTextArea resultTextArea;

	public InterAnnotatorPanel() {
		calculator = new InterAnnotatorAgreementCalculator();
		initComponents();
	}

	/**
	 * Builds the layout: a files list above a result text area in the center, and a non-floating
	 * toolbar along the top holding the three buttons and the threshold field.
	 */
	private void initComponents() {
		fileChooser = new JFileChooser();
		contentPanel = new JPanel();
		filesPanel = new JPanel();
		fileListScrollPane = new JScrollPane();
		fileList = new JList();
		resultPanel = new JPanel();
		resultScrollPane = new JScrollPane();
		resultTextArea = new JTextArea();
		toolBarPanel = new JPanel();
		toolBar = new JToolBar();
		addFileButton = new JButton();
		exportAnnotationsButton = new JButton();
		clearButton = new JButton();
		buttonsSeparator = new JToolBar.Separator();
		agreementLabel = new JLabel();
		annotationAgreementTextField = new JTextField();
		agreementSeparator = new JToolBar.Separator();

		fileChooser.setDialogTitle("Annotation File");

		setLayout(new BorderLayout());

		contentPanel.setLayout(new BorderLayout());

		filesPanel.setBorder(BorderFactory.createTitledBorder("Files"));
		filesPanel.setLayout(new BorderLayout());

		// The preferred height of 130 keeps the file list short so the result area takes most of
		// the vertical space.
		fileListScrollPane.setPreferredSize(new Dimension(200, 130));

		// A DefaultListModel is installed because addFileButtonActionPerformed casts the model to
		// that type before appending names.
		fileList.setModel(new DefaultListModel());
		fileListScrollPane.setViewportView(fileList);

		filesPanel.add(fileListScrollPane, BorderLayout.CENTER);

		contentPanel.add(filesPanel, BorderLayout.PAGE_START);

		resultPanel.setBorder(BorderFactory.createTitledBorder("Result"));
		resultPanel.setPreferredSize(new Dimension(178, 300));
		resultPanel.setLayout(new BorderLayout());

		resultTextArea.setColumns(20);
		resultTextArea.setRows(5);
		resultScrollPane.setViewportView(resultTextArea);

		resultPanel.add(resultScrollPane, BorderLayout.CENTER);

		contentPanel.add(resultPanel, BorderLayout.CENTER);

		add(contentPanel, BorderLayout.CENTER);

		toolBarPanel.setLayout(new BorderLayout());

		toolBar.setFloatable(false);
		toolBar.setRollover(true);

		addFileButton.setText("Add File");
		addFileButton.setFocusable(false);
		addFileButton.setHorizontalTextPosition(SwingConstants.CENTER);
		addFileButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		addFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addFileButtonActionPerformed(evt);
			}
		});
		toolBar.add(addFileButton);

		exportAnnotationsButton.setText("Export Annotations");
		exportAnnotationsButton.setFocusable(false);
		exportAnnotationsButton.setHorizontalTextPosition(SwingConstants.CENTER);
		exportAnnotationsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		exportAnnotationsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				exportAnnotationsButtonActionPerformed(evt);
			}
		});
		toolBar.add(exportAnnotationsButton);

		clearButton.setText("Clear");
		clearButton.setFocusable(false);
		clearButton.setHorizontalTextPosition(SwingConstants.CENTER);
		clearButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				clearButtonActionPerformed(evt);
			}
		});
		toolBar.add(clearButton);
		toolBar.add(buttonsSeparator);

		agreementLabel.setText("Inter Annotation Agreement:");
		toolBar.add(agreementLabel);

		annotationAgreementTextField.setHorizontalAlignment(SwingConstants.LEFT);
		// The starting threshold 0.66 is what export uses unless the user edits this field.
		annotationAgreementTextField.setText("0.66");
		toolBar.add(annotationAgreementTextField);
		toolBar.add(agreementSeparator);

		toolBarPanel.add(toolBar, BorderLayout.CENTER);

		add(toolBarPanel, BorderLayout.NORTH);
	}

	/**
	 * Nothing happens if the dialog is cancelled; on approval the full path goes to the
	 * calculator, while only the file name is shown in the list.
	 */
	private void addFileButtonActionPerformed(final ActionEvent evt) {
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			calculator.addFile(fileChooser.getSelectedFile().getAbsolutePath());
			((DefaultListModel)fileList.getModel()).addElement(fileChooser.getSelectedFile().getName());
		}
	}

	private void exportAnnotationsButtonActionPerformed(final ActionEvent evt) {
		// The field text is parsed with Double.parseDouble, so text that is not a number throws
		// before anything is saved or displayed.
		InterAnnotatorResult result = calculator.getResult(Double.parseDouble(annotationAgreementTextField.getText()));
		result.getAnnotationManager().saveAnnotations();
		// Example: an average of 0.75 and one triple with agreement 0.5 gives "Achieved average
		// agreement: 0.75", a blank line, then that triple's toString followed by ": 0.5".
		String text = String.format("Achieved average agreement: %s\n\n", result.getAverageAgreement());
		String agreements = "";
		// One line is appended per entry, in the iteration order of the map the result returns.
		for (Map.Entry<ClassTriple, Double> agreement : result.getAgreementPerTriple().entrySet()) {
			agreements += String.format("%s: %s\n", agreement.getKey().toString(), agreement.getValue());
		}
		text = text + agreements;
		resultTextArea.setText(text);
	}

	private void clearButtonActionPerformed(final ActionEvent evt) {
		// Clears the collection returned by the calculator; the list gets a fresh empty
		// DefaultListModel so later adds can still cast it.
		calculator.getAnnotationManagers().clear();
		fileList.setModel(new DefaultListModel());
		resultTextArea.setText("");
	}
}
