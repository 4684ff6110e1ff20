/*
 * Holds one extraction rule: its source text, the compiled right-hand-side sequence, the template
 * triples, and the bindings collected from matches. After a match, addBinding reads each
 * right-hand entity's end position and copies the template triples. It fills the subject, relation
 * or object named by that entity with the matched tokens and, for single-token spans, with their
 * concepts. Each filled copy becomes a RuleBindingInstance, which addToBindings groups by its text
 * and reports to the owning RuleGroup when the text is new. recompile rebuilds the compiled parts
 * from content.
 */
package hermes.extraction.rule;

import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.compiler.AmbiguityException;
import hermes.extraction.compiler.ParseException;
import hermes.extraction.entity.Concept;
import hermes.extraction.entity.LHSEntity;
import hermes.extraction.entity.RHSEntity;
import hermes.extraction.entity.Sequence;
import hermes.extraction.entity.Token;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Rule {

    private ArrayList<Triple> triples;
    private Sequence rhsEntity;
    private String name;
    /**
     * Used as the rule's source text unless setContent replaces it.
     */
    private String content = "($subject, object) :- $subject:type";
    private String description;
    private RuleGroup ruleGroup;
    /**
     * Keyed by an instance's text, so identical bound triples from different news items end up in
     * one RuleBinding; the TreeMap returns getBindings in key order.
     */
    private TreeMap<String, RuleBinding> bindings;

    public Rule() {
        triples = new ArrayList<Triple>();
        bindings = new TreeMap<String, RuleBinding>();
    }

    public void setRHSEntity(Sequence entity) {
        this.rhsEntity = entity;
    }

    public Sequence getRHSEntity() {
        return rhsEntity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<Triple> getTriples() {
        return triples;
    }

    public void setTriples(ArrayList<Triple> triples) {
        this.triples = triples;
    }

    public void addTriple(Triple triple) {
        triples.add(triple);
    }

    @Override
    public String toString() {
        return this.name;
    }

    public RuleGroup getRuleGroup() {
        return ruleGroup;
    }

    public void setRuleGroup(RuleGroup ruleGroup) {
        this.ruleGroup = ruleGroup;
    }

    public Collection<RuleBinding> getBindings() {
        return bindings.values();
    }

    public void clearBindings() {
        bindings.clear();
    }

    public void addBinding(ClassifiedNewsItemProxy newsItem, ArrayList<Token> tokens, int currentpos) {
        ArrayList<RHSEntity> entities = rhsEntity.getEntities();
        ArrayList<Triple> boundTriples = new ArrayList<Triple>();
        for (Triple triple : triples) {
            // Fresh copies leave the template triples untouched, so the rule can be bound again
            // for the next match.
            boundTriples.add(new Triple(triple.getSubject().getName(), triple.getRelation().getName(), triple.getObject().getName(), triple.getSubject().isVariable(), triple.getRelation().isVariable(), triple.getObject().isVariable()));
        }
        int start = currentpos;
        int end = 0;
        for (RHSEntity entity : entities) {
            // Read as the inclusive end index of this entity's match. A value of -1 means the
            // entity took no tokens; it is then skipped and start stays where it was.
            int newEnd = entity.getPossibility();
            if (newEnd != -1) {
                end = newEnd;
                if (entity.getLHSEntityRef() != null) {
                    for (Triple boundTriple : boundTriples) {
                        // The chain stops at the first of subject, relation and object whose name
                        // equals the referenced entity's name, so one entity fills at most one
                        // position per triple.
                        if (entity.getLHSEntityRef().getName().equals(boundTriple.getSubject().getName())) {
                            ArrayList<Token> subjectTokens = new ArrayList<Token>();
                            ArrayList<Concept> subjectConcepts = new ArrayList<Concept>();
                            extractTokensAndConcepts(start, end, tokens, subjectTokens, subjectConcepts);
                            boundTriple.setSubject(new LHSEntity(boundTriple.getSubject().getName(), subjectTokens, subjectConcepts));
                        } else if (entity.getLHSEntityRef().getName().equals(boundTriple.getRelation().getName())) {
                            ArrayList<Token> relationTokens = new ArrayList<Token>();
                            ArrayList<Concept> relationConcepts = new ArrayList<Concept>();
                            extractTokensAndConcepts(start, end, tokens, relationTokens, relationConcepts);
                            boundTriple.setRelation(new LHSEntity(boundTriple.getRelation().getName(), relationTokens, relationConcepts));
                        } else if (entity.getLHSEntityRef().getName().equals(boundTriple.getObject().getName())) {
                            ArrayList<Token> objectTokens = new ArrayList<Token>();
                            ArrayList<Concept> objectConcepts = new ArrayList<Concept>();
                            extractTokensAndConcepts(start, end, tokens, objectTokens, objectConcepts);
                            boundTriple.setObject(new LHSEntity(boundTriple.getObject().getName(), objectTokens, objectConcepts));
                        }
                    }
                }
                // The next entity begins at the first non-blank token after this one's end.
                start = ExtractionUtil.getNextToken(end + 1, tokens);
            }
        }
        addToBindings(new RuleBindingInstance(newsItem, boundTriples));
    }

    /**
     * Precondition: ruleGroup must be set (RuleGroup.addRule does this) before the first new key
     * is seen. A repeated key only adds the instance to the existing binding.
     */
    private RuleBinding addToBindings(RuleBindingInstance instance) {
        String graphString = instance.toString();
        RuleBinding binding = bindings.get(graphString);
        if (binding == null) {
            binding = new RuleBinding(instance);
            bindings.put(graphString, binding);
            ruleGroup.addRuleGroupBinding(binding);
        } else {
            binding.addInstance(instance);
        }
        return binding;
    }

    public void extractTokensAndConcepts(int start, int end, ArrayList<Token> allTokens, ArrayList<Token> tokens, ArrayList<Concept> concepts) {
        // end is inclusive, hence end + 1. For example, start 2 and end 4 copy tokens 2, 3 and 4;
        // as that is three tokens, no concepts are collected.
        tokens.addAll(allTokens.subList(start, end + 1));
        if (tokens.size() == 1) {
            for (Concept concept : tokens.get(0).getConcepts().values()) {
                concepts.add(concept);
            }
        }
    }

    public void recompile() {
        // Only the compiled parts are replaced, so name, description, content and group stay. The
        // bindings found so far give way to those of the newly compiled rule. On a compile error
        // the exception is logged and every field is left as it was.
        try {
            Rule rule = new hermes.extraction.compiler.Compiler().compileString(content);
            bindings = rule.bindings;
            triples = rule.triples;
            rhsEntity = rule.rhsEntity;
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(Rule.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ParseException ex) {
            Logger.getLogger(Rule.class.getName()).log(Level.SEVERE, null, ex);
        } catch (AmbiguityException ex) {
            Logger.getLogger(Rule.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
}
