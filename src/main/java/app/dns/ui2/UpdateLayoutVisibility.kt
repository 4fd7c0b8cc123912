/*
 * Sets the layout's visibility from the stored UserActivityTracker flag: GONE when it is true,
 * VISIBLE when it is false.
 */
package app.dns.ui2

import ads.mediation.UserActivityTracker
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.jvm.internal.Ref

suspend fun updateLayoutVisibility(v: Ref.ObjectRef<ConstraintLayout?>) {
    if (UserActivityTracker.loadBooleanFlag()) {
        v.element?.visibility = View.GONE
    } else {
        v.element?.visibility = View.VISIBLE
    }
}
