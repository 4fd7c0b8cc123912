/*
 * Checks the add/edit server form and, when it passes, starts the save in a background coroutine.
 * The name must be non-blank and must not already be saved, unless an edit keeps the name
 * unchanged. When activity.changerView is 0, the four DNS fields and their validity flags decide
 * the outcome. Any other value uses the dohInput text and ipValid. An accepted path shows a
 * cancelable loading dialog and launches AddServerFlow or SubmitServerSuspend on Dispatchers.IO,
 * passing the text holders and the dialog. A rejected path only shows a toast, and name errors
 * also reveal the message view and tint the label.
 */
package com.tool.optimizer.dnschange.activitys

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import app.dialog.LoadingDialogFragment
import app.res.ResourceIdsJ
import ads.mediation.ToastHelper
import app.cache.servers.ServerRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * The validity flags are only read here, never written, so their values at call time decide which
 * path runs.
 */
internal class SaveServerCoroutine(
    private val dns1Input: Ref.ObjectRef<EditText>,
    private val dns2Input: Ref.ObjectRef<EditText>,
    private val dns1V6Input: Ref.ObjectRef<EditText>,
    private val dns2V6Input: Ref.ObjectRef<EditText>,
    private val nameInput: Ref.ObjectRef<EditText>,
    private val activity: AddCoutomServerActivity,
    private val messageView: Ref.ObjectRef<TextView>,
    private val labelView: Ref.ObjectRef<TextView>,
    private val dns1Valid: Ref.BooleanRef,
    private val dns2Valid: Ref.BooleanRef,
    private val dns1V6Valid: Ref.BooleanRef,
    private val dns2V6Valid: Ref.BooleanRef,
    private val ipValid: Ref.BooleanRef,
) {
    suspend fun run() {
        // Each holder wraps the field's Editable, or null when the EditText holder is empty. The
        // background flows receive these holders, not plain strings.
        val dns1Text = Ref.ObjectRef<Editable>().apply { element = dns1Input.element?.text }
        val dns2Text = Ref.ObjectRef<Editable>().apply { element = dns2Input.element?.text }
        val dns1V6Text = Ref.ObjectRef<Editable>().apply { element = dns1V6Input.element?.text }
        val dns2V6Text = Ref.ObjectRef<Editable>().apply { element = dns2V6Input.element?.text }
        val nameText = Ref.ObjectRef<Editable>().apply { element = nameInput.element?.text }
        val urlText = Ref.ObjectRef<Editable>().apply { element = activity.dohInput?.text }
        // The name is trimmed before the emptiness check, so a whitespace-only name counts as
        // missing and nothing further runs.
        if (TextUtils.isEmpty(nameText.element?.trim())) {
            // A visibility of 0 is View.VISIBLE, so the message view appears with the error text.
            messageView.element?.visibility = 0
            messageView.element?.text = activity.getString(ResourceIdsJ.str_message_required)
            labelView.element?.setTextColor(Color.parseColor("#EB4646"))
            ToastHelper.showToast(activity.resolveContext(), "This field is required")
            return
        }
        // For an encrypted entry the DoH name replaces the plain DNS entry name as the value an
        // unchanged name is compared against.
        var serverName = activity.serverEntity?.dnsEntry?.name
        activity.serverEntity?.let {
            if (it.isEncryption) {
                serverName = activity.serverEntity?.dohName
            }
        }
        // In this branch the name is always checked. A name already saved is treated as invalid
        // and stops the save.
        if (!activity.isCustomEdit) {
            // The lookup uses the untrimmed text, although the emptiness check above trimmed it.
            if (ServerRepository.checkServerNameExists(nameText.element.toString())) {
                ToastHelper.showToast(activity.resolveContext(), activity.getString(ResourceIdsJ.str_message_invalid))
                messageView.element?.visibility = 0
                messageView.element?.text = activity.getString(ResourceIdsJ.str_message_invalid)
                labelView.element?.setTextColor(Color.parseColor("#EB4646"))
                return
            }
        } else if (nameText.element.toString() != serverName) {
            // an unchanged server name is not checked again
            if (ServerRepository.checkServerNameExists(nameText.element.toString())) {
                ToastHelper.showToast(activity.resolveContext(), activity.getString(ResourceIdsJ.str_message_invalid))
                messageView.element?.visibility = 0
                messageView.element?.text = activity.getString(ResourceIdsJ.str_message_invalid)
                labelView.element?.setTextColor(Color.parseColor("#EB4646"))
                return
            }
        }
        if (activity.changerView == 0) {
            // TextUtils.isEmpty is true for null as well as length zero, so missing fields count
            // as empty.
            if (TextUtils.isEmpty(dns1Text.element) && TextUtils.isEmpty(dns2Text.element) && TextUtils.isEmpty(dns1V6Text.element) && TextUtils.isEmpty(dns2V6Text.element)) {
                ToastHelper.showToast(activity.resolveContext(), activity.getString(ResourceIdsJ.str_message_enter_name_ip))
                return
            } else if (dns1Valid.element && dns2Valid.element && dns1V6Valid.element && dns2V6Valid.element) {
                val loadingDialog = LoadingDialogFragment.newInstance()
                loadingDialog?.show(activity.getSupportFragmentManager(), LoadingDialogFragment.TAG)
                loadingDialog?.getDialog()?.setCancelable(true)
                // The holder gives the IO coroutine access to this same dialog instance.
                val loadingRef = Ref.ObjectRef<LoadingDialogFragment?>()
                loadingRef.element = loadingDialog
                // The IPv4 save starts when either IPv4 field has text; the probe tries the first
                // field, then the second.
                if (!TextUtils.isEmpty(dns1Text.element) || !TextUtils.isEmpty(dns2Text.element)) {
                    // run() does not wait for this job; it returns right after launching.
                    GlobalScope.launch(Dispatchers.IO) {
                        AddServerFlow.runSaveFlow(activity, dns1Text, nameText, dns2Text, dns1V6Text, dns2V6Text, loadingRef)
                    }
                }
                // The IPv6 save is the fallback for when both IPv4 fields are empty.
                if (TextUtils.isEmpty(dns1Text.element) && TextUtils.isEmpty(dns2Text.element) && (!TextUtils.isEmpty(dns1V6Text.element) || !TextUtils.isEmpty(dns2V6Text.element))) {
                    // If dns1 is empty, dns2 has text and an IPv6 field is filled, only the IPv4
                    // flow above runs and this one is skipped.
                    GlobalScope.launch(Dispatchers.IO) {
                        SubmitServerSuspend.run(activity, dns1Text, dns2Text, dns1V6Text, dns2V6Text, nameText, loadingRef)
                    }
                }
            } else {
                ToastHelper.showToast(activity.resolveContext(), activity.getString(ResourceIdsJ.str_message_invalids))
            }
        } else if (TextUtils.isEmpty(urlText.element)) {
            // A non-zero changerView ignores the four DNS fields and needs only the DoH text.
            ToastHelper.showToast(activity.resolveContext(), activity.getString(ResourceIdsJ.str_message_enter_name_ip))
        } else if (ipValid.element) {
            val loadingDialog = LoadingDialogFragment.newInstance()
            loadingDialog?.show(activity.getSupportFragmentManager(), LoadingDialogFragment.TAG)
            loadingDialog?.getDialog()?.setCancelable(true)
            val loadingRef = Ref.ObjectRef<LoadingDialogFragment?>()
            loadingRef.element = loadingDialog
            GlobalScope.launch(Dispatchers.IO) {
                // The DoH path passes no DNS field holders, only the url and name text.
                AddServerFlow.runAddServer(urlText, nameText, activity, loadingRef)
            }
        } else {
            ToastHelper.showToast(activity.resolveContext(), activity.getString(ResourceIdsJ.str_message_invalids))
        }
    }
}
