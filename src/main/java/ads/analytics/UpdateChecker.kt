/*
 * Uses Firebase Remote Config to decide whether to start a Google Play in-app update, and of which
 * kind. registerLauncher must run during activity setup, and the launcher it returns is passed to
 * launchUpdateCheck. launchUpdateCheck fetches the config, asks Play whether an update is
 * available and starts the flow in a main-thread coroutine. The type it picks is kept in
 * updateMode, which the launcher callback reads when the result comes back. Any failure is caught
 * and simply ends the check.
 */
package ads.analytics

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlin.system.exitProcess

object UpdateChecker {
    /**
     * performUpdate writes this just before it starts a flow, and the result callback reads it, so
     * it always holds the type of the most recently started flow.
     */
    private var updateMode: Int = AppUpdateType.FLEXIBLE  // 保存当前更新模式

    fun launchUpdateCheck(
        activity: Activity,
        launcher: ActivityResultLauncher<IntentSenderRequest>
    ) {
        // The scope is created for each call and is not tied to the activity, so destroying the
        // activity does not cancel the coroutine.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val remoteConfig = fetchRemoteConfig()
                val message = { "Remote Config: $remoteConfig" }
                performUpdate(activity, launcher, remoteConfig)
            } catch (e: Exception) {
                val message = { "Update check failed: $e" }
            }
        }
    }

    private suspend fun fetchRemoteConfig(): RemoteUpdateConfig {
        val remoteConfig = Firebase.remoteConfig
        // A minimum fetch interval of zero makes each check fetch fresh values instead of reusing
        // cached ones, and fetchAndActivate makes them visible to the getters below.
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings { setMinimumFetchIntervalInSeconds(0) }).await()
        remoteConfig.fetchAndActivate().await()
        return RemoteUpdateConfig(
            updateRequired = remoteConfig.getBoolean("update_required"),
            minVersionCode = remoteConfig.getLong("update_version_code").toInt()
        )
    }

    fun registerLauncher(
        activity: ComponentActivity,
        onResult: (resultCode:Int) -> Unit
    ) : ActivityResultLauncher<IntentSenderRequest> {
        val launcher = activity.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            when(updateMode){
                AppUpdateType.IMMEDIATE -> {
                    // Any result other than RESULT_OK, such as the user backing out, finishes
                    // every activity in the task and ends the process, so onResult runs only for
                    // an accepted immediate update.
                    if (result.resultCode != Activity.RESULT_OK) {
                        val message = { "IMMEDIATE update canceled, exiting app." }
                        activity.finishAffinity()  // 关闭整个应用
                        exitProcess(0)
                    }
                    onResult(result.resultCode)
                }
                else -> onResult(result.resultCode)
            }
        }
        return launcher
    }

    private suspend fun performUpdate(
        activity: Activity,
        launcher: ActivityResultLauncher<IntentSenderRequest>,
        config: RemoteUpdateConfig
    ) {
        if (!config.updateRequired) {
            val message = { "Update check disabled via Remote Config." }
            return
        }
        val appUpdateManager = AppUpdateManagerFactory.create(activity)

        appUpdateManager.appUpdateInfo.await()
            .let { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    // 59 低于远程最低版本号时使用立即更新
                    val updateType = if (59 >= config.minVersionCode)
                        AppUpdateType.FLEXIBLE else AppUpdateType.IMMEDIATE
                    // If Play does not allow the chosen type, no flow starts and updateMode keeps
                    // its previous value.
                    if (appUpdateInfo.isUpdateTypeAllowed(updateType)) {
                        updateMode = updateType
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, launcher,
                            AppUpdateOptions.newBuilder(updateType).build())
                    } else {
                        val message = { "Update type not allowed: $updateType" }
                    }
                } else {
                    val message = { "No update available" }
                }
            }
    }

    data class RemoteUpdateConfig(
        val updateRequired: Boolean,
        val minVersionCode: Int
    )
}
