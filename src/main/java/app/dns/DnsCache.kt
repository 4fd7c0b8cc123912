package app.dns

/**
 * A cache of DNS answers the packet proxy may be given.
 */
interface DnsCache
