/*
 * The fragment reads its tab type from the arguments that newInstance sets. After its view is
 * created, it fills the list with a SeekListAdapter over the rows DnsSupportHelper returns for
 * that type. loadDnsData may be called again to refresh. Because the binding is released in
 * onDestroyView, a late call finds no view and returns.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.dns.ui.SeekListAdapter
import app.support.DnsSupportHelper
import app.ui.binding.RecyclerListBinding

/**
 * One tab of the DNS log (DnsLogActivity): the queries of one kind, newest first.
 */
class DnsSeekListFragment : Fragment() {

    private var binding: RecyclerListBinding? = null

    /**
     * With no arguments, or no key, the type falls back to typeAll, so an instance made without
     * newInstance shows every query.
     */
    private val type: Int
        get() = arguments?.getInt(TYPE_KEY, typeAll) ?: typeAll

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = RecyclerListBinding.inflate(inflater, container, false)
        binding.recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadDnsData()
    }

    override fun onDestroyView() {
        // Clearing the binding lets loadDnsData return early once the view is gone, before it can
        // read viewLifecycleOwner.
        binding = null
        super.onDestroyView()
    }

    /**
     * Reads this tab's rows from the log again and shows them; does nothing before the view exists.
     */
    fun loadDnsData() {
        val recyclerView = binding?.recyclerView ?: return
        val log = DnsSupportHelper.getInstance(recyclerView.context)
        // Any value other than 1 to 3 falls through to getAllLogs; for example, 7 shows all rows.
        val rows = when (type) {
            typePass -> log.getPassLogs(false)
            typeBlocked -> log.getBlockLogs(false)
            typeFiled -> log.getFiledLogs(false)
            else -> log.getAllLogs(false)
        }
        // Each call builds a new adapter and replaces the old one rather than updating it.
        recyclerView.adapter = SeekListAdapter(recyclerView.context, rows, viewLifecycleOwner, type)
    }

    companion object {
        const val typeAll = 0
        const val typePass = 1
        const val typeBlocked = 2
        const val typeFiled = 3
        private const val TYPE_KEY = "type"

        fun newInstance(type: Int): DnsSeekListFragment {
            val fragment = DnsSeekListFragment()
            // The type is kept in the arguments so that a fragment recreated by the system shows
            // the same tab.
            fragment.arguments = Bundle().apply { putInt(TYPE_KEY, type) }
            return fragment
        }
    }
}
