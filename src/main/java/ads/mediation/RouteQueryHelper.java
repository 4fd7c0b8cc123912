/*
 * Runs a DNS record lookup against a route and port on a new background thread and reports the
 * outcome through a ServerTester.ResultCallback. Callbacks fire on that worker thread, not the
 * caller's.
 */
package ads.mediation;

import com.tool.optimizer.dnschange.database.entities.RoutePortPair;

import java.io.IOException;

import routequery.QueryResult;
import routequery.RouteQueryClient;

import org.minidns.record.Record;

public abstract class RouteQueryHelper {
    /**
     * A null routePortPair returns at once and the callback is never invoked; otherwise the method
     * returns before the query finishes.
     */
    public static void setRouteUrl(final RoutePortPair routePortPair, final String queryName, final boolean queryOption, final Record.TYPE successCallback, final Record.CLASS errorCallback, final ServerTester.ResultCallback resultCallback, int i) {
        if (routePortPair == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    QueryResult query = new RouteQueryClient(routePortPair.getRoute()).query(queryName, successCallback, errorCallback, queryOption, routePortPair.getPort());
                    // An unsuccessful result is reported through onError, so the caller gets
                    // exactly one of onSuccess or onError for each caught outcome.
                    if (!query.isSuccess()) {
                        resultCallback.onError(new IllegalStateException("The query wasn't successful"));
                        return;
                    }
                    resultCallback.onSuccess(query.getData().items);
                } catch (IOException e) {
                    resultCallback.onError(e);
                } catch (IllegalStateException e) {
                    resultCallback.onError(e);
                }
            }
        }.start();
    }
}
