/*
 * Inflates a row of five stars and a rating bar, and plays a staggered entrance animation on them.
 * Each star is hidden, then scales through an overshoot, starting 83 ms after the star before it,
 * and the bar slides in with a 625 ms decelerating move. When the last star's scaleX animation
 * ends, every star is marked selected. Taps then set the selection and report a rating from 1 to
 * 5. Every animator is kept in a list so that onDetachedFromWindow can cancel them.
 */
package com.tool.optimizer.dnschange.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import app.res.ResourceIdsE
import app.ui.binding.RatingDnsBinding

class RatingDnsAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : DnsOkConstraintLayout(context, attrs, defStyleAttr) {
    private var ratingListener: ((Int) -> Unit)? = null

    private lateinit var stars: List<ImageView>
    /**
     * Keeping each animator here lets onDetachedFromWindow cancel them all.
     */
    private val animators = ArrayList<ObjectAnimator>()

    /**
     * The animation starts as soon as the view is built.
     */
    init {
        playIntroAnimation()
    }

    fun setRatingListener(listener: (Int) -> Unit) {
        ratingListener = listener
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animators.forEach {
            it.cancel()
        }
    }

    /**
     * When the last star's scaleX animation ends, every star is marked selected.
     */
    class StarSelectListener(val images: List<ImageView>) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // noop
        }

        override fun onAnimationEnd(animation: Animator) {
            images.forEach {
                it.isSelected = true
            }
        }

        override fun onAnimationCancel(animation: Animator) {
            // noop
        }

        override fun onAnimationRepeat(animation: Animator) {
            // noop
        }
    }

    fun playIntroAnimation() {
        val binding = RatingDnsBinding.inflate(LayoutInflater.from(context), this)
        stars = arrayListOf(binding.star1, binding.star2, binding.star3, binding.star4, binding.star5)
        val resourceOfStarIconSize = context.resources.getDimension(ResourceIdsE.resId_2131166091)
        val resourceOfStarMarginStart = context.resources.getDimension(ResourceIdsE.resId_2131166088)
        val resourceOfStarMarginEnd = context.resources.getDimension(ResourceIdsE.resId_2131166087)
        val subSize = resourceOfStarIconSize - resourceOfStarMarginStart - resourceOfStarMarginEnd
        val resourceOfRatingBarWidth = context.resources.getDimension(ResourceIdsE.resId_2131166063)
        // Example: subSize 100 and bar width 10 give 100 - (100 - 50) / 6 * 2, about 83.33, so the
        // bar margin is about 73.33.
        val subWidth = subSize - (subSize - 5 * resourceOfRatingBarWidth) / 6 * 2
        val ratingBarMarginStart = subWidth - resourceOfRatingBarWidth
        // Keyframes overshoot to 1.5, dip to 0.7 and settle at 1.0, the natural size.
        val starIconPoints = floatArrayOf(1.5f, 1.2f, 1.0f, 0.7f, 0.7f, 1.0f)
        stars.forEachIndexed { index, starIcon ->
            val scaleXAnimator = ObjectAnimator.ofFloat(starIcon, "scaleX", *starIconPoints).setDuration(308L)
            // Star 0 starts at 500 ms and star 4 at 832 ms; star 4 ends at 1140 ms.
            scaleXAnimator.startDelay = 500L + index * 83L
            // Only the last star's scaleX animator gets the listener.
            if (index == stars.size - 1) {
                scaleXAnimator.addListener(StarSelectListener(stars))
            }
            animators.add(scaleXAnimator)
            scaleXAnimator.start()
            val scaleYAnimator = ObjectAnimator.ofFloat(starIcon, "scaleY", *starIconPoints).setDuration(308L)
            scaleYAnimator.startDelay = 500L + index * 83L
            animators.add(scaleYAnimator)
            scaleYAnimator.start()
            // Each star stays invisible until its own start delay passes.
            starIcon.visibility = View.INVISIBLE
            starIcon.postDelayed({ starIcon.visibility = View.VISIBLE }, 500L + index * 83L)
            starIcon.setOnClickListener {
                // Tapping star n sets isSelected on star n and the stars before it, then reports n
                // as a rating from 1 to 5.
                stars.forEachIndexed { i, imageView ->
                    imageView.isSelected = i <= index
                }
                ratingListener?.invoke(index + 1)
            }
        }
        binding.ratingBar.visibility = View.INVISIBLE
        binding.ratingBar.postDelayed({ binding.ratingBar.visibility = View.VISIBLE }, 500L)
        // 16 evenly spaced points run from 0 to ratingBarMarginStart; point i is i * margin / 15.
        val points = FloatArray(16) { it * ratingBarMarginStart / 15.0f }
        val animator = ObjectAnimator.ofFloat(binding.ratingBar, "translationX", *points).setDuration(625L)
        // The bar appears and starts moving at 500 ms, the same time as the first star.
        animator.startDelay = 500L
        animator.interpolator = DecelerateInterpolator()
        animators.add(animator)
        animator.start()
    }
}
