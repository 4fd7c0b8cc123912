/*
 * Wraps the platform's default SSL socket factory so that connections opened by host name go
 * through the given Dns instead of the system resolver. Each resolved host keeps its address list
 * in a concurrent cache, and a connection picks one of those addresses at random. The host-name
 * overloads hand that address to this class's own InetAddress overloads, which create the socket
 * through the delegate and then pass it to configureSocket. When connecting throws an IOException,
 * the host's cached list is dropped, so the next call looks the host up again.
 */
package app.dns3

import okhttp3.Dns
import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.SSLSocketFactory

internal abstract class DnsSocketFactory(private val dns: Dns) : SSLSocketFactory() {
    /**
     * Subclasses adjust each socket the delegate creates through the no-argument, InetAddress and
     * layering overloads, right after creation.
     */
    abstract fun configureSocket(socket: Socket)

    private val delegate =
            SSLSocketFactory.getDefault() as SSLSocketFactory
    /**
     * Maps a host to a non-empty address list. An entry lives until a connect to one of its
     * addresses fails.
     */
    private val addressCache = ConcurrentHashMap<String, List<InetAddress>>()

    override fun createSocket(): Socket = delegate.createSocket().also { configureSocket(it) }

    override fun createSocket(host: String, port: Int): Socket {
        // A lookup exception is thrown here, before the try, so the cache stays unchanged.
        val address = resolveHost(host)
        return if (address != null) {
            try {
                // random() cannot fail here because empty lists are never returned or cached.
                createSocket(address.random(), port)
            } catch (e: IOException) {
                // The two-argument remove drops the entry only if it still maps to this list, so a
                // list another thread stored meanwhile is kept.
                addressCache.remove(host, address)
                throw e
            }
        } else {
            // The lookup found no address, so the delegate resolves the name itself.
            delegate.createSocket(host, port)
        }
    }

    override fun createSocket(
            host: String,
            port: Int,
            localAddress: InetAddress?,
            localPort: Int
    ): Socket {
        val address = resolveHost(host)
        return if (address != null) {
            try {
                createSocket(address.random(), port, localAddress, localPort)
            } catch (e: IOException) {
                addressCache.remove(host, address)
                throw e
            }
        } else {
            delegate.createSocket(host, port, localAddress, localPort)
        }
    }

    override fun createSocket(address: InetAddress?, port: Int): Socket {
        return delegate.createSocket(address, port).also { configureSocket(it) }
    }

    override fun createSocket(
            address: InetAddress?,
            port: Int,
            localAddress: InetAddress?,
            localPort: Int
    ): Socket = delegate.createSocket(address, port, localAddress, localPort).also { configureSocket(it) }

    /**
     * Layers TLS over an existing socket, so the host is passed on as given and no lookup happens.
     */
    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket {
        return delegate.createSocket(s, host, port, autoClose).also { configureSocket(it) }
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    private fun resolveHost(host: String): List<InetAddress>? {
        addressCache[host]?.let { return it }
        // Empty results are not cached, the map cannot hold null values
        val addresses = dns.lookup(host).takeIf { it.isNotEmpty() } ?: return null
        // If two threads resolve the same host at once, the first stored list wins and both
        // callers get it. An entry is removed when connecting to one of its addresses fails.
        return addressCache.putIfAbsent(host, addresses) ?: addresses
    }
}
