package com.valratec.sky.data.prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.GsonBuilder
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.mission_execution.data.AircraftState

/**
 * What find-my-drone keeps across restarts, as JSON in its own shared preferences: the last video
 * made of the drone's frames and the drone's last state with a valid location. Null when none.
 */
class FindMyDronePrefs private constructor() {

    // states without a position have NaN coordinates
    private val gson = GsonBuilder().serializeSpecialFloatingPointValues().create()

    private val prefs: SharedPreferences
        get() = DefaultDataRepository.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var videoInfo: VideoInfo?
        get() = prefs.getString(VIDEO_INFO, null)?.let { gson.fromJson(it, VideoInfo::class.java) }
        set(value) = prefs.edit().putString(VIDEO_INFO, value?.let { gson.toJson(it) }).apply()

    var lastDroneValidState: AircraftState?
        get() = prefs.getString(LAST_DRONE_VALID_STATE, null)?.let { gson.fromJson(it, AircraftState::class.java) }
        set(value) = prefs.edit().putString(LAST_DRONE_VALID_STATE, value?.let { gson.toJson(it) }).apply()

    companion object {
        private const val PREFS_NAME = "find_my_drone"
        private const val VIDEO_INFO = "video_info"
        private const val LAST_DRONE_VALID_STATE = "last_drone_valid_state"

        @JvmStatic
        val instance = FindMyDronePrefs()
    }
}
