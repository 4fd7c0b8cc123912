/*
 * Sends advertising and app-lifecycle analytics events to one shared tracker. Each typed method
 * builds a string-keyed parameter map and passes it to the tracker with a fixed event name.
 * Request, view and click events share the same five keys. An optional failure reason is added
 * only when given. logEvent passes any event straight through.
 */
package ads.analytics

object AdEventLogger {
    /**
     * Fetched once, when the object is first used, and shared by every logging method below.
     */
    private val tracker: Analytics = Analytics.getOrCreateInstance()

    fun logAdRequest(
        adSource: String,
        adType: String,
        adUnit: String,
        scene: String,
        result: String,
        error: String? = null
    ) {
        val params = mutableMapOf<String, Any>(
            "Source" to adSource,
            "Type" to adType,
            "Unit" to adUnit,
            "Scene" to scene,
            "Result" to result
        )
        // Reason is added only for a non-null error, since the map holds non-null Any values; a
        // call without an error logs just the five keys.
        if (error != null) {
            params["Reason"] = error
        }
        tracker.logEvent("ADs_Request", params)
    }

    fun logAdView(
        adSource: String,
        adType: String,
        adUnit: String,
        scene: String,
        result: String,
        error: String? = null
    ) {
        val params = mutableMapOf<String, Any>(
            "Source" to adSource,
            "Type" to adType,
            "Unit" to adUnit,
            "Scene" to scene,
            "Result" to result
        )
        if (error != null) {
            params["Reason"] = error
        }
        tracker.logEvent("ADs_View", params)
    }

    fun logServerConnection(
        serverType: String,
        serverName: String
    ) {
        // The server name is stored under the same Source key that the ad events use for the ad
        // source.
        val params = mapOf<String, Any>(
            "Type" to serverType,
            "Source" to serverName
        )
        tracker.logEvent("FConn", params)
    }

    fun logInitialSdk(
        adSource: String,
        result: String,
        error: String? = null
    ) {
        val params = mutableMapOf<String, Any>(
            "Source" to adSource,
            "Result" to result
        )
        if (error != null) {
            params["Reason"] = error
        }
        tracker.logEvent("Initial_SDK", params)
    }

    fun logAdClick(
        adSource: String,
        adType: String,
        adUnit: String,
        scene: String,
        result: String,
        error: String? = null
    ) {
        val params = mutableMapOf<String, Any>(
            "Source" to adSource,
            "Type" to adType,
            "Unit" to adUnit,
            "Scene" to scene,
            "Result" to result
        )
        if (error != null) {
            params["Reason"] = error
        }
        tracker.logEvent("ADs_Click", params)
    }

    /**
     * Forwards the caller's name and map unchanged, with no added keys or Reason handling.
     */
    fun logEvent(eventName: String, params: Map<String, Any>) {
        tracker.logEvent(eventName, params)
    }
}
