/*
 * Lists the states reported through MissionExecutorListener.onStateChange.
 */
package com.valratec.sky.mission_execution.executor

enum class MissionExecutorState {
    IDLE,
    PLAYING,
    PLAYING_MISSION_PATH,
    PAUSED,
    GO_TO_HOME,
    FINISHED,
    CALIBRATION_IMAGE
}
