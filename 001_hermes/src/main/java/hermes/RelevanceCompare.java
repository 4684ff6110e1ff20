package hermes;

/**
 * klasse um newsItems anhand relevanz sortieren zu können
 * @see Comparable
 */
public class RelevanceCompare implements Comparable
{
  public NewsItem item;   
  public int relevance;
  public int rank;
  
  public RelevanceCompare(NewsItem p_newsitem, int p_relevance)
  {
    item = p_newsitem;
    relevance = p_relevance; 
  }
  
  public int compareTo(Object o)
  {
    RelevanceCompare r = (RelevanceCompare)o;
    // Subtraction cannot overflow for relevance values of ordinary size; if they neared the int
    // limits, the sign would flip.
    return r.relevance - relevance;
  }
}
