/*
 * Starts the program by passing the command-line arguments unchanged to Main.main.
 */
package hermes.extraction.matcher;

import hermes.Main;

public class Tester {

    public static void main(String args[]) {
        Main.main(args);
    }
}
