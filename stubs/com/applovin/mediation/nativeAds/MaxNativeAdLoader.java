// Stand-in for AppLovin MAX's MaxNativeAdLoader (ad SDK). An unpaid, offline device gets no fill: each load
// answers onNativeAdLoadFailed with code 204, posted to the main looper as the SDK's callbacks are.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    public static final int NO_FILL = 204;
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final MaxNativeAdListener target = listener;
        // No listener, no load, where MAX would still load.
        if (target == null) return;
        new Handler(Looper.getMainLooper()).post(() -> target.onNativeAdLoadFailed(adUnitId, new NoFill()));
    }

    /**
     * Empty here, where MAX frees the ad.
     */
    public void destroy(MaxAd ad) {
    }

    public static final class NoFill implements MaxError {
        public int getCode() { return NO_FILL; }
        public String getMessage() { return "No Fill"; }
        public String getAdLoadFailureInfo() { return ""; }
        public MaxAdWaterfallInfo getWaterfall() { return null; }
        public long getRequestLatencyMillis() { return 0; }
        public int getMediatedNetworkErrorCode() { return 0; }
        public String getMediatedNetworkErrorMessage() { return ""; }
    }
}
