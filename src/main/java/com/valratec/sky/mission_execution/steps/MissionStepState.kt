/*
 * Lifecycle states of a single mission step, from idle to finished.
 */
package com.valratec.sky.mission_execution.steps

enum class MissionStepState {
    IDLE,
    IN_EXECUTION,
    EXECUTED,
    FAILED
}
