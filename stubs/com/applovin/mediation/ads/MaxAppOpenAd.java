// Stand-in for AppLovin MAX's MaxAppOpenAd (ad SDK). An unpaid, offline device gets no fill: a load answers
// onAdLoadFailed with code 204 on the main looper, and no ad is ever ready to show.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;

public class MaxAppOpenAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxAppOpenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final MaxAdListener target = listener;
        // With no listener, nothing happens, where MAX would still load.
        if (target == null) return;
        new Handler(Looper.getMainLooper()).post(() -> target.onAdLoadFailed(adUnitId, new MaxError() {
            public int getCode() { return 204; }
            public String getMessage() { return "No Fill"; }
            public String getAdLoadFailureInfo() { return ""; }
            public MaxAdWaterfallInfo getWaterfall() { return null; }
            public long getRequestLatencyMillis() { return 0; }
            public int getMediatedNetworkErrorCode() { return 0; }
            public String getMediatedNetworkErrorMessage() { return ""; }
        }));
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
