/*
 * Callback type registered through EventDispatcher.subscribe; onEvent receives one Event.
 */
package app.events;

public interface EventListener {
    public void onEvent(Event ev);
}
