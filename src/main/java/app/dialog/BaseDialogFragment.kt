package app.dialog

import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialogs (countdown, loading, rating).
 */
open class BaseDialogFragment : DialogFragment() {
    var rootView: View? = null

    /**
     * Lets the dialog window cover the whole screen, status bar included.
     */
    fun setFullscreen() {
        // Does nothing until the dialog exists.
        dialog?.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
