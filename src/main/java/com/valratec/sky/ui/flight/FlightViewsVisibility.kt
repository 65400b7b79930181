package com.valratec.sky.ui.flight

/** The flight screen's modes, one for each state of the mission executor that shows. */
const val PLAYING_MODE = 0
const val PAUSED_MODE = 1
const val CALIBRATION_IMAGE_MODE = 2
const val PLAYING_MISSION_PATH_MODE = 3
const val RETURNING_TO_HOME_MODE = 4

/**
 * Which of the flight screen's controls show. Before the mission plays only the drone's video
 * does.
 */
data class FlightViewsVisibility(
    val pauseButton: Boolean = false,
    val resumeButton: Boolean = false,
    val returnHomeButton: Boolean = false,
    val droneVideo: Boolean = true,
) {
    companion object {
        /**
         * A playing mission can be paused, a paused one resumed, and both sent home; while the
         * calibration photo shows, the drone only waits (no video behind the photo); once it
         * returns home there is nothing left to control.
         */
        fun of(mode: Int) = when (mode) {
            PLAYING_MODE, PLAYING_MISSION_PATH_MODE -> FlightViewsVisibility(pauseButton = true, returnHomeButton = true)
            PAUSED_MODE -> FlightViewsVisibility(resumeButton = true, returnHomeButton = true)
            CALIBRATION_IMAGE_MODE -> FlightViewsVisibility(returnHomeButton = true, droneVideo = false)
            RETURNING_TO_HOME_MODE -> FlightViewsVisibility()
            else -> throw IllegalArgumentException("no flight mode $mode")
        }
    }
}
