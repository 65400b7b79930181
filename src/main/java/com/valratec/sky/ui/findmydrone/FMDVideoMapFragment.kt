/*
 * Shows a recorded drone video beside a map and keeps the map, wind drift layer, battery and
 * location labels in step with the video as it plays. The view model's LiveData supplies the video
 * info, video processing state, device location and distance text, and initListeners binds each
 * one to the views. While the view is resumed, a coroutine polls the player position every 250 ms,
 * finds the drone state whose timestamp is nearest to that moment of the video, and passes it to
 * showCorrespondingData. That method also posts the drone location back to the view model. The
 * player is built in onCreateView and released in onDestroyView, so it lives exactly as long as
 * the view.
 */
package com.valratec.sky.ui.findmydrone

import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.valratec.sky.data.FindMyDroneVideoState
import com.valratec.sky.data.translate
import com.valratec.sky.databinding.FragmentFmdVideoMapBinding
import com.valratec.sky.helpers.hide
import com.valratec.sky.helpers.show
import com.valratec.sky.maps.FindMyDroneMap
import com.valratec.sky.mission_execution.data.AircraftState
import com.valratec.sky.mission_execution.data.WindDirection
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.ui.flight.DroneLocation
import com.valratec.sky.utils.TimeUtils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Timeline
import com.mapbox.mapboxsdk.maps.MapView
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

class FMDVideoMapFragment : BaseMapFragment() {
    lateinit var binding: FragmentFmdVideoMapBinding
    val findMyDroneViewModel: FindMyDroneViewModel by activityViewModels()
    private lateinit var map: FindMyDroneMap
    lateinit var player: ExoPlayer
    private var job: Job? = null

    /**
     * Reads the binding, so it is only usable once onCreateView has assigned it.
     */
    override val mapView: MapView
        get() = binding.mapView


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentFmdVideoMapBinding.inflate(inflater,container,false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.findMyDroneViewModel = findMyDroneViewModel
        // The MapView gets its onCreate call before FindMyDroneMap is built on top of it.
        binding.mapView.onCreate(savedInstanceState)
        map = FindMyDroneMap(requireContext(), binding.mapView)
        map.initMap(object : FindMyDroneMap.MapInitCompleteCallback {
            override fun onMapInitComplete() {
                // nothing to do once the map is ready
            }
        })

        binding.switchMapVideoButton.setOnClickListener { findMyDroneViewModel.toggleScreen() }
        binding.videoProgressText.typeface =
            Typeface.createFromAsset(requireActivity().assets, "fonts/Montserrat-Bold.ttf")
        // A new player is built for each view and released in onDestroyView.
        player = ExoPlayer.Builder(requireActivity()).build()
        player.addListener(object : com.google.android.exoplayer2.Player.Listener {
                override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                    super.onTimelineChanged(timeline, reason)

                }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
            }
        })
        binding.playerView.player = player
        initListeners()
        // repeatOnLifecycle cancels this block when the view drops below RESUMED and restarts it
        // on resume. Each restart resets lastPlayerPosition to -1, so the first pass after
        // resuming always updates the overlays.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(state = Lifecycle.State.RESUMED) {
                var lastPlayerPosition:Long = -1
                while(isActive){
                    // The current value is polled here rather than observed, so a null value just
                    // waits another 250 ms.
                    val videoInfo = findMyDroneViewModel.lastVideoInfoLiveData.value
                    if(videoInfo == null) {
                        delay(250)
                        continue
                    }
                    val playerPosition = player.currentPosition
                    // skip the update while the player position hasn't moved
                    if(playerPosition == lastPlayerPosition) {
                        delay(250)
                        continue

                    }
                    lastPlayerPosition = playerPosition
                    // Converts the player offset to an absolute timestamp. For example, a start
                    // time of 1_000_000 and a position of 5_000 give 1_005_000.
                    val currentPlayerTimestamp = videoInfo.videoStartTime + playerPosition
                    var closestIndex = 0
                    var closestTime: Long? = null

                    // A linear scan for the smallest absolute time difference. Because the
                    // comparison is strict, a tie keeps the earlier index. With states at
                    // 1_004_000 and 1_006_500 the diffs are 1000 and 1500, so index 0 wins.
                    videoInfo.droneStates.forEachIndexed { index, state ->
                        val diff = Math.abs(state.timeInMillis - currentPlayerTimestamp)
                        closestTime.let {
                            if (it == null || diff < it) {
                                closestTime = diff
                                closestIndex = index
                            }
                        }
                    }
                    // closestIndex starts at 0, so this lookup needs at least one drone state in
                    // the list.
                    val droneState = videoInfo.droneStates[closestIndex]

                    showCorrespondingData(droneState,currentPlayerTimestamp)

                    delay(250)
                }
            }
        }
        return binding.root
    }

    private fun initListeners() {
        findMyDroneViewModel.droneDistanceText.observe(viewLifecycleOwner) {
            binding.distanceToDroneText.text = it
        }
        // A null location is passed through so the device marker is cleared.
        findMyDroneViewModel.deviceLocationLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                val latLng = MyLatLng(it.latitude, it.longitude)
                map.updateDeviceLocation(latLng)
            } else map.updateDeviceLocation(null)
        }
        // Shows the still frame from videoFramePath when that file exists, and clears the image
        // otherwise.
        findMyDroneViewModel.lastVideoInfoLiveData.observe(viewLifecycleOwner, {
            it?.let { videoInfo ->
                val videoFile = File(videoInfo.videoFramePath)
                if (videoFile.exists()) {
                    val bmImg = BitmapFactory.decodeFile(videoInfo.videoFramePath)
                    binding.videoImage.setImageBitmap(bmImg)
                } else {
                    binding.videoImage.setImageBitmap(null)

                }
                // Before playback starts, the overlays show the last recorded state, labelled with
                // the video start time. This only happens when more than one state exists.
                if (videoInfo.droneStates.size > 1) {
                    showCorrespondingData(videoInfo.droneStates.last(),videoInfo.videoStartTime)
                }
            }?: kotlin.run {
                // Only the time label is cleared when the video info becomes null. The other
                // overlays keep their last values.
                binding.videoTimeTextView.text = null
            }
        })

        findMyDroneViewModel.fmdVideoStateLiveData.observe(viewLifecycleOwner) {
            Timber.d(it.toString())
            if (it is FindMyDroneVideoState.VideoReady) {
               // A missing file returns early, which skips the overlay reset below, so it is done
               // before returning.
               if(!it.file.exists()) {
                   binding.videoProgress.hide()
                   binding.videoImage.show()
                   return@observe
               }
               // The player is loaded and prepared here but not started. Playback begins only when
               // the play button is tapped.
               val mediaItem = MediaItem.fromUri(Uri.fromFile(it.file))
               player.setMediaItem(mediaItem)
                player.prepare()
                binding.videoPlayButton.show()
                // Hiding the still image and the button uncovers the player view underneath.
                binding.videoPlayButton.setOnClickListener {
                    player.play()
                    binding.videoPlayButton.hide()
                    binding.videoImage.hide()
                }
            } else if (it is FindMyDroneVideoState.Failed) {
            } else if (it is FindMyDroneVideoState.VideoInProgress) {
                binding.videoProgress.show()
                binding.videoPlayButton.hide()
                // Progress comes in as 0 to 100 and the animation expects 0 to 1. For example, 45
                // shows "45%" and sets the animation to 0.45.
                binding.videoProgressText.text = "${it.progress}%"
                binding.videoProgressAnimationView.progress = (it.progress / 100f)
            } else if (it is FindMyDroneVideoState.Aborted) {
            }

            // For every state except in-progress, this hides the progress overlay and brings back
            // the still frame.
            if (it !is FindMyDroneVideoState.VideoInProgress) {
                binding.videoProgress.hide()
                binding.videoImage.show()
            }
        }

    }

    override fun onDestroyView() {
        // The player is detached from its view before it is released.
        binding.playerView.player = null
        player.release()
        super.onDestroyView()
    }

    /**
     * Fills the overlays from one drone state. videoTime is used only for the video time label,
     * while the other labels use the state's own timestamp.
     */
    fun showCorrespondingData(droneState: AircraftState, videoTime: Long) {
        binding.videoTimeTextView.text =
            translate("video_time") + ":\n" + TimeUtils.timestampToReadableTime(videoTime)
        val location = droneState.aircraftLocation.groundLocation
        val time = droneState.timeInMillis
        // A missing remaining flight time counts as 0, which caps the drift distance below at 0.
        val remainFlightTime = droneState.remainingFlightTime ?: 0
        // The age is measured against the current wall clock, not the video time.
        val secondsFromLocationTime = (System.currentTimeMillis() - droneState.timeInMillis) / 1000
        // The raw wind speed is divided by ten. For example, 35 becomes 3.5.
        val windSpeedMeterPerSecond = droneState.windSpeed / 10.0
        val windDirection: WindDirection = droneState.windDirection
        // calculate RGB layer
        if (droneState.aircraftLocation.groundLocation.isValid()) {
            // Drift is wind speed multiplied by elapsed seconds, capped at remainFlightTime. For
            // example, 3.5 with 600 s elapsed and a remaining time of 300 gives 3.5 × 300 = 1050.
            val windDistance =
                windSpeedMeterPerSecond * secondsFromLocationTime.coerceAtMost(remainFlightTime.toLong())
            val droneCanvasPair =
                CanvasUtil.getCanvasFromLatLng(location, windDirection, windDistance)
            map.initRgbLayer(droneCanvasPair.first, droneCanvasPair.second)
        }
        // A missing battery level is shown as 0.
        binding.batteryWidget.onBatteryPercentageChange(droneState.batteryLevelPercent ?: 0)
        map.updateDroneLocation(location, droneState.aircraftHeadDirection.toFloat())
        map.zoomToPoint(location)
        binding.lastLocation.text =
            translate("last_location", location.latitude, location.longitude)
        binding.lastLocationTime.text =
            translate("last_location_time", TimeUtils.timestampToReadableTime( time))
        // postValue is used to publish the location and heading to the view model, and the value
        // is delivered to observers on the main thread.
        findMyDroneViewModel.droneLocationLiveData.postValue(DroneLocation(location,droneState.aircraftHeadDirection))
    }

    companion object {
        @JvmStatic
        fun newInstance(): FMDVideoMapFragment {
            return FMDVideoMapFragment()
        }

    }
}
