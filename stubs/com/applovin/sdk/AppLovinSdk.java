// Stand-in for AppLovin's AppLovinSdk (ad SDK): one object per process; initialisation never completes here,
// so no SdkInitializationListener is ever called.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    /**
     * The context is ignored, and there is no initialize, unlike the SDK.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
