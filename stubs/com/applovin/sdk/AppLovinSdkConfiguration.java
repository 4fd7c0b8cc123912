// Stand-in for AppLovin's AppLovinSdkConfiguration (ad SDK): what initialisation reports; it never completes here.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
    String getCountryCode();
}
