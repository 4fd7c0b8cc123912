package app.dns.ui2

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.tool.optimizer.dnschange.entity.MsgInfoEntity
import com.tool.optimizer.dnschange.entity.PublicServerEntity

/**
 * The confirm dialog: a title, a message and OK, with Cancel too unless the info asks for one
 * button. saveCustomServer reads the server it edits, whether that is a public server and what
 * runs once it is saved.
 */
class ServerEditDialog : DialogFragment() {
    private var info: MsgInfoEntity? = null
    private var onConfirm: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    private var publicServerEntity: PublicServerEntity? = null
    private var isPublicServer = false
    private var onComplete: (() -> Unit)? = null

    /**
     * With no info the dialog shows no title or message and, since oneButton is then not true,
     * both buttons.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(info?.title)
            .setMessage(info?.msg)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm?.invoke() }
        // Cancel is left out only when oneButton is exactly true; a null info or a null oneButton
        // keeps it.
        if (info?.oneButton != true) {
            builder.setNegativeButton(android.R.string.cancel) { _, _ -> onCancel?.invoke() }
        }
        return builder.create()
    }

    companion object {
        fun getPublicServerEntity(dialog: ServerEditDialog) = dialog.publicServerEntity
        fun isPublicServer(dialog: ServerEditDialog) = dialog.isPublicServer
        fun getOnComplete(dialog: ServerEditDialog) = dialog.onComplete

        /**
         * Every dialog shown this way gets the class's simple name as its fragment tag.
         */
        fun show(fragmentManager: FragmentManager, info: MsgInfoEntity, onConfirm: () -> Unit, onCancel: () -> Unit) {
            val dialog = ServerEditDialog()
            dialog.info = info
            dialog.onConfirm = onConfirm
            dialog.onCancel = onCancel
            dialog.show(fragmentManager, ServerEditDialog::class.java.simpleName)
        }
    }
}
