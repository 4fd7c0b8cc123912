/*
 * Loads installed apps off the main thread and publishes them as two groups through LiveData;
 * select and deselect edit the stored white set but do not reload, so the groups change only after
 * loadAppLists runs again.
 */
package applist

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ads.mediation.InstalledAppsHelper
import app.model.Group
import com.tool.optimizer.dnschange.datasource.IndexIconStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The installed apps in two groups: those of the white set (the apps the VPN leaves out, type 1)
 * and the others (type 2), sorted by name.
 */
class AppListViewModel : ViewModel() {
    private val results = MutableLiveData<List<Group>>()

    fun getResults(): LiveData<List<Group>> = results

    fun loadAppLists(activity: Activity) {
        // Only the application context is captured, so the coroutine holds no reference to the
        // activity.
        val context = activity.applicationContext
        viewModelScope.launch(Dispatchers.IO) {
            val white = IndexIconStore.getWhiteSet()
            // Sorting before partition keeps both groups in name order; a null list gives two
            // empty groups, and a null name sorts as "".
            val (picked, others) = InstalledAppsHelper.listInstalledApps(context).orEmpty()
                .sortedBy { it.appName.orEmpty().lowercase() }.partition { it.pkgName in white }
            results.postValue(listOf(Group(1, picked.toMutableList()), Group(2, others.toMutableList())))
        }
    }

    fun select(packageName: String) {
        IndexIconStore.saveWhiteSet(IndexIconStore.getWhiteSet() + packageName)
    }

    fun deselect(packageName: String) {
        IndexIconStore.saveWhiteSet(IndexIconStore.getWhiteSet() - packageName)
    }
}
