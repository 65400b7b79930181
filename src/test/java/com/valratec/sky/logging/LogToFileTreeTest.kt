/*
 * Plants a LogToFileTree backed by a LogsFileHandlerImpl over the app's default log directory. It
 * floods the tree with about 1.2 MB of records and checks what the handler offers for upload: two
 * gzipped archives holding the first and the last record, the same files also listed as failed
 * uploads. After those archives exist, a new record must land in a fresh file that becomes the
 * next and only archive. Setup first removes trees and logger handlers left by other tests, so
 * that each record is written once.
 */
package com.valratec.sky.logging

import android.app.Application
import com.valratec.sky.logging.logsfileshandler.DefaultLogsDirectoryProvider
import com.valratec.sky.logging.logsfileshandler.LogsFileHandlerImpl
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import java.util.logging.Logger
import java.util.zip.GZIPInputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogToFileTreeTest {

    private lateinit var directory: File
    private lateinit var handler: LogsFileHandlerImpl

    @Before
    fun plantTree() {
        // Trees that earlier tests' MyApplication planted would log each record again and the file handlers they
        // added to the process-wide logger write it again: both go, and the trees' queued records are let out first.
        val trees = Timber.forest().filterIsInstance<LogToFileTree>()
        Timber.uprootAll()
        Logger.getLogger("AgroScout-File-Logger").apply { handlers.forEach { removeHandler(it) } }.useParentHandlers = false
        // Reaches the tree's private executor field by reflection, so renaming that field makes
        // getDeclaredField throw; get on the empty task blocks for up to 20 s and throws
        // TimeoutException after that.
        trees.forEach { tree ->
            (LogToFileTree::class.java.getDeclaredField("executor").apply { isAccessible = true }.get(tree) as ExecutorService)
                .submit {}.get(20, TimeUnit.SECONDS)
        }
        val provider = DefaultLogsDirectoryProvider(RuntimeEnvironment.getApplication())
        directory = provider.provideDirectory()
        handler = LogsFileHandlerImpl(provider)
        Timber.plant(LogToFileTree(handler))
    }

    @After
    fun uprootTree() = Timber.uprootAll()

    @Test
    fun logsRotatePastTheSizeLimitAndAreGzippedForUpload() {
        // 1200 records of over 1000 characters each make more than 1.2 MB, the amount waitForLogs
        // waits for, and the assertions expect it to end up as two archives indexed 0 and 1.
        val line = "x".repeat(1000)
        repeat(1200) { Timber.tag("Test").i("record %d %s", it, line) }
        waitForLogs(1_200_000)

        val zipped = handler.gZippedFiles
        assertEquals(2, zipped.size)
        zipped.forEach { assertTrue(it.name, it.name.matches(Regex("agroscout_[01]_.*\\.log\\.gz"))) }
        val text = zipped.joinToString("") { file -> GZIPInputStream(file.inputStream()).bufferedReader().readText() }
        assertTrue(text.contains("I/Test: record 0 x"))
        assertTrue(text.contains("I/Test: record 1199 x"))
        assertEquals(zipped.toSet(), handler.failedToUploadFiles.toSet())

        // logging goes on in a fresh file once the old ones are archived
        Timber.e("after upload")
        waitForLogs(1)
        val next = handler.gZippedFiles.single()
        assertTrue(GZIPInputStream(next.inputStream()).bufferedReader().readText().contains("E/LogToFileTreeTest: after upload"))
    }

    /**
     * Polls every 50 ms until files named agroscout_sky_log* in the directory total at least the
     * given bytes, gives up silently after 20 s, then sleeps another 200 ms; the directory must
     * exist, because listFiles returning null fails the !!.
     */
    private fun waitForLogs(bytes: Long) {
        val deadline = System.currentTimeMillis() + 20_000
        fun written() = directory.listFiles()!!.filter { it.name.startsWith("agroscout_sky_log") }.sumOf { it.length() }
        while (written() < bytes && System.currentTimeMillis() < deadline) Thread.sleep(50)
        Thread.sleep(200)
    }
}
