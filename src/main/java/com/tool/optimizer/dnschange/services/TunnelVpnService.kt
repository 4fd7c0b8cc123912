package com.tool.optimizer.dnschange.services

import ads.mediation.NotificationHelper
import ads.mediation.NotificationHelper2
import ads.mediation.isWhitelistEnabled
import android.app.Service
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log
import app.dns.DialogAdManager
import app.support.DnsSupportHelper
import app.tunnel.RelayRetryTunnel
import app.tunnel.TrafficStats
import com.tool.optimizer.dnschange.datasource.IndexIconStore
import org.minidns.dnsmessage.DnsMessage
import org.minidns.record.Record
import java.net.Inet4Address
import java.net.InetAddress

/**
 * What both DNS VPN services share: a VPN interface that routes only the given DNS addresses into
 * the tunnel, the packet proxy that answers the queries arriving there (each answered or failed
 * query is written to the query log), the foreground notification and the stop.
 */
abstract class TunnelVpnService : VpnService() {

    /** The packet proxy of the tunnel; null while no tunnel is set up. */
    var packetProxy: DialogAdManager? = null
        private set
    private var tunnel: RelayRetryTunnel? = null
    private var vpnInterface: ParcelFileDescriptor? = null

    fun log(message: String) {
        Log.d(javaClass.simpleName, message)
    }

    /**
     * Sets up the VPN interface with [dnsServers] as its DNS servers and only routes, and the
     * tunnel that hands their packets to [proxy]; a tunnel already running is replaced. While the
     * whitelist flag is on, the apps of the white set are left out of the VPN.
     */
    protected fun startTunnel(session: String, dnsServers: List<String>, proxy: DialogAdManager) {
        // Stopping first keeps at most one tunnel and one interface open.
        stopTunnel()
        val builder = Builder().setSession(session)
            .addAddress(InetAddress.getByName(INTERFACE_IPV4), 32)
            .addAddress(InetAddress.getByName(INTERFACE_IPV6), 128)
        for (server in dnsServers.map { InetAddress.getByName(it) }) {
            // Host routes only: just packets to the DNS addresses enter the VPN, and other traffic
            // bypasses it.
            builder.addDnsServer(server).addRoute(server, if (server is Inet4Address) 32 else 128)
        }
        if (isWhitelistEnabled(this)) {
            for (app in IndexIconStore.getWhiteSet()) {
                try {
                    // The builder throws for an app that is not installed; that app is skipped and
                    // logged.
                    builder.addDisallowedApplication(app)
                } catch (e: PackageManager.NameNotFoundException) {
                    log("$app is not installed")
                }
            }
        }
        // Every answered or failed query reaches logQuery through this listener.
        proxy.queryListener = DialogAdManager.QueryListener { host, ipv6, answer, failure -> logQuery(host, ipv6, answer, failure) }
        packetProxy = proxy
        // Null when the VPN is not prepared (no consent); the proxy is kept without a tunnel then.
        val vpn = builder.establish() ?: return log("No VPN interface for $session")
        vpnInterface = vpn
        // The interface's single descriptor is used for both reading and writing.
        tunnel = RelayRetryTunnel(proxy, TrafficStats(0, 0), this, null, null).also { it.relayWithRetry(vpn, vpn) }
    }

    private fun logQuery(host: String, ipv6: Boolean, answer: DnsMessage, failure: Throwable?) {
        // Only the first A or AAAA record is logged; none gives a null address.
        val address = answer.answerSection.firstOrNull { it.type == Record.TYPE.A || it.type == Record.TYPE.AAAA }?.payload
        // The query counts as failed exactly when a failure is given.
        DnsSupportHelper.getInstance(this).addLog(host, ipv6, System.currentTimeMillis(), address?.toString(), failure != null)
    }

    fun stopTunnel() {
        // The tunnel's stop also stops its packet proxy.
        tunnel?.stop() ?: packetProxy?.onStop()
        tunnel = null
        packetProxy = null
        // Closing the descriptor tears down the VPN interface.
        vpnInterface?.close()
        vpnInterface = null
    }

    /**
     * The app's VPN notification (NotificationHelper, id 10023) as the foreground notification;
     * without a network NotificationHelper shows none, and a plain one of its channel stands in.
     */
    protected fun startForeground() {
        NotificationHelper.refreshNotification()
        startForeground(NOTIFICATION_ID, NotificationHelper.notification ?: NotificationHelper2.getInstance().createDefaultBuilder().build())
    }

    /** Tears down the tunnel, the notification and the service. */
    open fun stop() {
        stopTunnel()
        stopForeground(Service.STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    /**
     * Called when the user revokes the VPN or another VPN takes over; everything is torn down
     * first.
     */
    override fun onRevoke() {
        stop()
        super.onRevoke()
    }

    override fun onDestroy() {
        // Releases the tunnel and interface even when stop() was never called.
        stopTunnel()
        super.onDestroy()
    }

    companion object {
        /**
         * Both services send this action; each handles it in onStartCommand.
         */
        const val ACTION_STOP = "com.tool.optimizer.dnschange.action.STOP_DNS"
        const val NOTIFICATION_ID = 10023
        /**
         * These must differ from every virtual DNS address of DNSVpnService, which only uses the
         * indexes 1 to 4.
         */
        private const val INTERFACE_IPV4 = "203.0.113.254"
        private const val INTERFACE_IPV6 = "fd21:c5ea:169d:fff1:3418:d688:36c5:e8fe"
    }
}
