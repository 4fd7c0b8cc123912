package com.tool.optimizer.dnschange.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Chronometer

/**
 * The connect panel's running timer (ChronoProgressBinding.timer).
 */
class MyChronometer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Chronometer(context, attrs, defStyleAttr)
