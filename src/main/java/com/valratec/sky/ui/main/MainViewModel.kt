package com.valratec.sky.ui.main

import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valratec.sky.MyApplication
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.LocalCache
import com.valratec.sky.data.LogState
import com.valratec.sky.data.result.Result
import com.valratec.sky.helpers.SingleLiveEvent
import com.valratec.sky.utils.FILE_PROVIDER_AUTHORITY
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {

    private val repository get() = DefaultDataRepository.instance

    /** The app's log files, archived, to attach to a support mail: one list each time they are loaded. */
    val logFilesUrisListLiveData = SingleLiveEvent<List<Uri>>()

    /** Whether the user is one of the company's own (UserDetails.agroUser): only they see the gallery. */
    val isAgroUserLiveData = MutableLiveData<Boolean>()

    val notSentFlightLogsLiveData = MutableLiveData<Int>()

    fun loadLogFilesUris() {
        viewModelScope.launch(Dispatchers.IO) {
            val application = MyApplication.getInstance()
            val files = application.logsFileHandler.gZippedFiles + application.logsFileHandler.failedToUploadFiles
            logFilesUrisListLiveData.postValue(files.distinct().map { FileProvider.getUriForFile(application, FILE_PROVIDER_AUTHORITY, it) })
        }
    }

    /** Uploads the flights' logs that have not reached the backend, then counts those still left. */
    fun sendLogs() {
        viewModelScope.launch(Dispatchers.IO) {
            repository.missionLogsRepository.sendMissionLogs()
            notSentFlightLogsLiveData.postValue(repository.missionLogsRepository.getAllMissionsLogs().count { it.logState != LogState.UPLOADED })
        }
    }

    /** The user's profile from the backend, or the cached one when it can't be had. */
    fun loadUser() {
        viewModelScope.launch {
            repository.userProfile().collect {
                if (it !is Result.Loading) {
                    isAgroUserLiveData.value = ((it as? Result.Success)?.data ?: LocalCache.getInstance().userDetails).agroUser
                }
            }
        }
    }
}
