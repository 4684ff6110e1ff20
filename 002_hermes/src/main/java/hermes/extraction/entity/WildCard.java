package hermes.extraction.entity;

import hermes.classifier.item.ClassifiedNewsItemProxy;

import java.util.TreeSet;

/**
 * This class is the superclass of the wildcards, which match any token.
 */
public abstract class WildCard extends RHSEntity {

    /**
     * A wildcard can match everywhere, so every news item is a candidate.
     */
    @Override
    public TreeSet<ClassifiedNewsItemProxy> getRelevantNewsItems() {
        // Gives the full set of news items, not null as a repetition that may match zero times
        // does.
        return getAllNewsItems();
    }
}
