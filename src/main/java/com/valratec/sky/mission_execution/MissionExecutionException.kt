/*
 * An abstract base so these failures can be caught together. Each constructor passes its message
 * and cause unchanged to Exception.
 */
package com.valratec.sky.mission_execution

abstract class MissionExecutionException : Exception {

    constructor() : super()
    constructor(message: String) : super(message)
    constructor(throwable: Throwable) : super(throwable)
    constructor(message: String, throwable: Throwable) : super(message, throwable)
}
