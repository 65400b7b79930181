package com.valratec.sky.drone_control.drone

interface GimbalModule {
    suspend fun pointGimbalToTheGround()

    suspend fun setGimbalTo0Degrees()

    /** The callback gets null on success. */
    fun setGimbalTo0Degrees(callback: (DroneError?) -> Unit)
}
