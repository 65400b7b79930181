/*
 * Takeoff-specific MissionStepError that passes the error, the optional skip and retry handlers
 * and the possible-problems list unchanged to its parent.
 */
package com.valratec.sky.mission_execution.steps

class TakeOffStepError(
    error: Throwable,
    skipToNextStepHandler: (() -> Unit)? = null,
    retryExecuteStepHandler: (() -> Unit)? = null,
    possibleProblemsList: List<String>? = null,
) : MissionStepError(error, skipToNextStepHandler, retryExecuteStepHandler, possibleProblemsList)
