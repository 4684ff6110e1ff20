/*
 * Contract for news plug-ins; the plug-in loader in Main passes itself to setHermes and files each
 * instance by getName.
 */
package hermes;

import java.net.URL;

/**
 * Interface for news plug-ins
 */
public interface NewsPlugin {
	
	public String getLinkLabel();
	
	public void execute(String value);
	
	public void setHermes(Main hermes);

	public String getAuthor();
	
	public String getName();
	
	public String getVersion();
	
	public URL getURL();
}
