/*
 * Declares accepts to test a Request, execute to run it, and reset.
 */
package tasks;

public interface RequestHandler {
    void execute(Request r);

    boolean accepts(Request request);

    void reset();
}
