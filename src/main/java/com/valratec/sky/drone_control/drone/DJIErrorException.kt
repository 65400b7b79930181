/*
 * Wraps a DJI SDK error as a DroneError with message "(code) description".
 */
package com.valratec.sky.drone_control.drone

import dji.common.error.DJIError

class DJIErrorException(var djiError: DJIError) : DroneError("(${djiError.errorCode}) ${djiError.description}")
