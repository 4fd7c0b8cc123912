/*
 * Keeps window insets flowing through a ConstraintLayout unchanged while reporting a top inset
 * taken from its parent. The init block installs a listener that hands every dispatched insets
 * object back as received, so this level consumes nothing. insetTop asks the direct parent only if
 * it is a DnsInsetOwner, which may delegate further up, and is otherwise 0. Each measure pass ends
 * by requesting a fresh insets dispatch.
 */
package com.tool.optimizer.dnschange.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.rating.DnsInsetOwner
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * 自定义 ConstraintLayout（支持透传 insets）
 */
open class DnsOkConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), DnsInsetOwner {

    companion object {
        /**
         * 透传 insets 的监听器（原样返回）
         */
        private fun passThroughInsets(
            view: View,
            insets: WindowInsetsCompat
        ): WindowInsetsCompat {
            // Returning the same object means no inset is consumed at this level.
            return insets
        }
    }

    /**
     * Runs during construction, so the listener is in place before the view can be attached and
     * receive insets.
     */
    init {
        // 初始化：设置 insets 监听
        ViewCompat.setOnApplyWindowInsetsListener(this, ::passThroughInsets)
    }

    /**
     * 实现 DnsInsetOwner：获取顶部 inset（委托父布局）
     */
    override val insetTop: Int
        get() = (parent as? DnsInsetOwner)?.insetTop ?: 0

    /**
     * 测量后主动请求应用 insets
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measuring runs first so the view has its dimensions before the new insets pass is
        // requested.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 每次测量后重新应用 insets
        ViewCompat.requestApplyInsets(this)
    }
}
