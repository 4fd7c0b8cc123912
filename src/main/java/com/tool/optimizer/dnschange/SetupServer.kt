/*
 * Registers a default server as DoH and, when addServer calls back with the resulting DnsServer,
 * updates DNS state and the activity's views on the main thread. Only a DohConfig result is
 * attached to the current DnsManager group, saved by name and marked as DoH through
 * NetworkChecker. Any other result changes nothing.
 */
package com.tool.optimizer.dnschange

import dns.doh.DohConfig
import app.dns.DnsServer
import app.dns4.DnsManager
import app.dns4.addServer
import app.res.ResourceIdsJ
import ads.mediation.NetworkChecker
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import com.tool.optimizer.dnschange.entity.DefaultServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import cronet.DnsProtocol

internal fun setupServer(scope: CoroutineScope, server: DefaultServer, activity: MainActivity) {
    addServer(server.serverName, server.dohAddress, DnsProtocol.DOH) { dnsServer ->
        launchServerSetup(scope, activity, server, dnsServer)
    }
}

private fun launchServerSetup(scope: CoroutineScope, activity: MainActivity, server: DefaultServer, dnsServer: DnsServer) {
    // Dispatchers.Main keeps the view updates on the main thread, whichever thread runs the
    // callback.
    scope.launch(Dispatchers.Main) {
        if (dnsServer is DohConfig) {
            val group = DnsManager.currentGroup()
            // If there is no current group, attach is skipped, but the UI and the saved settings
            // are still updated.
            group?.attach(dnsServer)
            activity.serverNameText?.text = server.serverName
            NetworkChecker.saveServerName(activity.context, server.serverName)
            NetworkChecker.setUseDoh(AppContextHolder.context, true)
            activity.indexIcon?.visibility = android.view.View.VISIBLE
            activity.statusText?.text = activity.getString(ResourceIdsJ.strRvDns)
        }
    }
}
