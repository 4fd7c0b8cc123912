/*
 * checkNotNull passes a value through unchanged and throws a NullPointerException with no message
 * on null.
 */
package util;

public final class AppUtils {

    private AppUtils() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
