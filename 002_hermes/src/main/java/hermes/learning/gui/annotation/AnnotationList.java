package hermes.learning.gui.annotation;

import hermes.learning.Annotation;
import hermes.learning.AnnotationManager;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Custom JList component.
 *
 */
public class AnnotationList extends JList implements Observer
{
	
	/** Manages the annotation. */
	private AnnotationManager annotationManager;

	/**
	 * Basic constructor.
	 *
	 * @param annotationManager annotation data
	 */
	public AnnotationList(AnnotationManager annotationManager)
	{
		super();
		setAnnotationManager(annotationManager);
	}

	/**
	 * Getter for the annotationData.
	 *
	 * @return the annotation data
	 */
	public AnnotationManager getAnnotationManager()
	{
		return annotationManager;
	}

	/**
	 * Setter for the annotationData.
	 *
	 * @param annotationManager annotation data
	 */
	public void setAnnotationManager(AnnotationManager annotationManager)
	{
		// Stops the previous manager from sending updates to this list before switching to the new
		// one.
		if (this.annotationManager != null)
		{
			this.annotationManager.deleteObserver(this);
		}
		this.annotationManager = annotationManager;
		// The manager must not be null, because it is used here without a check.
		this.annotationManager.addObserver(this);
		updateList();
	}

	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable o, Object arg)
	{
		updateList();
	}

	/**
	 * Updates the JList to display the current annotations.
	 */
	private void updateList()
	{
		// The whole model is rebuilt on every change, so any selection in the list is cleared.
		DefaultListModel model = new DefaultListModel();
		// Only the annotations of the news item that is currently selected are shown.
		ArrayList<Annotation> annotations = annotationManager.getAnnotations(annotationManager.getSelectedNewsItem());
		for (Annotation annotation : annotations)
		{
			model.addElement(annotation);
		}
		this.setModel(model);
	}
}
