/*
 * An immutable holder for one int, readable directly or through a final getter.
 */
package app.tunnel;

public final class IndexedValue {
    public final int value;

    public IndexedValue(
            int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
