/*
 * Represents one candidate extraction rule: a Sequence root of right-hand-side entities, two
 * positions marking which entities bind to $subject and $object, the ClassTriple whose predicate
 * heads the rule, a FitnessMeasure and the annotation bindings found during evaluation.
 * getRuleString joins head and body text, and getCompiledRule hands that text to the compiler. A
 * static counter gives rules numbers, which supply default names and are renewed through
 * setModified(true). Equality and hashing look only at the root, so trees with different triples
 * or labels can be equal.
 */
package hermes.learning.core;

import hermes.extraction.compiler.AmbiguityException;
import hermes.extraction.compiler.ParseException;
import hermes.extraction.entity.EntityCollection;
import hermes.extraction.entity.LHSEntity;
import hermes.extraction.entity.RHSEntity;
import hermes.extraction.entity.Sequence;
import hermes.extraction.rule.Rule;
import hermes.learning.Annotation;
import hermes.learning.AnnotationBinding;
import hermes.learning.matcher.FitnessMeasure;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class GeneticTree implements ITree, Cloneable {

    /**
     * Placeholder names that appear in the rule head and are attached to the labelled entities in
     * getRuleStringRHS.
     */
    public static final String OBJECTLABEL = "$object";
    /**
     * Shared by all trees. The first constructor and setModified(true) each take the next value.
     */
    private static int rulecounter = 0;
    public static final String SUBJECTLABEL = "$subject";
    private HashMap<Annotation, AnnotationBinding> annotationBindings;

    private FitnessMeasure fitness;
    /**
     * Starts true, so Population.resetFitness resets the fitness of a freshly built tree.
     */
    private boolean modified = true;
    /**
     * -1 means no label is placed. The accessors treat a negative position, or one at or past the
     * entity count, as absent.
     */
    private int objectLabelPosition = -1;
    private Sequence root;
    private int rulenumber;
    private int subjectLabelPosition = -1;
    private ClassTriple triple;
    
    private String name;

    public GeneticTree(ClassTriple triple) {
        this.triple = triple;
        this.rulenumber = ++rulecounter;
        // Fitness starts with 0.0 in the slot that resetFitness later fills with the relevant
        // annotation count.
        this.fitness = new FitnessMeasure(this, 0.0);
        this.annotationBindings = new HashMap<Annotation, AnnotationBinding>();
    }

    /**
     * Keeps the given number instead of drawing a new one, so a clone keeps the default name of
     * its source.
     */
    public GeneticTree(ClassTriple triple, int rulenumber) {
        this.triple = triple;
        this.rulenumber = rulenumber;
        this.fitness = new FitnessMeasure(this, 0.0);
        this.annotationBindings = new HashMap<Annotation, AnnotationBinding>();
    }

    @Override
    public GeneticTree clone() {
        GeneticTree clone = new GeneticTree(triple, rulenumber);
        clone.modified = modified;
        // root must already be set, or this call throws NullPointerException.
        Sequence rootClone = root.clone();
        clone.setRoot(rootClone);
        FitnessMeasure fitnessClone = fitness.clone();
        // The cloned fitness is pointed at the clone, whose size it scores.
        fitnessClone.setGeneticTree(clone);
        clone.setFitness(fitnessClone);
        clone.setSubjectLabelPosition(subjectLabelPosition);
        clone.setObjectLabelPosition(objectLabelPosition);
        // HashMap.clone makes a new map that holds the same Annotation and binding objects.
        clone.annotationBindings = (HashMap<Annotation, AnnotationBinding>) annotationBindings.clone();
        return clone;

    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !(other instanceof GeneticTree))
            return false;

        GeneticTree otherTree = (GeneticTree)other;
        // Two trees with null roots are equal. A null root never equals a non-null one.
        if (otherTree.getRoot() == null) {
            if (getRoot() == null)
                return true;
            return false;
        }
        else {
            return otherTree.getRoot().equals(getRoot());
        }
    }

    public HashMap<Annotation, AnnotationBinding> getAnnotationBindings() {
        return annotationBindings;
    }

    public Rule getCompiledRule() throws UnsupportedEncodingException, ParseException, AmbiguityException {
        // Each call compiles the current rule text afresh with a new Compiler. Parse and ambiguity
        // errors reach the caller.
        return new hermes.extraction.compiler.Compiler().compileString(getRuleString());
    }

    public FitnessMeasure getFitness() {
        return fitness;
    }

    public String getName() {
        // A null or empty name falls back to the rule number. For example, rulenumber 7 gives
        // "Rule 7".
        if (name == null || name.length() == 0)
        {
            return "Rule " + this.rulenumber;
        }
        else
            return name;
    }
    
    public void setName(String value) 
    {
        this.name = value;
    }

    public RHSEntity getObjectEntity() {
        // For example, with 3 entities, position 2 returns the last entity and position 3 returns
        // null.
        if (objectLabelPosition >= 0 && root.getEntities().size() > objectLabelPosition) {
            return root.getEntities().get(objectLabelPosition);
        }
        else {
            return null;
        }
    }

    public Sequence getRoot() {
        return root;
    }

    public String getRuleString()
    {
        // For a predicate value hasCEO the head is "($subject, kb:hasCEO, $object) :- ". Format
        // "%s %s" then adds one more space before the body.
        String pred = "kb:" + this.triple.getPredicate().getValue();
        
        String lhs = String.format("(%s, %s, %s) :- ", SUBJECTLABEL, pred, OBJECTLABEL);
        String rhs = this.getRuleStringRHS();
        return String.format("%s %s", lhs, rhs);
    }

    public String getRuleStringRHS() {
        String rhs;
        // Labels are added only when both positions are in range. If either is missing, the
        // unlabelled root is printed.
        if (subjectLabelPosition >= 0 && subjectLabelPosition < root.getEntities().size()
                && objectLabelPosition >= 0 && objectLabelPosition < root.getEntities().size()) {
            // The labels are set on the clone rather than on root's entities.
            EntityCollection rClone = root.clone();
            rClone.getEntities().get(subjectLabelPosition).setLHSEntityRef(new LHSEntity(SUBJECTLABEL));
            rClone.getEntities().get(objectLabelPosition).setLHSEntityRef(new LHSEntity(OBJECTLABEL));
            rhs = rClone.toRuleString();
        }
        else {
            rhs = root.toRuleString();
        }
        return rhs;
    }

    public RHSEntity getSubjectEntity() {
        if (subjectLabelPosition >= 0 && root.getEntities().size() > subjectLabelPosition) {
            return root.getEntities().get(subjectLabelPosition);
        }
        else {
            return null;
        }
    }

    public double getTotalNodeCount() {
        return root.getTotalEntityCount();
    }

    public ClassTriple getTriple() {
        return triple;
    }

    @Override
    public int hashCode() {
        return 76 * getRoot().hashCode() + 5;
    }
        
    public boolean hasMatched() {
        return fitness.getTruePositive() > 0;
    }

    public boolean isModified() {
        return modified;
    }

    public void removeLabels()
    {
        subjectLabelPosition = -1;
        objectLabelPosition = -1;
        // Needs a non-null root. Clearing each entity's reference takes the placeholders out of
        // the rendered rule.
        for (RHSEntity entity : root.getEntities())
        {
            entity.setLHSEntityRef(null);
        }
    }

    public void resetFitness(int relevantAnnotations) {
        // Only the fitness object is replaced here. Population.resetFitness also clears the
        // bindings of modified trees.
        fitness = new FitnessMeasure(this, relevantAnnotations);
    }

    public void setAnnotationBindings(HashMap<Annotation, AnnotationBinding> annotationBindings) {
        this.annotationBindings = annotationBindings;
    }

    public void setFitness(FitnessMeasure value) {
        this.fitness = value;
    }

    public void setModified(boolean value) {
        // Marking a tree as modified gives it a fresh number, and so a new default name. Passing
        // false keeps the current number.
        if (value)
            this.rulenumber = ++rulecounter;
        modified = value;
    }

    public void setObjectLabelPosition(int objectLabelPosition) {
        this.objectLabelPosition = objectLabelPosition;
    }
    
    public int getObjectLabelPosition() {
        return this.objectLabelPosition;
    }
    
    public void setRoot(Sequence root) {
        this.root = root;
    }

    public void setSubjectLabelPosition(int subjectLabelPosition) {
        this.subjectLabelPosition = subjectLabelPosition;
    }
    
    public int getSubjectLabelPosition() {
        return this.subjectLabelPosition;
    }

    public void setTriple(ClassTriple triple) {
        this.triple = triple;
    }

    @Override
    public String toString() {
        return getName() + (getRoot() == null ? "" : ": " + getRoot().toRuleString());
    }

    public boolean isTimeout() {
	// Delegates to the root, which must be set.
	return root.isTimeout();
    }
}
