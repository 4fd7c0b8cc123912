package util;

import java.lang.reflect.Array;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** A new array of the given type holding first followed by rest. */
    @SuppressWarnings("unchecked")
    public static <T> T[] newArray(Class<T> type, T first, T[] rest) {
        // Array.newInstance gives a real T[] rather than Object[]; an empty rest gives [first].
        T[] result = (T[]) Array.newInstance(type, rest.length + 1);
        result[0] = first;
        System.arraycopy(rest, 0, result, 1, rest.length);
        return result;
    }
}
