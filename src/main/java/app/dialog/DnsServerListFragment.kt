/*
 * loadServers merges the saved custom servers from ServerRepository with the recommendations of
 * the switched-on configs into myFaqSettingList. The adapter's callbacks route taps to selection,
 * editing, choosing, scrolling and adding. Editing and adding open AddCoutomServerActivity, and a
 * RESULT_OK return reloads the list. The latency test runs under the view model's custom lock and
 * trigger.
 */
package app.dialog

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import ads.mediation.ServerType
import app.cache.servers.ServerRepository
import app.dns.ui.ServerListAdapter
import com.tool.optimizer.dnschange.activitys.AddCoutomServerActivity
import com.tool.optimizer.dnschange.database.entities.DNSent
import com.tool.optimizer.dnschange.database.entities.RoutePortPair
import com.tool.optimizer.dnschange.datasource.AppDataSource
import com.tool.optimizer.dnschange.datasource.proto.CustomServer
import com.tool.optimizer.dnschange.entity.NewPublicServerEntity
import com.tool.optimizer.dnschange.entity.PublicServerEntity
import com.tool.optimizer.dnschange.entity.Recommendation
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * The Custom tab: the user's servers from customServer.pb, then below a separator the recommended
 * servers of the config that are not saved yet (a tap saves one), or the add button when the user
 * has none.
 */
class DnsServerListFragment : ServerTabFragment() {
    override var adapter: ServerListAdapter? = null
    override val testLock get() = viewModel().customLock
    override val testTrigger get() = viewModel().customData

    override fun createAdapter() {
        // Callbacks in order: select (run in lifecycleScope with the index wrapped in an IntRef),
        // edit the row, choose the row, scroll to the index, add a new server, then null.
        adapter = ServerListAdapter(requireContext(), myFaqSettingList, viewLifecycleOwner,
            { index -> lifecycleScope.launch { SelectServerAction(this@DnsServerListFragment, Ref.IntRef().apply { element = index })(this) } },
            { index -> editServer(myFaqSettingList[index]) },
            { index -> chooseServer(myFaqSettingList[index]) },
            { index -> lifecycleScope.launch { scrollRecyclerTo(this@DnsServerListFragment, index) } },
            { editServer(null) },
            null)
    }

    override suspend fun runTest() = pingWithClickLock(this)

    override suspend fun loadServers() {
        val servers = ServerRepository.readServers()
        val data = AppDataSource.getInstance()
        // listOfNotNull drops a missing config. Only configs whose switch is on contribute, plain
        // recommendations first, then DoH ones.
        val recommendations = listOfNotNull(data.getRecommendationConfig(), data.getDohRecommendationConfig())
            .filter { it.switch }.flatMap { it.recommendations }
        // The list is rebuilt from scratch on each load, so reloading never duplicates rows.
        myFaqSettingList.clear()
        servers.forEach { myFaqSettingList.add(customRow(it, recommendations)) }
        // Matching is by name. With saved "A" and recommendations "A" and "B", the rows are custom
        // A, the separator, then recommended B.
        val unsaved = recommendations.filter { r -> servers.none { it.name == r.serverName } }
        if (unsaved.isNotEmpty()) {
            // The separator row, with an empty id and no DNSent, appears only when at least one
            // recommendation is unsaved.
            myFaqSettingList.add(PublicServerEntity("", false, null).apply { coutomServerType = ServerType.TEXT })
        }
        unsaved.forEach { myFaqSettingList.add(recommendedRow(it)) }
        adapter?.ensureAddButton(null)
    }

    private fun customRow(server: CustomServer, recommendations: List<Recommendation>) = PublicServerEntity(
        server.serverId, false,
        DNSent(server.name, RoutePortPair.parse(server.dns1), RoutePortPair.parse(server.dns2), RoutePortPair.parse(server.dns1V6), RoutePortPair.parse(server.dns2V6))
    ).apply {
        isCustomServer = true
        isEncryption = server.isEncryption
        dohName = server.name
        dohAddress = server.httpAddress
        // Links the custom row to the recommendation of the same name, or null when none matches.
        recommendation = recommendations.firstOrNull { it.serverName == server.name }
        // The recommend flag wins over encryption, so a recommended encrypted server is
        // RECOMMEND_SERVER; otherwise encryption decides between the other two types.
        coutomServerType = when {
            server.isRecommend -> ServerType.RECOMMEND_SERVER
            server.isEncryption -> ServerType.ENCRYPITON_SERVER
            else -> ServerType.OPEN_SERVER
        }
    }

    private fun recommendedRow(recommendation: Recommendation) = PublicServerEntity(
        recommendation.serverName, false,
        DNSent(recommendation.serverName, RoutePortPair.parse(recommendation.address1Ipv4), RoutePortPair.parse(recommendation.address2Ipv4), null, null)
    ).apply {
        this.recommendation = recommendation
        // A recommendation counts as encrypted exactly when its DoH address is non-empty.
        isEncryption = recommendation.dohAddress.isNotEmpty()
        dohName = recommendation.serverName
        dohAddress = recommendation.dohAddress
        coutomServerType = ServerType.UNSELECT_RECOMMEND
    }

    /** Opens the add-server screen, or its edit mode for [row]; the list reloads when it saved. */
    private fun editServer(row: PublicServerEntity?) {
        val intent = Intent(requireContext(), AddCoutomServerActivity::class.java)
        // Edit mode applies only when a row is given. The row is copied through initData and
        // passed with isCustomServerEdit; with null, the screen opens empty.
        row?.let { intent.putExtra("serverEntity", NewPublicServerEntity().apply { initData(it) }).putExtra("isCustomServerEdit", true) }
        startActivityForResult(intent, EDIT_SERVER)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return from this request reloads the list; a cancelled editor leaves it
        // unchanged.
        if (requestCode == EDIT_SERVER && resultCode == android.app.Activity.RESULT_OK) {
            lifecycleScope.launch { reloadServerList() }
        }
    }

    companion object {
        private const val EDIT_SERVER = 1
    }
}
