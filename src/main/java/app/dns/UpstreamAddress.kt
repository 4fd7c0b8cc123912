/*
 * Models an upstream server endpoint as a port plus a DnsResolution, and derives lazily cached
 * views from it: whether it is a host name, which address families it holds, and a host:port
 * string. Most of these views call resolveOrGetResult on first read, so reading them can start
 * resolution. writeTo emits either a hostname object or an array of address strings. The companion
 * parse reads that shape back, but first hands the reader to any decoder registered for the given
 * type token.
 */
package app.dns

import java.io.IOException
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.util.Arrays
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

open class UpstreamAddress(
	val addressCreator: DnsResolution,
	val port: Int,
) {
	val isResolved: Boolean = addressCreator.addressBased
	
	constructor(address: InetAddress, port: Int, hostName: String? = null) : this(arrayOf(address), port, hostName)
	constructor(addresses: Array<InetAddress>, port: Int, hostName: String?) : this(DnsResolution(addresses, hostName, null), port)
	
	/**
	 * Delegates to hostnameLike; subclasses may override it.
	 */
	open val isHostname: Boolean by this::hostnameLike
	
	open val hostname: String? by lazy {
		if(isHostname) if(addressCreator.hostName == null) addressCreator.resolveOrGetResult().first().toString()
			.split("/")[0] else addressCreator.hostName!! else null
	}
	// True when a host name is known or every address carries the same non-empty host part.
	val hostnameLike: Boolean by lazy {
		if(addressCreator.hostName != null)
			true
		else {
			val addresses = addressCreator.resolveOrGetResult()
			when {
				addresses.isEmpty() -> false
				else -> {
					val hostAddress = addresses.first().toString()
						.split("/")[0]
					if(hostAddress.isNotEmpty())
						addresses.none { addr -> addr.toString().split("/")[0] != hostAddress }
					else false
				}
			}
		}
	}
	private val hasIpv4: Boolean by lazy { addressCreator.resolveOrGetResult().any { address -> address is Inet4Address } }
	private val hasIpv6: Boolean by lazy { addressCreator.resolveOrGetResult().any { address -> address is Inet6Address } }
	/**
	 * all() is true on an empty result, so ipv4Only and ipv6Only are both true when there are no
	 * addresses.
	 */
	val ipv4Only: Boolean by lazy { addressCreator.resolveOrGetResult().all { address -> address is Inet4Address } }
	val ipv6Only: Boolean by lazy {
		addressCreator.resolveOrGetResult().all { address -> address is Inet6Address }
	}
	
	override fun toString(): String {
		// Arrays.toString prints "null" when getAddressesOrNull returns null.
		val addrString = "${if(addressCreator.hostName != null) "${addressCreator.hostName}: " else ""}${Arrays.toString(addressCreator.getAddressesOrNull())}"
		return "UpstreamAddress(port=$port, host=$hostname, addresses=$addrString)"
	}
	
	open fun typeName(): String {
		return "UpstreamAddress"
	}
	
	@Throws(IOException::class)
	open fun writeTo(writer: JsonWriter) {
		writer.beginObject()
		writer.name("port")
		writer.value(port)
		writer.name("address")
		when {
			isHostname -> {
				writer.beginObject()
				writer.name("hostname")
				writer.value(hostname)
				writer.endObject()
			}
			else -> {
				writer.beginArray()
				// Each address is written as its toString form, host/literal, which parse splits
				// on "/".
				addressCreator.getResolvedAddresses().forEach { addr -> writer.value(addr.toString()) }
				writer.endArray()
			}
		}
		writer.endObject()
	}
	
	companion object {
		private val decoders: MutableMap<String, (JsonReader) -> UpstreamAddress?> = mutableMapOf()
		
		@Throws(IOException::class)
		fun parse(type: String?, reader: JsonReader): UpstreamAddress? =
			when {
				// A registered decoder consumes the reader itself and replaces the default format.
				type != null && decoders.contains(type) -> decoders[type]!!(reader)
				else -> when(reader.peek()) {
					JsonToken.BEGIN_OBJECT -> {
						reader.beginObject()
						val addresses = mutableListOf<String>()
						var port: Int? = null
						var hostName: String? = null
						var resolvedAddress: String? = null
						while(reader.peek() != JsonToken.END_OBJECT) {
							// Keys are lowercased, so "Port" and "PORT" both match; unknown keys
							// are skipped.
							when(reader.nextName().lowercase()) {
								"port" -> port = reader.nextInt()
								"address" ->
									when(reader.peek()) {
										JsonToken.BEGIN_OBJECT -> {
											reader.beginObject()
											while(reader.peek() != JsonToken.END_OBJECT) {
												when(reader.nextName().lowercase()) {
													"hostname" -> hostName = reader.nextString()
													"hostaddress" -> resolvedAddress = reader.nextString()
													else -> reader.skipValue()
												}
											}
											reader.endObject()
										}
										JsonToken.BEGIN_ARRAY -> {
											reader.beginArray()
											while(reader.peek() != JsonToken.END_ARRAY) {
												addresses.add(reader.nextString())
											}
											reader.endArray()
										}
										else -> reader.skipValue()
									}
								else -> reader.skipValue()
							}
						}
						reader.endObject()
						addresses.map { address ->
							val split = address.split("/")
							when {
								split[0].isBlank() -> split[1]
								else -> split[0]
							}
						}
							.toMutableList()
							.let { addressList ->
								when {
									// Yields null when the port is missing, or when no addresses,
									// host address or host name were given.
									port == null || (addressList.isEmpty() && (resolvedAddress == null || resolvedAddress.isBlank()) && (hostName == null || hostName.isBlank())) -> null
									else -> when {
										// Order of precedence: address list, then host name, then
										// the single host address.
										addressList.isNotEmpty() -> UpstreamAddress(DnsResolution.fromHostAddressArray(addressList.toTypedArray(), hostName = hostName), port)
										hostName != null         -> UpstreamAddress(DnsResolution.fromHostName(hostName), port)
										else                     -> UpstreamAddress(
											DnsResolution.fromHostAddress(resolvedAddress!!, hostName),
											port
										)
									}
								}
							}
					}
					else -> null
				}
			}
		
		/**
		 * Registering the same token again replaces the earlier decoder.
		 */
		fun registerDecoder(typeToken: String, decode: (JsonReader) -> UpstreamAddress?) {
			decoders[typeToken] = decode
		}
	}
	
	open fun toHostPort(): String = when {
		isHostname -> "${hostname}:${port}"
		else -> when (val hostAddressSource = addressCreator.resolveOrGetResultOrNull()?.firstOrNull()?.toString()?.split("/")?.get(0)?.takeIf { it.isNotEmpty() } ?: addressCreator.resolveOrGetResultOrNull()?.firstOrNull()?.hostAddress){
			null -> "${addressCreator.hostAddress}:${port}"
			else -> "${hostAddressSource}:${port}"
		}
	}
}
