/*
 * Shows or hides the name-field error each time the text changes. After every edit,
 * afterTextChanged checks whether nameField is empty. If it is, errorView is shown and labelView
 * gets the highlight color; otherwise errorView is hidden and the label's normal color returns.
 */
package app.dns.ui2

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import kotlin.jvm.internal.Ref

class ServerEditTextWatcher(
    private val nameField: Ref.ObjectRef<EditText?>,
    private val errorView: Ref.ObjectRef<TextView?>,
    private val labelView: Ref.ObjectRef<TextView?>
) : TextWatcher {
    private var previousText: String? = null

    override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {
        previousText = s.toString()
    }

    override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}

    override fun afterTextChanged(s: Editable) {
        // This reads nameField rather than s, and the !! means nameField must be set before any
        // edit fires.
        if (TextUtils.isEmpty(nameField.element!!.text)) {
            errorView.element?.visibility = View.VISIBLE
            labelView.element?.setTextColor(Color.parseColor("#EB4646"))
        } else {
            // INVISIBLE keeps the error view's space, so the layout does not shift.
            errorView.element?.visibility = View.INVISIBLE
            labelView.element?.setTextColor(Color.parseColor("#414345"))
        }
    }
}
