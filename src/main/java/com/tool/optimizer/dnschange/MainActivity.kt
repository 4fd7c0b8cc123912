package com.tool.optimizer.dnschange

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.viewmodel.CreationExtras
import com.tool.optimizer.dnschange.database.entities.RoutePortPair
import com.tool.optimizer.dnschange.entity.PublicServerEntity
import coroutines.CoroutineDelay
import coroutines.CoroutineDispatchers
import coroutines.CoroutineLauncher
import coroutines.CoroutineScope
import dns.DnsServer
import doh.DohConfig
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.Ref
import network.NetworkChecker
import cronet.DnsProtocol
import res.StringRes
import resolver.addServer

class MainActivity : AppCompatActivity() {

    private suspend fun pauseAfterDelay(params: Ref.LongRef) {
        // The pause runs only after waiting the number of milliseconds held in the ref.
        CoroutineDelay.delay(params.element)
        invokeOnPause(this)
    }

    private fun formatPassCount(activity: com.tool.optimizer.dnschange.MainActivity): String {
        val passCount = getIpv4Counter(activity)
        return "onResume passCount(异步)" + passCount
    }

    private suspend fun waitTenSeconds() {
        CoroutineDelay.delay(10_000)
    }

    private fun saveDohServer(scope: CoroutineScope, entity: PublicServerEntity, server: DnsServer) {
        // The save runs on the IO dispatcher. The DoH config is attached only when the resolved
        // server is a DohConfig; otherwise the entity is saved with its current doh value.
        CoroutineLauncher.launch(scope, CoroutineDispatchers.io()) {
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
        CoroutineDelay.delay(1000)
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
        setUpdateCode(this, ipv4)
        setPendingStep(this, total)
        setSelectedPosition(this, active)
        val text = { formatPassCount(this) }
        // The three stored counters are written before any text is set, so the labels read the new
        // values.
        getBinding()?.statsPanel?.ipv4CountText?.text = getIpv4Counter(this).toString()
        // While connecting, the second counter shows the connected count instead of the IPv6
        // count.
        if (!isConnecting(this)) {
            getBinding()?.statsPanel?.ipv6CountText?.text = getIpv6Counter(this).toString()
            return
        }
        val connectedCounter = getConnectedCounter(this)
        getBinding()?.statsPanel?.ipv6CountText?.text = "" + connectedCounter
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
            val baseFormat = activity.getString(StringRes.unavailable_public_dns_message)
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
                    .setTitle(StringRes.warning)
                    .setCancelable(true)
                    .setPositiveButton(StringRes.enable_service) { _, _ ->
                        onStartVpnRequested(activity)
                    }
                    .setNegativeButton(StringRes.cancel, null)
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
