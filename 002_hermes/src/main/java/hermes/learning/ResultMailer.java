/*
 * Declares an empty public class with no fields or methods.
 */
package hermes.learning;

public class ResultMailer {
}
