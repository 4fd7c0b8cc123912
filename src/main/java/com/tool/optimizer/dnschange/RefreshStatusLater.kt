/*
 * Suspends for 500 ms, then asks the activity to refresh its status.
 */
package com.tool.optimizer.dnschange

import kotlinx.coroutines.delay

internal suspend fun refreshStatusLater(activity: MainActivity) {
    delay(500L)
    activity.refreshStatus()
}
