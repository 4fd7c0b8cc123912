/*
 * Wraps a plain integer error code as an AppLovin MaxError so it can be passed where the SDK
 * expects its error type. Only getCode carries data, and every other getter returns an empty
 * string, zero or null.
 */
package com.tool.optimizer.dnschange.entity

import com.applovin.mediation.MaxAdWaterfallInfo
import com.applovin.mediation.MaxError

/**
 * @desc :Applovion定义的error
 * @param errorCode  广告错误码
 */
class AppLovinError(errorCode: Int) : MaxError {
    var errorCode: Int = 0;

    init {
        this.errorCode = errorCode;
    }

    override fun getCode(): Int {
        return errorCode
    }

    override fun getAdLoadFailureInfo(): String {
        return "";
    }

    override fun getWaterfall(): MaxAdWaterfallInfo? {
        return null;
    }

    override fun getRequestLatencyMillis(): Long {
        return 0;
    }

    override fun getMessage(): String {
        return "";
    }

    override fun getMediatedNetworkErrorCode(): Int {
        return 0;
    }

    override fun getMediatedNetworkErrorMessage(): String {
        return "";
    }
}
