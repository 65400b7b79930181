/*
 * Writes log lines through a named java.util.logging Logger into the rotating files from
 * DefaultFileHandlerFactory, and compresses those files on request. Writes and compression share
 * one lock, so no line reaches a closed handler. Reading gZippedFiles takes the handler off, gzips
 * and deletes each non-empty log, then attaches a new handler. failedToUploadFiles lists the
 * archives still on disk.
 */
package com.valratec.sky.logging.logsfileshandler

import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.logging.FileHandler
import java.util.logging.Logger
import java.util.zip.GZIPOutputStream
import timber.log.Timber

class LogsFileHandlerImpl(var logsDirectoryProvider: LogsDirectoryProvider) :
        LogsFileHandler {

    private val LOGGER_NAME = "AgroScout-File-Logger"

    private val uploadLogsFilesDateFormat = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss(SSS)", Locale.getDefault())

    private val lock = Any()

    private var fileHandlerFactory: FileHandlerFactory = DefaultFileHandlerFactory(logsDirectoryProvider)
    private var fileHandler: FileHandler = fileHandlerFactory.createFileHandler()
    /**
     * Logger.getLogger returns the same logger for a given name across the process, so each
     * instance adds its handler to one shared logger.
     */
    private val logger = Logger.getLogger(LOGGER_NAME)

    init {
        logger.addHandler(fileHandler)
    }

    override fun logRecordMessage(recordMessage: String) {
        // Shares the lock with gZippedFiles, so writes wait while the handler is replaced.
        synchronized(lock) {
            logger.info(recordMessage)
        }
    }

    override val failedToUploadFiles: List<File>
        get() {
            // A null directory listing gives an empty list. Unlike gZippedFiles, this getter takes
            // no lock.
            return logsDirectoryProvider.provideDirectory().listFiles()?.filter { isValidZippedLogFile(it) }?.toList()
                    ?: emptyList()
        }

    private fun isValidZippedLogFile(file: File) =
            file.name.startsWith("agroscout") && file.length() > 0 && file.name.endsWith(".log.gz")

    override val gZippedFiles: List<File>
        get() {
            val zippedFilesList = mutableListOf<File>()

            synchronized(lock) {
                try {
                    // Flushing and closing first puts all buffered lines on disk before the files
                    // are read and deleted.
                    logger.removeHandler(fileHandler)
                    fileHandler.flush()
                    fileHandler.close()
                    val files = logFiles
                    val now = Date()

                    files.forEach {
                        val path = it.absolutePath
                        val version = it.name.split(".")[1]
                        // Example: /logs/agroscout_sky_log.3 gives version 3 and the path
                        // /logs/agroscout_3_<timestamp>.log.gz. One timestamp is shared by the
                        // whole pass, so the version keeps the names apart.
                        val zipPath = "${path.replace(it.name, "agroscout")}_${version}_${uploadLogsFilesDateFormat.format(now)}.log.gz"
                        val zipFile = File(zipPath)

                        gzipFile(it, zipFile)
                        // A failed compression leaves no archive, so the log is kept for the next pass.
                        if (zipFile.exists()) {
                            zippedFilesList.add(zipFile)
                            it.delete()
                        }
                    }
                } finally {
                    // Runs even when a step above throws, so logging continues on a fresh handler.
                    val newHandler = fileHandlerFactory.createFileHandler()
                    logger.addHandler(newHandler)
                    fileHandler = newHandler
                }
            }

            return zippedFilesList
        }

    private val logFiles: List<File>
        get() = logsDirectoryProvider.provideDirectory().listFiles()!!
                .filter { it.name.startsWith("agroscout_sky_log") && it.length() > 0 && !it.name.endsWith(".log.gz") }

    private fun gzipFile(inFile: File, outZip: File) {
        val buffer = ByteArray(2048)
        try {
            // A leftover archive with the same name is removed before the new one is written.
            if (outZip.exists() && !outZip.delete())
                Timber.i("Unable to delete %s", outZip.absolutePath)

            FileOutputStream(outZip).use { fileOut ->
                GZIPOutputStream(fileOut).use { out ->

                    // Open the input file
                    FileInputStream(inFile).use { `in` ->

                        // Transfer bytes from the input file to the GZIP output stream
                        var len = `in`.read(buffer)
                        while (len > 0) {
                            out.write(buffer, 0, len)
                            len = `in`.read(buffer)
                        }
                    }

                    out.finish()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // The error is reported to Crashlytics and not rethrown, so the caller's loop goes on
            // with the next file.
            FirebaseCrashlytics.getInstance().recordException(e)
            if (outZip.exists() && !outZip.delete())
                Timber.i("Unable to delete %s", outZip.absolutePath)
        }
    }
}
