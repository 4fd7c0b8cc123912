/*
 * Drives the two ways a custom DNS server is added from AddCoutomServerActivity. An encrypted
 * server is checked through addServer as DOH and, once a DohConfig comes back, is stored as a
 * CustomServerEntity. A plain server is checked first by its first IPv4 address and, if that fails
 * and a second one was entered, by the second, before the activity saves it. Both paths read their
 * inputs from Ref.ObjectRef holders and close the LoadingDialogFragment held in dialogRef. A
 * failure shows the server_not_valid toast instead of saving.
 */
package com.tool.optimizer.dnschange.activitys

import android.app.Activity
import android.text.TextUtils
import app.cache.servers.ServerRepository
import app.dialog.LoadingDialogFragment
import app.dns4.addServer
import app.res.ResourceIdsJ
import cronet.DnsProtocol
import dns.doh.DohConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ads.mediation.ToastHelper
import com.tool.optimizer.dnschange.entity.CustomServerEntity
import kotlin.jvm.internal.Ref

internal object AddServerFlow {
    /**
     * Builds the URL from urlRef and asks addServer for a DOH config under the name in nameRef.
     * Any thrown exception is printed and reported with the server_not_valid toast.
     */
    fun runAddServer(urlRef: Ref.ObjectRef<*>, nameRef: Ref.ObjectRef<*>, activity: AddCoutomServerActivity, dialogRef: Ref.ObjectRef<*>) {
        val url = urlRef.element.toString()
        try {
            try {
                addServer("${nameRef.element}", url, DnsProtocol.DOH) { server ->
                    launchSaveServer(nameRef, activity, server)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastHelper.showToast(activity.resolveContext(), activity.getString(ResourceIdsJ.server_not_valid))
            }
        } finally {
            // Runs whether addServer returns or throws, so the dialog is closed even though the
            // save in launchSaveServer runs in its own coroutine.
            dismissSaveDialog(dialogRef)
        }
    }

    /**
     * Called back with the checked DohConfig. It persists the server and then closes the activity
     * with RESULT_OK on the main thread.
     */
    private fun launchSaveServer(nameRef: Ref.ObjectRef<*>, activity: AddCoutomServerActivity, server: DohConfig) {
        // Log message supplier; it is never invoked.
        val message = { describeServer(server) }

        GlobalScope.launch(Dispatchers.Main) {
            val serverEntry = CustomServerEntity()
            serverEntry.name = "${nameRef.element}"
            serverEntry.shortName = "${nameRef.element}"
            // Only the first address's upstream is stored, and an empty address list throws here.
            serverEntry.httpAddress = server.addresses[0].upstream.toUrlString(false)
            // When editing, the entry keeps the edited server's serverId. A null serverEntity
            // yields the text "null".
            if (activity.isCustomEdit) {
                val publicServer = activity.serverEntity
                serverEntry.serverId = "${publicServer?.serverId}"
            }
            serverEntry.isEncryption = true
            ServerRepository.saveServer(serverEntry)
            // The result is set before finish so that the caller receives RESULT_OK.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    /**
     * Prefixes the config's string form with a fixed label.
     */
    private fun describeServer(server: DohConfig): String {
        return "添加加密服务器${server}"
    }

    /**
     * Plain-DNS path. It checks the first IPv4 address through getDnsIpv4 together with the server
     * name, then passes the Boolean result on.
     */
    fun runSaveFlow(
        activity: AddCoutomServerActivity,
        dns1Ref: Ref.ObjectRef<*>,
        nameRef: Ref.ObjectRef<*>,
        dns2Ref: Ref.ObjectRef<*>,
        dns1V6Ref: Ref.ObjectRef<*>,
        dns2V6Ref: Ref.ObjectRef<*>,
        dialogRef: Ref.ObjectRef<*>
    ) {
        // The result handler takes the refs in its own order.
        activity.getDnsIpv4("${dns1Ref.element}", "${nameRef.element}") { success ->
            handleSaveResult(activity, dns1Ref, dns2Ref, dns1V6Ref, dns2V6Ref, nameRef, dialogRef, success)
        }
    }

    private fun handleSaveResult(
        activity: AddCoutomServerActivity,
        dns1Ref: Ref.ObjectRef<*>,
        dns2Ref: Ref.ObjectRef<*>,
        dns1V6Ref: Ref.ObjectRef<*>,
        dns2V6Ref: Ref.ObjectRef<*>,
        nameRef: Ref.ObjectRef<*>,
        dialogRef: Ref.ObjectRef<*>,
        success: Boolean
    ) {
        // The first address passed, so the dialog is closed and all four addresses are saved.
        if (success) {
            GlobalScope.launch(Dispatchers.Main) {
                dismissSaveDialog(dialogRef)
            }
            activity.saveServer("${dns1Ref.element}", "${dns2Ref.element}", "${dns1V6Ref.element}", "${dns2V6Ref.element}", "${nameRef.element}")
        } else {
            // With no second address to fall back to, the check ends with the invalid toast.
            if (TextUtils.isEmpty(dns2Ref.element as CharSequence?)) {
                GlobalScope.launch(Dispatchers.Main) {
                    dismissSaveDialog(dialogRef)
                }
                ToastHelper.showToast(activity.resolveContext(), activity.getString(ResourceIdsJ.server_not_valid))
            } else {
                // Second attempt, using the second IPv4 address. For example, a bad first address
                // and a good second one still lead to a save.
                activity.getDnsIpv4("${dns2Ref.element}", "${nameRef.element}") { outcome ->
                    handleSaveOutcome(activity, dns1Ref, dns2Ref, dns1V6Ref, dns2V6Ref, nameRef, dialogRef, outcome)
                }
            }
        }
    }

    private fun handleSaveOutcome(
        activity: AddCoutomServerActivity,
        dns1Ref: Ref.ObjectRef<*>,
        dns2Ref: Ref.ObjectRef<*>,
        dns1V6Ref: Ref.ObjectRef<*>,
        dns2V6Ref: Ref.ObjectRef<*>,
        nameRef: Ref.ObjectRef<*>,
        dialogRef: Ref.ObjectRef<*>,
        success: Boolean
    ) {
        // This is the last attempt, so the dialog is closed whatever the outcome.
        GlobalScope.launch(Dispatchers.Main) {
            dismissSaveDialog(dialogRef)
        }
        if (success) {
            activity.saveServer("${dns1Ref.element}", "${dns2Ref.element}", "${dns1V6Ref.element}", "${dns2V6Ref.element}", "${nameRef.element}")
        } else {
            ToastHelper.showToast(activity.resolveContext(), activity.getString(ResourceIdsJ.server_not_valid))
        }
    }

    /**
     * A null dialog is skipped. dismissAllowingStateLoss does not fail when the activity state has
     * already been saved.
     */
    private fun dismissSaveDialog(dialogRef: Ref.ObjectRef<*>) {
        (dialogRef.element as LoadingDialogFragment?)?.dismissAllowingStateLoss()
    }
}
