package com.valratec.sky.drone_control.drone

/**
 * T is bounded by DroneError, but onResult takes the base DroneError type.
 */
interface CompletionCallback<T : DroneError> {
    /**
     * @Description : Result callback for after an execution unit has completed.
     */
    fun onResult(error: DroneError)
}
