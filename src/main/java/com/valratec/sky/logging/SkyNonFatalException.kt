/*
 * Plain Exception subclass with message-only, cause-only and message-plus-cause constructors.
 */
package com.valratec.sky.logging

class SkyNonFatalException  : Exception {
    constructor(message: String) : super(message)
    constructor(throwable: Throwable) : super(throwable)
    constructor(message: String, throwable: Throwable) : super(message, throwable)
}
