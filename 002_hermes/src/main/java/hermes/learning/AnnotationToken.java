package hermes.learning;

import java.io.Serializable;

/**
 * A span of annotated text: its value and its start and end offsets in the news item's text. Two
 * tokens are equal when value and both offsets are equal.
 */
public class AnnotationToken implements Serializable {

    private static final long serialVersionUID = 4209765517365924117L;
    private String value;
    private long startOffset;
    private long endOffset;

    public AnnotationToken(String value, long startOffset, long endOffset) {
        this.value = value;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public String getValue() {
        return value;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof lets an instance of a subclass equal an AnnotationToken with the same fields.
        if (!(obj instanceof AnnotationToken)) {
            return false;
        }
        AnnotationToken other = (AnnotationToken) obj;
        return startOffset == other.startOffset && endOffset == other.endOffset
                && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 31 * hash + (value != null ? value.hashCode() : 0);
        // Folds the 64-bit offset into an int the way Long.hashCode does, so offset 5 gives 5. It
        // uses the same fields as equals, so equal tokens hash alike.
        hash = 31 * hash + (int) (startOffset ^ (startOffset >>> 32));
        hash = 31 * hash + (int) (endOffset ^ (endOffset >>> 32));
        return hash;
    }

    @Override
    public String toString() {
        // Null when the value is null.
        return value;
    }
}
