/*
 * Draws a vertical index strip of 28 symbols and maps touches on it to one symbol.
 * dispatchTouchEvent turns the touch y into an index over the band between the top and bottom
 * offsets. When the index changes, it notifies the listener, shows the symbol in the popup
 * TextView passed to setTextView, and restarts an animator that fades that popup out. onDraw
 * spreads the symbols evenly over the height left after offsets, padding and glyph heights.
 */
package com.tool.optimizer.dnschange.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import app.res.ResourceIdsE
import app.rating.SideBarFadeListener

class MySideBar(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var letterHeight = 0f
    private val paint = Paint()
    /**
     * Offsets are 44dp each, converted to pixels, reserved above and below the letter band.
     */
    private var topOffSet = context.resources.displayMetrics.density * 44.0f
    private var bottomOffSet = context.resources.displayMetrics.density * 44.0f
    /**
     * A value of -1 means no symbol is selected.
     */
    private var selectedIndex = -1
    private var letterSpacing = 5.0f
    /**
     * Despite its name, this animator fades the popup out: after a 1000 ms delay it runs 300 ms
     * linearly.
     */
    private val fadeInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(300L).apply {
        interpolator = LinearInterpolator()
        addUpdateListener { valueAnimation: ValueAnimator ->
            val progress = valueAnimation.animatedFraction
            // Alpha runs from 1 down to 0; at fraction 0.25 the popup alpha is 0.75.
            val alpha = 1 - progress
            textView?.apply {
                // Each frame copies the bar's own visibility onto the popup.
                visibility = this@MySideBar.visibility
            }
            textView?.apply {
                this@apply.alpha = alpha
            }
        }
        addListener(SideBarFadeListener(this@MySideBar))
        startDelay = 1000L
    }
    private var textSize = context.resources.getDimension(ResourceIdsE.resId_2131165286)
    private var textView: TextView? = null
    private var textViewLayoutParams: ViewGroup.LayoutParams? = null
    private var letterChangedListener: ((String) -> Unit)? = null
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val y = event.y
        val oldSelectedIndex = this.selectedIndex
        // 按触摸位置在字母区域中的比例计算字母索引
        val newSelectedIndex = ((y - topOffSet) / (height - topOffSet - bottomOffSet) * LETTERS.size).toInt()
        // Only ACTION_UP clears the selection and starts the fade; every other action, cancel
        // included, takes the else branch.
        if (action == MotionEvent.ACTION_UP) {
            background = ColorDrawable(Color.TRANSPARENT)
            selectedIndex = -1
            invalidate()
            fadeInAnimator.start()
        } else {
            background = ColorDrawable(Color.TRANSPARENT)
            // Moves that stay on the same symbol do nothing, and indices outside 0..27 are
            // ignored, so each symbol is reported once per entry.
            if (oldSelectedIndex != newSelectedIndex && newSelectedIndex >= 0 && newSelectedIndex < LETTERS.size) {
                letterChangedListener?.invoke(LETTERS[newSelectedIndex])
                // Cancel then start restarts the 1000 ms delay, keeping the popup visible while
                // the finger keeps moving.
                fadeInAnimator.cancel()
                fadeInAnimator.start()
                textView?.apply {
                    alpha = 1f
                }
                textView?.apply {
                    text = LETTERS[newSelectedIndex]
                }
                textView?.apply {
                    visibility = View.VISIBLE
                }
                selectedIndex = newSelectedIndex
                invalidate()
            }
        }
        // Every touch event is consumed.
        return true
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val height = height
        val width = width
        paint.color = Color.parseColor("#FFFFFF")
        paint.typeface = Typeface.SANS_SERIF
        paint.isAntiAlias = true
        paint.textSize = textSize
        paint.fontMetrics.apply {
            letterHeight = this.descent - this.ascent
        }

        // Free height is whatever is left after the offsets, padding and 28 glyph heights.
        val availableSpace = (height - topOffSet - bottomOffSet - letterHeight * LETTERS.size - paddingTop - paddingBottom) * 1.0f
        // That space is split into 27 equal gaps between the 28 symbols.
        letterSpacing = availableSpace / (LETTERS.size - 1)
        LETTERS.forEachIndexed { index, letterStr ->
            val measureText = paint.measureText(letterStr)
            // Each glyph is centred horizontally by its measured width.
            val x = width / 2 - measureText / 2
            // The baseline of symbol i sits below i gaps and i + 1 glyph heights, so each glyph's
            // full height sits above its baseline.
            val y = topOffSet + letterSpacing * index + letterHeight * (index + 1) + paddingTop
            canvas.drawText(letterStr, x, y, paint)
        }
    }

    fun setLetterChangedListener(listener: ((String) -> Unit)?) {
        letterChangedListener = listener
    }

    /**
     * Keeps the popup shown and faded by the touch handling.
     */
    fun setTextView(mTextDialog: TextView) {
        textView = mTextDialog
        textViewLayoutParams = mTextDialog.layoutParams
    }

    companion object {
        /**
         * Touch indexing and drawing both use this array's size.
         */
        var LETTERS = arrayOf(
            "↑",
            "A",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "R",
            "S",
            "T",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z",
            "#"
        )

        // 供淡出监听器读取提示文本视图
        @JvmStatic
        fun getTextView(bar: MySideBar): TextView? = bar.textView
    }
}
