/*
 * Records one token gap between subject and object, which of the two came first, and how often the
 * gap was seen.
 */
package hermes.learning.initialize;

public class HistogramEntry implements Comparable<HistogramEntry> {
	public enum Type { OBJECT, SUBJECT };
	
	protected Type type;
	protected int distance;
	protected int count;
	
	public HistogramEntry(Type type, int distance, int count) {
		this.type = type;
		this.distance = distance;
		this.count = count;
	}
	
	@Override
	public int compareTo(HistogramEntry o) {
		// Orders by count in ascending order and ignores type and distance, so two entries with
		// the same count compare as equal.
		return count - o.count;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof HistogramEntry) {
			HistogramEntry other = (HistogramEntry) obj;
			return this.compareTo(other) == 0;
		}
		
		return false;
	}
}
