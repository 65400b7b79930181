package com.valratec.sky.ui.flight_logs

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.LogState
import com.valratec.sky.data.MissionLogs
import com.valratec.sky.helpers.SingleLiveEvent
import com.valratec.sky.work_manager.UploadMissionLogsWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The flight logs screen: the logs of every flight, searched by mission name; a failed upload is
 * sent again by UploadMissionLogsWorker, an uploaded log can be deleted.
 */
class FlightsLogsViewModel(application: Application) : AndroidViewModel(application) {

    private val missionLogsRepository = DefaultDataRepository.instance.missionLogsRepository

    val missionsLogsLiveData = MutableLiveData<List<MissionLogs>>()
    val searchResultsLiveData = MutableLiveData<List<MissionLogs>?>()
    val refreshMissionsLogsAdapter = SingleLiveEvent<Unit>()
    val enableDisableSearchMode = MutableLiveData<Boolean>()

    private var upload: LiveData<WorkInfo>? = null
    private val onUploadStateChanged = Observer<WorkInfo?> { if (it?.state?.isFinished == true) loadMissionsLogs() }

    init {
        loadMissionsLogs()
    }

    private fun loadMissionsLogs() {
        viewModelScope.launch {
            missionsLogsLiveData.value = withContext(Dispatchers.IO) { missionLogsRepository.getAllMissionsLogs() }
        }
    }

    fun onSearchButtonClick() {
        enableDisableSearchMode.value = true
    }

    /** Leaves search mode with every log listed again. */
    fun onCloseSearchButtonClick() {
        enableDisableSearchMode.value = false
        search("")
    }

    /** The logs whose mission name holds the text, in any case; none until the logs are loaded. */
    fun search(text: String) {
        searchResultsLiveData.value = missionsLogsLiveData.value?.filter { it.mission.name.orEmpty().contains(text, ignoreCase = true) }
    }

    fun deleteMissionLogs(missionLogs: MissionLogs) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { missionLogs.directory.deleteRecursively() }
            loadMissionsLogs()
        }
    }

    /** Shows the log as uploading until the worker is done with it, then lists the logs again. */
    fun onUploadMissionClick(missionLogs: MissionLogs) {
        missionLogs.logState = LogState.UPLOADING
        refreshMissionsLogsAdapter.value = Unit
        upload?.removeObserver(onUploadStateChanged)
        upload = UploadMissionLogsWorker.enqueue(getApplication()).apply { observeForever(onUploadStateChanged) }
    }

    override fun onCleared() {
        upload?.removeObserver(onUploadStateChanged)
    }
}
