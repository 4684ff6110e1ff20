package hermes.learning.gui.annotation;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;

import hermes.FileUtils;
import hermes.Main;
import hermes.OntologyConstants;
import hermes.classifier.item.ClassifiedNewsItem;
import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.classifier.item.Sentence;
import hermes.extraction.entity.Concept;
import hermes.extraction.entity.Token;
import hermes.extraction.entity.TokenLocation;
import hermes.extraction.gui.NewConceptDialog;
import hermes.learning.Annotation;
import hermes.learning.AnnotationManager;
import hermes.learning.AnnotationToken;
import hermes.learning.core.ClassTriple;
import hermes.learning.gui.TripleComboBox;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Main panel for the annotation.
 *
 */
public class AnnotationPanel extends JPanel
{
	
	/** Defines the different possible states of the annotatations. */
	public enum SELECTEDTOKEN
	{

		/** Object state. */
		OBJECT,
		/** Subject state. */
		SUBJECT
	};
	
	/** Defines the border around the textfield & buttons. */
	private static final int INSET = 5;
	
	/** Button to add new annotations. */
	private JButton addAnnotationButton;
	
	/** Button to add concept. */
	private JButton addConceptButton;
	
	/** Dialog for adding new concepts. */
	private NewConceptDialog newConceptDialog;
	
	/** List of all the annotations. */
	private AnnotationList annotationList;
	
	/** Contains the data about the annotations. */
	private AnnotationManager annotationManager;
	
	/** Label describing the approach of adding a new annotation. */
	private JLabel newAnnotationLabel;
	
	/** Holder of all the controls needed to add a new annotation. */
	private JPanel newAnnotationPanel;
	
	/** Label indicating the object. */
	private JTextField objectTextField;

	/** Token that indicates the object. */
	private AnnotationToken objectToken;
	
	/** Combo box to select a triple. */
	private TripleComboBox tripleComboBox;
	
	/** Button to delete a selected annotation. */
	private JButton removeAnnotationButton;
	
	/** Scrollpane for the annotations. */
	private JScrollPane scrollPane;
	
	/** Currently selected token. */
	private SELECTEDTOKEN selectedToken;

	/** Label indicating the subject. */
	private JTextField subjectTextField;

	/** Token that indicates the subject. */
	private AnnotationToken subjectToken;

	/**
	 * Basic constructor.
	 *
	 * @param annotationManager annotation data
	 */
	public AnnotationPanel(AnnotationManager annotationManager)
	{
		super();
		this.annotationManager = annotationManager;
		// Clicked tokens go to the subject first.
		this.selectedToken = SELECTEDTOKEN.SUBJECT;
		init();
	}

	/**
	 * Resets all fields and adds the triple to the annotation list.
	 */
	public void addAnnotation()
	{
		// Each role is checked against its own side of the triple; if the user declines the
		// subject, the object is not checked.
		ClassTriple triple = getSelectedTriple();
		// intial check if valid or not
		if (subjectToken == null || objectToken == null || triple == null)
		{ // show an error
			JOptionPane.showMessageDialog(getParent(), "Make sure to select both the subject and the object",
					"Error", JOptionPane.ERROR_MESSAGE);
		} else if (!checkAnnotation(subjectToken, triple.getSubject()) || !checkAnnotation(objectToken, triple.getObject()))
		{ // user declined the annotation
		} else
		{ // triple can be added
			// The news item is read at the moment of adding, so the annotation belongs to
			// whichever item is selected then.
			Annotation annotation = new Annotation(triple, annotationManager.getSelectedNewsItem(), subjectToken, objectToken);
			annotationManager.addAnnotation(annotation);
			// reset fields
			setSubjectToken(null);
			// After a successful add both tokens are cleared and selection goes back to the
			// subject, ready for the next annotation.
			setObjectToken(null);
			setSelectedSelectedToken(SELECTEDTOKEN.SUBJECT);
		}
	}

	/**
	 * Getter for the selected triple.
	 *
	 * @return clas triple
	 */
	public ClassTriple getSelectedTriple()
	{
		return getTripleComboBox().getSelectedTriple();
	}

	/**
	 * Given a token and concept checks if they are compatible.
	 *
	 * @param token token
	 * @param concept concept
	 * @return true , if successful
	 */
	private boolean checkAnnotation(AnnotationToken token, Concept concept)
	{
		// strings do not have ontology concept
		if (concept.getValue().equals("string"))
		{
			return true;
		}

		boolean result = false;

		// The offsets are cast to int to call the token lookup; this assumes they fit in an int.
		int soffset = (int) token.getStartOffset();
		int eoffset = (int) token.getEndOffset();
		ArrayList<Token> selToken = annotationManager.getSelectedNewsItem().getClassifiedNewsItem().getToken(soffset, eoffset,
				TokenLocation.CONTENT);

		// exact match on the ontology
		if (selToken != null && selToken.size() == 1)
		{
			if (concept.isMatch(selToken.get(0)))
			{
				result = true;
			}

		}

		// if no match
		if (!result)
		{

			// check with user of entity is correct (or anyway add this)
			String message = String.format("The selected text \"%s\" does not "
					+ "correspond with the selected part of the triple \"%s\". \n\nAre you sure you want to add the annotation (not recommended)?", token.getValue(), concept.getValue());
			// Declining the dialog or closing it returns false, so the annotation is not added.
			int diagresult = JOptionPane.showConfirmDialog(getParent(), message, // warning message
					"Warning", // title
					JOptionPane.YES_NO_OPTION);
			// if we got a yes
			result = diagresult == JOptionPane.YES_OPTION;
		}

		return result;
	}

	/**
	 * Checks whether two tokens reside in the same sentence.
	 *
	 * @param token1 first token
	 * @param token2 second token
	 * @return true, if successful
	 */
	private boolean inSameSentence(AnnotationToken token1, AnnotationToken token2)
	{
		// get the current news item
		ClassifiedNewsItemProxy newsItem = annotationManager.getSelectedNewsItem();
		ClassifiedNewsItem classifiedNewsItem = newsItem.getClassifiedNewsItem();

		// go over each sentence
		for (Sentence sentence : classifiedNewsItem.getSentences())
		{
			// check if the token resides in a sentence
			if (sentence.getStartOffset() <= token1.getStartOffset() && sentence.getEndOffset() >= token1.getEndOffset()
					&& sentence.getStartOffset() <= token2.getStartOffset() && sentence.getEndOffset() >= token2.getEndOffset())
			{
				// both tokens in the same sentence
				return true;
			}

		}

		// tokens do not reside in the same sentence
		return false;
	}

	/**
	 * Getter for the add annotation button.
	 *
	 * @return the add annotation button
	 */
	private JButton getAddAnnotationButton()
	{
		if (addAnnotationButton == null)
		{
			addAnnotationButton = new JButton("Add Annotation");
			addAnnotationButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					addAnnotation();
				}
			});
		}

		return addAnnotationButton;
	}

	/**
	 * Getter for the annotation list.
	 *
	 * @return the annotation list
	 */
	public AnnotationList getAnnotationList()
	{
		if (annotationList == null)
		{
			annotationList = new AnnotationList(annotationManager);
			annotationList.addListSelectionListener(new ListSelectionListener()
			{
				@Override
				public void valueChanged(ListSelectionEvent e)
				{
					// Removal is only possible while a row is selected.
					getRemoveAnnotationButton().setEnabled(annotationList.getSelectedIndex() != -1);
				}
			});
		}

		return annotationList;
	}

	/**
	 * Getter for the annotation manager.
	 *
	 * @return the annotation manager
	 */
	public AnnotationManager getAnnotationManager()
	{
		return annotationManager;
	}

	/**
	 * Getter for the new annotation label.
	 *
	 * @return the new annotation label
	 */
	private JLabel getNewAnnotationLabel()
	{
		if (newAnnotationLabel == null)
		{
			newAnnotationLabel = new JLabel();
			newAnnotationLabel.setText("New Annotation: ");
			newAnnotationLabel.setBorder(new EmptyBorder(INSET, INSET, INSET, INSET));
		}

		return newAnnotationLabel;
	}

	/**
	 * Getter for the new annotation panel.
	 *
	 * @return the new annotation panel
	 */
	private JPanel getNewAnnotationPanel()
	{
		if (newAnnotationPanel == null)
		{
			newAnnotationPanel = new JPanel();
			newAnnotationPanel.setLayout(new BoxLayout(newAnnotationPanel, BoxLayout.X_AXIS));
			newAnnotationPanel.setBorder(new EmptyBorder(INSET, INSET, INSET, INSET));
			newAnnotationPanel.add(getNewAnnotationLabel()); // label
			newAnnotationPanel.add(getSubjectLabel()); // subjects
			// Left to right the controls read as subject, predicate triple, object.
			newAnnotationPanel.add(getTripleComboBox()); // the list of triples
			newAnnotationPanel.add(getObjectLabel()); // the object
			newAnnotationPanel.add(getAddAnnotationButton()); // the add button
			newAnnotationPanel.add(getRemoveAnnotationButton()); // the remove button
			newAnnotationPanel.add(getAddConceptButton()); // the add concept button
		}

		return newAnnotationPanel;
	}

	/**
	 * Getter for the add concept button.
	 *
	 * @return the add concept button
	 */
	private JButton getAddConceptButton()
	{
		if (addConceptButton == null)
		{
			addConceptButton = new JButton("Add Concept");
			addConceptButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					newConceptDialog = new NewConceptDialog();
					// A fresh dialog is made on every click, so addConcept always reads the most
					// recent input.
					int result = JOptionPane.showConfirmDialog(null, newConceptDialog, "Create Concept", JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.PLAIN_MESSAGE);
					
					// check if we want to add the new concept
					if (result == JOptionPane.YES_OPTION)
					{
						addConcept();
					}
				}
			});
		}

		return addConceptButton;
	}

	/**
	 * Add the concept defined by the dialog box.
	 */
	public void addConcept()
	{
		// check if the given values are valid
		if (newConceptDialog.getConceptName().equals("") || newConceptDialog.getTypeOf().equals(""))
		{
			return;
		}

		// get the knowledgebase
		OntModel model = Main.getKnowledgebase();

		// setup all needed variables
		String name = "http://www.hermes.com/knowledgebase.owl#" + newConceptDialog.getConceptName();
		// The type is assumed to exist already; its resource is looked up, not created.
		String typeOf = "http://www.hermes.com/knowledgebase.owl#" + newConceptDialog.getTypeOf();
		Property synProp = model.getProperty("http://www.hermes.com/knowledgebase.owl#synonym");
		Property nameProp = model.getProperty("http://www.hermes.com/knowledgebase.owl#name");

		// superclass itself
		Resource superClass = model.getResource(typeOf);

		// create a new individual
		Individual conceptIndividual = model.createIndividual(name, superClass);

		// set name
		conceptIndividual.addProperty(nameProp, newConceptDialog.getConceptName());

		// set possible synonyms
		String[] synonyms = newConceptDialog.getSynonyms();
		// Each synonym becomes its own value of the synonym property.
		for (String synonym : synonyms)
		{
			conceptIndividual.addProperty(synProp, synonym);
		}

		// write the new ontology
		saveOntology(model);
	}

	/**
	 * Saves the ontology model to the knowledgebase file.
	 *
	 * @param model ontology to save
	 */
	private void saveOntology(OntModel model)
	{
		// Writes over the knowledge base file in abbreviated RDF/XML form.
		String path = FileUtils.toFile(OntologyConstants.KB_PATH);
		File fileOut = new File(path);

		// open the file
		try
		{
			FileOutputStream out = new FileOutputStream(fileOut);
			try
			{
				// write to the file
				model.write(out, "RDF/XML-ABBREV");
				out.flush();
				out.close();
			} catch (IOException ioe)
			{
				// After a write failure the stream is still closed, errors from that flush and
				// close are ignored, and the failure is shown below.
				if (out != null)
				{
					try
					{
						out.flush();
					} catch (IOException ioe2)
					{
					}

					try
					{
						out.close();
					} catch (IOException ioe2)
					{
					}
				}
				throw ioe;
			}
		} catch (IOException ioe)
		{
			JOptionPane.showMessageDialog(getParent(), "The knowledge base could not be saved: " + ioe.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Getter for the label.
	 *
	 * @return the label
	 */
	private JTextField getObjectLabel()
	{
		if (objectTextField == null)
		{
			objectTextField = new JTextField("OBJECT");
			objectTextField.setEditable(false);
			objectTextField.setFont(new Font("Segou UI", Font.PLAIN, 11));
			objectTextField.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent evt)
				{
					setSelectedSelectedToken(SELECTEDTOKEN.OBJECT);
				}
			});
		}

		return objectTextField;
	}

	/**
	 * Getter for the object token.
	 *
	 * @return object token
	 */
	public AnnotationToken getObjectToken()
	{
		return objectToken;
	}

	/**
	 * Getter for the combobox.
	 *
	 * @return the triple combobox
	 */
	private TripleComboBox getTripleComboBox()
	{
		if (tripleComboBox == null)
		{
			tripleComboBox = new TripleComboBox("tripleComboBox");
		}

		return tripleComboBox;
	}

	/**
	 * Getter for the remove button.
	 *
	 * @return the remove button
	 */
	private JButton getRemoveAnnotationButton()
	{
		if (removeAnnotationButton == null)
		{
			removeAnnotationButton = new JButton("Remove Annotation");
			// Stays disabled until a row is selected in the annotation list.
			removeAnnotationButton.setEnabled(false);
			removeAnnotationButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent event)
				{
					removeAnnotation();
				}
			});
		}

		return removeAnnotationButton;
	}

	/**
	 * Getter for the scroll pane.
	 *
	 * @return the scroll pane
	 */
	private JScrollPane getScrollPane()
	{
		if (scrollPane == null)
		{
			scrollPane = new JScrollPane(getAnnotationList());
		}

		return scrollPane;
	}

	/**
	 * Getter for the subject label.
	 *
	 * @return the subject label
	 */
	private JTextField getSubjectLabel()
	{
		if (subjectTextField == null)
		{
			subjectTextField = new JTextField("SUBJECT");
			subjectTextField.setEditable(false);
			subjectTextField.setFont(new Font("Segou UI", Font.BOLD, 11));
			subjectTextField.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent evt)
				{
					setSelectedSelectedToken(SELECTEDTOKEN.SUBJECT);
				}
			});
		}

		return subjectTextField;
	}

	/**
	 * Getter for the subject token.
	 *
	 * @return subject token
	 */
	public AnnotationToken getSubjectToken()
	{
		return subjectToken;
	}

	/**
	 * Initializes the internal variables.
	 */
	private void init()
	{
		this.setLayout(new BorderLayout());
		this.setBorder(new TitledBorder("Annotations"));
		this.add(getScrollPane(), BorderLayout.CENTER);
		this.add(getNewAnnotationPanel(), BorderLayout.NORTH);
	}

	/**
	 * Removes the currently selected annotation.
	 */
	private void removeAnnotation()
	{
		int selected = annotationList.getSelectedIndex();
		if (selected != -1)
		{
			// The list index is passed on as the manager's index, which relies on the list showing
			// the manager's annotations in the same order.
			annotationManager.removeAnnotation(selected);
		}
	}

	/**
	 * Sets the enabled state of the add button based on the current selection of subject and object.
	 */
	public void setAddButtonEnabledState()
	{
		// The triple selection is not taken into account here; addAnnotation checks it separately.
		getAddAnnotationButton().setEnabled(subjectToken != null && objectToken != null);
	}

	/**
	 * Setter for the annotationmanager.
	 *
	 * @param annotationManager annotationmanager
	 */
	public void setAnnotationManager(AnnotationManager annotationManager)
	{
		// Only the field is replaced; the annotation list keeps observing the manager it was built
		// with.
		this.annotationManager = annotationManager;
	}

	/**
	 * Setter for the object token.
	 *
	 * @param objectToken object token
	 */
	public void setObjectToken(AnnotationToken objectToken)
	{
		this.objectToken = objectToken;
		if (this.objectToken != null)
		{
			getObjectLabel().setText(this.objectToken.getValue());
		} else
		{
			getObjectLabel().setText("OBJECT");
		}
		setAddButtonEnabledState();
	}

	/**
	 * Setter for the selected token.
	 *
	 * @param selectedToken selected token
	 */
	public void setSelectedSelectedToken(SELECTEDTOKEN selectedToken)
	{
		// The bold font marks which role the next clicked token will fill.
		this.selectedToken = selectedToken;
		if (this.selectedToken == SELECTEDTOKEN.SUBJECT)
		{ // change the fonts
			// Uses the fields directly, so the text fields must already exist; init builds them in
			// the constructor.
			subjectTextField.setFont(new Font("Segou UI", Font.BOLD, 11));
			objectTextField.setFont(new Font("Segou UI", Font.PLAIN, 11));
		} else
		{ // change the fonts
			subjectTextField.setFont(new Font("Segou UI", Font.PLAIN, 11));
			objectTextField.setFont(new Font("Segou UI", Font.BOLD, 11));

		}
	}

	/**
	 * Setter for the selected token value.
	 *
	 * @param token token
	 */
	public void setSelectedTokenValue(AnnotationToken token)
	{
		// Sends the clicked token to whichever role is currently marked.
		if (selectedToken == SELECTEDTOKEN.SUBJECT)
		{
			setSubjectToken(token);
		} else
		{
			setObjectToken(token);
		}
	}

	/**
	 * Setter for the subject token.
	 *
	 * @param subjectToken subject token
	 */
	public void setSubjectToken(AnnotationToken subjectToken)
	{
		this.subjectToken = subjectToken;
		if (this.subjectToken != null)
		{
			getSubjectLabel().setText(this.subjectToken.getValue());
		} else
		{
			getSubjectLabel().setText("SUBJECT");
		}
		setAddButtonEnabledState();
	}

	/**
	 * Switches the currently selected token.
	 */
	public void switchSelectedToken()
	{
		if (selectedToken == SELECTEDTOKEN.SUBJECT)
		{
			setSelectedSelectedToken(SELECTEDTOKEN.OBJECT);
		} else
		{ // switch from object to subject
			setSelectedSelectedToken(SELECTEDTOKEN.SUBJECT);
		}
	}
}
