package hermes.extraction.rule;

import hermes.extraction.entity.LHSEntity;

/**
 * A head of an extraction rule: subject, relation and object, each a name such as "$subject" or
 * "kb:hasCEO" that is a variable or not. Matching binds the variables to tokens.
 */
public class Triple {

    private LHSEntity subject;
    private LHSEntity relation;
    private LHSEntity object;

    /**
     * Each flag says whether its name is a variable. The names are wrapped unchanged in new
     * LHSEntity objects.
     */
    public Triple(String subject, String relation, String object, Boolean subjectIsVariable, Boolean relationIsVariable, Boolean objectIsVariable) {
        this.subject = new LHSEntity(subject, subjectIsVariable);
        this.relation = new LHSEntity(relation, relationIsVariable);
        this.object = new LHSEntity(object, objectIsVariable);
    }

    public LHSEntity getSubject() {
        return subject;
    }

    /**
     * The setters replace the entity object itself, so anyone holding the old LHSEntity keeps the
     * old one.
     */
    public void setSubject(LHSEntity subject) {
        this.subject = subject;
    }

    public LHSEntity getRelation() {
        return relation;
    }

    public void setRelation(LHSEntity relation) {
        this.relation = relation;
    }

    public LHSEntity getObject() {
        return object;
    }

    public void setObject(LHSEntity object) {
        this.object = object;
    }

    /**
     * For example "(Microsoft, kb:hasCEO, Steve Ballmer)" once bound, "(?$subject, kb:hasCEO,
     * ?$object)" before.
     */
    @Override
    public String toString() {
        return "(" + subject + ", " + relation + ", " + object + ")";
    }
}
