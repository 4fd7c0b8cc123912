/*
 * Checks the server edit form and, if every check passes, saves it as a CustomServerEntity through
 * ServerRepository. The checks run in a fixed order. The name must not be blank, and the name must
 * not be taken, unless a public server keeps its own name. At least one address field must have
 * text, and all four validity flags must be true. Any failure shows a toast and returns without
 * saving. Name failures also show the message in textView1 and recolor textView2. On success the
 * dialog's completion callback runs and then the dialog is dismissed.
 */
package app.dns.ui2

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import ads.mediation.ToastHelper
import app.res.ResourceIdsJ
import com.tool.optimizer.dnschange.entity.CustomServerEntity
import kotlin.jvm.internal.Ref
import app.cache.servers.ServerRepository

suspend fun saveCustomServer(
    serverEditDialog: ServerEditDialog,
    editText1: Ref.ObjectRef<EditText?>,
    editText2: Ref.ObjectRef<EditText?>,
    editText3: Ref.ObjectRef<EditText?>,
    editText4: Ref.ObjectRef<EditText?>,
    editText5: Ref.ObjectRef<EditText?>,
    textView1: Ref.ObjectRef<TextView?>,
    textView2: Ref.ObjectRef<TextView?>,
    isValid1: Ref.BooleanRef,
    isValid2: Ref.BooleanRef,
    isValid3: Ref.BooleanRef,
    isValid4: Ref.BooleanRef
) {
    val editable1: Editable? = editText1.element?.text
    val editable2: Editable? = editText2.element?.text
    val editable3: Editable? = editText3.element?.text
    val editable4: Editable? = editText4.element?.text
    val editable5: Editable? = editText5.element?.text

    // The name is trimmed first, so a name made only of spaces counts as empty; visibility 0 is
    // View.VISIBLE.
    if (TextUtils.isEmpty(editable5?.trim())) {
        textView1.element?.visibility = 0
        textView1.element?.text = serverEditDialog.getString(ResourceIdsJ.resId_2131886211)
        textView2.element?.setTextColor(Color.parseColor("#EB4646"))
        ToastHelper.showToast(
            serverEditDialog.requireContext(),
            serverEditDialog.getString(ResourceIdsJ.resId_2131886211)
        )
        return
    }

    val publicServerEntity = ServerEditDialog.getPublicServerEntity(serverEditDialog)
    val name = publicServerEntity?.dnsEntry?.name
    // Here editable5 is non-null, because a null name returned above; the untrimmed text is used
    // for the duplicate check and for saving.
    val name2: String = editable5.toString()

    // An edited public server keeping its own name is not a duplicate
    val isNameTaken = if (ServerEditDialog.isPublicServer(serverEditDialog) && name2 == name) {
        false
    } else {
        ServerRepository.checkServerNameExists(name2)
    }

    if (isNameTaken) {
        ToastHelper.showToast(
            serverEditDialog.requireContext(),
            serverEditDialog.getString(ResourceIdsJ.resId_2131886390)
        )
        textView1.element?.visibility = 0
        textView1.element?.text = serverEditDialog.getString(ResourceIdsJ.resId_2131886390)
        textView2.element?.setTextColor(Color.parseColor("#EB4646"))
        return
    }

    // Only one of the four address fields needs text; empty ones are saved as empty strings.
    if (!TextUtils.isEmpty(editable1) || !TextUtils.isEmpty(editable2) ||
        !TextUtils.isEmpty(editable3) || !TextUtils.isEmpty(editable4)
    ) {
        // All four flags must be true even when their fields are empty; this failure shows a toast
        // only, with no inline error.
        if (isValid1.element && isValid2.element && isValid3.element && isValid4.element) {
            val customServerEntity = CustomServerEntity()
            customServerEntity.dns1 = "$editable1"
            customServerEntity.dns2 = "$editable2"
            customServerEntity.dns1V6 = "$editable3"
            customServerEntity.dns2V6 = "$editable4"
            customServerEntity.name = "$editable5"
            customServerEntity.shortName = "$editable5"

            // Copying the public server's serverId makes the save refer to that server; for other
            // servers serverId keeps the entity's default.
            if (ServerEditDialog.isPublicServer(serverEditDialog)) {
                customServerEntity.serverId = "" + ServerEditDialog.getPublicServerEntity(
                    serverEditDialog
                )?.serverId
            }
            ServerRepository.saveServer(customServerEntity)
            // The callback runs before dismissal, while the dialog is still attached;
            // dismissAllowingStateLoss does not throw if the host state was already saved.
            ServerEditDialog.getOnComplete(serverEditDialog)?.invoke()
            serverEditDialog.dismissAllowingStateLoss()
        } else {
            ToastHelper.showToast(
                serverEditDialog.requireContext(),
                serverEditDialog.getString(ResourceIdsJ.resId_2131886246)
            )
        }
    } else {
        ToastHelper.showToast(
            serverEditDialog.requireContext(),
            serverEditDialog.getString(ResourceIdsJ.resId_2131886209)
        )
    }
}
