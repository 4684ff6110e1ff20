/*
 * Shows a list of false-positive annotations and lets the user move the selected one into the main
 * annotation set, or delete its matching entry from a reference set that is loaded only when
 * data/falsepositives.original.xml exists. The list is built over the false-positive manager, and
 * both button actions read the list's current selection. Each action removes an entry from the
 * false-positive manager by the list's selected index, so list order and manager order are taken
 * to match.
 */
package hermes.learning.gui.annotation;

import hermes.learning.Annotation;
import hermes.learning.AnnotationManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class AnnotationValidator extends JPanel {

	private AnnotationList annotationList;
	private AnnotationManager annotationManager;
	private JButton confirmButton;
	private JButton removeOriginalButton;
	private AnnotationManager falsePositiveAnnotations;
	private AnnotationManager otherAnnotationManager;
	private JScrollPane scrollPane;
	private JPanel buttonPanel;

	public AnnotationValidator(final AnnotationManager annotationManager,
			final AnnotationManager falsePositiveAnnotations) {
		this.falsePositiveAnnotations = falsePositiveAnnotations;
		this.annotationManager = annotationManager;
		// The relative path resolves against the working directory; when the file is absent
		// otherAnnotationManager stays null and the remove button does nothing.
		File file = new File("data/falsepositives.original.xml");
		if (file.exists())
			this.otherAnnotationManager = new AnnotationManager(file
					.getAbsolutePath());
		// initComponents must run before either button action, because it is what first creates
		// annotationList through getScrollPane.
		initComponents();
	}

	/**
	 * Moves the selection: it is added to annotationManager first, then dropped from the
	 * false-positive set at the same index; with no selection nothing happens.
	 */
	private void confirmSelectedAnnotation() {
		Annotation annotation = (Annotation) annotationList
				.getSelectedValue();
		if (annotation != null) {
			annotationManager.addAnnotation(annotation);
			falsePositiveAnnotations.removeAnnotation(annotationList
					.getSelectedIndex());
		}
	}

	public AnnotationList getAnnotationList() {
		if (annotationList == null)
			annotationList = new AnnotationList(falsePositiveAnnotations);
		return annotationList;
	}

	public JButton getConfirmButton() {
		if (confirmButton == null) {
			confirmButton = new JButton("Confirm Annotation");
			confirmButton.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					confirmSelectedAnnotation();
				}
			});
		}
		return confirmButton;
	}

	public JButton getRemoveOriginalButton() {
		if (removeOriginalButton == null) {
			removeOriginalButton = new JButton("Remove Original Annotation");
			removeOriginalButton.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					removeOriginalAnnotation();
				}
			});
		}
		return removeOriginalButton;
	}

	/**
	 * The false-positive entry is removed only when removeAnnotation on the reference set reports
	 * success, so a failed match leaves both sets as they were.
	 */
	private void removeOriginalAnnotation() {
		if (otherAnnotationManager != null) {
			Annotation annotation = (Annotation) annotationList
					.getSelectedValue();
			if (otherAnnotationManager.removeAnnotation(annotation))
				falsePositiveAnnotations.removeAnnotation(annotationList
						.getSelectedIndex());
		}
	}

	private JScrollPane getScrollPane() {
		if (scrollPane == null)
			scrollPane = new JScrollPane(getAnnotationList());
		return scrollPane;
	}

	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.add(getConfirmButton());
			buttonPanel.add(getRemoveOriginalButton());
		}
		return buttonPanel;
	}

	private void initComponents() {
		this.setLayout(new BorderLayout());
		this.add(getScrollPane(), BorderLayout.CENTER);
		this.add(getButtonPanel(), BorderLayout.SOUTH);
		this.setBorder(new TitledBorder("False Positive Confirmation"));
	}
}
