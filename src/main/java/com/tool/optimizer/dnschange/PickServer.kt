/*
 * Waits for the delay held in the shared LongRef, read when the coroutine starts, then applies the
 * plan's DoH server on the activity. A plan without a DoH URL is first saved through
 * DohRepository.
 */
package com.tool.optimizer.dnschange

import com.tool.optimizer.dnschange.entity.PublicServerEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

internal suspend fun pickServer(delayMs: Ref.LongRef, plan: PublicServerEntity, activity: MainActivity) {
    delay(delayMs.element)
    val dohUrl = plan.doh
    if (dohUrl != null) {
        // If plan already contains DoH URL, apply it directly
        activity.applyDohServer(plan)
    } else {
        // In this branch the save and applyDohServer both run on Dispatchers.IO, and the save
        // always comes first.
        withContext(Dispatchers.IO) {
            DohRepository.Save(plan, activity)
            activity.applyDohServer(plan)
        }
    }
}
