/*
 * Empty abstract base type; EventListener.onEvent receives instances of its subclasses.
 */
package app.events;

public abstract class Event {
}
