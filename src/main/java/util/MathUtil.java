package util;

import java.util.Random;

public final class MathUtil {
    private static final Random RANDOM = new Random();

    private MathUtil() {
    }

    /** A random int from min to max, both included. */
    public static int randomInRange(int min, int max) {
        // Needs max >= min; randomInRange(3, 5) returns 3, 4 or 5.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
