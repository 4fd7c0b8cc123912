/*
 * Carries bytes read from a socket and passes the transferred count as the item index; equality
 * and hash combine the array contents with that index.
 */
package app.tunnel

class ReceivedAnswer(val rawResponse: ByteArray, val bytesTransferred: Int = rawResponse.size): IndexedItem(bytesTransferred)
{
	override fun equals(other: Any?): Boolean
	{
		if (this === other)
			return true
		if (other !is ReceivedAnswer)
			return false
		if (!rawResponse.contentEquals(other.rawResponse))
			return false
		if (index != other.index)
			return false
		return true
	}
	override fun hashCode() = rawResponse.contentHashCode() * 21 + index
	override fun toString() = "ReceivedAnswer(rawResponse=${rawResponse.contentToString()}, bytesTransferred=$bytesTransferred)"
}
