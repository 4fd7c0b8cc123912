package startup

import ads.applovin.RemoteConfigLoader
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Loads the local config (RemoteConfigLoader) once the main thread has finished what is queued
 * now, i.e. after the first frame, then runs onDone.
 */
object AfterFirstFrameRunner {
    fun schedule(context: Context, onDone: () -> Unit) {
        // post queues behind the work already on the main looper, so init runs after it, on the
        // main thread.
        Handler(Looper.getMainLooper()).post {
            RemoteConfigLoader.getOrCreate().init(context, onDone)
        }
    }
}
