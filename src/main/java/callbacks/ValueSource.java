/*
 * Registers listeners whose onValue callback receives a ValueProvider rather than a raw value.
 */
package callbacks;

public interface ValueSource {
    interface ValueListener {
        void onValue(ValueProvider valueProvider);
    }

    void addListener(ValueListener listener);
}
