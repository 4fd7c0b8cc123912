package app.rating

/**
 * A view that knows the top window inset (the status bar height) it lays out under.
 */
interface DnsInsetOwner {
    val insetTop: Int
}
