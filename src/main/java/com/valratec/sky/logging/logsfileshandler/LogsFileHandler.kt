/*
 * Contract for writing log lines and listing gzip log archives.
 */
package com.valratec.sky.logging.logsfileshandler

import java.io.File

interface LogsFileHandler {
    fun logRecordMessage(recordMessage: String)
    val failedToUploadFiles: List<File>
    val gZippedFiles: List<File>
}
