package hermes.classifier;

/**
 * Helper methods of the classifier.
 */
public class Util
{
	/**
	 * Returns the fully qualified name of the class, as GATE's Factory takes it to create a
	 * resource.
	 */
	public static String className(Class<?> p_class)
	{
		// This is the binary name, so a nested class comes out as Outer$Inner.
		return p_class.getName();
	}
}
