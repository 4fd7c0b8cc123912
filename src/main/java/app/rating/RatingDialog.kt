/*
 * Shows a rating dialog whose title, body and cancel rule come from the shared dialogType. Only
 * type 1 is handled, and any other value throws when those are read. Callers go through show2,
 * which stores a pending callback in companion state, closes other RatingDialog instances under
 * the numbered tags, and then shows a new instance. Text and listeners are bound when the view is
 * created, while size, dim, cancel rule and the dismiss listener are set in onStart, once the
 * dialog exists. Picking a rating marks rating as done, then either opens the store or runs the
 * callback before the dialog closes.
 */
package app.rating

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope

import app.dialog.BaseDialogFragment
import app.dialog.logEvent
import app.res.ResourceIdsE as DimenRes
import app.res.ResourceIdsG as IdRes
import app.res.ResourceIdsH as LayoutRes
import app.res.ResourceIdsJ as StringRes

import ads.mediation.UserActivityTracker

import com.tool.optimizer.dnschange.datasource.AppContextHolder
import com.tool.optimizer.dnschange.widget.RatingDnsAnimationView

import kotlinx.coroutines.launch
import ui.viewmodel.StoreViewModel

class RatingDialog : BaseDialogFragment() {

    companion object {
        val TAG = RatingDialog::class.java.simpleName
        private var fragmentManager: FragmentManager? = null
        private var cancelable: Boolean = false
        /**
         * Kept in the companion, so every instance shares it and it stays set until the next show2
         * call; onRatingSelected runs it for ratings 1 to 4.
         */
        private var pendingAction: (() -> Unit)? = null

        /**
         * Read by titleRes, contentRes and isRealCancelable; any value other than 1 makes those
         * getters throw IllegalArgumentException.
         */
        var dialogType = 1

        fun setFragmentManager(fm: FragmentManager) {
            fragmentManager = fm
        }

        fun setCancelable(value: Boolean) {
            cancelable = value
        }

        fun setPendingAction(action: (() -> Unit)?) {
            pendingAction = action
        }

        fun show2(
            fragmentManager: FragmentManager,
            cancelable: Boolean = false,
            tag: String = "RatingDialog1",
            onDismiss: (() -> Unit)?
        ) {
            setFragmentManager(fragmentManager)
            setCancelable(cancelable)
            // Stored before show so the new instance's rating handler finds this callback.
            setPendingAction(onDismiss)
            // The kept tag is the fixed RatingDialog1 rather than tag, so this closes any added
            // dialogs tagged RatingDialog2 to RatingDialog5.
            RatingDialog.dismissOtherDialogs(fragmentManager, "RatingDialog1")
            val dialog = RatingDialog()
            dialog.show(fragmentManager, tag)
        }

        private fun dismissOtherDialogs(fragmentManager: FragmentManager, currentTag: String) {
            // Khoảng tag tối đa bạn cho phép tồn tại
            val maxCount = 5
            // i runs 0 to 4, giving tags RatingDialog1 through RatingDialog5; the as? cast skips
            // fragments under those tags that are not RatingDialog.
            for (i in 0 until maxCount) {
                val tag = "RatingDialog${i + 1}"
                if (currentTag != tag) {
                    val fragment = fragmentManager.findFragmentByTag(tag) as? RatingDialog
                    if (fragment != null && fragment.isAdded) {
                        fragment.dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    private val viewModel: StoreViewModel by activityViewModels()

    /**
     * Holds -1 until the rating view reports a value, then the last value passed to
     * onRatingSelected.
     */
    private var rating = -1

    val titleRes: Int
        get() {
            return when (dialogType) {
                1 -> {
                    StringRes.rating_dialog_title
                }
                else -> {
                    throw IllegalArgumentException("not type=$dialogType's title found")
                }
            }
        }

    val contentRes: Int
        get() {
            return when (dialogType) {
                1 -> {
                    StringRes.rating_dialog_title_desc
                }
                else -> {
                    throw IllegalArgumentException("not type=$dialogType's content found")
                }
            }
        }

    private val isRealCancelable: Boolean
        get() {
            return when (dialogType) {
                1 -> {
                    true
                }
                else -> {
                    throw IllegalArgumentException("not type=$dialogType's realCancelable found")
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class view is used when it provides one, and rating_layout is inflated only
        // when it returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState)
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.rating_layout, container, false)
        }
        return rootView
    }


    override fun onStart() {
        super.onStart()

        // The dimension is read in pixels and truncated to Int for the width, while the height
        // wraps content.
        val metrics = AppContextHolder.context.resources.getDimension(DimenRes.dialog_width)
        dialog?.window?.setLayout(metrics.toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        // Set in onStart, after the dialog exists, so closing it by back press or outside touch
        // also records the close and its time.
        dialog?.setOnDismissListener { dialog -> onDismissed(dialog) }
        dialog?.window?.setDimAmount(0.88F)
        dialog?.setCancelable(isRealCancelable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dialogType other than 1 makes titleRes throw here, so view setup fails for other
        // types.
        val txt_title = rootView?.findViewById<TextView>(IdRes.txt_title)
        txt_title?.text = context?.getText(titleRes)
        val txt_content = rootView?.findViewById<TextView>(IdRes.txt_content)
        txt_content?.text = context?.getText(contentRes)
        rootView?.findViewById<AppCompatImageView>(IdRes.later)
            ?.setOnClickListener(::onLaterClicked)

        rootView?.findViewById<RatingDnsAnimationView>(IdRes.rtb_product)?.setRatingListener { ratingValue ->
            onRatingSelected(ratingValue.toInt())
        }
    }

    private fun onDismissed(dialog: DialogInterface) {
        logEvent { "updateRateTime~~~" }
        UserActivityTracker.resetAllAsync()
    }

    /**
     * Logs a different marker from onDismissed, resets the tracker, then closes only while still
     * attached.
     */
    private fun onLaterClicked(view: View) {
        logEvent { "updateRateTime~~~2" }
        UserActivityTracker.resetAllAsync()
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Example: 5 opens the store and closes; 3 runs pendingAction and closes; 0 returns right
     * after marking rating done, leaving the dialog open.
     */
    private fun onRatingSelected(number: Int) {
        rating = number
        UserActivityTracker.setRateDone(true)
        // Rate-done is recorded before this check, so a zero or negative value still counts as
        // done.
        if (rating <= 0) return
        if (rating >= 5) {
            // With no activity, the store is not opened, but the launched close below still runs.
            activity?.let {
                viewModel.openStoreForApp(it)
                if (isAdded) {
                    dismissAllowingStateLoss()
                }
            }
        } else {
            pendingAction?.invoke()
        }
        // Every positive rating reaches this close; isAdded is checked again because the five-star
        // branch may already have dismissed.
        viewModel.viewModelScope.launch {
            if (isAdded) {
                dismissAllowingStateLoss()
            }
        }
    }
}
