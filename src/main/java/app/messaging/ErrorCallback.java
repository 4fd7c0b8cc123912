/*
 * Callback that receives the Exception raised when a dispatch fails.
 */
package app.messaging;

public interface ErrorCallback {
    void onError(Exception exception);
}
