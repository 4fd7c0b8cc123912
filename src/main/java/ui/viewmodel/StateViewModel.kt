package ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The server screen's three tabs (public, encrypted, custom), each with a mediator, the LiveData that
 * starts its latency test and the flag that locks the test while it runs. Nothing here connects a
 * mediator to its LiveData.
 */
class StateViewModel(context: Application) : AndroidViewModel(context) {
    val firstMediator = MediatorLiveData<Any>()
    val publicData = MutableLiveData<Any>()
    val publicLock = AtomicBoolean(false)
    val secondMediator = MediatorLiveData<Any>()
    val encryptedData = MutableLiveData<Any>()
    val encryptedLock = AtomicBoolean(false)
    val thirdMediator = MediatorLiveData<Any>()
    val customData = MutableLiveData<Any>()
    val customLock = AtomicBoolean(false)
}
