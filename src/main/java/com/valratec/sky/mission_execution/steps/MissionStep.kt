/*
 * Base of all mission steps: execute() marks the step IN_EXECUTION, then runs the subclass's
 * onExecuting(), which reports through the optional executionListener.
 */
package com.valratec.sky.mission_execution.steps

abstract class MissionStep {

    abstract fun onExecuting()

    fun execute() {
        state = MissionStepState.IN_EXECUTION
        onExecuting()
    }


    var state: MissionStepState = MissionStepState.IDLE
    var executionListener: ExecutionListener? = null

    interface ExecutionListener {
        fun onError(error: MissionStepError)
        fun onMissionExecutedSuccessfully()
    }


}
