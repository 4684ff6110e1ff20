/*
 * Holds one compile-time flag, VERBOSE, fixed at false.
 */
package hermes.learning;

public class LearningConstants {
    public static final boolean VERBOSE = false;

}
