/*
 * Holds a subject-predicate-object fact of Concepts, with ordering, equality and text form defined
 * over the three parts. compareTo treats a null component on this side as before any non-null one
 * and collapses every result to -1, 0 or 1. equals delegates to compareTo, so two distinct Triple
 * objects with equal parts are equal. toString joins the three values with two spaces and prints
 * "null" for a missing part.
 */
package hermes.learning.core;

import hermes.extraction.entity.Concept;

import java.io.Serializable;

/**
 * Models a fact, a triple containing a subject, predicate and object.
 */
public class Triple implements IGeneticTriple, Comparable<Triple>, Serializable {

    private static final long serialVersionUID = 739932250535196260L;
    private Concept object;
    private Concept predicate;
    private Concept subject;

    public Triple(Concept subject, Concept predicate, Concept object) {
        this.subject = subject;
        this.predicate = predicate;
        this.object = object;
    }

    @Override
    public int compareTo(Triple o) {
        // The components are compared in turn, subject, object, then predicate; the first that
        // differs decides, so (a,z) sorts before (z,a) and (z,a) after (a,z).
        final int BEFORE = -1;
        final int EQUAL = 0;
        final int AFTER = 1;

        // The same object is always equal to itself, with no component comparisons.
        if (this == o)
            return EQUAL;

        // A non-null triple sorts before null.
        if (o == null)
            return BEFORE;

        // When all three components are the same references, including all null, the triples are
        // equal without calling Concept.compareTo.
        if (this.subject == o.subject && this.predicate == o.predicate && this.object == o.object)
            return EQUAL;

        int subjComp = 0;
        // When this side's component is null, the result is 0 if the other side's is also null,
        // and -1 otherwise.
        if (this.subject != null)
            subjComp = this.subject.compareTo(o.subject);
        else
            subjComp = this.subject == o.subject ? 0 : -1;

        int objComp = 0;
        if (this.object != null)
            objComp = this.object.compareTo(o.object);
        else
            objComp = this.object == o.object ? 0 : -1;

        int predComp = 0;
        if (this.predicate != null)
            predComp = this.predicate.compareTo(o.predicate);
        else
            predComp = this.predicate == o.predicate ? 0 : -1;

        // Collapses any magnitude from Concept.compareTo to the constants, so -5 becomes -1.
        if (subjComp == EQUAL && objComp == EQUAL && predComp == EQUAL)
            return EQUAL;

        if (subjComp != EQUAL)
            return subjComp < 0 ? BEFORE : AFTER;

        if (objComp != EQUAL)
            return objComp < 0 ? BEFORE : AFTER;

        return predComp < 0 ? BEFORE : AFTER;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Triple) {
            return this.compareTo((Triple)o) == 0;
        }
        return false;
    }

    @Override
    public Concept getObject() {
        return object;
    }

    @Override
    public Concept getPredicate() {
        return predicate;
    }

    @Override
    public Concept getSubject() {
        return subject;
    }

    @Override
    public int hashCode() {
        assert false : "hashCode not designed";
        return 84;
    }

    @Override
    public void setObject(Concept object) {
        this.object = object;
    }

    @Override
    public void setPredicate(Concept predicate) {
        this.predicate = predicate;
    }

    @Override
    public void setSubject(Concept subject) {
        this.subject = subject;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        // With values a, p and b this gives "a  p  b". With a null predicate it gives "a  null
        // b".
        builder.append(this.subject == null ? "null" : this.subject.getValue());
        builder.append("  ");
        builder.append(this.predicate == null ? "null" : this.predicate.getValue());
        builder.append("  ");
        builder.append(this.object == null ? "null" : this.object.getValue());
        return builder.toString();
    }

}
