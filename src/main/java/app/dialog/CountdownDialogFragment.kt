/*
 * Shows a full-screen dialog that the user cannot cancel, and closes it once a fixed duration has
 * passed. newInstance sets the duration and the finished flag before the fragment is shown.
 * onViewCreated then starts a lifecycle-bound coroutine that waits out the duration in four equal
 * steps. When finished is true it updates a seconds label on each step; otherwise it hides that
 * label. It dismisses the dialog at the end, if the fragment is still added.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.res.ResourceIdsE
import app.res.ResourceIdsJ
import app.res.ResourceIdsK
import app.ui.binding.StatusItemBinding
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.ceil

class CountdownDialogFragment : BaseDialogFragment() {

	/**
	 * These fields are set only by newInstance and are not kept in the arguments bundle, so an
	 * instance created any other way keeps 0 and false.
	 */
	private var totalDurationMs: Long = 0L
	private var finished: Boolean = false

	/**
	 * This is non-null only between onCreateView and onDestroyView, which is why the coroutine
	 * reads it through safe calls.
	 */
	private var binding: StatusItemBinding? = null

	private val cornerRadius = RoundedCorners(
		AppContextHolder.context.resources.getDimension(ResourceIdsE.cornerRadius).toInt()
	)

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		return Dialog(requireContext(), ResourceIdsK.countdownDialogTheme)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = StatusItemBinding.inflate(inflater, container, false)
		return binding!!.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	override fun onStart() {
		super.onStart()
		setFullscreen()
		dialog?.window?.setLayout(
			android.view.WindowManager.LayoutParams.MATCH_PARENT,
			android.view.WindowManager.LayoutParams.MATCH_PARENT
		)
		dialog?.window?.setWindowAnimations(ResourceIdsK.dialogAnimation)
		dialog?.setCancelable(false)
		// This empty listener replaces any dismiss listener set earlier on the dialog.
		dialog?.setOnDismissListener { }
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		binding?.titleText?.visibility = View.INVISIBLE

		// Counts down in four equal steps, then closes the dialog
		lifecycleScope.launch {
            // Integer division drops the remainder: 10000 ms gives 2500 ms steps, and 10001 ms
            // also gives 2500 ms.
            val interval = totalDurationMs / 4
            for (tick in 0 until 4) {
                if (finished) {
					binding?.subtitleText?.visibility = View.VISIBLE
					binding?.subtitleText?.let {
						// Rounds up to whole seconds. For 10000 ms, ticks 0 to 3 show 10, 8 (from
						// 7.5), 5 and 3 (from 2.5).
						val remainingSeconds = ceil((totalDurationMs - interval * tick) / 1000.0).toInt()
						it.text = getString(ResourceIdsJ.countdownSeconds, remainingSeconds)
					}
                } else {
					binding?.subtitleText?.visibility = View.GONE
                }
                delay(interval)
            }
            // The fragment may have been removed during the delays. Allowing state loss lets the
            // dismiss go ahead even after the state has been saved.
            if (this@CountdownDialogFragment.isAdded) {
				dismissAllowingStateLoss()
            }
        }
	}

	companion object {
		fun newInstance(duration: Long, finished: Boolean = false): CountdownDialogFragment {
			val fragment = CountdownDialogFragment()
			fragment.totalDurationMs = duration
			fragment.finished = finished
			return fragment
		}

		private val tag: String = CountdownDialogFragment::class.java.simpleName
	}
}
