/*
 * Pairs an Annotation with a GeneticTree and two integer indices, one for the subject entity and
 * one for the object entity. It is a mutable holder with no logic of its own, and the constructor
 * just routes each argument through its setter.
 */
package hermes.learning;

import hermes.learning.core.GeneticTree;

public class AnnotationBinding {

    private Annotation annotation;
    private int objectEntityIndex;
    private int subjectEntityIndex;
    private GeneticTree tree;

    public AnnotationBinding(Annotation annotation, GeneticTree tree,
            int subjectEntityIndex, int objectEntityIndex) {
        setAnnotation(annotation);
        setTree(tree);
        setSubjectEntityIndex(subjectEntityIndex);
        setObjectEntityIndex(objectEntityIndex);
    }

    public Annotation getAnnotation() {
        return annotation;
    }

    public int getObjectEntityIndex() {
        return objectEntityIndex;
    }

    public int getSubjectEntityIndex() {
        return subjectEntityIndex;
    }

    public GeneticTree getTree() {
        return tree;
    }

    public void setAnnotation(Annotation annotation) {
        this.annotation = annotation;
    }

    public void setObjectEntityIndex(int objectEntityIndex) {
        this.objectEntityIndex = objectEntityIndex;
    }

    public void setSubjectEntityIndex(int subjectEntityIndex) {
        this.subjectEntityIndex = subjectEntityIndex;
    }

    public void setTree(GeneticTree tree) {
        this.tree = tree;
    }


}
