package com.tool.optimizer.dnschange

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.tool.optimizer.dnschange.database.entities.RoutePortPair
import com.tool.optimizer.dnschange.entity.PublicServerEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.base3.BaseActivity
import app.dns.DnsServer
import app.dns4.addServer
import app.res.ResourceIdsJ
import app.ui.binding.ActivityMainBinding
import ads.mediation.NetworkChecker
import com.tool.optimizer.dnschange.datasource.IndexIconStore
import com.tool.optimizer.dnschange.doh.services.DohtqDnsVpnService
import dns.doh.DohConfig
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.Ref
import cronet.DnsProtocol
import ui.viewmodel.MainViewModel

class MainActivity : BaseActivity() {

    /**
     * The main screen's views; null until its layout is set, so the counter updates do nothing.
     */
    var binding: ActivityMainBinding? = null
    var ipv4Counter = 0
    var ipv6Counter = 0
    var secondaryCounter = 0
    var isConnecting = false
    var pendingDisconnect = false

    /**
     * Set while the screen was opened from a notification action, or paused by invokeOnPause:
     * AdManager then shows no full-screen ad.
     */
    private var adPaused = false
    private var adShownRecently = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[MainViewModel::class.java]
        readNotificationIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        readNotificationIntent(intent)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == VPN_CONSENT_REQUEST && resultCode == RESULT_OK) {
            onStartVpnRequested(this)
        }
    }

    /**
     * The notification's actions open this screen with "source" 10011 (connect/disconnect) or
     * 10012 (switch server, "dns_Swicth").
     */
    private fun readNotificationIntent(intent: Intent?) {
        val source = intent?.getIntExtra("source", 0) ?: 0
        adPaused = source == 10011 || source == 10012
        if (intent?.getBooleanExtra("dns_Swicth", false) == true) {
            serverChangedFromNotification = true
        }
    }

    fun isMainActivityAdPaused(): Boolean = adPaused

    fun isAdShownRecently(): Boolean = adShownRecently

    fun changeServerConnected(): Boolean = serverChangedFromNotification

    fun invokeOnPause(activity: MainActivity) {
        activity.adPaused = true
    }

    fun clearNotificationState() {
        adPaused = false
        serverChangedFromNotification = false
    }

    fun setConnected(connected: Boolean) {
        isConnecting = connected
    }

    /**
     * Runs the encrypted DNS service with the picked server.
     */
    fun applyPublicServer(entity: PublicServerEntity) {
        DohtqDnsVpnService.start(this, entity.doh)
    }

    /**
     * Collects one result per tested server; once [expected] results are in, flush gets the
     * unreachable and the reachable ones.
     */
    abstract class BatchCollector<T> {
        var expected = 0
        private val unreachable = mutableListOf<T>()
        private val reachable = mutableListOf<T>()

        fun addServer(item: T, ok: Boolean) {
            synchronized(this) {
                if (ok) reachable.add(item) else unreachable.add(item)
                if (unreachable.size + reachable.size < expected) return
            }
            flush(unreachable, reachable)
        }

        abstract fun flush(unreachable: MutableList<T>, reachable: MutableList<T>)
    }

    companion object {
        const val VPN_CONSENT_REQUEST = 10092
        var viewModel: MainViewModel? = null
        private var serverChangedFromNotification = false

        fun resetChangeServerConnected() {
            serverChangedFromNotification = false
        }

        /**
         * Starts the encrypted DNS service, asking for the VPN consent first when it is missing.
         */
        fun onStartVpnRequested(activity: MainActivity) {
            val consent = VpnService.prepare(activity)
            if (consent != null) {
                activity.startActivityForResult(consent, VPN_CONSENT_REQUEST)
                return
            }
            IndexIconStore.setStartConnectTime(System.currentTimeMillis())
            DohtqDnsVpnService.start(activity, true)
        }
    }

    private suspend fun pauseAfterDelay(params: Ref.LongRef) {
        // The pause runs only after waiting the number of milliseconds held in the ref.
        delay(params.element)
        invokeOnPause(this)
    }

    private fun formatPassCount(activity: com.tool.optimizer.dnschange.MainActivity): String {
        val passCount = activity.ipv4Counter
        return "onResume passCount(异步)" + passCount
    }

    private suspend fun waitTenSeconds() {
        delay(10_000)
    }

    private fun saveDohServer(scope: CoroutineScope, entity: PublicServerEntity, server: DnsServer) {
        // The save runs on the IO dispatcher. The DoH config is attached only when the resolved
        // server is a DohConfig; otherwise the entity is saved with its current doh value.
        scope.launch(Dispatchers.IO) {
            if (server is DohConfig) {
                entity.doh = server
            }
            applyPublicServer(entity)
        }
    }

    private fun startDohSave(scope: CoroutineScope, entity: PublicServerEntity) {
        // A null DoH name becomes an empty string before the server is added.
        addServer(entity.dohName.orEmpty(), entity.dohAddress, DnsProtocol.DOH) { server -> saveDohServer(scope, entity, server) }
    }

    private suspend fun disconnectAfterDelay() {
        // A one-second wait comes before any reset. After it, notification state is cleared, then
        // the pending flag, then the connected state.
        delay(1000)
        clearNotificationState()
        pendingDisconnect = false
        setConnected(false)
        val logMessage = { "断开连接完成，已重置相关标志" }
    }
    private fun sendFeedbackEmail() {
        val to = "support@company.example"
        val to2 = arrayOf(to)
        val subject = "Feedback on DNS Changer issues"
        val message = ""
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$to")).apply {
            putExtra(Intent.EXTRA_CC, to2)
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, message)
        }
        startActivity(Intent.createChooser(intent, ""))
    }

    private fun MainActivity.updateCounters(ipv4: Int, total: Int, active: Int) {
        // 防止在Activity销毁后更新UI
        if (isDestroyed || isFinishing) {
            return
        }
        ipv4Counter = ipv4
        ipv6Counter = total
        secondaryCounter = active
        val text = { formatPassCount(this) }
        // The three stored counters are written before any text is set, so the labels read the new
        // values.
        binding?.statsPanel?.ipv4CountText?.text = ipv4Counter.toString()
        // While connecting, the second counter shows the connected count instead of the IPv6
        // count.
        if (!isConnecting) {
            binding?.statsPanel?.ipv6CountText?.text = ipv6Counter.toString()
            return
        }
        val connectedCounter = secondaryCounter
        binding?.statsPanel?.ipv6CountText?.text = "" + connectedCounter
    }

    private class ExtrasProvider(
        private val producer: (() -> CreationExtras)?,
        private val activity: ComponentActivity
    ) : () -> CreationExtras {
        override fun invoke(): CreationExtras {
            // An explicit producer takes precedence. The activity's default extras are used only
            // when the producer is null.
            return producer?.invoke() ?: activity.defaultViewModelCreationExtras
        }
    }
    class ReachabilityReporter(
        private val context: Context,
        private val activity: MainActivity
    ) : BatchCollector<RoutePortPair>() {
        override fun flush(
            unreachable: MutableList<RoutePortPair>,
            reachable: MutableList<RoutePortPair>
        ) {
            // When every server was reachable, the service starts right away with no warning. The
            // UI thread is required because flush may be called off the main thread.
            if (unreachable.isEmpty()) {
                (context as MainActivity).runOnUiThread { runMainAction(activity) }
                return
            }
            val baseFormat = activity.getString(ResourceIdsJ.unavailable_public_dns_message)
            // Replaces the "[x]" marker with the total number of servers checked (unreachable plus
            // reachable) and "[y]" with the unreachable count. For example, 2 unreachable and 5
            // reachable give x=7 and y=2.
            var formatted = baseFormat.replace("[x]", (unreachable.size + reachable.size).toString()).replace(
                "[y]",
                unreachable.size.toString()
            )
            val listBuilder = StringBuilder()
            val isNetAvailable = NetworkChecker.isNetworkAvailable(context)
            for (pair in unreachable) {
                if (pair == null) continue
                listBuilder.append("- ")
                listBuilder.append(pair.describe(isNetAvailable))
                listBuilder.append("\n")
            }
            // Each unreachable server gets one "- " line. Null entries are skipped, so the list
            // can be shorter than the "[y]" count.
            formatted = formatted.replace("[servers]", listBuilder.toString())
            (context as MainActivity).runOnUiThread { showDialog(context, formatted, activity) }
        }

        companion object {

            private fun runMainAction(context: MainActivity) {
                onStartVpnRequested(context)
            }

            private fun showDialog(context: Context, message: String, activity: MainActivity) {
                // Both starting the service and closing the dialog are left to the user. The
                // positive button takes the same start path that runs when no server is
                // unreachable.
                AlertDialog.Builder(context)
                    .setTitle(ResourceIdsJ.warning)
                    .setCancelable(true)
                    .setPositiveButton(ResourceIdsJ.enable_service) { _, _ ->
                        onStartVpnRequested(activity)
                    }
                    .setNegativeButton(ResourceIdsJ.cancel, null)
                    .setMessage(message)
                    .show()
            }
        }
    }

    class ObserverAdapter<T : Any?>(private val function: Function1<T?, Unit>) : Observer<T?>,
        FunctionAdapter {
        override fun getFunctionDelegate(): Function<*> = function
        /**
         * Equality and the hash both come from the wrapped function. Two adapters around the same
         * lambda therefore count as the same observer, which lets observer removal find a matching
         * entry.
         */
        override fun equals(other: Any?): Boolean {
            if (other is Observer<*> && other is FunctionAdapter) {
                return getFunctionDelegate() == other.getFunctionDelegate()
            }
            return false
        }

        override fun hashCode(): Int = getFunctionDelegate().hashCode()
        override fun onChanged(value: T?) {
            function.invoke(value)
        }
    }
}
