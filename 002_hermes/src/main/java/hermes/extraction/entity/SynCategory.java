package hermes.extraction.entity;

import hermes.classifier.item.ClassifiedNewsItemProxy;

import java.util.TreeSet;

/**
 * This class represents a syntactic category, a part-of-speech tag as GATE's tagger gives it.
 */
public class SynCategory extends SingleEntity {

    /**
     * The tags a rule can name. The tagger also gives punctuation tags, so a token may carry a
     * value outside this list.
     */
    public final static String[] SYNCATEGORIES = new String[]{
        "CC", "CD", "DT", "EX", "FW", "IN", "JJ", "JJR", "JJS", "JJSS", "LS", "MD",
        "NN", "NNP", "NNPS", "NNS", "NP", "NPS", "PDT", "POS", "PP", "PRPR$", "PRP", "PRP$",
        "RB", "RBR", "RBS", "RP", "SYM", "TO", "UH", "VBD", "VBG", "VBN", "VBP", "VB", "VBZ",
        "WDT", "WP$", "WP", "WRB"};

    /**
     * Leaves value null; clone relies on cloneRHSEntity to copy the value afterwards.
     */
    public SynCategory() {
    }

    public SynCategory(String value) {
        setValue(value);
    }

    public boolean isMatch(Token t) {
        // SingleEntity.equals needs the same class and value; a token without a category never
        // matches.
        return this.equals(t.getSynCategory());
    }

    @Override
    public TreeSet<ClassifiedNewsItemProxy> getRelevantNewsItems() {
        // syntactic categories can match everywhere
        return getAllNewsItems();
    }

    @Override
    public SynCategory clone() {
        SynCategory clone = new SynCategory();
        cloneRHSEntity(clone);
        return clone;
    }
}
