/*
 * Receives runner events: a step becoming active, a step finishing successfully, and a step error.
 */
package com.valratec.sky.mission_execution.executor

import com.valratec.sky.mission_execution.steps.MissionStep
import com.valratec.sky.mission_execution.steps.MissionStepError

interface MissionStepsRunnerListener {
    fun onNewStep(step: MissionStep)
    fun onStepExecuted(step: MissionStep)
    fun onError(error: MissionStepError)
}
