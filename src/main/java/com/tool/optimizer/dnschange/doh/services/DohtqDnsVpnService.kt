package com.tool.optimizer.dnschange.doh.services

import ads.mediation.DnsNetworkUtils
import ads.mediation.DnsSettings
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.SystemClock
import app.dns.DataPoint
import app.dns.DnsProxyConfig
import app.dns.DnsServer
import app.dns.UpstreamAddress
import app.dns2.DohTransport
import app.dns2.QuicUpstreamAddress
import app.dns3.TLSUpstreamAddress
import app.dns3.TlsTransport
import app.dns4.ApplicationDnsResolver
import app.dns4.ProxyBypassHandler
import app.dns4.startForegroundCompat
import com.tool.optimizer.dnschange.doh.activity.BackgroundVpnConfigureActivity
import com.tool.optimizer.dnschange.services.TunnelVpnService
import cronet.CronetConnectionFactory
import dns.config.DnsServerConfiguration
import dns.doh.DnsClient
import dns.doh.DnsParam
import dns.doh.DnsResponseType
import dns.doh.DohConfig
import dns.doh.ServerRegistry
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.net.InetAddress
import java.util.Timer
import kotlin.jvm.internal.Ref

/**
 * Encrypted DNS through the VPN: the device's DNS goes to virtual DNS addresses, one per upstream
 * of the server (DnsServerConfiguration), and from the tunnel over HTTPS or TLS to the upstream;
 * names of the network's search domain go to the network's own DNS server.
 */
class DohtqDnsVpnService : TunnelVpnService() {

    /**
     * Set on every start command before any action runs; elsewhere check isServerConfigInitialized
     * before reading it.
     */
    lateinit var serverConfig: DnsServerConfiguration

    /** The upstream the queries go to; null while stopped. */
    var activeUpstream: UpstreamAddress? = null
        private set
    /**
     * Null after a stop or clearUpstreams; refreshDns then stops instead of building a tunnel.
     */
    private var server: DnsServer? = null
    private var networkCallback: NetworkChangeCallback? = null
    private var uptimeTimer: Timer? = null
    // A lookup that fails again is logged; its failure callback has already planned the next try.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate + CoroutineExceptionHandler { _, e -> log("$e") })
    /**
     * Shared with BackoffRetryAction so the delay grows across failures; onUpstreamReset sets both
     * back to zero.
     */
    private val backoff = Ref.DoubleRef()
    private val attempts = Ref.IntRef()
    /**
     * Id of the resolve callback registered now, -1 before the first watch.
     */
    private var retryCallback = -1
    private var reconnectJob: Job? = null
    /**
     * Elapsed realtime of the last reconnect; 0 makes the first gap the whole time since boot.
     */
    private var lastReconnect = 0L

    fun isServerConfigInitialized() = ::serverConfig.isInitialized

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The upstreams are dropped first, so a refreshDns still pending stops instead of setting
        // the tunnel up again.
        if (intent?.action == ACTION_STOP) {
            clearUpstreams()
            scope.launch { with(DnsStopAction(this@DohtqDnsVpnService)) { invoke() } }
            return START_NOT_STICKY
        }
        // A sticky restart passes a null intent; the saved choice is used then.
        val chosen = BackgroundVpnConfigureActivity.parseConfigFromIntent(intent) ?: DnsNetworkUtils.createDnsScope().getDnsConfig()
        // After startForegroundService the service must enter the foreground promptly, before any
        // suspension.
        startForeground()
        // Read before running is set: the first start initializes, and later starts restart.
        val restart = running
        server = chosen
        serverConfig = configurationOf(chosen)
        // The timer and network callback are created once per run; stop releases them.
        if (!restart) {
            running = true
            startedAt = SystemClock.elapsedRealtime()
            // First tick after 1000 ms, then one every 1000 ms.
            uptimeTimer = Timer(true).apply { scheduleAtFixedRate(UptimeTimerTask(), 1000, 1000) }
            val manager = getSystemService(ConnectivityManager::class.java)
            networkCallback = NetworkChangeCallback(manager, this).also { manager.registerDefaultNetworkCallback(it) }
        }
        // The action starts at once, since onStartCommand already runs on the main thread.
        scope.launch {
            if (restart) with(DnsRestartAction(this@DohtqDnsVpnService)) { invoke() }
            else with(DnsInitAction(this@DohtqDnsVpnService)) { invoke() }
        }
        // When killed, the system restarts the service with a null intent, which is handled above.
        return START_STICKY
    }

    /** Sets the tunnel up for the current server; without one (stopped, upstreams cleared) stops the service. */
    fun refreshDns() {
        val chosen = server
        // Returning here keeps a cleared service from building a tunnel with no upstream.
        if (chosen == null || !isServerConfigInitialized()) return stop()
        val config = serverConfig
        // handleFor needs at least one upstream: its first() throws on an empty map.
        if (config.allAddresses(true, true).isEmpty()) {
            log("No upstream in ${chosen.name}")
            return stop()
        }
        val upstream = handleFor(config)
        // Names of the default search domains go to the DNS1 address; with DNS1 blank there is no
        // bypass.
        val bypass = DnsSettings.DnsProvider.DNS1.getPair(this).address.takeIf { it.isNotEmpty() }
            ?.let { listOf(ProxyBypassHandler(ProxyBypassHandler.defaultSearchDomains, InetAddress.getByName(it))) }.orEmpty()
        // The address list checked above becomes the tunnel's DNS servers and routes.
        startTunnel(chosen.name, config.allAddresses(true, true), DnsProxyConfig(upstream, bypass, null, null, ApplicationDnsResolver()))
        // activeUpstream was set by handleFor; its failed lookups are retried from here on.
        activeUpstream?.let { watchResolution(it) }
    }

    /** One handle for the server's upstreams; each virtual DNS address stands for its upstream. */
    private fun handleFor(config: DnsServerConfiguration): DataPoint {
        val https = config.httpsConfiguration.orEmpty()
        val tls = config.tlsConfiguration.orEmpty()
        val quic = config.quicConfiguration.orEmpty()
        // On a duplicate address the later map wins: TLS over HTTPS, and QUIC over both.
        val upstreams: Map<InetAddress, UpstreamAddress> =
            https.flatMap { client -> config.httpsAddresses(true, true, client).map { InetAddress.getByName(it) to client.address } }.toMap() +
                tls.flatMap { address -> config.tlsAddresses(true, true, address).map { InetAddress.getByName(it) to address } }.toMap() +
                quic.flatMap { address -> config.quicAddresses(true, true, address).map { InetAddress.getByName(it) to address } }.toMap()
        // The first upstream in map order: HTTPS, then TLS, then QUIC.
        activeUpstream = upstreams.values.firstOrNull()
        // Throws when no address was mapped; refreshDns checks for that first.
        val first = upstreams.values.first()
        // Only one transport is built, chosen in the order HTTPS, TLS, QUIC.
        return when {
            https.isNotEmpty() -> object : ServerRegistry(https, TIMEOUT_MS.toLong(), null) {
                // A query to an unknown address goes to the first upstream.
                override fun resolveDestination(destinationAddress: InetAddress, port: Int) = upstreams[destinationAddress] ?: first
            }
            tls.isNotEmpty() -> object : TlsTransport(tls, TIMEOUT_MS) {
                override fun resolveDestination(destinationAddress: InetAddress, port: Int) = upstreams[destinationAddress] ?: first
            }
            // The HTTP/3 engine, as DnsNetworkUtils.newConnection makes it.
            else -> object : DohTransport(quic, TIMEOUT_MS, CronetConnectionFactory(this@DohtqDnsVpnService, false, *quic.toTypedArray())) {
                override fun resolveDestination(destinationAddress: InetAddress, port: Int) = upstreams[destinationAddress] ?: first
            }
        }
    }

    /** While the upstream's address lookup fails, it is tried again with a growing delay. */
    private fun watchResolution(upstream: UpstreamAddress) {
        // Removing the previous callback first keeps one resolve callback per watch.
        upstream.addressCreator.removeCallback(retryCallback)
        retryCallback = upstream.addressCreator.whenResolveFinished { error, addresses ->
            val failed = error != null || addresses.isNullOrEmpty()
            // Runs on IO so the backoff waits off the main thread; RETRY_DELAY_MS is its base
            // delay.
            if (failed) scope.launch(Dispatchers.IO) { with(BackoffRetryAction(RETRY_DELAY_MS, backoff, attempts, upstream)) { invoke() } }
            failed
        }
    }

    /** After a network change: looks the upstream up again and sets the tunnel up anew once the network settled. */
    fun reconnectUpstream(fromTimer: Boolean, intent: Intent?) {
        // There is nothing to reconnect while stopped.
        val upstream = activeUpstream ?: return
        log("Reconnecting to $upstream (timer: $fromTimer)")
        val now = SystemClock.elapsedRealtime()
        // The gap since the previous reconnect is handed to DelayedCallback.
        val elapsed = now - lastReconnect
        lastReconnect = now
        // Only the latest reconnect runs: a burst of network changes cancels the earlier ones.
        reconnectJob?.cancel()
        reconnectJob = scope.launch(Dispatchers.IO) {
            with(ResolveRetryAction(upstream, retryCallback)) { invoke() }
            // refreshDns goes back to the main-thread scope, where the tunnel is set up.
            with(DelayedCallback(elapsed) { scope.launch { refreshDns() } }) { invoke() }
        }
    }

    /** An upstream's addresses were dropped (network change): its lookups start over. */
    fun onUpstreamReset() {
        // The next failure starts the backoff again from its base delay.
        backoff.element = 0.0
        attempts.element = 0
        activeUpstream?.let { watchResolution(it) }
    }

    fun clearUpstreams() {
        server = null
        activeUpstream = null
    }

    override fun stop() {
        // Dropping the upstreams makes a pending refreshDns stop instead of starting a tunnel.
        clearUpstreams()
        running = false
        // The callback is registered only on the first start, so null means there is nothing to
        // unregister.
        networkCallback?.let { getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(it) }
        networkCallback = null
        uptimeTimer?.cancel()
        uptimeTimer = null
        super.stop()
    }

    override fun onDestroy() {
        running = false
        uptimeTimer?.cancel()
        // Cancelling the scope ends pending actions, retries and reconnects.
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val TIMEOUT_MS = 5000
        private const val RETRY_DELAY_MS = 500
        private var startedAt = 0L
        /**
         * Read from start(context, Boolean) on any thread; it is only known within this process.
         */
        @Volatile
        private var running = false

        /** When the running service was started (SystemClock.elapsedRealtime). */
        fun startTime() = startedAt

        /** Starts the service with [server], or with the chosen one (DnsNetworkUtils.createDnsScope) when null. */
        fun start(context: Context, server: DnsServer?) {
            val intent = Intent(context, DohtqDnsVpnService::class.java)
            // Without extras the service falls back to the saved choice.
            if (server != null) BackgroundVpnConfigureActivity.putConfigExtras(server, intent)
            context.startForegroundCompat(intent)
        }

        /** Starts again with the chosen server; while stopped only when [startIfNotRunning]. */
        fun start(context: Context, startIfNotRunning: Boolean) {
            if (running || startIfNotRunning) start(context, null)
        }

        fun stop(context: Context) {
            context.startService(Intent(context, DohtqDnsVpnService::class.java).setAction(ACTION_STOP))
        }

        /** One DoH client per address (wire format over POST when the address takes it), or the TLS or HTTP/3 addresses. */
        private fun configurationOf(server: DnsServer): DnsServerConfiguration = if (server is DohConfig) {
            // POST wire format is preferred; otherwise the first offered parameter is used, with
            // wire format as the fallback response type.
            DnsServerConfiguration(server.name, server.addresses.map { address ->
                val param = if (DnsParam.WIREFORMAT_POST in address.requestParameter) DnsParam.WIREFORMAT_POST
                else address.requestParameter.keys.firstOrNull() ?: DnsParam.WIREFORMAT_POST
                DnsClient.build(address.upstream, param, address.requestParameter[param] ?: DnsResponseType.WIREFORMAT)
            }, null, null)
        } else {
            // A server that is not DoH keeps only its TLS and QUIC addresses; the filters drop the
            // rest.
            val addresses = server.servers.map { it.address }
            DnsServerConfiguration(server.name, null, addresses.filterIsInstance<TLSUpstreamAddress>(), addresses.filterIsInstance<QuicUpstreamAddress>())
        }
    }
}
