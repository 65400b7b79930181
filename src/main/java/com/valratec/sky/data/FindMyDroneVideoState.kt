package com.valratec.sky.data

import java.io.File

/** The making of the video of the last frames, as FindMyDroneManager reports it. */
sealed class FindMyDroneVideoState {
    data class VideoReady(val file: File) : FindMyDroneVideoState()

    /** progress: percent of the frames encoded, 0 to 100. */
    data class VideoInProgress(val progress: Int) : FindMyDroneVideoState()

    object Aborted : FindMyDroneVideoState()

    object Failed : FindMyDroneVideoState()
}

fun interface FindMyDroneVideoStateListener {
    fun onNewState(state: FindMyDroneVideoState)
}
