// Stand-in for AppLovin MAX's MaxAd (ad SDK, not served by a public registry): a loaded ad. No ad ever loads here.
package com.applovin.mediation;

/**
 * No methods here, unlike MAX's MaxAd, which has getters.
 */
public interface MaxAd {
}
