package ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Three identical groups, each with a mediator, a LiveData and a flag starting false. Nothing here
 * connects a mediator to its LiveData.
 */
class StateViewModel(context: Application) : AndroidViewModel(context) {
    val firstMediator = MediatorLiveData<Any>()
    val firstLiveData = MutableLiveData<Any>()
    val firstFlag = AtomicBoolean(false)
    val secondMediator = MediatorLiveData<Any>()
    val secondLiveData = MutableLiveData<Any>()
    val secondFlag = AtomicBoolean(false)
    val thirdMediator = MediatorLiveData<Any>()
    val thirdLiveData = MutableLiveData<Any>()
    val thirdFlag = AtomicBoolean(false)
}
