/*
 * Does for a FrameLayout what DnsOkConstraintLayout does for a ConstraintLayout. A listener set in
 * init returns dispatched insets untouched, so nothing is consumed here. insetTop reads the direct
 * parent's value when that parent is a DnsInsetOwner and is 0 otherwise. After every measure it
 * asks for insets to be applied again.
 */
package com.tool.optimizer.dnschange.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.rating.DnsInsetOwner
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * 自定义 FrameLayout（支持透传 insets 并获取顶部 inset）
 */
class DnsOkFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DnsInsetOwner {

    /**
     * 实现 DnsInsetOwner：获取顶部 inset
     */
    override val insetTop: Int
        get() {
            // 父布局实现 DnsInsetOwner 时返回其 top inset，否则为 0
            return (parent as? DnsInsetOwner)?.insetTop ?: 0
        }

    /**
     * Runs during construction, so the pass-through listener is registered before the first insets
     * dispatch can reach this view.
     */
    init {
        // 初始化时设置 insets 监听器（透传）
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
            passThroughInsets(view, insets)
        }
    }

    /**
     * 透传 insets 的监听器（原样返回）
     */
    private fun passThroughInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Insets are returned as received, leaving them for the children.
        return insets
    }

    /**
     * 测量后主动请求应用 insets
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The request comes after measuring, so the view already has its measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 每次测量后重新应用 insets
        ViewCompat.requestApplyInsets(this)
    }
}
