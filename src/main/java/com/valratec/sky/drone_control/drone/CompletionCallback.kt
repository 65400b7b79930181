package com.valratec.sky.drone_control.drone

/**
 * T is bounded by DroneError, but onResult takes the base DroneError type.
 */
fun interface CompletionCallback<T : DroneError> {
    /**
     * @Description : Result callback for after an execution unit has completed; null on success.
     */
    fun onResult(error: DroneError?)
}
