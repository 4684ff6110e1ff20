package hermes.learning.core;

import java.util.Random;

/**
 * This class can be used to obtain a single instance of the <code>Random</code>
 * class, such that all algorithms use the same seed number and therefore the
 * same sequence of results.
 * This allows for making experiments repeatable while keeping the source code
 * cleaner.
 */
public class GeneticRandom {

    private static Random randomInstance;
    /**
     * The seed for the Random instance.
     */
    private static long seed = 100L;

    /**
     * Gets the Random object for all algorithms.
     * Lazy instantiation.
     * @return the Random object to be used by all algorithms
     */
    public static synchronized Random getRandom() {
        // Lazy creation uses the current seed, so a seed set before the first call is honoured.
        if (randomInstance == null)
            randomInstance = new Random(seed);

        return randomInstance;
    }

    /**
     * Gets the seed for the creation of the Random instance.
     * @return the seed value
     */
    public static long getRandomSeed() {
        return seed;
    }

    /**
     * Sets the seed to be used for the creation of the Random instance.
     * @param value the seed value
     */
    public static void setRandomSeed(long value) {
        // This replaces the shared instance at once, so any sequence already in progress restarts
        // from the new seed. Unlike the other methods, this one is not synchronized.
        seed = value;
        randomInstance = new Random(seed);
    }

    /**
     * Resets the random calculations.
     * Warning: any other class using random will use the new random.
     */
    public static synchronized void resetRandom() {
        randomInstance = new Random(seed);
    }
}
