/*
 * Single-method mapping from one Object to another.
 */
package app.messaging;

public interface Transformer {
    Object apply(Object input);
}
