package com.tool.optimizer.dnschange.datasource

import android.app.Application
import android.provider.Settings
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RegionDetectorTest {

    @Test
    fun deviceIdFallsBackToAndroidIdWithoutPlayServicesAndIsSaved() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.context = app
        AppDataSource.getInstance().initPreferences(app).withContext(app)
        // the id is kept for the process; an app started by an earlier test in this JVM made one
        RegionDetector::class.java.getDeclaredField("deviceId").apply { isAccessible = true }.set(RegionDetector, null)
        // the app reads ANDROID_ID through Settings.System, which a device redirects to Secure
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2")

        // the advertising-id client refuses the main thread, as the app calls it off it
        val id = Executors.newSingleThreadExecutor().submit<String> { RegionDetector.getDeviceId() }.get()
        // The expected id is a fixed string, so any change in how the id is made from ANDROID_ID
        // fails here.
        assertEquals("1" + "f2e49af795161e14acf9d9245473a368", id)
        // AppContextHolder.getUuid must give the same id back, which shows the id was saved.
        assertEquals(id, AppContextHolder.getUuid())
    }
}
