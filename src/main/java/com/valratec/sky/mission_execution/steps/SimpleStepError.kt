/*
 * Concrete MissionStepError that only forwards its arguments, used by steps to report a failure.
 */
package com.valratec.sky.mission_execution.steps

class SimpleStepError(
    error: Throwable,
    skipToNextStepHandler: (() -> Unit)? = null,
    retryExecuteStepHandler: (() -> Unit)? = null,
    possibleProblemsList: List<String>? = null
) : MissionStepError(
    error,
    skipToNextStepHandler,
    retryExecuteStepHandler,
    possibleProblemsList
)
