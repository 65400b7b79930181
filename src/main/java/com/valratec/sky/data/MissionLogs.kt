/*
 * Records the mission being flown as JSON-lines files in an active directory. On save, that
 * directory is renamed to missionId_startTime and given a state file, which marks it as a log to
 * upload. Listing reads every saved directory. Uploading sends each log's files through ApiService
 * on an IO scope and rewrites the state as it goes. Image positions and drone updates keep
 * appending to the active directory until it is saved.
 */
package com.valratec.sky.data

import android.content.Context
import com.valratec.sky.data.db.DroneUpdate
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.network.ApiService
import com.valratec.sky.models.MyLatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import okhttp3.MediaType
import okhttp3.RequestBody
import timber.log.Timber
import java.io.File

/**
 * UPLOADING is also written when a log is saved, so a log cut off mid-upload is picked up again
 * like a failed one, since only UPLOADED logs are skipped.
 */
enum class LogState { FAILED, UPLOADED, UPLOADING }

/**
 * The logs of one flight of a mission: the files in its directory and whether they reached the
 * backend.
 */
data class MissionLogs(val mission: Mission, var logState: LogState, val logsFiles: List<File>, val directory: File)

/**
 * The logs of the mission being flown (the mission, the positions of its photos, the drone's
 * updates) are kept in the active directory; saved, they become a mission log of their own that is
 * uploaded to the backend.
 */
class MissionLogsRepository(context: Context, private val apiService: ApiService) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val root = File(context.filesDir, "mission_logs")
    private val active = File(root, ACTIVE)

    /**
     * Null when the active directory has no mission.json. Setting null deletes only mission.json
     * and leaves the image and update files in place.
     */
    var lastActiveMission: Mission?
        get() = File(active, MISSION_FILE).takeIf { it.exists() }?.let { missionFromJson(it.readText()) }
        set(value) {
            val file = File(active, MISSION_FILE)
            if (value == null) {
                file.delete()
            } else {
                active.mkdirs()
                file.writeText(gson.toJson(value))
            }
        }

    fun addMissionImage(location: MyLatLng) = append(IMAGES_FILE, gson.toJson(location))

    fun addDroneUpdate(droneUpdate: DroneUpdate) = append(DRONE_UPDATES_FILE, gson.toJson(droneUpdate))

    fun getAllMissionImages(): List<MyLatLng> = lines(IMAGES_FILE).map { gson.fromJson(it, MyLatLng::class.java) }

    fun getLastActiveMissionDroneUpdate(): DroneUpdate? =
        lines(DRONE_UPDATES_FILE).lastOrNull()?.let { gson.fromJson(it, DroneUpdate::class.java) }

    /**
     * The active mission's logs become a mission log waiting for upload; nothing without one.
     */
    @Synchronized
    fun saveLastActiveMissionLogs() {
        val mission = lastActiveMission ?: return
        // For example, mission 42 started at 1700 gives the directory 42_1700, and saving the same
        // mission and start again replaces the earlier log. A failed rename writes no state file
        // and leaves the active directory as it was.
        val directory = File(root, "${mission.missionId}_${mission.startTime}")
        directory.deleteRecursively()
        if (active.renameTo(directory)) File(directory, STATE_FILE).writeText(LogState.UPLOADING.name)
    }

    /**
     * Sorted by directory name in descending string order. Directories without mission.json are
     * skipped, and the state file is kept out of the list of files to upload.
     */
    fun getAllMissionsLogs(): List<MissionLogs> =
        root.listFiles { file -> file.isDirectory && file.name != ACTIVE }.orEmpty().sortedDescending().mapNotNull { directory ->
            val files = directory.listFiles { file -> file.name != STATE_FILE }.orEmpty().sorted()
            val mission = File(directory, MISSION_FILE).takeIf { it.exists() } ?: return@mapNotNull null
            MissionLogs(missionFromJson(mission.readText()), LogState.valueOf(File(directory, STATE_FILE).readText()), files, directory)
        }

    suspend fun sendMissionLogs() {
        uploadMissionsLogs().awaitAll()
    }

    /**
     * One upload for each log not uploaded yet; each gives whether it reached the backend.
     */
    fun uploadMissionsLogs(): List<Deferred<Boolean>> =
        getAllMissionsLogs().filter { it.logState != LogState.UPLOADED }.map { scope.async { upload(it) } }

    /**
     * Files are sent one at a time. The first file that fails stops the rest and marks the whole
     * log FAILED, so the next upload sends all of its files again, including those already sent.
     */
    private suspend fun upload(missionLogs: MissionLogs): Boolean {
        val state = File(missionLogs.directory, STATE_FILE)
        state.writeText(LogState.UPLOADING.name)
        return try {
            missionLogs.logsFiles.forEach {
                apiService.uploadMissionLogsFile(missionLogs.directory.name, it.name, RequestBody.create(MediaType.parse("application/octet-stream"), it))
            }
            state.writeText(LogState.UPLOADED.name)
            true
        } catch (e: Exception) {
            Timber.w(e, "mission logs ${missionLogs.directory.name} not uploaded")
            state.writeText(LogState.FAILED.name)
            false
        }
    }

    /**
     * Shares its lock with saveLastActiveMissionLogs, so a line is never appended while the active
     * directory is being renamed.
     */
    @Synchronized
    private fun append(fileName: String, line: String) {
        active.mkdirs()
        File(active, fileName).appendText(line + "\n")
    }

    /**
     * Each line holds one JSON object. Blank lines are dropped, and a missing file gives an empty
     * list.
     */
    private fun lines(fileName: String): List<String> =
        File(active, fileName).takeIf { it.exists() }?.readLines()?.filter { it.isNotBlank() }.orEmpty()

    companion object {
        private const val ACTIVE = "active"
        private const val MISSION_FILE = "mission.json"
        private const val IMAGES_FILE = "images.json"
        private const val DRONE_UPDATES_FILE = "drone_updates.json"
        private const val STATE_FILE = "state"
    }
}
