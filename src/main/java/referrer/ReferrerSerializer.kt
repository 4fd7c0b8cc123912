/*
 * DataStore serializer for the install-referrer proto: reading parses the whole stream as one
 * message, and writing emits the message unchanged.
 */
package referrer

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import com.tool.optimizer.dnschange.datasource.proto.InstallReferrerProto
import java.io.InputStream
import java.io.OutputStream

/** Reads and writes the install-referrer store (referrer.pb) as one protobuf-lite message. */
object ReferrerSerializer : Serializer<InstallReferrerProto> {
    /**
     * DataStore falls back to this empty default instance when the file does not exist yet.
     */
    override val defaultValue: InstallReferrerProto = InstallReferrerProto.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): InstallReferrerProto {
        try {
            return InstallReferrerProto.parseFrom(input)
        } catch (e: InvalidProtocolBufferException) {
            // Wrapping the error in CorruptionException makes DataStore treat unparsable bytes as
            // corruption rather than as an ordinary IO failure.
            throw CorruptionException("Cannot read proto.", e)
        }
    }

    override suspend fun writeTo(t: InstallReferrerProto, output: OutputStream) = t.writeTo(output)
}
