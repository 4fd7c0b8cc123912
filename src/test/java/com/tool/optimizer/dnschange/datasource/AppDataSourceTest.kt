/*
 * Robolectric tests for two stores. A remote recommendation config replaces the stored one only
 * when its version "v" is higher. A saved ad-load time can be removed. setUp points
 * AppContextHolder and AppDataSource at the test application before each test. The tests read
 * stored values back through IndexIconStore.
 */
package com.tool.optimizer.dnschange.datasource

import android.app.Application
import com.tool.optimizer.dnschange.entity.RecommendationConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDataSourceTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.context = app
        AppDataSource.getInstance().initPreferences(app).withContext(app)
    }

    /**
     * Parsed with the app's Gson so the JSON keys match the serialized names; config(2, "first")
     * parses {"v":2,"switch":true,"recommendations":[{"serverName":"first"}]}.
     */
    private fun config(version: Int, server: String): RecommendationConfig = AppContextHolder.gson.fromJson(
        """{"v":$version,"switch":true,"recommendations":[{"serverName":"$server"}]}""", RecommendationConfig::class.java
    )

    @Test
    fun remoteConfigIsStoredOnlyWhenItsVersionIsNewer() {
        val source = AppDataSource.getInstance()
        source.setRecommendationConfig(config(2, "first"))
        // Version 2 equals the stored 2, so it is not newer and "first" stays; the same holds for
        // version 1.
        source.setRecommendationConfig(config(2, "same version"))
        source.setRecommendationConfig(config(1, "older"))
        // The store keeps the JSON text, so the server name is matched with its quotes.
        assertTrue(IndexIconStore.getRecommendationConfig().contains("\"first\""))

        source.setRecommendationConfig(config(3, "newer"))
        assertTrue(IndexIconStore.getRecommendationConfig().contains("\"newer\""))
        // getRecommendationConfig parses the stored text back into the newest config.
        assertEquals("newer", source.getRecommendationConfig()!!.recommendations[0].serverName)
    }

    @Test
    fun removeLoadAdTimeClearsTheStoredTime() {
        IndexIconStore.setLoadAdTime(7, 1234L)
        assertEquals(1234L, IndexIconStore.getLoadAdTime(7))
        IndexIconStore.removeLoadAdTime(7)
        // After removal the getter yields 0 for the key 7.
        assertEquals(0L, IndexIconStore.getLoadAdTime(7))
    }
}
