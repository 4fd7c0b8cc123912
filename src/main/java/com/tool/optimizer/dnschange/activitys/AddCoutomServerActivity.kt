/*
 * Screen for adding a custom DNS or DoH server, or editing one passed in the intent. It checks
 * each typed address as it changes and hands the final save to coroutines. onCreate gives each
 * address field a text watcher that sets its label colour, its error view and one of five validity
 * flags; these flags are locals shared with the confirm listener. A tap on confirm passes the
 * flags and fields to testDnsServers, which runs SaveServerCoroutine, while saveServer runs
 * SaveCustomServerCoroutine on IO. getDnsIpv4 and getDnsIpv6 probe a server with one blocking
 * lookup and report the outcome through a callback.
 */
package com.tool.optimizer.dnschange.activitys

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import app.base3.BaseActivity
import app.ui.binding.DnsEditBinding
import com.tool.optimizer.dnschange.DNSApplication
import com.tool.optimizer.dnschange.database.entities.RoutePortPair
import com.tool.optimizer.dnschange.entity.NewPublicServerEntity
import doh.DohUtils
import filter.PatternInputFilter
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.dns4.hasIpv6Connection
import app.dns4.isPrivateDnsActive
import ads.mediation.ServerTester
import org.xbill.DNS.Cache
import org.xbill.DNS.Lookup
import org.xbill.DNS.SimpleResolver
import app.res.ResourceIdsF
import app.res.ResourceIdsG
import app.res.ResourceIdsH
import app.res.ResourceIdsB
import app.res.ResourceIdsJ
import kotlin.jvm.internal.Ref
import ui.ModeAdapter

class AddCoutomServerActivity : BaseActivity() {
    /**
     * Server being edited, read from the serverEntity extra; null when the screen adds a new one.
     */
    internal var serverEntity: NewPublicServerEntity? = null
    /**
     * True only when the isCustomServerEdit extra is true. It chooses between a fixed title with
     * prefilled fields and the mode spinner.
     */
    internal var isCustomEdit: Boolean = false
    /**
     * 0 shows footerLayout and any other value shows headerLayout. It starts at 1 for an entity
     * with isEncryption, and in add mode it follows the spinner position.
     */
    internal var changerView: Int = 0

    private var binding: DnsEditBinding? = null
    internal var dohInput: EditText? = null
    private var modeSpinner: Spinner? = null
    private var titleView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.transparentStatusBar(true)
        binding = DnsEditBinding.inflate(this.layoutInflater)
        setContentView(binding!!.root)
        dohInput = binding!!.inputSix
        modeSpinner = binding!!.modeSpinner
        titleView = binding!!.titleView
        binding?.noteText?.setText(
            getString(
                ResourceIdsJ.addCustomServer
            )
        )
        binding?.backButton?.setOnClickListener { this.finish() }
        // Null when the extra is missing; the nullable cast keeps it null instead of throwing.
        this.serverEntity = this.getIntent()?.getSerializableExtra("serverEntity") as NewPublicServerEntity?
        this.serverEntity?.let {
            if (it.isEncryption) {
                changerView = 1
            }
        }
        // Defaults to false when the extra is absent.
        val isEdit = this.getIntent()?.getBooleanExtra("isCustomServerEdit", false)
        isCustomEdit = isEdit!!
        if (isCustomEdit) {
            binding?.noteText?.setText(getString(ResourceIdsJ.editCustomServer))
        } else {
            binding?.noteText?.setText(getString(ResourceIdsJ.addCustomServer))
        }
        // Read once here. Switching Private DNS while the screen is open does not change which
        // ports the watchers accept.
        var isPrivateDns: Boolean = this.isPrivateDnsActive()
        // Also read once, and it only sets the input type and allowed characters of the two IPv4
        // fields. The watchers instead ask hasIpv6Connection again on every edit.
        val isIpv6: Boolean = this.hasIpv6Connection()
        val tvTitle = findViewById<TextView>(ResourceIdsG.tvTitle)
        var tvCustomName = findViewById<TextView>(ResourceIdsG.tvCustomName)
        var edtCustomName = findViewById<EditText>(ResourceIdsG.edtCustomName)
        var customNameError = findViewById<TextView>(ResourceIdsG.customNameError)
        var edDns1 = findViewById<EditText>(ResourceIdsG.edDns1)
        var edDns2 = findViewById<EditText>(ResourceIdsG.edDns2)
        var tvErrDns1 = findViewById<TextView>(ResourceIdsG.tvErrDns1)
        var tvErrDns2 = findViewById<TextView>(ResourceIdsG.tvErrDns2)
        var edDns1v6 = findViewById<EditText>(ResourceIdsG.edDns1v6)
        var edDns2v6 = findViewById<EditText>(ResourceIdsG.edDns2v6)
        var tvErrDns1v6 = findViewById<TextView>(ResourceIdsG.tvErrDns1v6)
        var tvErrDns2v6 = findViewById<TextView>(ResourceIdsG.tvErrDns2v6)

        val tvCancel = findViewById<TextView>(ResourceIdsG.tvCancel)
        val tvConfirm = findViewById<TextView>(ResourceIdsG.tvConfirm)

        var tvDns1 = findViewById<TextView>(ResourceIdsG.tvDns1)
        var tvDns2 = findViewById<TextView>(ResourceIdsG.tvDns2)
        var tvDns1v6 = findViewById<TextView>(ResourceIdsG.tvDns1v6)
        var tvDns2v6 = findViewById<TextView>(ResourceIdsG.tvDns2v6)

        // Shared validity flags: the watchers write them and the confirm listener reads them. They
        // start true, the same value an emptied field gets, so a field nobody has typed into
        // counts as valid.
        var isIpValidDns1 = true
        var isIpValidDns2 = true
        var isIpValidDns1v6 = true
        var isIpValidDns2v6 = true
        var isValidDoh = true

        // With IPv6 connectivity the IPv4 fields become plain text without suggestions so that
        // colons can be entered; the IPv6 fields always get this type.
        if (isIpv6) {
            edDns1?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
            edDns2?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        }
        edDns1v6?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        edDns2v6?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)

        // The pattern admits digits and dots, plus colons when isIpv6 was true at creation. It is
        // set only on the two IPv4 fields; the IPv6 fields have no filter.
        var filter =
            PatternInputFilter(if (isIpv6) Pattern.compile("[0-9.:]") else Pattern.compile("[0-9.]"))
        edDns1?.setFilters(arrayOf<InputFilter>(filter))
        edDns2?.setFilters(arrayOf<InputFilter>(filter))
        // Every error view starts hidden, and only the watchers below show them.
        tvErrDns1?.setVisibility(View.GONE)
        tvErrDns2?.setVisibility(View.GONE)
        tvErrDns1v6?.setVisibility(View.GONE)
        tvErrDns2v6?.setVisibility(View.GONE)
        customNameError?.setVisibility(View.GONE)
        binding?.valueFour?.setVisibility(View.GONE)

        // Only hides the name error once text is present; it never shows it. nameError is passed
        // on to testDnsServers for that.
        edtCustomName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(edtCustomName?.text)) {
                    customNameError?.visibility = View.GONE
                    tvCustomName?.setTextColor(Color.parseColor("#BFBFBF"))
                }
            }
        })

        edDns1?.addTextChangedListener(object : TextWatcher {
            // Text before the edit, kept so that onTextChanged can skip edits that leave the
            // content unchanged.
            private var previousText = ""

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                previousText = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The comparison ignores case. A change of case only, such as '1a' to '1A', does
                // not revalidate, and the previous result stays.
                if (previousText.equals(s.toString(), true)) {
                    return
                }

                // Checks the text with 53 as the expected port. The two IPv4 fields pass false as
                // the second argument, and only this field also passes false as the third.
                val routePortPair = ServerTester.checkDns(
                    s.toString(),
                    false,
                    false,
                    this@AddCoutomServerActivity.resolveContext().hasIpv6Connection(),
                    53
                )
                // Invalid when checkDns returns null, or when its port is not 53 and Private DNS
                // was off at creation. So a pair on port 853 is rejected with Private DNS off and
                // accepted with it on.
                if (null == routePortPair || (routePortPair.port != 53 && !isPrivateDns)) {
                    tvErrDns1?.visibility = View.VISIBLE
                    tvDns1?.setTextColor(Color.parseColor("#EB4646"))
                    isIpValidDns1 = false
                } else {
                    tvErrDns1?.visibility = View.GONE
                    tvDns1?.setTextColor(Color.parseColor("#BFBFBF"))
                    isIpValidDns1 = true
                }
            }

            // Runs after onTextChanged for the same edit. When the field is cleared, this undoes
            // any error that was just shown and leaves the flag true.
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(edDns1.text)) {
                    tvErrDns1?.visibility = View.GONE
                    isIpValidDns1 = true
                    tvDns1?.setTextColor(Color.parseColor("#BFBFBF"))
                }
            }
        })
        edDns2?.addTextChangedListener(object : TextWatcher {
            private var previousText = ""

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                previousText = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (previousText.equals(s.toString(), true)) {
                    return
                }
                val routePortPair = ServerTester.checkDns(
                    s.toString(),
                    false,
                    true,
                    this@AddCoutomServerActivity.resolveContext().hasIpv6Connection(),
                    53
                )
                // Unlike the first field, RoutePortPair.none() is accepted here whatever its port;
                // otherwise the same null and port rules apply.
                if (null == routePortPair || (routePortPair != RoutePortPair.none() && routePortPair.port != 53 && !isPrivateDns)) {
                    tvErrDns2?.visibility = View.VISIBLE
                    tvDns2?.setTextColor(Color.parseColor("#EB4646"))
                    isIpValidDns2 = false
                } else {
                    tvErrDns2?.visibility = View.GONE
                    isIpValidDns2 = true
                    tvDns2?.setTextColor(Color.parseColor("#BFBFBF"))
                }
            }

            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(edDns2?.text)) {
                    tvErrDns2?.visibility = View.GONE
                    isIpValidDns2 = true
                    tvDns2?.setTextColor(Color.parseColor("#BFBFBF"))
                }
            }
        })

        edDns1v6?.addTextChangedListener(object : TextWatcher {
            private var previousText = ""

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                previousText = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (previousText.equals(s.toString(), true)) {
                    return
                }

                // Same rules as the second IPv4 field, but with true as the second argument to
                // checkDns.
                val routePortPair = ServerTester.checkDns(
                    s.toString(),
                    true,
                    true,
                    this@AddCoutomServerActivity.resolveContext().hasIpv6Connection(),
                    53
                )
                if (null == routePortPair || (routePortPair != RoutePortPair.none() && routePortPair.port != 53 && !isPrivateDns)) {
                    tvErrDns1v6?.visibility = View.VISIBLE
                    isIpValidDns1v6 = false
                    tvDns1v6?.setTextColor(Color.parseColor("#EB4646"))
                } else {
                    tvErrDns1v6?.visibility = View.GONE
                    isIpValidDns1v6 = true
                    tvDns1v6?.setTextColor(Color.parseColor("#BFBFBF"))
                }
            }

            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(edDns1v6?.text)) {
                    tvErrDns1v6?.visibility = View.GONE
                    isIpValidDns1v6 = true
                    tvDns1v6?.setTextColor(Color.parseColor("#BFBFBF"))
                }
            }
        })

        edDns2v6?.addTextChangedListener(object : TextWatcher {
            private var previousText = ""

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                previousText = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (previousText.equals(s.toString(), true)) {
                    return
                }
                // Same arguments and rules as the first IPv6 field, applied to the second one.
                val routePortPair = ServerTester.checkDns(
                    s.toString(),
                    true,
                    true,
                    this@AddCoutomServerActivity.resolveContext().hasIpv6Connection(),
                    53
                )
                if (null == routePortPair || (routePortPair != RoutePortPair.none() && routePortPair.port != 53 && !isPrivateDns)) {
                    tvErrDns2v6?.visibility = View.VISIBLE
                    isIpValidDns2v6 = false
                    tvDns2v6?.setTextColor(Color.parseColor("#EB4646"))
                } else {
                    tvErrDns2v6?.visibility = View.GONE
                    isIpValidDns2v6 = true
                    tvDns2v6?.setTextColor(Color.parseColor("#BFBFBF"))
                }
            }

            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(edDns2v6?.text)) {
                    tvErrDns2v6?.visibility = View.GONE
                    isIpValidDns2v6 = true
                    tvDns2v6?.setTextColor(Color.parseColor("#BFBFBF"))
                }
            }
        })
        // Leaves without saving anything.
        tvCancel?.setOnClickListener {
            this.finish()
        }
        tvConfirm?.setOnClickListener {
            // The validity flags are Boolean locals passed by value. testDnsServers gets the state
            // as of this tap, and edits made while it runs do not affect it. It shows its errors on
            // the views, so it runs on the main thread; the probes it starts run on IO.
            GlobalScope.launch(Dispatchers.Main) {
                this@AddCoutomServerActivity.testDnsServers(
                    edDns1,
                    edDns2,
                    edDns1v6,
                    edDns2v6,
                    edtCustomName,
                    this@AddCoutomServerActivity,
                    customNameError,
                    tvCustomName,
                    isIpValidDns1,
                    isIpValidDns2,
                    isIpValidDns1v6,
                    isIpValidDns2v6,
                    isValidDoh
                )
            }
        }
        // DoH field check: DohUtils.isValidDoh decides alone, with no port or Private DNS rule.
        // valueFour is its error view and valueThree its label.
        dohInput?.addTextChangedListener(object : TextWatcher {
            private var previousText: String? = null

            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(dohInput?.text)) {
                    binding?.valueFour?.visibility = View.GONE
                    isValidDoh = true
                    binding?.valueThree?.setTextColor(Color.parseColor("#BFBFBF"))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                previousText = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Validates the field's current text rather than s; inside a TextWatcher they hold
                // the same content.
                if (!previousText.equals(s.toString(), true) && dohInput != null) {
                    if (!DohUtils.isValidDoh(dohInput!!.text.toString())) {
                        binding?.valueFour?.visibility = View.VISIBLE
                        isValidDoh = false
                        binding?.valueThree?.setTextColor(Color.parseColor("#EB4646"))
                    } else {
                        binding?.valueFour?.visibility = View.GONE
                        isValidDoh = true
                        binding?.valueThree?.setTextColor(Color.parseColor("#BFBFBF"))
                    }
                }
            }
        })
        // The watchers are already registered, so the setText calls below run the same validation
        // on the prefilled values and set the flags before any tap on confirm.
        if (isCustomEdit) {
            titleView?.visibility = View.VISIBLE
            modeSpinner?.visibility = View.GONE
            var sermod = serverEntity
            sermod?.let {
                // An encrypted entity fills only the DoH address and the name. Otherwise the four
                // address fields come from dnsEntry, and a null entry or value passes null to
                // setText, which leaves the field empty.
                if (it.isEncryption) {
                    titleView?.text = getString(ResourceIdsJ.dohServer)
                    dohInput?.setText(it.dohAddress)
                    edtCustomName?.setText(it.dohName)

                } else {
                    titleView?.text = getString(ResourceIdsJ.dnsServer)
                    edDns1?.setText(it.dnsEntry?.dns1?.toString())
                    edDns2?.setText(it.dnsEntry?.dns2?.toString())
                    edDns1v6?.setText(it.dnsEntry?.dns1v6?.toString())
                    edDns2v6?.setText(it.dnsEntry?.dns2v6?.toString())
                    edtCustomName?.setText(it.dnsEntry?.name)
                }
            }
        } else {
            // Add mode hides the fixed title and lets the user pick the server kind from the
            // spinner.
            titleView?.visibility = View.GONE
            modeSpinner?.visibility = View.VISIBLE
            var modeAdapter: ArrayAdapter<CharSequence> =
                ModeAdapter.createFromResource(this, ResourceIdsB.serverModes, ResourceIdsH.spinnerItem)
            modeAdapter.setDropDownViewResource(ResourceIdsH.spinnerDropDown)
            modeSpinner?.setPopupBackgroundResource(ResourceIdsF.dms_dropdown)
            modeSpinner?.setAdapter(modeAdapter)
            modeSpinner?.setPadding(0, 0, 0, 0)
            // Each selection stores the position as changerView, marks it in the adapter and swaps
            // layouts: position 0 shows footerLayout, and any other position shows headerLayout.
            modeSpinner?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    changerView = position
                    (modeAdapter as ModeAdapter).select(position)
                    updateLayouts()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            })
        }

        if (isCustomEdit) {
            tvTitle?.setText(getString(ResourceIdsJ.editCustomServer))
        } else {
            tvTitle?.setText(getString(ResourceIdsJ.addCustomServer))
        }
        // Applies the starting layout. In edit mode changerView is 1 only for an encrypted entity,
        // and 0 otherwise.
        updateLayouts()
    }

    /**
     * Shows exactly one of the two layouts. changerView must already hold its new value, as
     * onCreate and the spinner listener both ensure before calling.
     */
    fun updateLayouts() {
        if (changerView == 0) {
            binding?.footerLayout?.setVisibility(View.VISIBLE)
            binding?.headerLayout?.setVisibility(View.GONE)
        } else {
            binding?.footerLayout?.setVisibility(View.GONE)
            binding?.headerLayout?.setVisibility(View.VISIBLE)
        }
    }

    // While finishing, the application context is used when it is available.
    fun resolveContext(): Context {
        // If the activity is finishing but appContext is null, the finishing activity itself is
        // returned.
        if (this.isFinishing) {
            if (DNSApplication.appContext != null) {
                return DNSApplication.appContext!!
            }
        }
        return this
    }

    private suspend fun testDnsServers(
        dns1: EditText?, dns2: EditText?, dns1v6: EditText?, dns2v6: EditText?, name: EditText?,
        activity: AddCoutomServerActivity, nameError: TextView?, nameLabel: TextView?,
        valid1: Boolean, valid2: Boolean, valid1v6: Boolean, valid2v6: Boolean, validDoh: Boolean
    ) {
        // Each value gets its own new holder, the form SaveServerCoroutine's constructor takes.
        // Anything the coroutine writes into them does not reach onCreate's flags or view
        // variables.
        fun <T : Any> ref(value: T?) = Ref.ObjectRef<T>().apply { element = value }
        fun flag(value: Boolean) = Ref.BooleanRef().apply { element = value }
        SaveServerCoroutine(
            ref(dns1), ref(dns2), ref(dns1v6), ref(dns2v6), ref(name), activity, ref(nameError), ref(nameLabel),
            flag(valid1), flag(valid2), flag(valid1v6), flag(valid2v6), flag(validDoh)
        ).run()
    }

    /**
     * Fire and forget: the save runs on the IO dispatcher in GlobalScope, so this returns at once
     * and the work is not tied to the activity's lifecycle.
     */
    fun saveServer(ipv4Val: String, ipv4Val2: String, ipv6Val: String, ipv6Val2: String, nameVal: String) {
        GlobalScope.launch(Dispatchers.IO) {
            SaveCustomServerCoroutine(ipv4Val, ipv4Val2, ipv6Val, ipv6Val2, nameVal, this@AddCoutomServerActivity).run()
        }
    }

    fun getDnsIpv4(address: String, serverName: String, rPingDNSCallback: ((Boolean) -> Unit)?) {
        // The address may carry its port ("address:port"); an empty one is not probed.
        val route = RoutePortPair.parse(address)
        // An unparseable or empty address reports false without any network traffic.
        if (route == null || route == RoutePortPair.none()) {
            rPingDNSCallback?.invoke(false)
            return
        }
        // SimpleResolver resolves the address string itself; if it cannot, it throws instead of
        // calling back.
        val simpleResolver = SimpleResolver(route.address)
        // Type 1 is the A record, so this asks this one server for an IPv4 address of Google.com.
        val lookup = Lookup("Google.com", 1)
        // The typed port, 53 unless checkDns accepted another under Private DNS.
        simpleResolver.setPort(route.port)
        // dnsjava takes this value in seconds, so an unresponsive server ends the lookup with a
        // failure result after the timeout.
        simpleResolver.setTimeout(2)
        // A fresh cache stops an answer cached by an earlier lookup from counting as a success for
        // this server.
        lookup.setCache(Cache())
        lookup.setResolver(simpleResolver)
        val millis = System.currentTimeMillis()
        // Blocks the calling thread until an answer arrives or the timeout passes.
        lookup.run()
        val result = lookup.getResult()
        // 0 is Lookup.SUCCESSFUL. Any other result reports false, including a host-not-found
        // answer from a server that did respond.
        if (result == 0) {
            rPingDNSCallback?.invoke(true)
        } else {
            rPingDNSCallback?.invoke(false)
        }
    }

    fun getDnsIpv6(address: String, serverName: String, rPingDNSCallback: ((Boolean) -> Unit)?) {
        val route = RoutePortPair.parse(address)
        // Same early exit as getDnsIpv4: no route or an empty one reports false.
        if (route == null || route == RoutePortPair.none()) {
            rPingDNSCallback?.invoke(false)
            return
        }
        // Like getDnsIpv4, this throws rather than calling back if the address cannot be resolved.
        val simpleResolver = SimpleResolver(route.address)
        // Record type 28 is AAAA. Apart from that, this matches getDnsIpv4, including the port,
        // the 2 s timeout and the fresh cache.
        val lookup = Lookup("Google.com", 28)
        simpleResolver.setPort(route.port)
        simpleResolver.setTimeout(2)
        lookup.setCache(Cache())
        lookup.setResolver(simpleResolver)
        val millis = System.currentTimeMillis()
        // Blocks the calling thread, as in getDnsIpv4.
        lookup.run()
        val result = lookup.getResult()
        // Only a successful AAAA answer reports true. A reachable server with no AAAA answer for
        // the name counts as a failure.
        if (result == 0) {
            rPingDNSCallback?.invoke(true)
        } else {
            rPingDNSCallback?.invoke(false)
        }
    }

}
