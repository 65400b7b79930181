/*
 * Queues log events as JSON and uploads them in batches through the backend's putLogEvents. log
 * builds each event from the level, the message, every registered global data source and the
 * optional builder, then schedules a flush FLUSH_DELAY_MILLIS later unless one is already pending.
 * flush drains the queue and drops events older than a day. When the upload throws, it puts the
 * rest back at the front of the queue.
 */
package com.valratec.sky.services

import com.google.gson.Gson
import com.valratec.sky.Constants
import com.valratec.sky.data.DefaultDataRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * One log event: its time and its JSON message.
 */
data class CWLog(val timestamp: Long, val message: String)

/**
 * Remote app logging: log events, each with the fields of the global data sources, are sent in
 * batches to the log group Constants.CLOUDWATCH_GROUP_NAME at the backend. Events older than 24
 * hours are dropped; a batch that can't be sent waits for the next one.
 */
class Cloudwatch private constructor() {

    private val gson = Gson()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val queue = mutableListOf<CWLog>()
    private val globalDataSources = mutableListOf<() -> Map<String, Any>>()
    private var flushJob: Job? = null

    fun registerGlobalDataSource(dataSource: () -> Map<String, Any>) {
        globalDataSources += dataSource
    }

    fun log(level: String, message: String, builder: ((MutableMap<String, Any>) -> Unit)? = null) {
        val data = mutableMapOf<String, Any>("level" to level, "message" to message)
        // Sources are read on every call, in the order they were registered. putAll lets later
        // keys replace earlier ones, and the builder then replaces any of them, level and message
        // included.
        globalDataSources.forEach { data.putAll(it()) }
        builder?.invoke(data)
        synchronized(queue) {
            queue += CWLog(System.currentTimeMillis(), gson.toJson(data))
            // Only one flush is pending at a time, so logs made within its 5 s delay join the same
            // batch.
            if (flushJob?.isActive != true) {
                flushJob = scope.launch {
                    delay(FLUSH_DELAY_MILLIS)
                    flush()
                }
            }
        }
    }

    private suspend fun flush() {
        // Logs added while the upload runs wait for a later flush.
        val logs = synchronized(queue) { queue.toList().also { queue.clear() } }
        val now = System.currentTimeMillis()
        val span = logs.partition { now - it.timestamp > DAY_MILLIS }.let { FilteredSpan24HourList(it.first, it.second) }
        try {
            DefaultDataRepository.instance.apiService.putLogEvents(Constants.CLOUDWATCH_GROUP_NAME, span.inSpan)
        } catch (e: Exception) {
            // Putting them at the front keeps the time order. Nothing reschedules them, so they go
            // out with the flush that the next log call starts.
            synchronized(queue) { queue.addAll(0, span.inSpan) }
        }
    }

    companion object {
        private const val FLUSH_DELAY_MILLIS = 5000L
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

        @JvmStatic
        val instance = Cloudwatch()

        @JvmStatic
        fun info(message: String) = instance.log("INFO", message)
    }
}

/**
 * Shorthands for log with a fixed level.
 */
fun cwDebug(message: String, builder: ((MutableMap<String, Any>) -> Unit)? = null) =
    Cloudwatch.instance.log("DEBUG", message, builder)

fun cwInfo(message: String, builder: ((MutableMap<String, Any>) -> Unit)? = null) =
    Cloudwatch.instance.log("INFO", message, builder)

fun cwCritical(message: String, builder: ((MutableMap<String, Any>) -> Unit)? = null) =
    Cloudwatch.instance.log("CRITICAL", message, builder)
