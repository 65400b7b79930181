/*
 * Base error type for a failed mission step, carrying optional skip, retry and problem-list
 * handlers.
 */
package com.valratec.sky.mission_execution.steps

sealed class MissionStepError(
    var error: Throwable,
    var skipToNextStepHandler: (() -> Unit)? = null,
    var retryExecuteStepHandler: (() -> Unit)? = null,
    var possibleProblemsList: List<String>? = null
)
