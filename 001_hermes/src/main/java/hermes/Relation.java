/*
 * A serializable holder that pairs a concept URI with its hit strings and a color, plus an enabled
 * flag that starts as true and can be toggled.
 */
package hermes;

import java.io.Serializable;
import java.util.ArrayList;

public class Relation implements Serializable
{
  private static final long serialVersionUID = 1944816324475320062L;
  
  private String m_conceptURI;

  private ArrayList<String> m_hits;
  
  private String m_color;
  
  private boolean m_enabled;
  
  public Relation(String p_conceptURI, ArrayList<String> p_hits, String p_color)
  {
    m_conceptURI = p_conceptURI;
    // The list is kept by reference, so later changes made by the caller or through getHits() show
    // up here.
    m_hits = p_hits;
    m_color = p_color;
    m_enabled = true;
  }
  
  public void setEnabled(boolean p_enabled)
  {
    m_enabled = p_enabled;
  }
  
  public boolean getEnabled()
  {
    return m_enabled;
  }
  
  public ArrayList<String> getHits()
  {
    return m_hits;
  }
  
  public String getconceptURI()
  {
    return m_conceptURI;
  }
  
  public String getColor()
  {
    return m_color;
  }
}
