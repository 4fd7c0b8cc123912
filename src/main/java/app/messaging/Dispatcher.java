/*
 * Contract for sending a Request, with an optional ErrorCallback for reporting failures.
 */
package app.messaging;

public interface Dispatcher {

    void dispatch(Request request);

    void dispatchWithErrorCallback(Request request, ErrorCallback callback);
}
