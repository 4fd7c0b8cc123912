/*
 * Asks for VPN permission and, once it is granted, starts the DNS VPN service with the current DNS
 * configuration before closing. onCreate calls VpnService.prepare and either launches the system
 * consent screen or, when no screen is needed, calls onActivityResult itself with RESULT_OK, so
 * both cases share one start path.
 */
package com.tool.optimizer.dnschange.activitys

import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import com.tool.optimizer.dnschange.doh.activity.BackgroundVpnConfigureActivity
import com.tool.optimizer.dnschange.doh.services.DohtqDnsVpnService
import app.host.HostActivity
import ads.mediation.DnsNetworkUtils
import ads.mediation.NetworkChecker

class MyPermissionActivity : HostActivity() {

    /**
     * Request code for the consent screen; onActivityResult ignores results carrying any other
     * code.
     */
    var vpnRequestCode = 10092
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == vpnRequestCode) {
                // With a network it starts the service directly, otherwise through
                // BackgroundVpnConfigureActivity with the application context.
                if (NetworkChecker.isNetworkAvailable(this)) {
                    DohtqDnsVpnService.start(this, DnsNetworkUtils.createDnsScope().getDnsConfig())
                }else{
                    BackgroundVpnConfigureActivity.startConfiguredVpn(AppContextHolder.context, DnsNetworkUtils.createDnsScope().getDnsConfig())
                }
                finish()
            }
        }else{
            // A denied or cancelled consent closes the activity without starting anything.
            if (requestCode == vpnRequestCode) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 已授予VPN权限时返回null，否则返回请求用户授权的Intent。
        val vpnIntent = try {
            VpnService.prepare(this)
        } catch (e: NullPointerException) {
            null
        }
        if (vpnIntent != null) {
            val startTagProvider = { getStartTag() }
            startActivityForResult(vpnIntent, vpnRequestCode)
        } else {
            // Calls the result handler directly, so an already-granted permission takes the same
            // start path as a fresh grant.
            onActivityResult(vpnRequestCode, RESULT_OK, null)
        }
    }

    companion object {
        @JvmStatic
        fun getStartTag(): String {
            return "start1"
        }
    }
}
