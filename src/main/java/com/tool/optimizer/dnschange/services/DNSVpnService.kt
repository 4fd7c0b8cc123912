package com.tool.optimizer.dnschange.services

import android.content.Context
import android.content.Intent
import app.dns.DnsProxyConfig
import app.dns.UpstreamAddress
import app.dns4.ApplicationDnsResolver
import com.tool.optimizer.dnschange.database.entities.DNSent
import com.tool.optimizer.dnschange.database.entities.RoutePortPair
import java.net.InetAddress

/**
 * Plain DNS through the VPN: the device's DNS queries go to the chosen server's IPv4 and IPv6
 * addresses (port 53 unless an address gives another). The server comes with the start intent;
 * a restart without one keeps the running server.
 */
class DNSVpnService : TunnelVpnService() {

    private var server: DNSent? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A running service is recognised by its packet proxy, not by a flag.
        val running = packetProxy != null
        // An intent without a server reuses the current one, as on a restart after a list change.
        val chosen = intent?.getSerializableExtra(EXTRA_SERVER) as DNSent? ?: server
        when {
            // Stop is checked first, whatever else the intent carries.
            intent?.action == ACTION_STOP -> stop()
            // A running service ignores a start unless a restart is requested.
            running && intent?.getBooleanExtra(EXTRA_RESTART, false) != true -> {}
            // The extra defaults to true, so only an explicit false keeps a stopped service
            // stopped.
            !running && intent?.getBooleanExtra(EXTRA_START_IF_NOT_RUNNING, true) == false -> stopSelf(startId)
            chosen == null -> stop()
            else -> start(chosen)
        }
        return START_NOT_STICKY
    }

    private fun start(chosen: DNSent) {
        server = chosen
        // Blank addresses (RoutePortPair.none) are skipped, so the indexes count only the kept
        // addresses.
        val pairs = listOfNotNull(chosen.dns1, chosen.dns2, chosen.dns1v6, chosen.dns2v6).filter { it.address.isNotEmpty() }
        // Each address gets a virtual DNS address of its family inside the VPN.
        val upstreams = pairs.mapIndexed { index, pair -> virtualAddress(index + 1, pair) to upstreamOf(pair) }.toMap()
        startForeground()
        startTunnel(chosen.name, upstreams.keys.map { it.hostAddress!! }, DnsProxyConfig(PlainDnsHandler(upstreams), emptyList(), null, null, ApplicationDnsResolver()))
    }

    /**
     * A host name given instead of an address literal is looked up here.
     */
    private fun upstreamOf(pair: RoutePortPair) = UpstreamAddress(InetAddress.getByName(pair.address), pair.port)

    private fun virtualAddress(index: Int, pair: RoutePortPair): InetAddress = InetAddress.getByName(
        if (pair.address.contains(':')) "fd21:c5ea:169d:fff1:3418:d688:36c5:e8%02x".format(index) else "203.0.113.$index"
    )

    override fun stop() {
        server = null
        super.stop()
    }

    companion object {
        const val EXTRA_SERVER = "dns_server"
        const val EXTRA_RESTART = "restart"
        const val EXTRA_START_IF_NOT_RUNNING = "start_if_not_running"

        /**
         * [restart] sets a running service up again (with [server] when given); with
         * [startIfNotRunning] false the intent does nothing while the service is stopped.
         */
        fun createStartIntent(context: Context, restart: Boolean, startIfNotRunning: Boolean, server: DNSent? = null): Intent =
            Intent(context, DNSVpnService::class.java)
                .putExtra(EXTRA_RESTART, restart)
                .putExtra(EXTRA_START_IF_NOT_RUNNING, startIfNotRunning)
                .apply { if (server != null) putExtra(EXTRA_SERVER, server) }

        /** Restarts the running service, as after a change of the server list (an empty intent without a context). */
        fun buildIntent(context: Context?): Intent = context?.let { createStartIntent(it, true, false) } ?: Intent()

        fun stop(context: Context) {
            context.startService(Intent(context, DNSVpnService::class.java).setAction(ACTION_STOP))
        }
    }
}
