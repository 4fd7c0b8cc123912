/*
 * Builds a CustomServerEntity from the five given strings and saves it through ServerRepository.
 * It then finishes the activity with result -1, which is Activity.RESULT_OK.
 */
package com.tool.optimizer.dnschange.activitys

import com.tool.optimizer.dnschange.entity.CustomServerEntity
import app.cache.servers.ServerRepository

internal class SaveCustomServerCoroutine(
    private val dns1: String,
    private val dns2: String,
    private val dns1V6: String,
    private val dns2V6: String,
    private val name: String,
    private val activity: AddCoutomServerActivity,
) {
    suspend fun run() {
        val customServerEntity = CustomServerEntity()
        customServerEntity.dns1 = "" + dns1
        customServerEntity.dns2 = "" + dns2
        customServerEntity.dns1V6 = "" + dns1V6
        customServerEntity.dns2V6 = "" + dns2V6
        customServerEntity.name = "" + name
        // The short name is not entered separately; it copies the full name.
        customServerEntity.shortName = "" + name
        if (activity.isCustomEdit) {
            // Only in edit mode does the entity carry the existing id, so the save targets that
            // server instead of leaving the id unset.
            customServerEntity.serverId = "" + activity.serverEntity?.serverId
        }
        ServerRepository.saveServer(customServerEntity)
        activity.setResult(-1)
        activity.finish()
    }
}
