// Stand-in for AppLovin MAX's MaxError (ad SDK): the error a failed load reports.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();

    String getAdLoadFailureInfo();

    MaxAdWaterfallInfo getWaterfall();

    long getRequestLatencyMillis();

    int getMediatedNetworkErrorCode();

    String getMediatedNetworkErrorMessage();
}
