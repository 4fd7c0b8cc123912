package com.tool.optimizer.dnschange

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command (README "Start"): the host's part only. It launches the manifest's launcher
 * activity with the real DNSApplication, lets the main looper run as a user would wait (following
 * each activity the app starts), prints the activity on screen and draws it into target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as DNSApplication
        // Starts from the manifest's launcher intent, so whichever activity the manifest declares
        // is tested.
        var activity: Activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // Ten rounds of one simulated second each. An activity started in a round is built and
        // becomes the one on screen.
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            shadowOf(app).nextStartedActivity?.let { activity = launch(it) }
        }
        println("On screen: ${activity.javaClass.name}")
        val decor = activity.window.decorView
        // The laid-out decor sets the size: w360dp-h640dp at xhdpi (2x) gives 720 by 1280 pixels.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
}
