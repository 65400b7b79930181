/*
 * Records a rolling window of drone telemetry while a drone is connected and, a second after it
 * disconnects, turns the saved frame_*.jpg images in one directory into a single MP4 through
 * BitmapToVideoEncoder3. DroneManager callbacks arrive in onDroneStateUpdate and
 * onDroneConnectionChanged, which queue states, update the connection and flying flags, and push
 * events into a bounded channel. One coroutine reads that channel and drives the FindMyDroneState
 * machine. Background loops trim states older than 180 s and frames beyond 4500 files; frame
 * trimming pauses during encoding. Video progress reaches one listener through videoMakeState, and
 * the last video's metadata is kept in FindMyDronePrefs and replayed through videoInfoSharedFlow.
 */
package com.valratec.sky.data

import android.app.Application
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import com.valratec.sky.MyApplication
import com.valratec.sky.data.prefs.FindMyDronePrefs
import com.valratec.sky.data.prefs.VideoInfo
import com.valratec.sky.drone_control.DroneConnectionListener
import com.valratec.sky.drone_control.DroneManager
import com.valratec.sky.drone_control.DroneStateUpdatesListener
import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.mission_execution.data.AircraftState
import com.valratec.sky.utils.BitmapToVideoEncoder3
import java.io.File
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.debounce
import timber.log.Timber

//Чёрный ящик: сохраняет кадры и состояния дрона и собирает из них видео
class FindMyDroneManager(val application: Application) : CoroutineScope,
    DroneStateUpdatesListener, DroneConnectionListener {

    /**
     * This is a getter, so every access builds a new context with its own SupervisorJob. Each
     * launch in this class therefore gets a separate parent job, and a failing child does not
     * cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() +
            CoroutineName("FindMyDroneManager") +
            Dispatchers.Default // Default dispatcher is a thread pool that is used for CPU intensive operations

    // Объект класса DroneManager для получения актуальной информации о текущем дроне
    private val droneManager = DroneManager.instance

    private val findMyDronePrefs: FindMyDronePrefs = FindMyDronePrefs.instance

    //canal sobitii dlya drona
    private val droneEventsChannel = Channel<DroneEvent>(30)

    /**
     * The setter checks before it stores, so it sees the old value. Only a change from true to
     * false starts the delayed video preparation and turns the ESC beep flow off; any other
     * assignment just stores the value.
     */
    private var isDroneConnected = false
        set(value) {
            if (isDroneConnected && !value) {
                //if the drone was connected and now disconnected
                onDroneDisconnected()
                isEscBeepEnabled.tryEmit(false)
            }
            field = value
        }
    /**
     * Only a change from flying to not flying turns the ESC beep flow on; the disconnect path is
     * what turns it off.
     */
    private var isDroneFlying = false
        set(value) {
            if (isDroneFlying && !value) {
                //if the drone was flying and now is not
                isEscBeepEnabled.tryEmit(true)
            }
            field = value
        }

    //информация о последнем видео
    private val _videoInfoSharedFlow = MutableSharedFlow<VideoInfo>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Replays the most recent VideoInfo to new collectors. With one slot and DROP_OLDEST, tryEmit
     * always succeeds and overwrites the previous value.
     */
    val videoInfoSharedFlow = _videoInfoSharedFlow as SharedFlow<VideoInfo>

    // drone states queue, используется для хранения актуальной информации о дроне, полученной от объекта класса DroneManager
    var droneStatesQueue: Queue<AircraftState> = ConcurrentLinkedQueue()

    val liveVideoSizeStateFlow = MutableStateFlow<LiveVideoSize?>(null)

    //состояние FindMyDrone
    val findMyDroneStateFlow = MutableStateFlow<FindMyDroneState>(FindMyDroneState.Idle)
    //последнее состояние дрона
    val lastDroneStateFlow = MutableStateFlow<AircraftState?>(null)

    /**
     * Exposed as the same mutable flow, so code outside this class can also set it. The setters
     * above write it with tryEmit, which never fails on a StateFlow.
     */
    private val _isEscBeepEnabled = MutableStateFlow(false)
    val isEscBeepEnabled: MutableStateFlow<Boolean>
        get() = _isEscBeepEnabled

    /**
     * Receives a lambda rather than a File, so the frames directory is resolved, and created if
     * needed, only when the decoder asks for it.
     */
    val fmdFramesDecoder2: FMDFramesDecoder2 = FMDFramesDecoder2(application, droneManager, this) { framesDirectory }

    //Константы
    companion object {

        //имя для создания директории
        const val DRONE_FRAMES_DIRECTORY_NAME = "DroneFrames"

        //имя для кадра видео
        const val FRAME_FILE_NAME = "frame_{time}.jpg"
        const val FRAME_RATE = 25
        /**
         * 180 s at 25 fps gives 4500 frame files kept on disk, which matches the 180 s state
         * window in VIDEO_TIME_IN_SECONDS.
         */
        const val MAX_FRAMES_TO_SAVE = 180 * FRAME_RATE

        const val ONE_SECOND_IN_MILLIS = 1000L
        const val JPEG_FRAME_FILE_QUALITY = 75

        /**
         * The {time} placeholder is replaced with System.currentTimeMillis();
         * onStartPreparingVideoFromFrames parses the same kind of number back out of frame_ file
         * names.
         */
        const val VIDEO_FILE_NAME = "video_{time}.mp4"
        const val VIDEO_FIRST_FRAME_FILE_NAME = "video_frame_{time}.jpg"
        const val VIDEO_TIME_IN_SECONDS = 180

        /**
         * Volatile plus the synchronized re-check below give double-checked locking, so only one
         * manager, with one set of listener registrations, is created.
         */
        @Volatile
        private var mInstance: FindMyDroneManager? = null

        @JvmStatic
        val instance: FindMyDroneManager
            get() = mInstance ?: synchronized(this) {
                mInstance ?: FindMyDroneManager(MyApplication.getInstance()).also { mInstance = it }
            }

        /**
         * Reading instance forces construction early, which starts the background coroutines and
         * registers this manager with DroneManager.
         */
        @JvmStatic
        fun init() {
            instance
        }
    }

    //текущий дрон
    private val drone: Drone
        get() {
            return DroneManager.instance.drone
        }

    //Включено ли сохранение кадров
    private val saveFramesEnabled: Boolean
        get() {
            // Frames and states are collected only while the drone is reported as connected.
            return isDroneConnected
        }

    var findMyDroneVideoStateListener : FindMyDroneVideoStateListener? = null
    var videoMakeState : FindMyDroneVideoState? = null
        /**
         * The listener is notified before the value is stored, and a null state is stored without
         * notifying it. Aborted and Failed also clear makeVideoJob.
         */
        private set(value) {
            Timber.d(value.toString())
            value?.let {
                findMyDroneVideoStateListener?.onNewState(it)

                if ((it is FindMyDroneVideoState.Aborted) || (it is FindMyDroneVideoState.Failed)) {
                    makeVideoJob = null
                }
            }
            field = value
        }
    private var makeVideoJob: Job? = null
    private var framesDir: File? = null

    init {
        Timber.d("init")

        // фоновая задача, которая удаляет лишние кадры из директории дрона, пока не идёт создание видео
        launch {
            // Every 6 s, skipped while a video is in progress.
            while (isActive) {
                // Example: with 4600 frame files, a pass deletes the 100 oldest. Skipping the pass
                // during VideoInProgress keeps it from deleting files the encoder is reading.
                delay(6 * ONE_SECOND_IN_MILLIS)
                if (videoMakeState !is FindMyDroneVideoState.VideoInProgress) deleteExtraFrames()
            }
        }

        // восстановление состояния последнего видео
        launch(Dispatchers.IO) {
            // Runs on IO because reading prefs and listing files touch storage.
            val videoInfo = findMyDronePrefs.videoInfo

            // With no saved info, any video file left in the directory is used. makeVideo deletes
            // every existing video file before it encodes, so a finished run leaves only its own.
            if (videoInfo == null) {
                val videoFilesList = getVideosFilesList()
                val lastVideo = videoFilesList.firstOrNull() ?: return@launch
                if (lastVideo.exists()) {
                    videoMakeState = FindMyDroneVideoState.VideoReady(lastVideo)
                }
                return@launch
            }

            // Saved info is republished even when its file is gone, so its telemetry stays
            // available; only the ready state depends on the file existing.
            _videoInfoSharedFlow.emit(videoInfo)
            val file = File(videoInfo.videoFilePath)
            if (file.exists()) {
                videoMakeState = FindMyDroneVideoState.VideoReady(file)
            } else {
                val videoFilesList = getVideosFilesList()
                val lastVideo = videoFilesList.firstOrNull()
                if (lastVideo?.exists() == true) {
                    videoMakeState = FindMyDroneVideoState.VideoReady(lastVideo)
                }
            }
        }

        //фоновая задача по удалению лишних состояний дрона из очереди (более 3 минут)
        launch {
            while (isActive) {
                delay(5.seconds)

                // Trimming stops while the drone is disconnected, so the queue keeps the states
                // from before the disconnect for onStartPreparingVideoFromFrames to copy.
                if (saveFramesEnabled) {
                    removeExtraDroneStates()
                }
            }
        }

        //обработчик событий дрона
        launch {
            //todo: костыль для инициализации начальным состоянием, но что если событий не будет
            droneEventsChannel.send(DroneEvent.Connection(isDroneConnected))

            // A single consumer handles events in arrival order. The channel holds 30 events, and
            // trySend from the callbacks drops an event when it is full.
            for (event in droneEventsChannel) {

                if (event is DroneEvent.Connection) {
                    // A connect moves Idle or a NO_CONNECTION suspicion to Connected and leaves a
                    // NO_GPS suspicion unchanged. A disconnect turns any non-Idle state, NO_GPS
                    // included, into a NO_CONNECTION suspicion. The first event, sent with false,
                    // therefore leaves Idle as it is.
                    val oldState = findMyDroneStateFlow.value

                    if (event.isConnected) {
                        //если перешёл из неактивного состояния в состояние коннекта
                        if (oldState == FindMyDroneState.Idle) {
                            findMyDroneStateFlow.emit(FindMyDroneState.Connected)
                        } else if (oldState is FindMyDroneState.SuspicionOfIncident && oldState.incidentType == IncidentType.NO_CONNECTION) {
                            //если перешёл из состояния инцидента в состояние коннекта
                            findMyDroneStateFlow.emit(FindMyDroneState.Connected)
                        }
                    } else {
                        //если перешёл из состояния коннекта в состояние дисконнекта
                        if (oldState != FindMyDroneState.Idle) {
                            findMyDroneStateFlow.emit(FindMyDroneState.SuspicionOfIncident(IncidentType.NO_CONNECTION))
                        }
                    }
                } else if (event is DroneEvent.State) {
                    val oldState = findMyDroneStateFlow.value

                    // Both signals must agree. Zero satellites with a valid ground location, or
                    // some satellites with an invalid one, both count as having GPS.
                    val isNoGps = event.aircraftState.satelliteCount == 0 && !event.aircraftState.aircraftLocation.groundLocation.isValid

                    //если перешёл из состояния коннекта в состояние инцидента
                    if (oldState == FindMyDroneState.Connected && isNoGps) {
                        findMyDroneStateFlow.emit(FindMyDroneState.SuspicionOfIncident(IncidentType.NO_GPS))
                    }

                    //если перешёл из состояния инцидента в нормальное состояние
                    if (oldState is FindMyDroneState.SuspicionOfIncident && oldState.incidentType == IncidentType.NO_GPS && !isNoGps) {
                        // The flag may have changed since the event was queued, so the current
                        // connection decides between Connected and Idle.
                        if (isDroneConnected) { //doublecheck
                            findMyDroneStateFlow.emit(FindMyDroneState.Connected)
                        } else {
                            findMyDroneStateFlow.emit(FindMyDroneState.Idle)
                        }
                    }
                }
            }
        }

        //сохранение последних координат дрона в префы
        launch {
                    // Seeds the flow with the saved state. The debounced writer below stores a
                    // value only after updates pause for one second, so bursts of positions cause
                    // one write.
                    lastDroneStateFlow.emit(findMyDronePrefs.lastDroneValidState)
                    lastDroneStateFlow.debounce(1.seconds).collect { aircraftState ->
                        findMyDronePrefs.lastDroneValidState = aircraftState
                    }
        }

        //регистрация слушателей
        droneManager.registerDroneConnectionListener(this)
        // From here on, DroneManager drives onDroneStateUpdate and onDroneConnectionChanged.
        droneManager.registerDroneStateUpdatesListener(this)
    }

    //Директория с кадрами видео
    private val framesDirectory: File
        get() = framesDir ?: let {
            // Above Android 9 this uses the app-specific external directory Sky, or internal
            // filesDir when that is unavailable; older versions use the shared external storage
            // root. The result is cached in framesDir.
            val dirPath: String = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                val dir = application.getExternalFilesDir("Sky")
                (dir?.path ?: application.filesDir.path) + "/" + DRONE_FRAMES_DIRECTORY_NAME
            } else {
                Environment.getExternalStorageDirectory().toString() + "/" + DRONE_FRAMES_DIRECTORY_NAME
            }

            val dir = File(dirPath)
            if (!dir.exists() || !dir.isDirectory) {
                // mkdir creates only the last path element, and its result is ignored.
                dir.mkdir()
            }
            framesDir = dir
            dir
        }

    //Удаление состояний дрона старше 3 минут
    private suspend fun removeExtraDroneStates() = withContext(Dispatchers.Default) {
        val oldSize = droneStatesQueue.size

        // удаляем состояния дрона, которые старше 180 секунд (3 минуты)
        while (isActive) {
            // The loop stops at the first state that is still inside the window, so it relies on
            // states being offered in time order. Example: at now 1,000,000 ms, a head stamped
            // 815,000 is 185,000 ms old and is polled; the next, at 825,000, is 175,000 ms old and
            // ends the loop.
            val droneState = droneStatesQueue.peek() ?: break

            val now = System.currentTimeMillis()
            val extraFramesPeriod = ONE_SECOND_IN_MILLIS * VIDEO_TIME_IN_SECONDS
            if (now - droneState.timeInMillis > extraFramesPeriod) {
                droneStatesQueue.poll()
            } else {
                break
            }
        }

        Timber.d("removeExtraDroneStates() sizeAfter=${droneStatesQueue.size}, sizeBefore=$oldSize")
    }


    //Удаление лишних фреймов
    private fun deleteExtraFrames() {
        val framesFilesList = getFramesFilesList()
        // Frames are sorted by name, so take() removes the oldest first; for example, 4520 files
        // give 20 deletions.
        if (framesFilesList.size > MAX_FRAMES_TO_SAVE) {
            val extraFramesCount = framesFilesList.size - MAX_FRAMES_TO_SAVE
            framesFilesList.take(extraFramesCount).forEach { it.delete() }
        }
    }

    fun makeVideo(outputFile: File = File(framesDirectory, VIDEO_FILE_NAME.replace("{time}", System.currentTimeMillis().toString()))) {
        Timber.d("makeVideo()")

        // Cancelling a running encode does not stop it at once. The old job notices at its next
        // per-frame isActive check and reports Aborted.
        makeVideoJob?.cancel()
        makeVideoJob = null

        makeVideoJob = launch(Dispatchers.IO){

            //todo: удаляем все старые видео, так как храним только последнее
            getVideosFilesList().forEach {
                it.delete()
            }
            // First-frame images of older videos are deleted too. Their video_frame_ prefix keeps
            // them out of both the frame filter and the video filter.
            getVideosFramesFilesList().forEach {
                it.delete()
            }

            // Trims to 4500 frames before listing, so the video covers at most the last 180 s at
            // 25 fps.
            deleteExtraFrames()

            val startTime = System.currentTimeMillis()

            val framesFilesList = getFramesFilesList()
            // Fewer than 25 frames, one second of video, produce no file and leave videoMakeState
            // unchanged.
            if (framesFilesList.size < FRAME_RATE) return@launch

            // VideoReady is set only from the encoder's completion callback, not when the loop
            // below ends.
            val bitmapToVideoEncoder = BitmapToVideoEncoder3(object : BitmapToVideoEncoder3.IBitmapToVideoEncoderCallback {
                override fun onEncodingComplete(outputFile: File) {
                    videoMakeState = FindMyDroneVideoState.VideoReady(outputFile)
                }
            })

            // Progress example: with 4500 frames, index 44 gives 45*100/4500 = 1. The state is
            // replaced only when the percentage changes, so the listener sees about 100 updates.
            framesFilesList.forEachIndexed { index, frameFile ->
                val indexProcessing = ((index + 1) * 100) / framesFilesList.size

                // Cancellation, from makeVideo or a reconnect, is checked once per frame. The
                // encoder is then aborted and no VideoReady follows.
                if (!isActive){
                    bitmapToVideoEncoder.abortEncoding()
                    videoMakeState = FindMyDroneVideoState.Aborted
                    return@launch
                }

                if (!((videoMakeState is FindMyDroneVideoState.VideoInProgress) && ((videoMakeState as FindMyDroneVideoState.VideoInProgress).progress == indexProcessing))) {
                    videoMakeState = FindMyDroneVideoState.VideoInProgress(indexProcessing)
                    Timber.d("makeVideo $indexProcessing/100")
                }

                if (isFrameFile(frameFile) && frameFile.exists()) {

                    val bitmap = BitmapFactory.decodeFile(frameFile.path)

                    if (bitmap !== null) {
                        // The encoder starts lazily with the size of the first frame that decodes;
                        // frames that fail to decode are skipped.
                        if (!bitmapToVideoEncoder.isEncodingStarted){
                            bitmapToVideoEncoder.startEncoding(bitmap.width, bitmap.height, outputFile)
                        }
                        bitmapToVideoEncoder.queueFrame(bitmap)

                        // Waits while more than 80 bitmaps are queued, to bound memory. A cancel
                        // ends the wait without throwing, so the check above aborts the encoder.
                        while (bitmapToVideoEncoder.activeBitmaps > 80 && isActive){ //для снижения нагрузки
                            // Thread.sleep blocks this IO thread instead of suspending.
                            Thread.sleep(100)
                        }
                    }
                }
            }

            // If no frame decoded, the encoder was never started and there is nothing to stop.
            if (bitmapToVideoEncoder.isEncodingStarted){
                bitmapToVideoEncoder.stopEncoding()
            }

            val endTime = System.currentTimeMillis()
            Timber.d("total time to encode video is ${endTime - startTime} millis")
        }
    }

    private fun onStartPreparingVideoFromFrames(){
            val framesFilesList = getFramesFilesList()
            // makeVideo needs 25 frames to produce a file, so fewer save no VideoInfo.
            if (framesFilesList.size < FRAME_RATE) return

        // Copies the queue now. Because trimming pauses while the drone is disconnected, the copy
        // holds up to the last 180 s of states.
        val droneStates = droneStatesQueue.toList()

        val videoFile = File(
            framesDirectory, VIDEO_FILE_NAME.replace(
                "{time}",
                System.currentTimeMillis().toString()
            )
        )

        // makeVideo returns right after launching its job, so VideoInfo is saved while encoding is
        // still running.
        makeVideo(videoFile)

        // The list is sorted by name, so first and last are the oldest and newest frames in this
        // listing.
        val firstOfAlltime = framesFilesList.first()
        val lastOfAlltime = framesFilesList.last()

        // Example: frame_5000.jpg becomes 5000. A name without a numeric middle throws
        // NumberFormatException.
        val frameForStartTime = firstOfAlltime.name.replace("frame_", "").replace(".jpg", "").toLong()
        val frameForEndTime = lastOfAlltime.name.replace("frame_", "").replace(".jpg", "").toLong()

        val videoInfo = VideoInfo(
            videoStartTime = frameForStartTime,
            videoEndTime = frameForEndTime,
            videoFramePath = firstOfAlltime.path,
            videoFilePath = videoFile.path,
            droneStates = droneStates,
            lastValidDroneState = lastDroneStateFlow.value
        )
        // Persisted so the init block can restore it after a restart, then replayed to collectors.
        findMyDronePrefs.videoInfo = videoInfo
        _videoInfoSharedFlow.tryEmit(videoInfo)
    }

    private fun onDroneDisconnected() {
        launch {
            // Waits one second after the disconnect before listing the frames.
            delay(ONE_SECOND_IN_MILLIS)
            onStartPreparingVideoFromFrames()
        }
    }

    //State Listenery
    override fun onDroneStateUpdate(aircraftState: AircraftState) {
        // Goes through the setter, which reacts only to a change from flying to not flying.
        isDroneFlying = aircraftState.isFlying
        // When the current drone has a battery module, its reading replaces the reported level
        // before the state is shared anywhere.
        drone.batteryModule?.let { aircraftState.batteryLevelPercent = it.getBatteryLevel() }

        // Only states with a valid ground location become the last known position that gets
        // persisted.
        if (aircraftState.aircraftLocation.groundLocation.isValid) lastDroneStateFlow.value = aircraftState

        if (saveFramesEnabled) {
            // сохранение состояния дрона для привязки к кадрам видео
            droneStatesQueue.offer(aircraftState)
        }

        // trySend never suspends this callback; while 30 events are pending, new events are lost.
        droneEventsChannel.trySend(DroneEvent.State(aircraftState))
    }

    override fun onDroneConnectionChanged(isConnected: Boolean) {
        // The setter sees the old value, so a disconnect schedules video preparation from here.
        isDroneConnected = isConnected

        if (isConnected){// при подключении дрона отменяем начатое создание видео
            // A reconnect cancels a running encode, which then reports Aborted at its next
            // per-frame check.
            if (makeVideoJob?.isActive == true) makeVideoJob?.cancel()
        }

        droneEventsChannel.trySend(DroneEvent.Connection(isConnected))
        fmdFramesDecoder2.onDroneConnectionChanged(isConnected)
    }

    //-----Utils functions-----------------------------------------------------

    //кадр видео: frame_*.jpg
    private fun isFrameFile(file: File): Boolean {
        // True for a jpg extension with a name starting with frame_; video_frame_ files do not
        // match.
        return !(file.extension != "jpg" || !file.name.startsWith("frame_"))
    }

    //файл видео: video_*.mp4
    private fun isVideoFile(file: File): Boolean {
        return !(file.extension != "mp4" || !file.name.startsWith("video_"))
    }

    //первый кадр видео: video_frame_*.jpg
    private fun isVideoFrameFile(file: File): Boolean {
        return !(file.extension != "jpg" || !file.name.startsWith("video_frame_"))
    }

    //кадры для видео, отсортированные по имени
    private fun getFramesFilesList(): List<File> {
        // File sorting compares whole paths, which here means name order; for millisecond stamps
        // of equal length, that is also chronological order.
        return framesDirectory.listFiles()
            .sorted()
            .filter { isFrameFile(it) }
    }

    //файлы видео
    private fun getVideosFilesList(): List<File> {
        // Not sorted, so firstOrNull in the init block takes whichever video the file system lists
        // first.
        return framesDirectory.listFiles()
            .filter { isVideoFile(it) }
    }


    //файлы первых кадров видео
    private fun getVideosFramesFilesList(): List<File> {
        return framesDirectory.listFiles()
            .filter { isVideoFrameFile(it) }
    }

}
