/*
 * Creates the rotating FileHandler for log files named agroscout_sky_log in the provided
 * directory.
 */
package com.valratec.sky.logging.logsfileshandler

import java.io.File
import java.util.logging.FileHandler
import java.util.logging.Formatter
import java.util.logging.Level
import java.util.logging.LogRecord

class DefaultFileHandlerFactory(var logsDirectoryProvider: LogsDirectoryProvider): FileHandlerFactory {
    override fun createFileHandler(): FileHandler {
        val logFile = logsDirectoryProvider.provideDirectory().absolutePath + File.separator + "agroscout_sky_log"
        // Rotates at about 1,000,000 bytes across 20 files and appends to existing ones. With no
        // %g in the name, java.util.logging adds the suffixes .0 to .19, which LogsFileHandlerImpl
        // reads as the version.
        val fileHandler = FileHandler(logFile, MAX_LOG_FILE_SIZE, MAX_LOG_FILES_COUNT, true)
        fileHandler.formatter = object : Formatter() {
            // Emits only the message text, with no level or time added.
            override fun format(record: LogRecord): String {
                return record.message
            }
        }
        fileHandler.level = Level.ALL
        return fileHandler
    }

    companion object {
        private const val MAX_LOG_FILES_COUNT = 20
        private const val MAX_LOG_FILE_SIZE = 1000000
    }
}
