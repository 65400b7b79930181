/*
 * Lets a step hand a pending request to an admin, which calls proceed() when the step may
 * continue.
 */
package com.valratec.sky.mission_execution.steps

interface ProceedingAdmin {
    fun onRequestToProceeding(request: Request)

    interface Request {
        fun proceed()
    }
}
