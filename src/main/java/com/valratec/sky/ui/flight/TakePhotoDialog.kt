/*
 * A non-cancelable dialog shows the calibration photo preview, lets the user change brightness on
 * a tick seek bar, and then either starts the flight or just closes. It observes several
 * activity-scoped FlightViewModel LiveData streams. The picture stream drives the preview, overlay
 * and loading indicator. The shutter-speed stream decides whether to warn before calling
 * onPlayAfterCalibrationClick. The brightness list and value streams keep the seek bar in step.
 * brightnessList maps each seek bar tick index to a brightness value, and dismissal cancels
 * preview loading and releases the binding and the preview.
 */
package com.valratec.sky.ui.flight

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.valratec.sky.R
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.data.result.Result
import com.valratec.sky.data.translate
import com.valratec.sky.databinding.TakePhotoDialogBinding
import com.valratec.sky.drone_control.drone.MediaFileInfo
import com.valratec.sky.helpers.click
import com.valratec.sky.helpers.hide
import com.valratec.sky.helpers.show
import com.valratec.sky.mission_execution.MissionManager
import com.valratec.sky.mission_execution.executor.MissionExecutorState
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import timber.log.Timber

class TakePhotoDialog : DialogFragment() {

    /**
     * Scoped to the activity, so this dialog reads and changes the same flight state as the screen
     * that opened it.
     */
    val flightViewModel: FlightViewModel by activityViewModels()

    /**
     * Last successfully loaded preview, kept so onDismiss can reset it.
     */
    private var mediaFile: MediaFileInfo? = null

    /**
     * Tick index to brightness value; the default puts 0 at index 4, and brightnessListLiveData
     * replaces the whole list.
     */
    private var brightnessList: List<Int> = listOf(-4, -3, -2, -1, 0, 1, 2, 3, 4)

    /**
     * Stays true until the first successful preview. It decides whether loading shows the full
     * overlay or only the small animation, and whether a failure closes the dialog.
     */
    var isFirstImagePreview = true

    private lateinit var binding: TakePhotoDialogBinding

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        Timber.d("show TakePhotoDialog")
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_AppCompat_Dialog_Alert)
        // The user cannot close it with back or an outside tap, only through the buttons or the
        // flows below.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TakePhotoDialogBinding.inflate(inflater, container, false)
        binding.apply {
            lifecycleOwner = viewLifecycleOwner
            this.flightViewModel = this@TakePhotoDialog.flightViewModel
        }
        // A transparent window background lets the layout's own background shape show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The window is sized on every resume, after it exists.
        setDialogConfiguration()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Timber.d("onDismiss()")
        // cancel preview loading if it is in progress
        MissionManager.instance.cancelLoadingPreview()
        // Detaching the lifecycle owner and view model stops the data binding from updating views
        // after dismissal.
        binding.lifecycleOwner = null
        binding.flightViewModel = null
        binding.imageView.setImageBitmap(null)
        mediaFile?.resetPreview { }
        (binding.root as? ViewGroup)?.apply {
            removeView(binding.cameraSettingsPanel)
        }
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Success shows the new image, Loading shows a progress state, and any other result counts
        // as a failure.
        flightViewModel.shootingImagePicture.observe(viewLifecycleOwner) { result ->
            if (result is Result.Success) {
                isFirstImagePreview = false
                mediaFile = result.data
                binding.imageView.setImageBitmap(result.data.preview)
                Timber.d("preview size: ${result.data.preview?.width}x${result.data.preview?.height}")
                binding.photoTakenOverlay.hide()
                binding.animationView.hide()
            } else if (result is Result.Loading) {
                // The first load covers everything with the overlay and collapses the brightness
                // panel. Later loads only show the animation, so the previous image stays visible.
                if (isFirstImagePreview) {
                    binding.photoTakenOverlay.show()
                    binding.brightnessLayout.hide()
                    binding.expandCameraSettingsButton.show()
                } else {
                    binding.animationView.show()
                }
            } else {
                Timber.d("result-> $result")
                Timber.d("1")
                binding.photoTakenOverlay.hide()
                // A failure before any image was shown closes the dialog; after that it only hides
                // the indicators.
                if (isFirstImagePreview)
                    dismiss()
                binding.animationView.hide()
            }
        }

        flightViewModel.cameraShutterSpeedRequestLiveData.observe(viewLifecycleOwner) { result ->
            if (result is Result.Success) {
                val cameraShutterSpeedResult = result.data
                val mission = flightViewModel.onMissionLoaded.value
                // Warn only for slow shutters on low, fast scouting missions. For example, 1/1000
                // s (0.001 > 0.0005) at 1.5 m and 12 kph warns, while exactly 1/2000 s does not.
                val needShowDialog = cameraShutterSpeedResult.value() > (1f / 2000f)
                        && mission is ScoutingMission
                        && mission.capturingHeightMeters in 1f..2f
                        && mission.speedKph >= 10
                if (needShowDialog) {
                    val alertDialog =
                            AlertDialog.Builder(requireContext())
                                    .setTitle("Warning!")
                                    .setMessage("The shutter speed you selected it too slow and might cause blurry images. Please keep the value on 1/1600 or above.")
                                    .setPositiveButton("It's Ok, just start") { dialog, _ ->
                                        dialog.dismiss()
                                        // Accepting the warning proceeds exactly like the
                                        // no-warning path: start the mission, then close this
                                        // dialog.
                                        flightViewModel.onPlayAfterCalibrationClick()
                                        dismiss()
                                        Timber.d("2")
                                    }
                                    .setNegativeButton(
                                            "Let me fix it"
                                    ) { dialog, _ ->
                                        dialog.dismiss()
                                        // Only the alert closes, so the user stays in this dialog
                                        // to change settings.
                                        Timber.d("3")
                                    }
                                    .create()
                    alertDialog?.show()
                } else {
                    flightViewModel.onPlayAfterCalibrationClick()
                    dismiss()
                    Timber.d("4")
                }
            } else {
                // A non-success shutter result does not block the start; the flight proceeds
                // without a check.
                flightViewModel.onPlayAfterCalibrationClick()
                dismiss()
                Timber.d("5")
            }
        }

        // The button role is chosen once, from the executor state when the view is created. During
        // calibration it requests a camera check, and the shutter-speed observer above is where
        // this dialog starts the flight and closes.
        if (flightViewModel.missionExecutorState.value == MissionExecutorState.CALIBRATION_IMAGE) {
            binding.takeoffNowButton.setOnClickListener {
                flightViewModel.checkCameraSettingsBeforeFlight()
            }
        } else {
            // Outside calibration the button only closes the dialog, and it allows state loss so
            // it can run after state is saved.
            binding.takeoffNowButton.text = translate("take_photo_button_close")
            binding.takeoffNowButton.setOnClickListener {
                dismissAllowingStateLoss()
                Timber.d("6")
            }
        }

        flightViewModel.brightnessListLiveData.observe(viewLifecycleOwner) { list ->
            brightnessList = list
            val tickTexts: Array<String> = list.map { it.toString() }.toTypedArray()
            // Position of 0 in the new list, or -1 if the list has no 0.
            val i = list.indexOf(0)
            binding.brightnessSeekBar.apply {
                setTickCount(tickTexts.size)
                min = 0f
                // A range of 0 to size-1 makes progress equal to a list index; for 9 ticks, max is
                // 8.
                max = (tickTexts.size - 1).toFloat()
                // A literal placeholder, escaped from Kotlin templating, so the indicator shows
                // the tick's text.
                setIndicatorTextFormat("\${TICK_TEXT}")
                customTickTexts(tickTexts)
                setProgress(i.toFloat())
            }
        }

        binding.expandCameraSettingsButton.setOnClickListener {
            binding.expandCameraSettingsButton.hide()
            binding.closeBrightnessButton.show()
            binding.brightnessLayout.show()
        }
        binding.closeBrightnessButton.click {
            binding.closeBrightnessButton.hide()
            binding.expandCameraSettingsButton.show()
            binding.brightnessLayout.hide()
        }
        flightViewModel.brightnessLiveData.observe(viewLifecycleOwner) {
            // A null brightness or a value missing from the list gives -1 and leaves the seek bar
            // unchanged.
            val i = it?.let { brightnessList.indexOf(it) } ?: -1
            if (i != -1) {
                binding.brightnessSeekBar.setProgress(i.toFloat())
            }
        }

        binding.resetButton.setOnClickListener {
            // Reset sends 0 only when the current tick is not already 0.
            if (brightnessList[binding.brightnessSeekBar.progress] != 0) {
                flightViewModel.onBrightnessChange(0)
            }
        }

        binding.brightnessSeekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                Timber.d("onSeeking %s", seekParams)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                Timber.d("onStartTrackingTouch %s", binding.brightnessSeekBar.progress)
                Timber.d("progressFloat %s", binding.brightnessSeekBar.progressFloat)
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                Timber.d("onStopTrackingTouch %s", binding.brightnessSeekBar.progress)
                Timber.d("progressFloat %s", binding.brightnessSeekBar.progressFloat)
                // The value is sent only on release, so intermediate drag positions never reach
                // the view model.
                val brightness = brightnessList[binding.brightnessSeekBar.progress]
                Timber.d("brightness= %s", brightness)
                flightViewModel.onBrightnessChange(brightness)
            }
        })
    }

    private fun setDialogConfiguration() {
        val displayMetrics = Resources.getSystem().displayMetrics
        val configRect = Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        // 80% of the full display; for example, 1920x1080 gives 1536x864.
        val (width, height) = configRect.width() * .8 to configRect.height() * .8
        dialog?.window?.setLayout(width.toInt(), height.toInt())
    }

    companion object {
        @JvmStatic
        fun newInstance() = TakePhotoDialog()
    }
}
