package app.dns

import app.tunnel.FailedAnswer
import app.tunnel.IndexedItem
import app.tunnel.IndexedValue
import app.tunnel.PollableSocketAnswer
import app.tunnel.ReceivedAnswer
import java.io.Closeable

/**
 * Reads answers from a socket and turns received answers into failures when they did not fill the
 * whole buffer or are too short to be a DNS packet.
 */
class DnsPacketReader(token: IndexedValue, socket: Closeable, bufferSize: Int = 4096): PollableSocketAnswer(token, socket, bufferSize) {

    override val result: IndexedItem get() {
        var answer = super.result
        if (answer is ReceivedAnswer) {
            val bytesRead = answer.bytesTransferred
            // A partial read becomes a failure and returns at once, before the length check.
            if (bytesRead != answer.rawResponse.size) {
                return FailedAnswer(IllegalStateException("Only read " + bytesRead + " bytes, expected "
                        + answer.rawResponse.size))
            }
            // Only reached when the read filled the whole buffer, so any buffer smaller than 17
            // bytes always yields a failure here.
            if (bytesRead < 17) {
                answer = FailedAnswer(IllegalStateException("Only read " + bytesRead
                        + " bytes, at least 17 are expected for Dns packets"))
            }
        }
        // Answers other than received ones, including null, pass through unchanged.
        return answer
    }
}
