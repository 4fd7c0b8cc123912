/*
 * Contract for a startable session reporting count, state, timing and a result listener.
 */
package app.tracking2;

public interface Session {

    void start();

    int getCount();

    boolean isReady();

    boolean isActive();

    long getDuration();

    long getTimestamp();

    void setListener(ResultListener listener);
}
