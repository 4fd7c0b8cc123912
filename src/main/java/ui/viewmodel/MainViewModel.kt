package ui.viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.tool.optimizer.dnschange.entity.SceneType
import ads.mediation.AdManager
import java.util.concurrent.atomic.AtomicBoolean

class MainViewModel(context: Application) : AndroidViewModel(context) {
    /**
     * These are per-instance properties holding 1 to 7, not companion constants.
     */
    val code1 = 1
    val code2 = 2
    val code3 = 3
    val code4 = 4
    val code5 = 5
    val code6 = 6
    val code7 = 7

    val resultLiveData = MutableLiveData<Any>()
    val errorLiveData = MutableLiveData<Any>()
    /**
     * Starts false. Being atomic, compareAndSet can guard against showing twice across threads.
     */
    val isShowing = AtomicBoolean()
    val progressLiveData = MutableLiveData<Any>()
    val dismissLiveData = MutableLiveData<Any>()
    val closeLiveData = MutableLiveData<Any>()
    /** Posted when the chosen server's service was restarted elsewhere (the server list): the main screen refreshes. */
    val liveData = MutableLiveData<Boolean>()
    /** Posted when the launch manager started an app, so the recent apps are read again. */
    val refreshLiveData = MutableLiveData<Boolean>()

    /**
     * The scene type and both "2" arguments are fixed. function is forwarded as given and may be
     * null.
     */
    fun showAd(activity: Activity, adScene: String, function: (() -> Unit)?) {
        AdManager.showAdsForType(
            activity,
            SceneType.TYPE_OP_OTHER,
            adScene,
            "2",
            "2",
            function
        )
    }
}
