/*
 * Declares an empty public class with no fields or methods.
 */
package hermes.classifier.util;

public class OldNewsFetcher {
}
