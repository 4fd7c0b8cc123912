/*
 * Three priority levels that Request's factory methods choose from.
 */
package app.messaging;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
