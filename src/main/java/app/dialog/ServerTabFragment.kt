package app.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.mediation.ServerTester
import ads.mediation.ServerType
import app.ui.binding.RecyclerListBinding
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import com.tool.optimizer.dnschange.entity.NewPublicServerEntity
import com.tool.optimizer.dnschange.entity.PublicServerEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.viewmodel.StateViewModel
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * One tab of the server screen: a list of servers whose latency test the screen starts through the
 * tab's LiveData (and the tab itself when it opens); choosing a row hands it back to the main
 * screen as the "serverEntity" result.
 */
abstract class ServerTabFragment : Fragment() {
    var binding: RecyclerListBinding? = null
    val myFaqSettingList = mutableListOf<PublicServerEntity>()
    abstract val adapter: RecyclerView.Adapter<*>?
    private val viewModel by activityViewModels<StateViewModel>()
    fun viewModel() = viewModel
    protected abstract val testLock: AtomicBoolean
    protected abstract val testTrigger: MutableLiveData<Any>
    protected abstract fun createAdapter()
    protected abstract suspend fun loadServers()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerListBinding.inflate(inflater, container, false)
        // The binding was assigned on the line before, so the assertion cannot fail here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        createAdapter()
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter
        // LiveData hands its current value to a new observer, so a recreated view runs the test
        // again once the trigger has been set. Observing on viewLifecycleOwner ends the
        // observation when the view goes.
        testTrigger.observe(viewLifecycleOwner) { lifecycleScope.launch { runTest() } }
        lifecycleScope.launch { reloadServerList() }
    }

    /** Fills the list; rows tested in the last ten minutes show that result, else the test starts. */
    suspend fun reloadServerList() {
        loadServers()
        // A cached value below -1 becomes -1, so any negative latency means the row has no stored
        // result.
        myFaqSettingList.forEach { row -> pingKey(row)?.let { row.dnsLatency = maxOf(-1L, AppContextHolder.getLatency(it)) } }
        adapter?.notifyDataSetChanged()
        // The rows are checked before the lock, and && stops early, so the lock is taken only when
        // a test is needed. compareAndSet lets only one caller start the test.
        if (myFaqSettingList.any { pingKey(it) != null && it.dnsLatency < 0 } && testLock.compareAndSet(false, true)) {
            testTrigger.value = true
        }
    }

    protected open suspend fun runTest() {
        try {
            pingAllServers()
        } finally {
            testLock.set(false)
        }
    }

    /** Times every row against its own address at once; a row that gets no answer shows 1000+ms. */
    suspend fun pingAllServers() = coroutineScope {
        // The copy keeps a reload that clears the list during the test from breaking the loop. The
        // index is the row's position in that copy.
        myFaqSettingList.toList().forEachIndexed { index, row ->
            val key = pingKey(row) ?: return@forEachIndexed
            // Every row is timed at once. coroutineScope returns only when all of them have
            // finished.
            launch {
                ResetLatencyAction(index, this@ServerTabFragment)(this)
                // Pinging blocks the thread, so it runs on the IO dispatcher.
                val latency = withContext(Dispatchers.IO) { ping(row) }
                val server = Ref.ObjectRef<String>().apply { element = key }
                // Only a positive latency counts as an answer; zero or a negative value takes the
                // no-answer path.
                if (latency > 0) {
                    UpdateLatencyMessageAction(index, this@ServerTabFragment, latency.toInt(), server)(this)
                } else {
                    UpdateLatencyAction(index, this@ServerTabFragment, server)(this)
                }
            }
        }
    }

    /** Keeps the latency just shown for the server, so the list shows it for ten minutes. */
    suspend fun applyDnsServer(server: String?) {
        // Rows are found by ping key. Nothing is recorded when no row has this key.
        val row = myFaqSettingList.firstOrNull { pingKey(it) == server } ?: return
        AppContextHolder.recordLatency(server!!, row.dnsLatency)
    }

    /**
     * Rows of type UNSELECT_RECOMMEND never get a key, so they are never tested. A DoH row with an
     * empty address gets none either. A plain row uses its first non-empty address, in the order
     * dns1, dns2, dns1v6, dns2v6.
     */
    private fun pingKey(row: PublicServerEntity): String? = when {
        row.coutomServerType == ServerType.UNSELECT_RECOMMEND -> null
        row.doh != null || row.isEncryption -> row.dohAddress.ifEmpty { null }
        else -> row.dnsEntry?.run { listOfNotNull(dns1, dns2, dns1v6, dns2v6) }?.firstOrNull { it.address.isNotEmpty() }?.toString()
    }

    private fun ping(row: PublicServerEntity): Long {
        // This follows the same order as pingKey. For a DoH preset the first resolved IP is used,
        // and the host when none is known.
        val doh = row.doh?.addresses?.firstOrNull()?.upstream
        if (doh != null) return ServerTester.pingTcp(doh.ips?.firstOrNull() ?: doh.host, doh.port)
        if (row.isEncryption) {
            // An unparsable address gives -1, which the test treats as no answer.
            val url = runCatching { URL(row.dohAddress) }.getOrNull() ?: return -1
            // URL.port is -1 when the address names no port; defaultPort then gives 443 for https.
            return ServerTester.pingTcp(url.host, if (url.port < 0) url.defaultPort else url.port)
        }
        val address = row.dnsEntry?.run { listOfNotNull(dns1, dns2, dns1v6, dns2v6) }?.firstOrNull { it.address.isNotEmpty() } ?: return -1
        return ServerTester.pingDns(address.address, address.port)
    }

    /** Hands the chosen row back to the main screen and closes the server screen. */
    fun chooseServer(row: PublicServerEntity) {
        // A detached fragment has no activity, and the choice is then dropped.
        val activity = activity ?: return
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("serverEntity", NewPublicServerEntity().apply { initData(row) }))
        activity.finish()
    }
}
