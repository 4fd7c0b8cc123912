/*
 * Holds the exception from a failed read as an item with index 0; equality and hash follow the
 * exception alone.
 */
package app.tunnel

class FailedAnswer(val exception: Exception): IndexedItem(0)
{
	override fun equals(other: Any?): Boolean
	{
		if (this === other)
			return true
		if (other !is FailedAnswer)
			return false
		if (exception != other.exception) return false
		return true
	}
	override fun hashCode() = exception.hashCode()
	override fun toString() = "FailedAnswer(exception=$exception)"
}
