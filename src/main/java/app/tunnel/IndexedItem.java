/*
 * An abstract base that stores an integer index, fixed at construction and exposed through a
 * getter.
 */
package app.tunnel;

public abstract class IndexedItem {
    public final int index;

    public IndexedItem(
            int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }
}
