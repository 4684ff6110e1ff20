package hermes.extraction.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A piece of text of a classified news item, found by GATE: its value, its character offsets in
 * the title or content, its syntactic and orthographic category and the concepts it stands for.
 * Tokens that lie within a larger token are kept as its sub-tokens.
 */
public class Token {

    private String value;
    /**
     * Offsets within the title or content, depending on location.
     */
    private long startOffset;
    private long endOffset;
    private TokenLocation location;
    private SynCategory synCategory;
    private OrthCategory orthCategory;
    /**
     * The concepts of this token, keyed by their uri.
     */
    private HashMap<String, Concept> concepts;
    private ArrayList<Token> subTokens;

    public Token() {
        // The value stays null until setValue is called.
        this(null);
    }

    public Token(String value) {
        this.value = value;
        // Both collections always exist. The getters return them directly, so changes through the
        // getters change this token.
        concepts = new HashMap<String, Concept>();
        subTokens = new ArrayList<Token>();
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    public TokenLocation getLocation() {
        return location;
    }

    public void setLocation(TokenLocation location) {
        this.location = location;
    }

    public SynCategory getSynCategory() {
        return synCategory;
    }

    public void setSynCategory(SynCategory synCategory) {
        this.synCategory = synCategory;
    }

    public OrthCategory getOrthCategory() {
        return orthCategory;
    }

    public void setOrthCategory(OrthCategory orthCategory) {
        this.orthCategory = orthCategory;
    }

    public HashMap<String, Concept> getConcepts() {
        return concepts;
    }

    /**
     * Adds the concept under its uri; a concept with the same uri is replaced.
     */
    public void addConcept(Concept concept) {
        // For example, two concepts sharing one uri leave only the later one.
        concepts.put(concept.getUri(), concept);
    }

    public ArrayList<Token> getSubTokens() {
        return subTokens;
    }
}
