/*
 * Names a fixed set of DNS server capabilities as singleton objects, each taking its name and
 * description from a SimpleCapability by delegation; findByName looks one up by that name.
 */
package app.dns

interface Capability {
    val name: String
    val description: String?
}

/**
 * Plain holder of the two values; each registry object delegates to one of these.
 */
class SimpleCapability(override val name: String, override val description: String?) : Capability

/**
 * The capabilities the preset server tables name; findByName gives back the registered object.
 */
object CapabilityRegistry {
    object AdBlocking : Capability by SimpleCapability("AdBlocking", "Blocks ads")
    object TrackerBlocking : Capability by SimpleCapability("TrackerBlocking", "Blocks trackers")
    object AnalyticsBlocking : Capability by SimpleCapability("AnalyticsBlocking", "Blocks analytics")
    object MalwareBlocking : Capability by SimpleCapability("MalwareBlocking", "Blocks malware")
    object PhishingBlocking : Capability by SimpleCapability("PhishingBlocking", "Blocks phishing")
    object AdultContentBlocking : Capability by SimpleCapability("AdultContentBlocking", "Blocks adult content")
    object ProxyBlocking : Capability by SimpleCapability("ProxyBlocking", "Blocks proxies and VPNs")
    object MixedContentBlocking : Capability by SimpleCapability("MixedContentBlocking", "Blocks mixed content sites")
    object SafeSearch : Capability by SimpleCapability("SafeSearch", "Enforces safe search")
    object ConfigSettingsBuilder : Capability by SimpleCapability("ConfigSettingsBuilder", "Configurable filtering")
    object CustomBlocklists : Capability by SimpleCapability("CustomBlocklists", "Custom block lists")
    object NoLogging : Capability by SimpleCapability("NoLogging", "Keeps no logs")
    object Anycast : Capability by SimpleCapability("Anycast", "Served by anycast")
    object Uncensored : Capability by SimpleCapability("Uncensored", "Does not censor")

    /**
     * A getter, so each read builds a new list; findByName searches only the objects listed here.
     */
    val capabilities
        get() = listOf(
            AdBlocking, TrackerBlocking, AnalyticsBlocking, MalwareBlocking, PhishingBlocking, AdultContentBlocking,
            ProxyBlocking, MixedContentBlocking, SafeSearch, ConfigSettingsBuilder, CustomBlocklists, NoLogging,
            Anycast, Uncensored
        )

    /**
     * Matches ignoring case, so "adblocking" finds AdBlocking; gives null when no listed name
     * matches.
     */
    fun findByName(name: String) = capabilities.find { it.name.equals(name, true) }
}
