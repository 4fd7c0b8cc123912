/*
 * Single-method interface whose get call returns a value as an untyped Object.
 */
package callbacks;

public interface ValueProvider {
    Object get();
}
