package com.tool.optimizer.dnschange.widget

import android.view.View
import androidx.annotation.Keep

/**
 * 视图包装器：封装 View 的核心属性，方便外部统一操作宽高
 * @param mTarget 要包装的目标 View
 */
@Keep
class DnsViewWrapper(val mTarget: View) {
    /**
     * 获取/设置视图宽度
     * 赋值时会自动更新 LayoutParams 并触发布局重绘
     */
    var width: Int
        get() = mTarget.layoutParams.width
        set(value) {
            // This writes into the existing LayoutParams, so the view must already have params or
            // this access fails.
            mTarget.layoutParams.width = value
            // 宽度变化时需要请求重绘，否则视图不会立即更新
            mTarget.requestLayout()
        }

    /**
     * 获取/设置视图高度
     * 赋值时会自动更新 LayoutParams 并触发布局重绘
     */
    var height: Int
        get() = mTarget.layoutParams.height
        set(value) {
            // Without requestLayout the new height would only show after some other layout pass.
            mTarget.layoutParams.height = value
            // 高度变化时需要请求重绘，否则视图不会立即更新
            mTarget.requestLayout()
        }
}
