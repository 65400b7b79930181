package com.valratec.sky.drone_control.drone

/** An error the drone reports. */
open class DroneError : Exception {
    constructor() : super()
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
}
