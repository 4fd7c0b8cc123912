/*
 * The main screen of a DNS changer: it shows the chosen server, connects or disconnects a
 * VPN-based DNS service in plain or encrypted (DoH) mode, and shows the connection timer and pass
 * counters. A connect tap runs connect(). In plain mode, each address of the stored server is
 * probed, and a ReachabilityReporter collects the answers before onStartVpnRequested asks for VPN
 * consent and starts the matching service. Servers picked on ServerActivity and notification
 * intents both feed the same connect, disconnect and apply paths. isConnecting, the companion's
 * view model and its notification flag hold state that these paths read across calls and across
 * activity instances.
 */
package com.tool.optimizer.dnschange

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.tool.optimizer.dnschange.database.entities.DNSent
import com.tool.optimizer.dnschange.database.entities.RoutePortPair
import com.tool.optimizer.dnschange.entity.NewPublicServerEntity
import com.tool.optimizer.dnschange.entity.PublicServerEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.base3.BaseActivity
import app.dns.DnsServer
import app.dns4.DnsManager
import app.dns4.addServer
import app.dns4.startForegroundCompat
import app.rating.RatingDialog
import app.res.ResourceIdsJ
import app.support.DnsSupportHelper
import app.ui.binding.ActivityMainBinding
import ads.mediation.DnsNetworkUtils
import ads.mediation.NetworkChecker
import ads.mediation.PrefsStore
import ads.mediation.RouteQueryHelper
import ads.mediation.UserActivityTracker
import ads.mediation.ConnectionCountJob
import ads.mediation.ElapsedRealtimeTask
import ads.mediation.isDnsVpnEnabled
import ads.mediation.isDohMode
import com.tool.optimizer.dnschange.activitys.MyPermissionActivity
import com.tool.optimizer.dnschange.activitys.ConnectedInfoActivity
import com.tool.optimizer.dnschange.activitys.DnsLogActivity
import com.tool.optimizer.dnschange.activitys.FAQActivity
import com.tool.optimizer.dnschange.activitys.ServerActivity
import com.tool.optimizer.dnschange.activitys.SettingActivity
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import com.tool.optimizer.dnschange.launch.activity.LaunchActivity
import com.tool.optimizer.dnschange.datasource.AppDataSource
import com.tool.optimizer.dnschange.datasource.IndexIconStore
import com.tool.optimizer.dnschange.doh.services.DohtqDnsVpnService
import com.tool.optimizer.dnschange.services.DNSVpnService
import dns.doh.DohConfig
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.Ref
import cronet.DnsProtocol
import org.minidns.record.Record
import ui.viewmodel.MainViewModel
import ui.viewmodel.UpgradeViewModel
import ads.analytics.UpdateChecker
import app.upgrade.UpgradeChecker
import app.upgrade.UpgradeInfo
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.flow.distinctUntilChanged

class MainActivity : BaseActivity() {

    /**
     * The main screen's views; null until its layout is set, so the counter updates do nothing.
     */
    var binding: ActivityMainBinding? = null
    val titleText get() = binding?.titleText
    val serverNameText get() = binding?.serverNameText
    val indexIcon get() = binding?.indexIcon
    val statusText get() = binding?.statusText
    val context: Context get() = this
    /**
     * Pass-log count of IPv4 queries, filled by updateCounters after each resume.
     */
    var ipv4Counter = 0
    /**
     * Pass-log count of IPv6 queries: onResume passes the total minus the IPv4 count here.
     */
    var ipv6Counter = 0
    /**
     * Total pass-log count; shown in place of the IPv6 count while connected.
     */
    var secondaryCounter = 0
    /** The connected state (setConnected). */
    var isConnecting = false
    /**
     * True from a disconnect() call until disconnectAfterDelay has run one second later.
     */
    var pendingDisconnect = false

    /**
     * Set while the screen was opened from a notification action, or paused by invokeOnPause:
     * AdManager then shows no full-screen ad.
     */
    private var adPaused = false
    /**
     * Only read through isAdShownRecently; nothing in this class sets it.
     */
    private var adShownRecently = false
    /**
     * The view model is keyed to this activity's store; ExtrasProvider supplies the creation
     * extras, here always the activity's defaults.
     */
    private val model by ViewModelLazy(MainViewModel::class, ActivityViewModelStore(this), { defaultViewModelProviderFactory }, ExtrasProvider(null, this))
    /** The Play update flow's result; registered before the start, as launchers must be. */
    private val updateLauncher = UpdateChecker.registerLauncher(this) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Published in the companion so code without an activity reference can reach the latest
        // instance's view model.
        viewModel = model
        val binding = ActivityMainBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        binding.root.addDrawerListener(DrawerStateListener())
        binding.menuButton.setOnClickListener { binding.root.openDrawer(GravityCompat.START) }
        binding.serverCard.setOnClickListener { openServerScreen() }
        // The same control connects or disconnects, chosen by isConnected() at tap time.
        binding.chronoPanel.contentLayout.setOnClickListener { if (isConnected()) disconnect() else connect() }
        val menu = binding.drawerMenu
        menu.settingRowOne.setOnClickListener { openServerScreen() }
        menu.settingRowTwo.setOnClickListener {
            // The info screen gets the chronometer's current text, not a computed duration.
            startActivity(Intent(this, ConnectedInfoActivity::class.java).putExtra("timeText", binding.chronoPanel.timer.text.toString()))
        }
        menu.settingRowThree.setOnClickListener { startActivity(Intent(this, DnsLogActivity::class.java)) }
        menu.settingRowFour.setOnClickListener { startActivity(Intent(this, SettingActivity::class.java)) }
        menu.settingRowFive.setOnClickListener { startActivity(Intent(this, FAQActivity::class.java)) }
        menu.settingRowSix.setOnClickListener { startActivity(Intent(this, LaunchActivity::class.java)) }
        menu.settingRowSeven.setOnClickListener { sendFeedbackEmail() }
        // Any change of the view model's flag redraws the status; the value itself is ignored.
        model.liveData.observe(this, ObserverAdapter<Boolean> { refreshStatus() })
        val name = NetworkChecker.getServerName(this)
        if (name.isEmpty()) {
            // First run: the default server of the local config is saved and shown.
            AppDataSource.getInstance().getDefaultServerConfig()?.defaultServers?.firstOrNull()?.let { setupServer(lifecycleScope, it, this) }
        } else {
            serverNameText?.text = name
            indexIcon?.visibility = View.VISIBLE
            // A saved name means a server was set up before, so it is shown without loading the
            // default config.
            statusText?.text = getString(ResourceIdsJ.strRvDns)
        }
        refreshStatus()
        // Handles the launch intent too, so a notification that started the activity acts just as
        // onNewIntent would.
        readNotificationIntent(intent)
        UpdateChecker.launchUpdateCheck(this, updateLauncher)
        // distinctUntilChanged keeps the same offer from being shown again on each repeated
        // emission; null offers are skipped.
        lifecycleScope.launch { UpgradeChecker.upgradeFlow.distinctUntilChanged().collect { it?.let(::showUpgrade) } }
    }

    /**
     * The stored upgrade offer that UpgradeChecker lets through: Upgrade opens the store page. A
     * forced one can't be cancelled, and closes the app when it closes.
     */
    private fun showUpgrade(info: UpgradeInfo) {
        // The show time is saved before the dialog appears, so it is recorded even if the app is
        // closed by a forced upgrade.
        UpgradeChecker.saveDialogLastShowTime(System.currentTimeMillis())
        val upgrade = ViewModelProvider(this)[UpgradeViewModel::class.java].apply { upgradeInfo = info }
        // Null content lines are dropped and the rest joined one per line.
        AlertDialog.Builder(this).setTitle(info.title).setMessage(info.content?.filterNotNull()?.joinToString("\n"))
            .setCancelable(!info.isForced)
            .setPositiveButton(R.string.main_upgrade) { _, _ -> upgrade.upgrade(this) }
            .setOnDismissListener { if (info.isForced) finishAffinity() }
            .show()
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // Reading the logs happens on the IO dispatcher; the counts are then applied back on
            // the main thread. Example: 10 passed, 7 IPv4, gives updateCounters(7, 3, 10).
            val passed = withContext(Dispatchers.IO) { DnsSupportHelper.getInstance(this@MainActivity).getPassLogs(false) }
            val ipv4 = passed.count { !it.isIpv6 }
            updateCounters(ipv4, passed.size - ipv4, passed.size)
            refreshStatusLater(this@MainActivity)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent() in step with the notification action just
        // handled.
        setIntent(intent)
        readNotificationIntent(intent)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the consent screen returns OK, the start is retried; VpnService.prepare now
        // returns null and the service starts.
        if (requestCode == VPN_CONSENT_REQUEST && resultCode == RESULT_OK) {
            onStartVpnRequested(this)
        }
        // Read before the request code is checked; only a SERVER_REQUEST result with the extra is
        // applied.
        val picked = data?.getSerializableExtra("serverEntity") as NewPublicServerEntity?
        if (requestCode == SERVER_REQUEST && resultCode == RESULT_OK && picked != null) {
            applyPickedServer(picked)
        }
    }

    /**
     * The notification's actions open this screen with "source" 10011 (connect/disconnect, "dns_open")
     * or 10012 (switch server, "dns_Swicth").
     */
    private fun readNotificationIntent(intent: Intent?) {
        val source = intent?.getIntExtra("source", 0) ?: 0
        // Every intent rewrites the flag, so an intent without these sources clears an earlier
        // pause.
        adPaused = source == 10011 || source == 10012
        if (intent?.hasExtra("dns_open") == true) {
            val open = intent.getBooleanExtra("dns_open", false)
            // Acts only when the requested state differs from the current one, so a repeated
            // action does nothing.
            if (open && !isConnected()) connect() else if (!open && isConnected()) disconnect()
        }
        if (intent?.getBooleanExtra("dns_Swicth", false) == true) {
            // The flag lives in the companion, so it outlives this instance until
            // clearNotificationState or resetChangeServerConnected clears it.
            serverChangedFromNotification = true
            openServerScreen()
        }
    }

    private fun openServerScreen() {
        startActivityForResult(Intent(this, ServerActivity::class.java), SERVER_REQUEST)
    }

    /**
     * A server picked on the server screen: an encrypted one is probed and applied (pickServer), a
     * plain one is kept as the chosen server; either is shown and, while connected, applied 3 s later.
     */
    private fun applyPickedServer(picked: NewPublicServerEntity) {
        // The picked entity is copied field by field into the type the rest of the connect path
        // uses.
        val plan = PublicServerEntity(picked.serverId, picked.select, picked.dnsEntry).apply {
            dohAddress = picked.dohAddress
            dohName = picked.dohName
            isEncryption = picked.isEncryption
        }
        serverNameText?.text = plan.getInitial()
        indexIcon?.visibility = View.VISIBLE
        NetworkChecker.saveServerName(this, plan.getInitial())
        NetworkChecker.setUseDoh(this, plan.isEncryption)
        // Only plain servers are stored under DNS_SERVER_KEY; chosenDnsServer and both service
        // starts read that entry, so an encrypted pick leaves the last plain server there.
        if (!plan.isEncryption) PrefsStore.putValue(DNS_SERVER_KEY, AppContextHolder.gson.toJson(plan.dnsEntry))
        lifecycleScope.launch {
            // The probe runs before delayedDnsApply, so an encrypted server is known before any
            // reapply.
            if (plan.isEncryption) pickServer(Ref.LongRef(), plan, this@MainActivity)
            delayedDnsApply()
        }
    }

    /** The chosen plain DNS server. */
    fun chosenDnsServer(): DNSent? = AppContextHolder.gson.fromJson(PrefsStore.getValue(DNS_SERVER_KEY, "") as String, DNSent::class.java)

    /**
     * Any one of three sources counts: the local flag, a running VPN service, or the DNS VPN
     * preference.
     */
    fun isConnected(): Boolean = isConnecting || DnsNetworkUtils.isVpnServiceRunning() || isDnsVpnEnabled(this)

    /**
     * Each address of the chosen plain server is asked a query; ReachabilityReporter starts the
     * service when all answer, else warns. An encrypted server starts at once.
     */
    fun connect() {
        // Up to four addresses are tested: both IPv4 and both IPv6 entries, with null and empty
        // addresses dropped.
        val pairs = chosenDnsServer()?.run { listOfNotNull(dns1, dns2, dns1v6, dns2v6) }.orEmpty().filter { it.address.isNotEmpty() }
        // With nothing to test, or in encrypted mode, the start skips the reachability check.
        if (isDohMode(this) || pairs.isEmpty()) return onStartVpnRequested(this)
        binding?.chronoPanel?.progressBar?.visibility = View.VISIBLE
        // expected is set before any query runs, so no early answer can reach the flush count too
        // soon; the progress bar stays shown until onStartVpnRequested hides it.
        val batch = ReachabilityReporter(this, this).apply { expected = pairs.size }
        pairs.forEachIndexed { i, pair ->
            RouteQueryHelper.setRouteUrl(pair, REACHABILITY_QUERY, true, Record.TYPE.A, Record.CLASS.IN, ServerTestCallback(batch, pair), i)
        }
    }

    fun disconnect() {
        pendingDisconnect = true
        // Only the service for the current mode is stopped.
        if (isDohMode(this)) DohtqDnsVpnService.stop(this) else DNSVpnService.stop(this)
        lifecycleScope.launch {
            // isConnecting is still true during this second, so refreshStatus runs only after the
            // flag is cleared; otherwise it would still show the connected state.
            disconnectAfterDelay()
            refreshStatus()
        }
    }

    /** Title, connect control, timer and counters by the connected state. */
    fun refreshStatus() {
        val binding = binding ?: return
        val connected = isConnected()
        updateTitle(connected, this)
        binding.chronoPanel.title.setText(if (connected) R.string.main_disconnect else R.string.main_connect)
        binding.chronoPanel.timer.visibility = if (connected) View.VISIBLE else View.GONE
        if (connected) {
            // The chronometer base is moved back by the time since the stored connect time.
            // Example: a connect 90 s ago gives base = elapsedRealtime − 90 000 ms, so it shows
            // 01:30.
            binding.chronoPanel.timer.base = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - IndexIconStore.getStartConnectTime())
            binding.chronoPanel.timer.start()
            updateIpv4Counter(this)
            updateSecondaryCounter(this)
        } else {
            binding.chronoPanel.timer.stop()
            updateIpv4Counter(this)
            updateIpv6Counter(this)
        }
    }

    /** Runs the chosen server again while connected: the encrypted or the plain service. */
    fun applyDnsChange(activity: MainActivity) {
        // Does nothing while disconnected; the new server takes effect on the next connect.
        if (!isConnected()) return
        if (isDohMode(activity)) {
            // The other mode's service is stopped first, so that only one service stays running.
            if (isDnsVpnEnabled(activity)) DNSVpnService.stop(activity)
            DohtqDnsVpnService.start(activity, DnsManager.currentGroup().server)
        } else {
            if (DnsNetworkUtils.isVpnServiceRunning()) DohtqDnsVpnService.stop(activity)
            activity.startForegroundCompat(DNSVpnService.createStartIntent(activity, true, true, chosenDnsServer()))
        }
    }

    fun isMainActivityAdPaused(): Boolean = adPaused

    fun isAdShownRecently(): Boolean = adShownRecently

    fun changeServerConnected(): Boolean = serverChangedFromNotification

    /**
     * Sets the flag on the activity it is given, not necessarily on this one.
     */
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
     * The picked encrypted server (its DoH config found) becomes the chosen server and is shown.
     */
    fun applyPublicServer(entity: PublicServerEntity) {
        // An entity whose DoH config has not been resolved yet is ignored.
        val doh = entity.doh ?: return
        DnsManager.currentGroup().attach(doh)
    }

    fun applyDohServer(entity: PublicServerEntity) = applyPublicServer(entity)

    /**
     * Collects one result per tested server; once [expected] results are in, flush gets the
     * unreachable and the reachable ones.
     */
    abstract class BatchCollector<T> {
        var expected = 0
        private val unreachable = mutableListOf<T>()
        private val reachable = mutableListOf<T>()

        // The add and the count check share one lock, so concurrent callbacks cannot both miss or
        // both pass the count. Example: with expected = 4, the fourth result triggers flush; flush
        // itself runs outside the lock.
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
        const val SERVER_REQUEST = 10093
        private const val DNS_SERVER_KEY = "dns_server"
        /** The name asked of each address of the chosen server to see that it answers. */
        private const val REACHABILITY_QUERY = "google.com"
        /**
         * Overwritten by each onCreate, so it holds the view model of the most recently created
         * instance.
         */
        var viewModel: MainViewModel? = null
        fun mainViewModel() = viewModel
        private var serverChangedFromNotification = false

        fun resetChangeServerConnected() {
            serverChangedFromNotification = false
        }

        /**
         * Starts the service of the chosen server, encrypted or plain, once the VPN consent is
         * given (asked here first when missing). The connect time is stored for ConnectedInfoActivity.
         */
        fun onStartVpnRequested(activity: MainActivity) {
            activity.binding?.chronoPanel?.progressBar?.visibility = View.GONE
            // prepare returns an intent only while this app lacks VPN consent.
            val consent = VpnService.prepare(activity)
            if (consent != null) {
                if (isDohMode(activity)) {
                    // MyPermissionActivity asks the consent and starts the encrypted service itself.
                    IndexIconStore.setStartConnectTime(System.currentTimeMillis())
                    activity.startActivity(Intent(activity, MyPermissionActivity::class.java))
                } else {
                    // The result comes back through onActivityResult under VPN_CONSENT_REQUEST,
                    // which calls this again.
                    activity.startActivityForResult(consent, VPN_CONSENT_REQUEST)
                }
                return
            }
            if (isDohMode(activity)) {
                DohtqDnsVpnService.start(activity, DnsManager.currentGroup().server)
            } else {
                activity.startForegroundCompat(DNSVpnService.createStartIntent(activity, true, true, activity.chosenDnsServer()))
            }
            // In this path the connect time is stored only after the service start has been asked
            // for, and before refreshStatus reads it for the timer.
            IndexIconStore.setStartConnectTime(System.currentTimeMillis())
            // Setting the flag at once lets isConnected() be true before the service reports
            // itself running.
            activity.setConnected(true)
            activity.refreshStatus()
            // Each connection counts; when the counters say a rating is due, the dialog asks for
            // one (five stars open the store page, fewer the feedback mail).
            activity.lifecycleScope.launchWhenResumed {
                // A rating is offered only when the tracker's result is above 1.
                if (UserActivityTracker.checkRateDialog() > 1) RatingDialog.show2(activity.supportFragmentManager) { activity.sendFeedbackEmail() }
                // Off the main thread: DataStore 1.0 runs an edit's block on its caller's thread,
                // which PrefsStore's blocking writes from the main thread would otherwise wait on.
                withContext(AppContextHolder.scope) {
                    with(ConnectionCountJob()) { connectionCountJob() }
                    ElapsedRealtimeTask()
                }
            }
        }
    }

    private suspend fun pauseAfterDelay(params: Ref.LongRef) {
        // Waits for the number of milliseconds held in the LongRef, then marks the activity paused
        // for ads.
        delay(params.element)
        invokeOnPause(this)
    }

    private fun formatPassCount(activity: com.tool.optimizer.dnschange.MainActivity): String {
        val passCount = activity.ipv4Counter
        // Builds a label from the current IPv4 pass count.
        return "onResume passCount(异步)" + passCount
    }

    private suspend fun waitTenSeconds() {
        delay(10_000)
    }

    private fun saveDohServer(scope: CoroutineScope, entity: PublicServerEntity, server: DnsServer) {
        scope.launch(Dispatchers.IO) {
            // Only a DohConfig result is kept on the entity; any other server type leaves doh
            // unchanged, so applyPublicServer then skips the entity unless it already had one.
            if (server is DohConfig) {
                entity.doh = server
            }
            applyPublicServer(entity)
        }
    }

    private fun startDohSave(scope: CoroutineScope, entity: PublicServerEntity) {
        // A missing DoH name is passed as empty; the resolved server comes back through the
        // callback, which then stores and applies it.
        addServer(entity.dohName.orEmpty(), entity.dohAddress, DnsProtocol.DOH) { server -> saveDohServer(scope, entity, server) }
    }

    private suspend fun disconnectAfterDelay() {
        delay(1000)
        clearNotificationState()
        // Both flags are cleared here, so isConnected() then depends only on the running service
        // and the preference.
        pendingDisconnect = false
        setConnected(false)
        val logMessage = { "断开连接完成，已重置相关标志" }
    }
    private fun sendFeedbackEmail() {
        val to = "support@company.example"
        val to2 = arrayOf(to)
        val subject = "Feedback on DNS Changer issues"
        val message = ""
        // The address goes in the mailto URI and is also copied into the CC extra; the chooser
        // lets the user pick the mail app.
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
        binding?.statsPanel?.ipv4CountText?.text = ipv4Counter.toString()
        // While disconnected the second field shows the IPv6 count; while connected it shows the
        // total. Example: 7 IPv4 of 10 gives 3 or 10.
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
            // With no producer given, the activity's default creation extras are used.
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
            // With every address answering, the service starts without asking the user.
            if (unreachable.isEmpty()) {
                (context as MainActivity).runOnUiThread { runMainAction(activity) }
                return
            }
            val baseFormat = activity.getString(ResourceIdsJ.unavailable_public_dns_message)
            // [x] becomes the number tested and [y] the number that failed. Example: 4 tested with
            // 1 failed reads 4 and 1.
            var formatted = baseFormat.replace("[x]", (unreachable.size + reachable.size).toString()).replace(
                "[y]",
                unreachable.size.toString()
            )
            val listBuilder = StringBuilder()
            for (pair in unreachable) {
                if (pair == null) continue
                // Each failed address becomes one line: a dash, its description, then a newline.
                listBuilder.append("- ")
                listBuilder.append(pair.describe(true))
                listBuilder.append("\n")
            }
            formatted = formatted.replace("[servers]", listBuilder.toString())
            (context as MainActivity).runOnUiThread { showDialog(context, formatted, activity) }
        }

        companion object {

            private fun runMainAction(context: MainActivity) {
                onStartVpnRequested(context)
            }

            private fun showDialog(context: Context, message: String, activity: MainActivity) {
                // The warning dialog still lets the user start the service with its positive
                // button; cancel only closes it.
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
        /**
         * The wrapped function serves as identity, so two adapters around the same function count
         * as the same observer.
         */
        override fun getFunctionDelegate(): Function<*> = function
        override fun equals(other: Any?): Boolean {
            // Only another function-backed observer can compare equal; any plain Observer compares
            // unequal.
            if (other is Observer<*> && other is FunctionAdapter) {
                return getFunctionDelegate() == other.getFunctionDelegate()
            }
            return false
        }

        override fun hashCode(): Int = getFunctionDelegate().hashCode()
        override fun onChanged(value: T?) {
            // Forwards the LiveData value, which may be null, to the wrapped function.
            function.invoke(value)
        }
    }
}
