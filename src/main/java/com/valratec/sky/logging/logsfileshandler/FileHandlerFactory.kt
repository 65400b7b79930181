/*
 * Creates a new FileHandler on each call.
 */
package com.valratec.sky.logging.logsfileshandler

import java.util.logging.FileHandler

interface FileHandlerFactory {
    fun createFileHandler(): FileHandler
}
