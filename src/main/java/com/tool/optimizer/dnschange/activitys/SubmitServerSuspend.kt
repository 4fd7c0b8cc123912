package com.tool.optimizer.dnschange.activitys

import ads.mediation.ToastHelper
import android.text.TextUtils
import app.dialog.LoadingDialogFragment
import app.res.ResourceIdsJ
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Handles the first check. On failure with a blank address the flow ends; otherwise one retry runs
 * against the address.
 */
private fun AddCoutomServerActivity.handleSubmitResult(
	name: Ref.ObjectRef<String?>,
	value: Ref.ObjectRef<String?>,
	type: Ref.ObjectRef<String?>,
	address: Ref.ObjectRef<String?>,
	returnType: Ref.ObjectRef<String?>,
	loadingDialog: Ref.ObjectRef<LoadingDialogFragment?>,
	success: Boolean
) {
	if (success) {
		GlobalScope.launch(Dispatchers.Main) {
			DismissDialogOnSuccessSuspend.run(loadingDialog)
		}
		// The dismissal is only posted to the main dispatcher, so it may run after saveServer
		// returns.
		saveServer(name.element.toString(), value.element.toString(), type.element.toString(), address.element.toString(), returnType.element.toString())
	} else {
		// Null or "" counts as empty, so no retry is attempted.
		if (TextUtils.isEmpty(address.element)) {
			GlobalScope.launch(Dispatchers.Main) {
				DismissDialogOnEmptySuspend.run(loadingDialog)
			}
			ToastHelper.showToast(viewContext, getString(ResourceIdsJ.dnsCustomInvalidResponse))
		} else {
			// First check failed: try again with the address
			submitServer(address.element.toString(), returnType.element.toString()) { retrySubmitResult ->
				handleRetryResult(name, value, type, address, returnType, loadingDialog, retrySubmitResult)
			}
		}
	}
}

/**
 * Handles the retry: the dialog is dismissed either way and no further retry follows.
 */
private fun AddCoutomServerActivity.handleRetryResult(
	name: Ref.ObjectRef<String?>,
	value: Ref.ObjectRef<String?>,
	type: Ref.ObjectRef<String?>,
	address: Ref.ObjectRef<String?>,
	returnType: Ref.ObjectRef<String?>,
	loadingDialog: Ref.ObjectRef<LoadingDialogFragment?>,
	success: Boolean
) {
	GlobalScope.launch(Dispatchers.Main) {
		DismissDialogSuspend.run(loadingDialog)
	}
	if (success) {
		saveServer(name.element.toString(), value.element.toString(), type.element.toString(), address.element.toString(), returnType.element.toString())
	} else {
		ToastHelper.showToast(viewContext, getString(ResourceIdsJ.dnsCustomInvalidResponse))
	}
}

internal object SubmitServerSuspend {
	fun run(
		activity: AddCoutomServerActivity,
		name: Ref.ObjectRef<String?>,
		value: Ref.ObjectRef<String?>,
		type: Ref.ObjectRef<String?>,
		address: Ref.ObjectRef<String?>,
		returnType: Ref.ObjectRef<String?>,
		loadingDialog: Ref.ObjectRef<LoadingDialogFragment?>
	) {
		// The first check submits type, not address; each callback reads the refs' current values.
		activity.submitServer(type.element.toString(), returnType.element.toString()) { firstResult ->
			activity.handleSubmitResult(name, value, type, address, returnType, loadingDialog, firstResult)
		}
	}
}
