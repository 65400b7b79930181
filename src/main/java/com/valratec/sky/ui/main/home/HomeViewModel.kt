/*
 * Counts the flights whose logs have not been uploaded, for the home screen.
 */
package com.valratec.sky.ui.main.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.LogState
import kotlinx.coroutines.Dispatchers

class HomeViewModel : ViewModel() {

    /**
     * How many flights' logs have not reached the backend yet.
     */
    val notSentFlightLogsLiveData: LiveData<Int> = liveData(Dispatchers.IO) {
        // The count runs on IO when the LiveData gets an active observer. Every state other than
        // UPLOADED counts.
        emit(DefaultDataRepository.instance.missionLogsRepository.getAllMissionsLogs().count { it.logState != LogState.UPLOADED })
    }
}
