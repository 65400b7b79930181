/*
 * loadMissionsPlans reads every log off the main thread and matches them to the saved missions by
 * missionId. For each mission it keeps the log with the latest start time, then publishes the list
 * for the screen. The ViewModel registers on the default EventBus when created and unregisters in
 * onCleared, so each SavedMissionListUpdatedEvent reloads the list on the main thread. Deleting a
 * mission reloads the list as well. Resuming hands the chosen log's mission to MissionManager and
 * tells the screen through single events.
 */
package com.valratec.sky.ui.main.existingmissions

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.model.events.SavedMissionListUpdatedEvent
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.translate
import com.valratec.sky.helpers.SingleLiveEvent
import com.valratec.sky.mission_execution.MissionManager
import com.valratec.sky.mission_execution.PrepareMissionType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The saved missions, each with the logs of its flights; the last of them is where a resume
 * starts from.
 */
class ExistingMissionViewModel : ViewModel() {

    val missionsPlansListLiveData = MutableLiveData<List<MissionWithLogs>>()
    val showToastMessage = SingleLiveEvent<String>()
    val closeExistingMissionsScreenEvent = SingleLiveEvent<Mission>()
    val goToPreCheckLiveEvent = SingleLiveEvent<Mission>()

    private val repository get() = DefaultDataRepository.instance

    init {
        // A plan saved in the planner (edited or duplicated) reloads the list.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun loadMissionsPlans() {
        viewModelScope.launch {
            // Only the logs are read on the IO dispatcher. The saved missions are fetched on the
            // main thread, inside the launch.
            val logs = withContext(Dispatchers.IO) { repository.missionLogsRepository.getAllMissionsLogs() }
            missionsPlansListLiveData.value = repository.getAllSavedMissions().map { mission ->
                val missionLogs = logs.filter { it.mission.missionId == mission.missionId }
                // When several logs share the latest start time, maxByOrNull keeps the first of
                // them in logs.
                MissionWithLogs(mission, missionLogs, missionLogs.maxByOrNull { it.mission.startTime })
            }
        }
    }

    /**
     * Prepares the mission as its last flight left it, for the pre-flight checks; the screen
     * closes once it plays.
     */
    fun onResumeMissionButtonClick(missionWithLogs: MissionWithLogs) {
        // The mission stored in the log is resumed, not the saved plan.
        val mission = missionWithLogs.lastResumeLogs?.mission ?: return
        MissionManager.instance.prepareMission(mission, PrepareMissionType.RESUME_FROM_SAVED_MISSION)
        // The callback receives the played mission and closes this screen with it.
        MissionManager.instance.addOnPlayCallback { closeExistingMissionsScreenEvent.postValue(it) }
        goToPreCheckLiveEvent.postValue(mission)
    }

    fun deleteMission(mission: Mission) {
        // Removal runs on the calling thread before the reload, so the reloaded list no longer
        // holds the mission.
        repository.removeMission(mission.missionId)
        showToastMessage.value = translate("mission_deleted", mission.name)
        loadMissionsPlans()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SavedMissionListUpdatedEvent) {
        loadMissionsPlans()
    }

    override fun onCleared() {
        super.onCleared()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
