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

/**
 * Panel that collects annotation files, runs the agreement calculator with the threshold typed in
 * the toolbar, and shows the per-triple scores.
 */
public class InterAnnotatorPanel extends JPanel {

	private InterAnnotatorAgreementCalculator calculator;
	private JButton addFileButton;
	private JTextField annotationAgreementTextField;
	private JButton clearButton;
	private JButton exportAnnotationsButton;
	private JFileChooser fileChooser;
	private JList fileList;
	private JLabel jLabel1;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JToolBar.Separator jSeparator1;
	private JToolBar.Separator jSeparator2;
	private JToolBar jToolBar1;
	private JTextArea resultTextArea;

	public InterAnnotatorPanel() {
		calculator = new InterAnnotatorAgreementCalculator();
		initComponents();
	}

	private void initComponents() {
		fileChooser = new JFileChooser();
		jPanel4 = new JPanel();
		jPanel1 = new JPanel();
		jScrollPane1 = new JScrollPane();
		fileList = new JList();
		jPanel3 = new JPanel();
		jScrollPane2 = new JScrollPane();
		resultTextArea = new JTextArea();
		jPanel2 = new JPanel();
		jToolBar1 = new JToolBar();
		addFileButton = new JButton();
		exportAnnotationsButton = new JButton();
		clearButton = new JButton();
		jSeparator1 = new JToolBar.Separator();
		jLabel1 = new JLabel();
		annotationAgreementTextField = new JTextField();
		jSeparator2 = new JToolBar.Separator();

		fileChooser.setDialogTitle("Annotation File");

		setLayout(new BorderLayout());

		jPanel4.setLayout(new BorderLayout());

		jPanel1.setBorder(BorderFactory.createTitledBorder("Files"));
		jPanel1.setLayout(new BorderLayout());

		// Preferred size keeps the file list short so the result area below takes the remaining
		// height.
		jScrollPane1.setPreferredSize(new Dimension(200, 130));

		fileList.setModel(new DefaultListModel());
		jScrollPane1.setViewportView(fileList);

		jPanel1.add(jScrollPane1, BorderLayout.CENTER);

		jPanel4.add(jPanel1, BorderLayout.PAGE_START);

		jPanel3.setBorder(BorderFactory.createTitledBorder("Result"));
		jPanel3.setPreferredSize(new Dimension(178, 300));
		jPanel3.setLayout(new BorderLayout());

		resultTextArea.setColumns(20);
		resultTextArea.setRows(5);
		jScrollPane2.setViewportView(resultTextArea);

		jPanel3.add(jScrollPane2, BorderLayout.CENTER);

		jPanel4.add(jPanel3, BorderLayout.CENTER);

		add(jPanel4, BorderLayout.CENTER);

		jPanel2.setLayout(new BorderLayout());

		jToolBar1.setFloatable(false);
		jToolBar1.setRollover(true);

		addFileButton.setText("Add File");
		addFileButton.setFocusable(false);
		addFileButton.setHorizontalTextPosition(SwingConstants.CENTER);
		addFileButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		addFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addFileButtonActionPerformed(evt);
			}
		});
		jToolBar1.add(addFileButton);

		exportAnnotationsButton.setText("Export Annotations");
		exportAnnotationsButton.setFocusable(false);
		exportAnnotationsButton.setHorizontalTextPosition(SwingConstants.CENTER);
		exportAnnotationsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		exportAnnotationsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				exportAnnotationsButtonActionPerformed(evt);
			}
		});
		jToolBar1.add(exportAnnotationsButton);

		clearButton.setText("Clear");
		clearButton.setFocusable(false);
		clearButton.setHorizontalTextPosition(SwingConstants.CENTER);
		clearButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				clearButtonActionPerformed(evt);
			}
		});
		jToolBar1.add(clearButton);
		jToolBar1.add(jSeparator1);

		jLabel1.setText("Inter Annotation Agreement:");
		jToolBar1.add(jLabel1);

		annotationAgreementTextField.setHorizontalAlignment(SwingConstants.LEFT);
		// Default agreement threshold passed to getResult; the field must hold a number
		// Double.parseDouble accepts.
		annotationAgreementTextField.setText("0.66");
		jToolBar1.add(annotationAgreementTextField);
		jToolBar1.add(jSeparator2);

		jPanel2.add(jToolBar1, BorderLayout.CENTER);

		add(jPanel2, BorderLayout.NORTH);
	}

	/**
	 * The path goes to the calculator and only the short name to the list, so list rows and
	 * calculator files are matched by order alone.
	 */
	private void addFileButtonActionPerformed(final ActionEvent evt) {
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			calculator.addFile(fileChooser.getSelectedFile().getAbsolutePath());
			((DefaultListModel)fileList.getModel()).addElement(fileChooser.getSelectedFile().getName());
		}
	}

	private void exportAnnotationsButtonActionPerformed(final ActionEvent evt) {
		// Non-numeric threshold text makes parseDouble throw NumberFormatException, and no export
		// or output happens.
		InterAnnotatorResult result = calculator.getResult(Double.parseDouble(annotationAgreementTextField.getText()));
		// The agreed annotations are saved before the text is built, so the file is written even
		// if the display step fails.
		result.getAnnotationManager().saveAnnotations();
		String text = String.format("Achieved average agreement: %s\n\n", result.getAverageAgreement());
		String agreements = "";
		// One line per class triple after the average, as "triple: score".
		for (Map.Entry<ClassTriple, Double> agreement : result.getAgreementPerTriple().entrySet()) {
			agreements += String.format("%s: %s\n", agreement.getKey().toString(), agreement.getValue());
		}
		text = text + agreements;
		resultTextArea.setText(text);
	}

	private void clearButtonActionPerformed(final ActionEvent evt) {
		// Clears the calculator's managers and replaces the list model, keeping the file list and
		// calculator empty together.
		calculator.getAnnotationManagers().clear();
		fileList.setModel(new DefaultListModel());
		resultTextArea.setText("");
	}
}
