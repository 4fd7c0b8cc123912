package listener

/**
 * Lifecycle of a network watcher; ListenerRef is told when connectivity changes.
 */
interface NetworkListener {
    fun onStart()
    fun onStop()
    fun onDestroy()

    interface ListenerRef {
        // connected is true when the network is available and false when it is lost.
        fun onConnectionChanged(connected: Boolean)
    }
}
