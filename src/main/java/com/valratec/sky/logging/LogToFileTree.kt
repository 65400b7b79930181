/*
 * Queues each Timber record for writing to disk through a LogsFileHandler. The log method only
 * submits a task. On the executor thread, the record is formatted with a timestamp, a priority
 * prefix, the tag, the message and any stack trace, then passed to logRecordMessage.
 */
package com.valratec.sky.logging

import android.util.Log
import com.valratec.sky.logging.logsfileshandler.LogsFileHandler
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import timber.log.Timber

class LogToFileTree(private val logsFileHandler: LogsFileHandler) : Timber.DebugTree() {

    /**
     * One worker thread keeps records in call order and keeps file I/O off the caller's thread.
     */
    private val executor = Executors.newSingleThreadExecutor()

    private val prioPrefixes = hashMapOf(
            Log.VERBOSE to "V/",
            Log.DEBUG to "D/",
            Log.INFO to "I/",
            Log.WARN to "W/",
            Log.ERROR to "E/",
            Log.ASSERT to "WTF/"
    )

    override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {

        executor.execute {
            val recordMessage = getRecordMessage(priority, tag, message, throwable)
            logsFileHandler.logRecordMessage(recordMessage)
        }
    }

    private fun getRecordMessage(priority: Int, tag: String?, message: String, throwable: Throwable?): String {
        // The timestamp is read when the task runs, not when log was called. Example: WARN, tag
        // Net and message timeout give "<timestamp> W/Net: timeout" plus a newline; a null tag
        // prints as null.
        var recordMessage = "${getCurrentFormattedDate()} ${getPriorityPrefix(priority)}$tag: $message\n"

        if (throwable != null)
            recordMessage += "${getStackTraceString(throwable)}\n"

        return recordMessage
    }

    private fun getCurrentFormattedDate(): String = LOGS_DATE_FORMAT.format(Date())

    private fun getStackTraceString(t: Throwable): String {
        val sw = StringWriter(256)
        val pw = PrintWriter(sw, false)
        t.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    /**
     * A priority outside the map gets the bare prefix /.
     */
    private fun getPriorityPrefix(priority: Int): String = prioPrefixes[priority] ?: "/"

    companion object {

        private const val LOG_TO_FILE_THREAD_NAME = "AgroScout Filer Logger"
        private val LOGS_DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH)
    }
}
