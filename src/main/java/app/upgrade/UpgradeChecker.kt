/*
 * Turns the upgrade JSON kept in the app's preference store into a flow of UpgradeInfo, emitting
 * null whenever nothing should be shown. On each store emission the JSON is parsed with Gson and
 * passed through filterUpgrade, which reads two stored timestamps from the same store to limit
 * non-forced prompts to once a day. saveDialogLastShowTime writes one of those timestamps in the
 * background, and that change makes the flow emit again and refilter.
 */
package app.upgrade

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.reflect.TypeToken
import com.tool.optimizer.dnschange.datasource.AppContextHolder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

object UpgradeChecker {

    val upgradeFlow: Flow<UpgradeInfo?> = AppContextHolder.preferenceStore.data.map { preferences ->
        val string = preferences[UPGRADE_INFO_KEY]

        when {
            string.isNullOrEmpty() -> null
            else -> {
                // Parsing uses an anonymous TypeToken, and a malformed string throws here, inside
                // the flow's map.
                val upgradeInfo = AppContextHolder.gson.fromJson<UpgradeInfo>(string, object : TypeToken<UpgradeInfo>() {}.type)
                upgradeInfo.filterUpgrade()
            }
        }
    }

    private suspend fun UpgradeInfo.filterUpgrade(): UpgradeInfo? {
        // gp 指向其他包名时不比较版本号，直接返回
        return when {
            gp.isNullOrEmpty() || gp == AppContextHolder.context.packageName -> {

                when {
                    // Checks run top to bottom, so versionCode 59 or lower yields null even when
                    // the upgrade is forced.
                    versionCode <= 59 -> null
                    // 强制更新
                    isForced -> this
                    // 非强制更新 一天角标提示1次
                    readInstallLastShowTime() + 86_400_000L > System.currentTimeMillis() -> null
                    // 非强制更新 一天dialog提示1次
                    readDialogLastShowTime() + 86_400_000L > System.currentTimeMillis() -> null
                    else -> this
                }
            }
            else -> this
        }
    }

    fun saveDialogLastShowTime(time: Long) {
        // The call returns before the write finishes, so a read made straight after may still see
        // the old time.
        GlobalScope.launch(
            context = AppContextHolder.scope
        ) {
            AppContextHolder.preferenceStore.edit {
                it[DIALOG_LAST_SHOW_TIME_KEY] = time
            }
        }
    }

    private suspend fun readInstallLastShowTime(): Long {
        return AppContextHolder.preferenceStore.data.first()[INSTALL_LAST_SHOW_TIME_KEY] ?: 0L
    }

    private suspend fun readDialogLastShowTime(): Long {
        return AppContextHolder.preferenceStore.data.first()[DIALOG_LAST_SHOW_TIME_KEY] ?: 0L
    }

    private val UPGRADE_INFO_KEY = stringPreferencesKey("upgrade_info")
    // dialog 展示次数
    private val DIALOG_SHOW_COUNT_KEY = intPreferencesKey("upgrade_dialog_show_count")
    // dialog 上次展示时间
    private val DIALOG_LAST_SHOW_TIME_KEY = longPreferencesKey("upgrade_dialog_last_show_time")
    // 角标上次展示时间
    private val INSTALL_LAST_SHOW_TIME_KEY = longPreferencesKey("install_last_show_time")

}
