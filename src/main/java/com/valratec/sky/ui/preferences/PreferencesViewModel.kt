/*
 * Holds the area unit shown on the preferences screen and keeps it in step with the repository and
 * with changes the server pushes. On creation it loads the stored unit in a coroutine and posts
 * it, then registers on the default EventBus. AreaUnitChangedByServer events are posted the same
 * way, and user selections are written back to the repository. onCleared unregisters from the bus.
 */
package com.valratec.sky.ui.preferences

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.model.events.AreaUnitChangedByServer
import com.valratec.sky.data.prefs.AreaUnit
import com.valratec.sky.helpers.SingleLiveEvent
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PreferencesViewModel : ViewModel() {

    val areaUnitLiveData: SingleLiveEvent<AreaUnit> = SingleLiveEvent()

    init {
        viewModelScope.launch {
            areaUnitLiveData.postValue(DefaultDataRepository.instance.getAreaUnit())
        }
        // The check keeps this instance from registering twice on the default bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun onAreaUnitSelected(areaUnit: AreaUnit) {
        viewModelScope.launch {
            DefaultDataRepository.instance.setAreaUnit(areaUnit)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AreaUnitChangedByServer?) {
        if (event == null) return
        // postValue hands the server's unit to the same LiveData the activity observes.
        areaUnitLiveData.postValue(event.newAreaUnit)
    }

    override fun onCleared() {
        super.onCleared()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
