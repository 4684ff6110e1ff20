/*
 * One fold side: a sorted set of news items together with an AnnotationManager of its own that
 * holds their annotations. The fitness evaluator is given both the items and this manager.
 */
package hermes.learning.evaluation;

import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.learning.Annotation;
import hermes.learning.AnnotationManager;

import java.util.Collection;
import java.util.TreeSet;

public class CrossValidationSet
{
	private TreeSet<ClassifiedNewsItemProxy> newsItemSet;

	private AnnotationManager annotationManager;

	private String name;

	public CrossValidationSet(String name) {
		this.name = name;
		newsItemSet = new TreeSet<ClassifiedNewsItemProxy>();
		// Each set starts with an empty manager of its own, so annotations added to one set never
		// reach another.
		annotationManager = new AnnotationManager(null);
	}

	public TreeSet<ClassifiedNewsItemProxy> getNewsItemSet() {
		return newsItemSet;
	}

	public AnnotationManager getAnnotationManager() {
		return annotationManager;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void add(ClassifiedNewsItemProxy newsItem,
			Collection<Annotation> annotations) {
		// A TreeSet keeps one copy of an item by its ordering, but the annotations are still
		// passed to the manager on every call.
		newsItemSet.add(newsItem);
		annotationManager.addAnnotations(annotations);
	}
}
