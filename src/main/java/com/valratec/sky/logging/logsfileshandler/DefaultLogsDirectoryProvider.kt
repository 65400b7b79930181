package com.valratec.sky.logging.logsfileshandler

import android.content.Context
import java.io.File

/**
 * The app's own "logs" folder, made on first use.
 */
class DefaultLogsDirectoryProvider(private val context: Context) : LogsDirectoryProvider {
    override fun provideDirectory(): File = File(context.filesDir, "logs").apply { mkdirs() }
}
