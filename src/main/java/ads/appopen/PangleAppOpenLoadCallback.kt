package ads.appopen

/**
 * Result of a Pangle app-open load or show (PangleAppOpenAdManager): onComplete when the flow
 * ends, onAdLoaded when an ad arrives, onError with the SDK's code.
 */
interface PangleAppOpenLoadCallback {
    fun onAdLoaded() {}

    fun onComplete() {}

    /**
     * The only member without a body, so every implementer must handle errors.
     */
    fun onError(code: Int, message: String)
}
