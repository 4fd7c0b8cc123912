/*
 * Callback that receives whether a result is available.
 */
package app.tracking2;

public interface ResultListener {

    void accept(boolean hasResult);
}
