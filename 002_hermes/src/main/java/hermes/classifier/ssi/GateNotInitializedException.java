/*
 * Declares an exception type that adds nothing to GateException but a serial version.
 */
package hermes.classifier.ssi;

import gate.util.GateException;

public class GateNotInitializedException extends GateException
{
	private static final long serialVersionUID = -6308805671402490929L;

}
