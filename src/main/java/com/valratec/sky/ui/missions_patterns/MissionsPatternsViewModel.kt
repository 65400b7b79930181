/*
 * Drives a multi-step picker for mission patterns. Taps on targets, crops, scout preferences and
 * field sizes either move screenSate to another ScreenState step or end in a debounced
 * PatternSelected posted through onPatternSelected. targetFlowSelection carries the chosen target
 * between steps, so onScoutPreferClick acts only after onTargetClick has stored one. Every
 * LiveData update goes through postValue, so reading .value right after a post can still return
 * the old value. A play callback is registered with MissionManager at construction and removed in
 * onCleared; it forwards each played mission to onMissionStartPlayingLiveEvent.
 */
package com.valratec.sky.ui.missions_patterns

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valratec.sky.MyApplication
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.helpers.SingleLiveEvent
import com.valratec.sky.mission_execution.MissionManager
import com.valratec.sky.ui.missions_patterns.ScreenState.*
import com.valratec.sky.utils.VersionUtils

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MissionsPatternsViewModel : ViewModel() {

    /**
     * Pending debounce coroutine from showPattern; each call replaces it, so at most one delayed
     * post is outstanding.
     */
    private var showPatternJob: Job? = null

    /**
     * Current step, starting at PATTERN_SELECT; onBackPressed reads its value to decide where to
     * go back to.
     */
    val screenSate = MutableLiveData(PATTERN_SELECT)
    val switchPatternSelectChecked = MutableLiveData(false)
    val currentVersion = MutableLiveData("")
    val closeScreenSingleEvent = SingleLiveEvent<Any>()
    val onPatternSelected = SingleLiveEvent<PatternSelected>()
    val onMissionStartPlayingLiveEvent = SingleLiveEvent<Mission>()

    // Must be initialized before the init block registers it with MissionManager
    val onPlayCallback: (Mission) -> Unit = {
        onMissionStartPlayingLiveEvent.postValue(it)
    }

    /**
     * Set to a new selection only for StandCount, Orthomosaic and DiseaseAndPests; CanopyCoverage
     * resets it to null, so later crop and scout-preference clicks then find no target.
     */
    private var targetFlowSelection: TargetFlowSelection? = null

    init {
        // Produces a string such as "version - " followed by the app's version name.
        currentVersion.postValue("version - ${VersionUtils.getCurrentVersionName(MyApplication.getInstance())}")
        // The same lambda instance must be passed to removeOnPlayCallback in onCleared, which is
        // why it is kept in a field.
        MissionManager.instance.addOnPlayCallback(onPlayCallback)
    }

    // region ========== Public methods ==========

    fun onBackPressed() {
        // Because steps are changed with postValue, a back press that arrives before a posted step
        // is applied still sees the previous step.
        when (screenSate.value) {
            // First-level steps return to the pattern list, CORRIDOR_SCOUT_PREFER steps back to
            // SCOUT_PREFER, and PATTERN_SELECT or a null value closes the screen.
            CROP_SELECT, SCOUT_PREFER, FIELD_SIZE, COVER_MISSION_AREA -> {
                screenSate.postValue(PATTERN_SELECT)
            }
            CORRIDOR_SCOUT_PREFER -> {
                screenSate.postValue(ScreenState.SCOUT_PREFER)
            }
            else -> {
                // A fresh Any() is only a payload; observers react to the event itself.
                closeScreenSingleEvent.postValue(Any())
            }
        }
    }

    fun onSwitchPatternSelectChecked() {
        // Comparing with != true makes a null value flip to true.
        switchPatternSelectChecked.postValue(switchPatternSelectChecked.value != true)
    }

    fun onPatternClick(pattern: Pattern) {
        showPattern(PatternSelected(pattern))
    }

    // Debounces pattern selection: only the last pattern within 200 ms is posted
    fun showPattern(pattern: PatternSelected) {
        showPatternJob?.cancel()
        // viewModelScope cancels this job when the ViewModel is cleared. For example, taps at 0 ms
        // and 150 ms cancel the first job, and only the second pattern is posted, at about 350 ms.
        showPatternJob = viewModelScope.launch {
            kotlinx.coroutines.delay(200)
            // delay already throws when the job is cancelled, so this check is a second guard
            // before posting.
            if (isActive) {
                onPatternSelected.postValue(pattern)
            }
        }
    }

    fun onTargetClick(target: Target) {

        // StandCount and CanopyCoverage show a Squares pattern at once with fixed configs;
        // Orthomosaic and DiseaseAndPests only advance to a follow-up step.
        when (target) {
            StandCount -> {
                val patternConfig: PatternConfig = PatternConfig(
                    photoEveryMeters = 30,
                    frontalOverlapping = 1.0,
                    sideOverlapping = 30,
                    missionHeightMeters = 15
                )
                showPattern(PatternSelected(Squares, patternConfig))
            }
            CanopyCoverage -> {
                val patternConfig: PatternConfig = PatternConfig(
                    photoEveryMeters = 10,
                    frontalOverlapping = 1.0,
                    sideOverlapping = 50,
                    missionHeightMeters = 10
                )
                showPattern(PatternSelected(Squares, patternConfig))
            }
            Orthomosaic -> {
                screenSate.postValue(FIELD_SIZE)
            }
            DiseaseAndPests -> {
                screenSate.postValue(SCOUT_PREFER)
            }
        }

        // This runs after the when, so StandCount keeps a flow selection even though a pattern was
        // already shown.
        targetFlowSelection =
            if (target == StandCount || target == Orthomosaic || target == DiseaseAndPests)
                TargetFlowSelection(target)
            else
                null
    }

    fun onCropClick(crop: Crop) {
        // The crop is stored only when a flow selection exists, but the step advances in either
        // case.
        targetFlowSelection?.apply { this.crop = crop }
        screenSate.postValue(COVER_MISSION_AREA)
    }

    fun onCorridorScoutPreferClick(scoutPrefer: ScoutPrefer) {
        // defConfig is built fresh on each call, so the apply below, which mutates it, cannot leak
        // into later calls.
        val defConfig = PatternConfig(
            photoEveryMeters = 2,
            frontalOverlapping = 0.5,
            sideOverlapping = 5,
            missionHeightMeters = 2
        )
        // DenseCoverage sets corridorWidth to 0, ToCoverMore keeps PatternConfig's default width,
        // and any other preference is ignored.
        when (scoutPrefer) {
            DenseCoverage -> showPattern(
                PatternSelected(
                    Linear,
                    defConfig.apply {
                        corridorWidth = 0
                    })
            )
            ToCoverMore -> showPattern(
                PatternSelected(
                    Linear,
                    defConfig
                )
            )
            else -> {}
        }
    }


    fun onScoutPreferClick(scoutPrefer: ScoutPrefer) {
        targetFlowSelection?.apply { this.scoutPrefer = scoutPrefer }
        // The preference is stored first, then the method returns if no target was chosen.
        val target = targetFlowSelection?.target ?: return
        val crop = targetFlowSelection?.crop
        when (target) {
            // For StandCount, both preferences use the same config: Statistically gives Squares
            // and FullCover gives Mapping.
            StandCount -> {
                when (scoutPrefer) {
                    Statistically -> {
                        val patternConfig: PatternConfig = PatternConfig(
                            photoEveryMeters = 30,
                            frontalOverlapping = 1.0,
                            sideOverlapping = 30,
                            missionHeightMeters = 15
                        )
                        showPattern(PatternSelected(Squares, patternConfig))
                    }
                    FullCover -> {
                        val patternConfig: PatternConfig = PatternConfig(
                            photoEveryMeters = 30,
                            frontalOverlapping = 1.0,
                            sideOverlapping = 30,
                            missionHeightMeters = 15
                        )
                        showPattern(PatternSelected(Mapping, patternConfig))
                    }
                    else -> {
                    }
                }
            }
            DiseaseAndPests -> {
                val patternConfig: PatternConfig = PatternConfig(
                    photoEveryMeters = 2,
                    frontalOverlapping = 0.5,
                    sideOverlapping = 5,
                    missionHeightMeters = 2
                )
                // Statistically gives Squares and ScouterWay gives Scouting with identical
                // configs, while PestsCorridor opens the corridor step handled by
                // onCorridorScoutPreferClick.
                when (scoutPrefer) {
                    Statistically -> {
                        showPattern(
                            PatternSelected(
                                Squares,
                                PatternConfig(
                                    photoEveryMeters = 2,
                                    frontalOverlapping = 0.5,
                                    sideOverlapping = 5,
                                    missionHeightMeters = 2
                                )
                            )
                        )
                    }
                    ScouterWay -> {
                        showPattern(
                            PatternSelected(
                                Scouting,
                                PatternConfig(
                                    photoEveryMeters = 2,
                                    frontalOverlapping = 0.5,
                                    sideOverlapping = 5,
                                    missionHeightMeters = 2
                                )
                            )
                        )
                    }
                    PestsCorridor -> {
                        screenSate.postValue(ScreenState.CORRIDOR_SCOUT_PREFER)
                    }
                    else -> {

                    }
                }
            }
            else -> {}
        }
    }

    fun onFieldSizeClick(fieldSize: FieldSize) {
        // The when has no else branch, so it compiles only while these three branches cover every
        // FieldSize; the other PatternConfig fields take their defaults.
        val config: PatternConfig =
            when (fieldSize) {
                is FieldSize0to5 -> {
                    PatternConfig(
                        photoEveryMeters = 30
                    )
                }
                is FieldSize10plus -> {
                    PatternConfig(
                        photoEveryMeters = 100
                    )
                }
                is FieldSize5to10 -> {
                    PatternConfig(
                        photoEveryMeters = 50
                    )
                }
            }
        // Every field size yields a Mapping pattern; only the photo spacing changes, at 30, 50 or
        // 100 meters from the smallest size to the largest.
        showPattern(PatternSelected(Mapping, config))
    }

    // endregion ========== Public methods ==========

    // region ========== Callbacks ==========

    override fun onCleared() {
        super.onCleared()
        // Removing the callback stops MissionManager from keeping a reference to this cleared
        // ViewModel.
        MissionManager.instance.removeOnPlayCallback(onPlayCallback)
    }

    // endregion ========== Callbacks ==========
}
