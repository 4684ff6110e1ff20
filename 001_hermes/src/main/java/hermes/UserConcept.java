/*
 * Pairs a concept URI with a changeable integer importance; User matches concepts by that URI.
 */
package hermes;

public class UserConcept{
	
	private int importance;
	private String uri;
	
	public UserConcept(String p_URI, int p_importance) {
		uri = p_URI;
		importance = p_importance;
	}
	public String getURI(){
		return uri;
	}
	
	public int getImportance(){
		return importance;
	}
	
	public void setImportance(int newVal){
		importance = newVal;
	}
}
