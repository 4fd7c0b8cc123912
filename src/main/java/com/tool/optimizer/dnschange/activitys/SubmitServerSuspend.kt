/*
 * Checks a custom DNS server entry through getDnsIpv6, then either saves it or reports an invalid
 * response. SubmitServerSuspend.run makes a first getDnsIpv6 call, and its callback result goes to
 * handleSubmitResult. If that fails and the address is non-empty, a second call with the address
 * goes to handleRetryResult. Each branch that ends launches the dialog dismissal on the main
 * dispatcher through GlobalScope. It then calls saveServer with the five values as strings or
 * shows the invalid-response toast.
 */
package com.tool.optimizer.dnschange.activitys

import ads.mediation.ToastHelper
import android.text.TextUtils
import app.dialog.LoadingDialogFragment
import app.res.ResourceIdsJ
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

private fun AddCoutomServerActivity.handleSubmitResult(
	name: Ref.ObjectRef<*>,
	value: Ref.ObjectRef<*>,
	type: Ref.ObjectRef<*>,
	address: Ref.ObjectRef<*>,
	returnType: Ref.ObjectRef<*>,
	loadingDialog: Ref.ObjectRef<LoadingDialogFragment?>,
	success: Boolean
) {
	if (success) {
		// launch returns at once, so saveServer may run before the dialog is actually dismissed.
		GlobalScope.launch(Dispatchers.Main) {
			DismissDialogOnSuccessSuspend.run(loadingDialog)
		}
		saveServer(name.element.toString(), value.element.toString(), type.element.toString(), address.element.toString(), returnType.element.toString())
	} else {
		// A null or empty address skips the retry; an element that is not a CharSequence would
		// throw on this cast.
		if (TextUtils.isEmpty(address.element as CharSequence?)) {
			GlobalScope.launch(Dispatchers.Main) {
				DismissDialogOnSuccessSuspend.run(loadingDialog)
			}
			ToastHelper.showToast(resolveContext(), getString(ResourceIdsJ.dnsCustomInvalidResponse))
		} else {
			// First check failed: try again with the address
			getDnsIpv6(address.element.toString(), returnType.element.toString()) { retrySubmitResult ->
				handleRetryResult(name, value, type, address, returnType, loadingDialog, retrySubmitResult)
			}
		}
	}
}

private fun AddCoutomServerActivity.handleRetryResult(
	name: Ref.ObjectRef<*>,
	value: Ref.ObjectRef<*>,
	type: Ref.ObjectRef<*>,
	address: Ref.ObjectRef<*>,
	returnType: Ref.ObjectRef<*>,
	loadingDialog: Ref.ObjectRef<LoadingDialogFragment?>,
	success: Boolean
) {
	// The dialog is dismissed whatever the retry result, because no further attempt follows.
	GlobalScope.launch(Dispatchers.Main) {
		DismissDialogOnSuccessSuspend.run(loadingDialog)
	}
	if (success) {
		saveServer(name.element.toString(), value.element.toString(), type.element.toString(), address.element.toString(), returnType.element.toString())
	} else {
		ToastHelper.showToast(resolveContext(), getString(ResourceIdsJ.dnsCustomInvalidResponse))
	}
}

internal object SubmitServerSuspend {
	fun run(
		activity: AddCoutomServerActivity,
		name: Ref.ObjectRef<*>,
		value: Ref.ObjectRef<*>,
		type: Ref.ObjectRef<*>,
		address: Ref.ObjectRef<*>,
		returnType: Ref.ObjectRef<*>,
		loadingDialog: Ref.ObjectRef<LoadingDialogFragment?>
	) {
		// The references are read only when the callback fires, so it sees their values at that
		// time; a null element becomes the string "null".
		activity.getDnsIpv6(type.element.toString(), returnType.element.toString()) { firstResult ->
			activity.handleSubmitResult(name, value, type, address, returnType, loadingDialog, firstResult)
		}
	}
}
