/*
 * Gives the directory holding log files and their gzip archives.
 */
package com.valratec.sky.logging.logsfileshandler

import java.io.File

interface LogsDirectoryProvider {
    fun provideDirectory(): File
}
