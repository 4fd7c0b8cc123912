/*
 * Shows a settings screen whose switches mirror stored flags and write them back when toggled.
 * onCreate reads each flag, sets it on its switch and attaches a handler that stores the new value
 * and swaps the row's background drawable through a throttled per-row updater. Only when the user
 * physically presses a switch do the handlers show dialogs, ask for VPN consent or battery
 * exemption, or restart the DNS service: DohtqDnsVpnService in DoH mode, otherwise DNSVpnService
 * through startService. onResume and onActivityResult pull switchFive and switchFour back in line
 * with the system's VPN consent and battery optimization state.
 */
package com.tool.optimizer.dnschange.activitys

import ads.mediation.DnsNetworkUtils
import ads.mediation.NotificationHelper
import ads.mediation.ToastHelper
import ads.mediation.isDnsEnabled
import ads.mediation.isDnsVpnEnabled
import ads.mediation.isDohMode
import ads.mediation.isNotifyEnabled
import ads.mediation.isRunInBackground
import ads.mediation.isVpnEnabled
import ads.mediation.isWhitelistEnabled
import ads.mediation.setDnsEnabled
import ads.mediation.setNotifyEnabled
import ads.mediation.setRunInBackground
import ads.mediation.setVpnEnabled
import ads.mediation.setWhitelistEnabled
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.os.PowerManager
import android.view.View
import android.widget.CompoundButton
import app.base3.BaseActivity
import app.dns.ui2.ServerEditDialog
import app.dns4.DnsManager
import com.tool.optimizer.dnschange.R
import app.ui.binding.SettingsBinding
import com.tool.optimizer.dnschange.doh.services.DohtqDnsVpnService
import com.tool.optimizer.dnschange.entity.MsgInfoEntity
import com.tool.optimizer.dnschange.services.DNSVpnService
import com.tool.optimizer.dnschange.without.ui.WithoutListActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SettingActivity : BaseActivity() {

    /**
     * Both drawables are lazy, so each is loaded once on the first row update, when the activity
     * context is usable, and then shared by every row.
     */
    private val enabledDrawable: Drawable? by lazy {
        getEnabledIcon(this)
    }

    private val disabledDrawable: Drawable? by lazy {
        getDisabledIcon(this)
    }

    /**
     * Request code for the VPN consent screen; the battery exemption request uses 200, so
     * onActivityResult can tell the two apart.
     */
    private var vpnRequestCode = 10092
    private var binding: SettingsBinding? = null
    /**
     * Timestamp for the switchFour row (labelSix); each other row has its own field below.
     */
    private var lastToggleTime = 0L
    private var lastDnsToggleTime = 0L
    private var lastWhitelistToggleTime = 0L
    private var lastNotifyToggleTime = 0L
    private var lastVpnToggleTime = 0L
    /**
     * With 200 ms, an update 150 ms after the last applied one for the same row is dropped, while
     * one at 200 ms or later is applied.
     */
    private val toggleIntervalMs = 200L

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transparentStatusBar(true)
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        binding?.labelTen?.text = getString(R.string.explain)
        binding?.backIcon?.setOnClickListener {
            closeActivity(this,it)
        }
        binding?.labelEleven?.text = "Ver." + getString(R.string.versionx, "1.9.19")
        binding?.firstRow?.setOnClickListener {
            openAbout(this,it)
        }
        // Each listener is attached before its switch's isChecked is assigned, so assignment runs
        // the handler whenever the stored value differs from the current checked state; isPressed
        // is false then, so no dialog or service restart follows.
        val vpnEnable = isDnsEnabled(this)
        binding?.switchOne?.setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
            onVpnSwitchChanged(this, button, isChecked)
        }
        binding?.switchOne?.isChecked = vpnEnable
        val dnsEnable = isWhitelistEnabled(this)
        binding?.switchTwo?.setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
            onDnsSwitchChanged(this, button, isChecked)
        }
        binding?.switchTwo?.isChecked = dnsEnable
        // switchTwo (whitelist) stays disabled while the DNS flag is off; its handler sets it from
        // switchOne's new state.
        if (!vpnEnable){
            binding?.switchTwo?.isEnabled = false
        }
        val notifyEnable = isNotifyEnabled(this)
        binding?.switchThree?.setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
            onNotifySwitchChanged(this, button, isChecked)
        }
        binding?.switchThree?.isChecked = notifyEnable
        binding?.secondRow?.setOnClickListener {
            openWhiteListPage(this,it)
        }
        this.binding?.labelTwo?.setOnClickListener {
            openGuide(this,it)
        }
        this.binding?.labelFour?.setOnClickListener {
            openSupport(this,it)
        }
        this.binding?.labelThree?.setOnClickListener {
            performBatteryRowClick(this,it)
        }
        this.binding?.labelOne?.setOnClickListener {
            performOtherRowClick(this,it)
        }
        // labelTwo is visible only while the whitelist flag is off and labelFour only while the
        // DNS flag is off; the labelOne and labelThree click handlers check these visibilities
        // before forwarding clicks.
        if (!isWhitelistEnabled(this)){
            binding?.labelTwo?.visibility = View.VISIBLE
        }else{
            binding?.labelTwo?.visibility = View.GONE
        }
        if (!isDnsEnabled(this)){
            binding?.labelFour?.visibility = View.VISIBLE
        }else{
            binding?.labelFour?.visibility = View.GONE
        }
        // switchFive stores its state with setVpnEnabled; onResume can still uncheck it if VPN
        // consent is missing.
        val settingValue = isVpnEnabled(this)
        binding?.switchFive?.setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
            onBatterySwitchChanged(this, button, isChecked)
        }
        binding?.switchFive?.isChecked = settingValue
        val runBackgroundUnSelect = isRunInBackground(this)
        binding?.switchFour?.setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
            onBackgroundSwitchChanged(this, button, isChecked)
        }
        binding?.switchFour?.isChecked = runBackgroundUnSelect
    }

    override fun onResume() {
        super.onResume()
        // VpnService.prepare returns an Intent when user consent is still needed and null when it
        // is already granted; a NullPointerException is treated like null, which leaves the switch
        // checked.
        if (isVpnEnabled(this)) {
            var prepare: Intent? = null
            try {
                prepare = VpnService.prepare(this)
            } catch (e: NullPointerException) {
            }
            if (prepare != null) {
                val logMessage = { getUnauthorizedStatusText() }
                // Unchecking switchFive runs onBatterySwitchChanged with isPressed false, so it
                // only stores false and updates the row background.
                this.binding?.switchFive?.isChecked = false
                setVpnEnabled(this, false)
            } else {
                val logMessage = { getAuthorizedStatusText() }
                this.binding?.switchFive?.isChecked = true
            }
        }
        // Sync the background switch with the system battery optimization state after a short delay
        lifecycleScope.launch(Dispatchers.Main) {
            delay(600)
            val pm = this@SettingActivity.getSystemService(POWER_SERVICE) as? PowerManager
            // A missing PowerManager counts as not exempt, which unchecks switchFour.
            val runBackgroundUnSelect = pm != null && pm.isIgnoringBatteryOptimizations(this@SettingActivity.packageName)
            updateBackgroundRunState(this@SettingActivity, runBackgroundUnSelect)
        }
    }

    // Each row background update is skipped within toggleIntervalMs of the previous one for that row
    private fun updateBatteryRowBackground(isChecked: Boolean) {
        // Each row updater keeps its own timestamp, so updates for different rows do not
        // skip each other.
        val currentMs = System.currentTimeMillis()
        // A skipped call leaves the background as it was; it does not queue the new value.
        if (currentMs - lastToggleTime < toggleIntervalMs) {
            return
        }
        lastToggleTime = currentMs
        binding?.labelSix?.background = if (isChecked) getEnabledBackground() else getDisabledBackground()
    }

    private fun updateDnsRowBackground(isChecked: Boolean) {
        val currentMs = System.currentTimeMillis()
        if (currentMs - lastDnsToggleTime < toggleIntervalMs) {
            return
        }
        lastDnsToggleTime = currentMs
        binding?.labelEight?.background = if (isChecked) getEnabledBackground() else getDisabledBackground()
    }

    private fun updateWhitelistRowBackground(isChecked: Boolean) {
        val currentMs = System.currentTimeMillis()
        if (currentMs - lastWhitelistToggleTime < toggleIntervalMs) {
            return
        }
        lastWhitelistToggleTime = currentMs
        binding?.labelNine?.background = if (isChecked) getEnabledBackground() else getDisabledBackground()
    }

    private fun updateNotifyRowBackground(isChecked: Boolean) {
        val currentMs = System.currentTimeMillis()
        if (currentMs - lastNotifyToggleTime < toggleIntervalMs) {
            return
        }
        lastNotifyToggleTime = currentMs
        binding?.labelFive?.background = if (isChecked) getEnabledBackground() else getDisabledBackground()
    }

    private fun updateVpnRowBackground(isChecked: Boolean) {
        val currentMs = System.currentTimeMillis()
        if (currentMs - lastVpnToggleTime < toggleIntervalMs) {
            return
        }
        lastVpnToggleTime = currentMs
        binding?.labelSeven?.background = if (isChecked) getEnabledBackground() else getDisabledBackground()
    }

    private fun getDisabledBackground(): Drawable? {
        return disabledDrawable
    }

    private fun getEnabledBackground(): Drawable? {
        return enabledDrawable
    }

    private fun getUnauthorizedStatusText(): String = "未授权"

    private fun getAuthorizedStatusText(): String = "已授权"

    /**
     * Only a non-OK result for the VPN consent request changes any state; the code-200 branches
     * build lambdas that are never run.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                val logMessage = { getBatteryOnLogMessage() }
            }
        } else {
            if (requestCode == vpnRequestCode) {
                // Consent was refused or cancelled, so the flag is cleared and switchFive is
                // unchecked to match.
                setVpnEnabled(this, false)
                this.binding?.switchFive?.isChecked = false
                return
            }

            if (requestCode == 200) {
                val logMessage = { getBatteryOffLogMessage() }
                return
            }
        }

    }

    private fun getDisabledIcon(activity: SettingActivity): Drawable? {
        return ContextCompat.getDrawable(
            activity,
            R.drawable.ic_vector_switch_disabled
        )
    }

    private fun getEnabledIcon(activity: SettingActivity): Drawable? {
        return ContextCompat.getDrawable(
            activity,
            R.drawable.ic_vector_switch_enabled
        )
    }

    private fun updateBackgroundRunState(activity: SettingActivity, runBackgroundUnSelect: Boolean) {
        activity.setBackgroundRunSwitch(runBackgroundUnSelect)
    }

    @SuppressLint("BatteryLife")
    private fun requestIgnoreBatteryOptimization() {
        try {
            // Every failure in this method, including a missing PowerManager, ends silently
            // without a toast or screen.
            val pm = getSystemService(POWER_SERVICE) as? PowerManager ?: return
            // When the app is already exempt, the user gets a toast and the general exemption list
            // opens, with no result awaited.
            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                ToastHelper.showToast(
                    this,
                    "Please go to the system setting page to close it."
                )
                val intent2 =
                    Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS")
                // resolveActivity is checked first, so no activity launch happens on devices
                // without that settings screen.
                if (packageManager.resolveActivity(intent2, 0) != null) {
                    try {
                        startActivity(intent2)
                    } catch (e: SecurityException) { }
                }
                return
            }
            // The per-app request dialog gets a package URI and returns to onActivityResult with
            // code 200; onResume later rereads the real exemption state.
            if (!isFinishing) {
                val intent3 =
                    Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
                intent3.setData(Uri.parse("package:$packageName"))
                if (intent3.resolveActivity(packageManager) != null) {
                    try {
                        startActivityForResult(intent3,
                            200
                        )
                    } catch (e: SecurityException) { }
                }
            }
        } catch (e: Exception) { }
    }

    /**
     * A click on labelThree toggles switchTwo only when labelFour is GONE, which onCreate and the
     * switchOne handlers set when the DNS flag is on.
     */
    private fun performBatteryRowClick(activity: SettingActivity, v: View) {
        val labelFourVisibility = activity.binding?.labelFour?.visibility == View.GONE
        if (labelFourVisibility){
            activity.binding?.switchTwo?.performClick()
        }
    }

    /**
     * A click on labelOne toggles switchOne only when labelTwo is GONE, which happens while the
     * whitelist flag is on.
     */
    private fun performOtherRowClick(activity: SettingActivity, v: View) {
        val labelTwoVisibility = activity.binding?.labelTwo?.visibility == View.GONE
        if (labelTwoVisibility){
            activity.binding?.switchOne?.performClick()
        }
    }

    /**
     * openGuide and openSupport show the same R.string.develop toast and open no screen.
     */
    private fun openGuide(activity: SettingActivity, v: View) {
        ToastHelper.showToast(
            activity,
            activity.getString(R.string.develop)
        )
    }

    private fun openSupport(activity: SettingActivity, v: View) {
        ToastHelper.showToast(
            activity,
            activity.getString(R.string.develop)
        )
    }

    private fun openWhiteListPage(activity: SettingActivity, v: View) {
        activity.startActivity(
            Intent(
                activity,
                WithoutListActivity::class.java
            )
        )
    }

    private fun openAbout(activity: SettingActivity, v: View) {
        activity.startActivity(
            Intent(
                activity,
                AboutActivity::class.java
            )
        )
    }

    private fun closeActivity(activity: SettingActivity, v: View) {
        activity.finish()
    }

    /**
     * The result comes back to onActivityResult under vpnRequestCode.
     */
    private fun startVpnPermissionRequest(intent: Intent, activity: SettingActivity) {
        activity.startActivityForResult(intent, activity.vpnRequestCode)
    }

    /**
     * Confirm path of the switchOne dialog: the DNS flag is cleared first, so the service
     * restarted below reads the new value, and switchTwo is disabled.
     */
    private fun disableVpnAndUpdateViews(activity: SettingActivity, button: CompoundButton) {
        setDnsEnabled(activity, false)
        activity.updateDnsRowBackground(false)
        // switchOne is already unchecked by the user here, so this assignment does not run
        // onVpnSwitchChanged again.
        activity.binding?.switchOne?.isChecked = false
        activity.binding?.switchTwo?.isEnabled = false
        if (isDohMode(activity)){
            // A running service is restarted once the user confirms. In DoH mode the current
            // group's server is passed on, and a null group gives a null server.
            if (DnsNetworkUtils.isVpnServiceRunning()) {
                val group = DnsManager.currentGroup()
                val server = group?.server
                DohtqDnsVpnService.start(activity, server)
            }
        } else{
            // Unlike the handlers, this restart does not check isPressed, since the dialog confirm
            // is the user's action.
            if (isDnsVpnEnabled(activity)) {
                activity.startService(
                    DNSVpnService.createStartIntent(activity, true, false)
                )
            }
        }
        // The flag was just cleared, so this shows labelFour unless setDnsEnabled did not store
        // the value.
        if (!isDnsEnabled(activity)){
            activity.binding?.labelFour?.visibility = View.VISIBLE
        }
    }

    /**
     * Cancel path of the switchOne dialog: restores the DNS flag and the views that
     * onVpnSwitchChanged had already switched off.
     */
    private fun enableVpnAndUpdateViews(activity: SettingActivity) {
        setDnsEnabled(activity, true)
        activity.updateDnsRowBackground(true)
        activity.binding?.switchTwo?.isEnabled = true
        // Rechecking switchOne runs onVpnSwitchChanged with true; the stored flag already matches,
        // so it restarts nothing, and its background update falls within 200 ms of the one above
        // and is skipped.
        activity.binding?.switchOne?.isChecked = true
        if (isDnsEnabled(activity)){
            activity.binding?.labelFour?.visibility = View.GONE
        }
    }

    /**
     * Unchecking switchFive runs onBatterySwitchChanged with false, which stores false through
     * setVpnEnabled.
     */
    private fun revertVpnSwitch(activity: SettingActivity) {
        activity.binding?.switchFive?.isChecked = false
    }

    /**
     * Handles switchOne, which drives the DNS flag. Turning it off while the whitelist flag is on
     * asks for confirmation and leaves the flag untouched until the user answers; other changes
     * are stored directly.
     */
    private fun onVpnSwitchChanged(activity: SettingActivity, button: CompoundButton, isChecked: Boolean) {
        val whitelistEnabled = isWhitelistEnabled(activity)
        if (whitelistEnabled && !isChecked) {
                val confirmInfo = MsgInfoEntity(
                    activity.getString(R.string.clear_prompt),
                    activity.getString(R.string.disable_tip)
                )
                ServerEditDialog.Companion.show(
                    activity.supportFragmentManager,
                    confirmInfo,
                    {
                        disableVpnAndUpdateViews(activity, button)
                    }) {
                    enableVpnAndUpdateViews(activity)
                }
            }else{
                val dnsEnabled = isDnsEnabled(activity)
                // The flag is written only when it differs, so initial and programmatic rechecks
                // that match the stored value restart nothing.
                if (dnsEnabled != isChecked){
                    setDnsEnabled(activity,isChecked)
                    if (isDnsEnabled(activity)){
                        this.binding?.labelFour?.visibility = View.GONE
                    }
                    if (isDohMode(activity)){
                        // The service is restarted only for a real press, and in DoH mode only if
                        // it is already running.
                        if (DnsNetworkUtils.isVpnServiceRunning() && button.isPressed) {
                            val group = DnsManager.currentGroup()
                            val server = group?.server
                            DohtqDnsVpnService.start(activity, server)
                        }
                    }else{
                        if (isDnsVpnEnabled(activity) && button.isPressed) {
                            activity.startService(
                                DNSVpnService.createStartIntent(activity, true, false)
                            )
                        }
                    }
                }
        }
        // These two lines also run right after the dialog is shown, so the row turns disabled and
        // switchTwo is locked before the user answers; cancel restores both.
        updateDnsRowBackground(isChecked)
        this.binding?.switchTwo?.isEnabled = isChecked
    }


    /**
     * Handles switchFive: the flag is stored first, then a press to on checks VPN consent. When
     * consent is needed, a dialog either launches the consent screen or unchecks the switch; when
     * it is already granted nothing more happens.
     */
    private fun onBatterySwitchChanged(activity: SettingActivity, button: CompoundButton, isChecked: Boolean) {
        setVpnEnabled(activity, isChecked)
        if (button.isPressed && isChecked) {
            val intent = try {
                VpnService.prepare(activity)
            } catch (e: NullPointerException) {
                null
            }

            // Example: the first press on a device without consent returns an Intent, which is
            // held by the confirm lambda until the user answers.
            if (intent != null) {
                val logMessage = { getUnauthorizedText() }
                val vpnInfo = MsgInfoEntity(
                    title = activity.getString(R.string.clear_prompt),
                    msg = activity.getString(R.string.vpn_tip)
                )
                ServerEditDialog.Companion.show(
                    fragmentManager = activity.supportFragmentManager,
                    info = vpnInfo,
                    onConfirm = {
                        startVpnPermissionRequest(intent, activity)
                    },
                    onCancel = {
                        revertVpnSwitch(activity)
                    }
                )
            } else {
                val logMessage = { getAuthorizedText() }
            }
        }
        updateVpnRowBackground(isChecked)
    }


    /**
     * Handles switchFour: stores the flag and, on a real press in either direction, opens the
     * battery exemption flow; onResume then overwrites the switch with the system's actual
     * exemption state.
     */
    private fun onBackgroundSwitchChanged(activity: SettingActivity, button: CompoundButton, isChecked: Boolean) {
        setRunInBackground(activity, isChecked)
        if (button.isPressed) {
            activity.requestIgnoreBatteryOptimization()
        }
        updateBatteryRowBackground(isChecked)
    }


    /**
     * Handles switchTwo, the whitelist. The flag and labelTwo change only while the DNS flag is
     * on; otherwise only the row background follows the switch, so the stored whitelist flag keeps
     * its old value.
     */
    private fun onDnsSwitchChanged(activity: SettingActivity, button: CompoundButton, isChecked: Boolean) {
        val enableDns = isDnsEnabled(activity)
        if (enableDns) {
            setWhitelistEnabled(activity, isChecked)
            if (!isWhitelistEnabled(activity)) {
                activity.binding?.labelTwo?.visibility = View.VISIBLE
            } else {
                activity.binding?.labelTwo?.visibility = View.GONE
            }
            if (isDohMode(activity)){
                if (DnsNetworkUtils.isVpnServiceRunning() && button.isPressed) {
                    val group = DnsManager.currentGroup()
                    val server = group?.server
                    DohtqDnsVpnService.start(activity, server)
                }
            }else{
                if (isDnsVpnEnabled(activity) && button.isPressed) {
                    activity.startService(
                        DNSVpnService.createStartIntent(activity, true, false)
                    )
                }
            }
        }
        activity.updateWhitelistRowBackground(isChecked)
    }

    /**
     * Handles switchThree. The stored flag is written on every change, but the notification is
     * refreshed or cancelled only on a real press.
     */
    private fun onNotifySwitchChanged(activity: SettingActivity, button: CompoundButton, isChecked: Boolean) {
        setNotifyEnabled(activity, isChecked)
        if (button.isPressed) {
            if (isChecked) {
                NotificationHelper.refreshNotification()
            } else {
                NotificationHelper.cancelNotification()
            }
        }
        activity.updateNotifyRowBackground(isChecked)
        // The DNS service is restarted on a press in either direction, the same way as in the
        // whitelist handler.
        if (isDohMode(activity)){
            if (DnsNetworkUtils.isVpnServiceRunning() && button.isPressed) {
                val group = DnsManager.currentGroup()
                val server = group?.server
                DohtqDnsVpnService.start(activity, server)
            }
        }else{
            if (isDnsVpnEnabled(activity) && button.isPressed) {
                activity.startService(
                    DNSVpnService.createStartIntent(activity, true, false)
                )
            }
        }
    }

    private fun getUnauthorizedText(): String {
        return "未授权"
    }

    private fun getAuthorizedText(): String {
        return "已授权"
    }

    private fun getBatteryOnLogMessage(): String {
        return "电池优化~选择开启"
    }

    private fun getBatteryOffLogMessage(): String {
        return "电池优化~选择取消"
    }

    private fun getRunBackgroundLogMessage(runInBackground: Boolean): String {
        return "changeRunBackgroundUI=$runInBackground"
    }

    /**
     * Called from onResume after the 600 ms delay.
     */
    private fun setBackgroundRunSwitch(runInBackground: Boolean) {
        val logMessage = { getRunBackgroundLogMessage(runInBackground) }
        // If this changes the checked state, onBackgroundSwitchChanged runs with isPressed false,
        // storing the flag and updating the row. The direct update below then falls within 200 ms
        // of that one and is skipped; if the state is unchanged, only the direct update applies.
        binding?.switchFour?.isChecked = runInBackground
        updateBatteryRowBackground(runInBackground)
    }

}
