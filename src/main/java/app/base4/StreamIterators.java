/*
 * Exposes a static helper that returns any base stream's iterator, a terminal operation.
 */
package app.base4;

import java.util.Iterator;
import java.util.stream.BaseStream;

public abstract class StreamIterators {
    public static Iterator iteratorOf(BaseStream stream) {
        return stream.iterator();
    }
}
