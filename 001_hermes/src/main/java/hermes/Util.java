package hermes;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.RDFNode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Miscellaneous utility/helper methods.
 */
public class Util {
        
    /** Log service */
    private static Log log = LogFactory.getLog(Util.class);

    /** Image cache */
    private static Map<String, URL> m_cache = 
        Collections.synchronizedMap(new HashMap<String, URL>());
            
	/**
	 * Return a URL that points to a temporary copy of the image whose name
	 * is given by the specified RDF literal. Results are cached per name.
	 *
	 * @param p_imageNode literal holding the image name
	 * @return URL to the extracted image, or null if no node is given or the image
	 *         is not found or cannot be extracted
	 */
	public static URL imageSource(RDFNode p_imageNode) {
		String imagePath = "";
        if (p_imageNode == null )
        	return null;
        else {
        	// The node must be a literal; any other RDFNode throws ClassCastException.
        	imagePath = ((Literal)p_imageNode).getString().trim();
        }
		
        URL result = null;
        // The cache key is the trimmed name. Failed lookups are not cached, so they are retried on
        // every call.
        if (m_cache.containsKey(imagePath)) {
        	log.debug("Resource " + imagePath + " is already cached");
        	result = m_cache.get(imagePath);
        } else {        	
        	log.debug("Resource " + imagePath + " is not yet cached");
            ClassLoader cl = Util.class.getClassLoader();
            // Images are looked up under "images/" on the class path, which also covers images
            // inside a JAR.
            URL path = cl.getResource("images/" + imagePath);	        	
            
            result = path != null ? extractImage(path) : null;
            
            // Cache resource
            if (result != null) {
                log.debug("Caching resource " + imagePath + " as " + result.toString());
                m_cache.put(imagePath, result);
            }
        }
        
		return result;        
	}
	
	/**
	 * Extract image from its native location (possible inside a JAR) to a
	 * temporary location to make it accessible.
	 * @param p_path resource path.
	 * @return native resource path.
	 */
	private static URL extractImage(URL p_path) {
		BufferedInputStream is = null;
		FileOutputStream os = null;
		URL result = null;
		try {
			// Create a temporary picture file
			File temp = File.createTempFile("img", ".png");
			is = new BufferedInputStream(p_path.openStream());	
			os = new FileOutputStream(temp);
			byte[] buffer = new byte[255]; 
			int count;

			// Write the contents of the system resource to the temporary file
			while((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
				// a stream may report nothing available before its end, so the buffer never shrinks below 255
				buffer = new byte[Math.max(is.available(),255)];
			}
	    
			// Create an URL in the native form
			result = temp.toURI().toURL();
		} catch (FileNotFoundException fnfe) {
			log.error("Error while extracting image: " + fnfe);
		} catch (IOException ioe) {
			log.error("Error while extracting image: " + ioe);
		} finally {				
			// Cleanup
			try {
				if (is != null) { is.close(); }
				if (os != null) { os.close(); }
			} catch (IOException ioe) {
				log.error("Error while closing files: " + ioe.getMessage());
			}
		}		
		return result;
	}
}
