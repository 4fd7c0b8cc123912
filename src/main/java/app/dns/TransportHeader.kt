package app.dns

/**
 * Represents the transport layers header fields/content
 */
sealed class TransportHeader
