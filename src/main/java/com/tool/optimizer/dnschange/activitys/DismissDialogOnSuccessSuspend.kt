/*
 * Dismisses the loading dialog held in the shared reference, and does nothing when that reference
 * holds null.
 */
package com.tool.optimizer.dnschange.activitys

import app.dialog.LoadingDialogFragment
import kotlin.jvm.internal.Ref

internal object DismissDialogOnSuccessSuspend {
	fun run(loadingDialog: Ref.ObjectRef<LoadingDialogFragment?>) {
		loadingDialog.element?.dismissAllowingStateLoss()
	}
}
