/*
 * Forwards one route-port pair's test outcome to a batch collector: addServer gets true on success
 * and false on any error.
 */
package com.tool.optimizer.dnschange

import ads.mediation.ServerTester
import com.tool.optimizer.dnschange.database.entities.RoutePortPair

class ServerTestCallback(
    private val batch: MainActivity.BatchCollector<RoutePortPair>,
    private val pair: RoutePortPair
) : ServerTester.ResultCallback {

    override fun onSuccess(result: List<Any?>) {
        batch.addServer(pair,true)
    }

    override fun onError(error: Exception) {
        batch.addServer(pair,false)
    }
}
