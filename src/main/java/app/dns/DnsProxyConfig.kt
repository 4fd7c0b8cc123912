package app.dns

/**
 * @param dnsHandle handle of the DNS server, appended after [proxyBypassHandles]
 * @param proxyBypassHandles handles passed on together with [dnsHandle]
 */
class DnsProxyConfig(
    dnsHandle: DataPoint,
    proxyBypassHandles: List<DataPoint>,
    settingBinding: SettingBinding?,
    dnsCache: DnsCache?,
    dnsResolver: DnsResolver?
) : DialogAdManager(
    proxyBypassHandles.toMutableList().apply {
        /**
         * The DNS handle is always last, after every bypass handle; with an empty bypass list it
         * is the only entry.
         */
        add(dnsHandle)
    }.toList(),
    null, settingBinding, dnsResolver ,dnsCache
)
