// Stand-in for AppLovin MAX's MaxAdWaterfallInfo (ad SDK): the mediation waterfall of a load; nothing reports one here.
package com.applovin.mediation;

/**
 * Empty here, unlike MAX's, which describes each network response.
 */
public interface MaxAdWaterfallInfo {
}
