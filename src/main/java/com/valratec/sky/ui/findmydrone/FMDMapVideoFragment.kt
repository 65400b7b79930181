/*
 * Plays a recorded drone video next to a map and keeps the map and telemetry panel in step with
 * the playback position. onCreateView builds the map, the ExoPlayer and the LiveData observers,
 * then starts a loop that runs while the view is resumed. Every 250 ms the loop reads the player
 * position, finds the drone state nearest in time, and hands it to showCorrespondingData.
 * showCorrespondingData updates the map, the battery widget and the texts, and posts the location
 * back to the shared view model. The player lives from onCreateView until it is released in
 * onDestroyView.
 */
package com.valratec.sky.ui.findmydrone

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.valratec.sky.data.FindMyDroneVideoState
import com.valratec.sky.data.translate
import com.valratec.sky.databinding.FragmentFmdMapVideoBinding
import com.valratec.sky.helpers.hide
import com.valratec.sky.helpers.show
import com.valratec.sky.maps.FindMyDroneMap
import com.valratec.sky.mission_execution.data.AircraftState
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.ui.flight.DroneLocation
import com.valratec.sky.utils.TimeUtils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.mapbox.mapboxsdk.maps.MapView
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

class FMDMapVideoFragment : BaseMapFragment() {
    lateinit var binding: FragmentFmdMapVideoBinding
    private lateinit var map: FindMyDroneMap
    /**
     * A new player is built each time the view is created and released in onDestroyView, so it
     * must not be used outside that span.
     */
    lateinit var player: ExoPlayer
    /**
     * Scoped to the activity, so this fragment shares one instance with any other fragment of the
     * same activity.
     */
    val findMyDroneViewModel by activityViewModels<FindMyDroneViewModel>()

    /**
     * Reads through binding, so it only works after onCreateView has assigned it.
     */
    override val mapView: MapView
        get() = binding.mapView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFmdMapVideoBinding.inflate(inflater, container, false)

        binding.lifecycleOwner = viewLifecycleOwner
        binding.findMyDroneViewModel = findMyDroneViewModel
        // The saved state is forwarded to the MapView before FindMyDroneMap wraps it.
        binding.mapView.onCreate(savedInstanceState)

        map = FindMyDroneMap(requireContext(), binding.mapView)
        // The callback is empty, so nothing here waits for map init to finish before the observers
        // start calling map methods.
        map.initMap(object : FindMyDroneMap.MapInitCompleteCallback {
            override fun onMapInitComplete() {}
        })

        binding.switchMapVideoButton.setOnClickListener {
            findMyDroneViewModel.toggleScreen()
        }

        player = ExoPlayer.Builder(requireActivity()).build()
        player.addListener(object : Player.Listener {
            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                super.onTimelineChanged(timeline, reason)
                Timber.d("onTimelineChanged(timeline=$timeline, reason=$reason)")
            }
        })
        binding.playerView.player = player

        // Runs after map and player exist, because the observers call into both of them.
        initListeners()

        viewLifecycleOwner.lifecycleScope.launch {
            // The block is cancelled when the view leaves RESUMED and restarts on resume, so
            // lastTimeStamp goes back to -1 and the first tick always redraws.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                var lastTimeStamp = -1L
                val delay = 250L

                while (isActive) {
                    val videoInfo = findMyDroneViewModel.lastVideoInfoLiveData.value
                    if (videoInfo == null) {
                        delay(delay)
                        continue
                    }

                    val relativeTimeInMilis = player.currentPosition

                    // A paused player reports the same position, so the loop idles without
                    // redrawing.
                    if (relativeTimeInMilis == lastTimeStamp) {
                        //the time in the player didnt change. No need to update the map/view
                        delay(delay)
                        continue
                    }

                    // Maps the player offset to wall-clock time: a start of 1,000,000 plus a
                    // position of 5,000 gives 1,005,000.
                    val videoTimeInMillis = videoInfo.videoStartTime + relativeTimeInMilis
                    var minIndex = 0
                    var minTimeGap: Long? = null
                    // Linear scan for the state closest in time. The strict < keeps the earlier
                    // index on ties: with states at 1,004,800 and 1,005,300, the gaps are 200 and
                    // 300, so index 0 wins.
                    videoInfo.droneStates.forEachIndexed { index, droneData ->
                        val timeGap = abs(droneData.timeInMillis - videoTimeInMillis)
                        if (minTimeGap == null ||
                            timeGap < minTimeGap!!
                        ) {
                            minIndex = index
                            minTimeGap = timeGap
                        }
                    }

                    showCorrespondingData(videoInfo.droneStates[minIndex], videoTimeInMillis)

                    delay(delay)
                    lastTimeStamp = relativeTimeInMilis
                }
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        // The view is detached from the player before release, so it no longer holds a released
        // player.
        binding.playerView.player = null
        player.release()
        super.onDestroyView()
    }

    private fun initListeners() {
        findMyDroneViewModel.apply {
            droneDistanceText.observe(viewLifecycleOwner) { distanceText ->
                binding.distanceToDroneText.text = distanceText
            }

            deviceLocationLiveData.observe(viewLifecycleOwner) { deviceLocation ->
                if (deviceLocation != null) {
                    map.updateDeviceLocation(MyLatLng(deviceLocation.latitude, deviceLocation.longitude))
                } else {
                    map.updateDeviceLocation(null)
                }
            }

            lastVideoInfoLiveData.observe(viewLifecycleOwner) { videoInfo ->
                if (videoInfo != null) {
                    // The stored frame serves as a still preview until playback starts. A missing
                    // file clears the image.
                    if (File(videoInfo.videoFramePath).exists()) {
                        val bitmap = BitmapFactory.decodeFile(videoInfo.videoFramePath)
                        binding.videoImage.setImageBitmap(bitmap)
                    } else {
                        binding.videoImage.setImageBitmap(null)
                    }

                    // This only runs with at least two states. It shows the last state but labels
                    // it with the video start time.
                    if (videoInfo.droneStates.size > 1) {
                        showCorrespondingData(videoInfo.droneStates.last(), videoInfo.videoStartTime)
                    }
                } else {
                    binding.videoTimeTextView.text = null
                }
            }

            fmdVideoStateLiveData.observe(viewLifecycleOwner) { state ->
                Timber.d(state.toString())
                when (state) {
                    is FindMyDroneVideoState.VideoReady -> {
                        // Returning here skips the progress-hiding step at the end of this
                        // observer, so it is done before returning.
                        if (!state.file.exists()) {
                            binding.videoProgress.hide()
                            binding.videoImage.show()
                            return@observe
                        }
                        // The file is loaded and prepared but not started. Playback waits for the
                        // play button.
                        player.setMediaItem(MediaItem.fromUri(state.file.toUri()))
                        player.prepare()
                        binding.videoPlayButton.show()
                        // Hiding the still image uncovers the player view. The resumed loop then
                        // sees the position move and syncs the map.
                        binding.videoPlayButton.setOnClickListener {
                            player.play()
                            binding.videoPlayButton.hide()
                            binding.videoImage.hide()
                        }
                    }

                    is FindMyDroneVideoState.VideoInProgress -> {
                        binding.videoProgress.show()
                        binding.videoPlayButton.hide()

                        // Treats progress as a percent: 45 shows "45%" and sets the animation to
                        // 0.45.
                        binding.videoProgressText.text = "${state.progress}%"

                        binding.videoProgressAnimationView.progress = state.progress / 100f
                    }

                    is FindMyDroneVideoState.Aborted -> {

                    }

                    is FindMyDroneVideoState.Failed -> {

                    }

                    else -> {}
                }

                // Every state except VideoInProgress, including Aborted, Failed and the else
                // branch, ends with the progress hidden and the still image shown.
                if (state !is FindMyDroneVideoState.VideoInProgress) {
                    binding.videoProgress.hide()
                    binding.videoImage.show()
                }
            }
        }
    }

    fun showCorrespondingData(
        droneData: AircraftState,
        videoTimeInMillis: Long,
    ) {
        binding.videoTimeTextView.text =
            "${"video_time".translate()}:\n${TimeUtils.timestampToReadableTime(videoTimeInMillis)}"

        val droneLocation = droneData.aircraftLocation.groundLocation
        val locationTimeInMillis = droneData.timeInMillis
        // A null remaining flight time becomes 0, which forces windDistance to 0.
        val remainingBatteryTime = droneData.remainingFlightTime ?: 0
        // Measured against the current clock, not the video time, so it keeps growing on every
        // call for the same state.
        val timeSinceLastSeen = (System.currentTimeMillis() - droneData.timeInMillis) / 1000
        // The raw value is divided by ten, so 35 becomes 3.5.
        val windSpeedMps: Double = droneData.windSpeed / 10.0
        val windDirection = droneData.windDirection

        if (droneData.aircraftLocation.groundLocation.isValid) {
            // Elapsed seconds are capped by remainingBatteryTime: at 3.5, with 120 s elapsed and
            // 60 remaining, this gives 3.5 × 60 = 210.
            val windDistance =
                windSpeedMps * timeSinceLastSeen.coerceAtMost(remainingBatteryTime.toLong())

            // The returned pair is passed straight to initRgbLayer. That only happens for a valid
            // ground location, while the marker and zoom below run either way.
            val droneCanvasPair =
                CanvasUtil.getCanvasFromLatLng(droneLocation, windDirection, windDistance)

            map.initRgbLayer(droneCanvasPair.first, droneCanvasPair.second)
        }
        // A null battery level shows as 0.
        binding.batteryWidget.onBatteryPercentageChange(droneData.batteryLevelPercent ?: 0)
        map.updateDroneLocation(droneLocation, droneData.aircraftHeadDirection.toFloat())
        map.zoomToPoint(droneLocation)

        binding.lastLocation.text =
            "last_location".translate(droneLocation.latitude, droneLocation.longitude)

        binding.lastLocationTime.text =
            "last_location_time".translate(TimeUtils.timestampToReadableTime(locationTimeInMillis))

        // postValue dispatches to the main thread, so observers see the value after this call
        // returns, and only the newest of several quick posts is delivered.
        findMyDroneViewModel.droneLocationLiveData.postValue(
            DroneLocation(
                droneLocation,
                droneData.aircraftHeadDirection
            )
        )
    }

    companion object {
        @JvmStatic
        fun newInstance() = FMDMapVideoFragment()
    }
}
