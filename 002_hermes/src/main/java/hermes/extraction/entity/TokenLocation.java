package hermes.extraction.entity;

/**
 * The part of a news item a token comes from. The order matters: the index stores the ordinal,
 * 0 for the title and 1 for the content.
 */
public enum TokenLocation {
    TITLE,
    /**
     * Adding or reordering constants would change the ordinals already stored in the index.
     */
    CONTENT
}
