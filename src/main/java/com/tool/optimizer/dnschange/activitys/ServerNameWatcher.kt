/*
 * Watches the server-name field and, on each edit, shows or hides a hint TextView and recolors a
 * label depending on whether the field is empty. The views are read from Ref.ObjectRef holders at
 * each change, so the watcher uses whatever views the holders contain at that moment. Null hint or
 * label views are skipped, but nameRef must hold an EditText.
 */
package com.tool.optimizer.dnschange.activitys

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import kotlin.jvm.internal.Ref

class ServerNameWatcher(
    private val nameRef: Ref.ObjectRef<*>,
    private val hintRef: Ref.ObjectRef<*>,
    private val labelRef: Ref.ObjectRef<*>
) : TextWatcher {
    /**
     * Text as it was before the latest edit, recorded in beforeTextChanged.
     */
    var lastText: String? = null

    override fun afterTextChanged(s: Editable) {
        // Checks the EditText's current text rather than s. When it is empty, the hint is shown (0
        // is VISIBLE) and the label gets the first color.
        if (TextUtils.isEmpty((nameRef.element as EditText).text)) {
            val element = hintRef.element as TextView?
            if (element != null) {
                element.visibility = 0
            }
            val element1 = labelRef.element as TextView?
            if (element1 != null) {
                element1.setTextColor(Color.parseColor("#EB4646"))
                return
            }
        } else {
            // A non-empty name hides the hint (8 is GONE) and gives the label the other color.
            val element = hintRef.element as TextView?
            if (element != null) {
                element.visibility = 8
            }
            val element1 = labelRef.element as TextView?
            if (element1 != null) {
                element1.setTextColor(Color.parseColor("#BFBFBF"))
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        lastText = s.toString()
    }

    /**
     * No action here, since afterTextChanged does all the updates.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
