/*
 * Names a left-hand-side element of an extraction rule, optionally marked as a variable, and
 * carries the tokens and concepts bound to it. toString prefers the concatenated token values;
 * without tokens it gives the name, prefixed with "?" for a variable.
 */
package hermes.extraction.entity;

import java.util.ArrayList;

public class LHSEntity implements Cloneable {

    private String name;
    private ArrayList<Token> tokens;
    private ArrayList<Concept> concepts;
    /**
     * A variable is a LHS-Entity that can be matched during IE-process
     */
    private Boolean isVariable;

    public LHSEntity() {
        // Creates an unnamed entity that is not a variable.
        this(null);
    }

    public LHSEntity(String name) {
        this.name = name;
        isVariable = false;
        tokens = new ArrayList<Token>();
        concepts = new ArrayList<Concept>();
    }

    public LHSEntity(String name, Boolean isVariable) {
        this.name = name;
        this.isVariable = isVariable;
        tokens = new ArrayList<Token>();
        concepts = new ArrayList<Concept>();
    }

    public LHSEntity(String name, ArrayList<Token> tokens, ArrayList<Concept> concepts) {
        this.name = name;
        // This constructor always marks a variable and keeps the given lists as passed.
        isVariable = true;
        this.tokens = tokens;
        this.concepts = concepts;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Token> getTokens() {
        return tokens;
    }

    public void setTokens(ArrayList<Token> tokens) {
        this.tokens = tokens;
    }

    public ArrayList<Concept> getConcepts() {
        return concepts;
    }

    public void setConcepts(ArrayList<Concept> concepts) {
        this.concepts = concepts;
    }

    public boolean hasTokens() {
        return tokens != null && tokens.size() > 0;
    }

    public boolean hasConcepts() {
        return concepts != null && concepts.size() > 0;
    }

    public Boolean isVariable() {
        return isVariable;
    }

    public void isVariable(Boolean isVariable) {
        this.isVariable = isVariable;
    }

    @Override
    public String toString() {
        String s = "";
        if (hasTokens()) {
            for (Token t : tokens) {
                // Token values are appended with no separator, then the result is trimmed.
                s += t.getValue();
            }
            return s.trim();
        } else {
            if (isVariable) {
                s += "?";
            }
            s += name;
            return s;
        }
    }

    @Override
    public LHSEntity clone() {
        // The clone keeps the name and variable flag but starts with empty token and concept
        // lists.
        return new LHSEntity(this.name, this.isVariable);
    }

    public void setPrefixString(String prefix) {
    }
}
