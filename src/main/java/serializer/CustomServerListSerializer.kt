/*
 * Tells DataStore how to turn the custom server list into bytes and back: readFrom parses the
 * whole stream as one CustomServerList, and writeTo writes the message's protobuf encoding.
 */
package serializer

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import com.tool.optimizer.dnschange.datasource.proto.CustomServerList
import java.io.InputStream
import java.io.OutputStream

/** Reads and writes the custom server store (customServer.pb) as one protobuf-lite list. */
object CustomServerListSerializer : Serializer<CustomServerList> {
    /**
     * DataStore returns this when nothing has been stored yet: the message with every field unset.
     */
    override val defaultValue: CustomServerList = CustomServerList.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): CustomServerList {
        try {
            return CustomServerList.parseFrom(input)
        } catch (e: InvalidProtocolBufferException) {
            // CorruptionException is the type DataStore expects for unreadable stored data, so
            // parse errors are rethrown as it with the cause kept.
            throw CorruptionException("Cannot read proto.", e)
        }
    }

    override suspend fun writeTo(t: CustomServerList, output: OutputStream) = t.writeTo(output)
}
