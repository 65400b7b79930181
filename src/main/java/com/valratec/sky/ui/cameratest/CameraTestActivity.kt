/*
 * A manual test screen for the drone's camera module, which reports results as text in
 * binding.fileInfo and shows previews in binding.imageView. onCreate inflates the layout and hands
 * this activity to it, so the layout can call the public action methods. Each action launches a
 * coroutine that makes one camera call, then writes the result or the stack trace of any
 * exception. Two media-file callbacks are set up while the activity is created and are replaced
 * when it is destroyed. The drone is taken from DroneManager once, when the activity object is
 * built.
 */
package com.valratec.sky.ui.cameratest

import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.data.model.missions.SquaresMission
import com.valratec.sky.databinding.ActivityCameraTestBinding
import com.valratec.sky.drone_control.DroneManager
import com.valratec.sky.drone_control.dji_sdk_old.CameraModuleImpl
import com.valratec.sky.drone_control.drone.CameraModule
import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.drone_control.drone.MediaFileInfo
import com.valratec.sky.mission_execution.getCameraDefaults
import java.io.PrintWriter
import java.io.StringWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import timber.log.Timber

class CameraTestActivity : AppCompatActivity() {
    /**
     * Read once, when the activity object is constructed, so later changes to DroneManager's drone
     * are not seen by this screen.
     */
    val drone: Drone = DroneManager.instance.drone

    /**
     * Assigned in onCreate before anything else uses it; calling an action before onCreate would
     * throw UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityCameraTestBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCameraTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Generated data-binding setter that gives the layout's expressions this activity as a
        // variable.
        binding.setActivity(this)

        // This coroutine is tied to the lifecycle and cancelled on destroy, so if the screen
        // closes within the first minute the generated-file callback is never registered. Files
        // generated before registration are not reported here.
        lifecycleScope.launchWhenCreated {
            // Print a seconds counter for one minute before registering the callback
            for (count in 0..59) {
                // One tick per second, so the line "n" appears about n + 1 seconds after start and
                // "59" after about 60 seconds.
                delay(1000)
                binding.fileInfo.append("$count\n")
            }

            (drone.cameraModule as? CameraModuleImpl)?.setNewGeneratedMediaFileInfoCallback { generatedMediaFile ->
            runOnUiThread {
                    // Posted with runOnUiThread because the view may only be changed on the main
                    // thread, and the camera module decides which thread runs the callback.
                    binding.fileInfo.append("NewGeneratedMediaFileInfo: ${generatedMediaFile.index}, ${generatedMediaFile.fileSize} ${generatedMediaFile.timeCreated} ${generatedMediaFile.mediaType}\n")
            }
            }

        }

        // Registered at once, unlike the generated-file callback. Each reported file adds a text
        // line and then starts its own coroutine to load and show a preview.
        drone.cameraModule?.setMediaFileCallback(object : CameraModule.NewMediaFileInfoCallback {
            override fun onNewFileInfo(mediaFile: MediaFileInfo) {
                runOnUiThread {
                    binding.fileInfo.append("MediaFile: ${mediaFile.index} ${mediaFile.fileSize} ${mediaFile.timeCreated} \n")
                }
                // Each file gets a separate coroutine, so the previews of several files can load
                // at the same time, and the last one to finish wins the image view.
                lifecycleScope.launchWhenCreated {
                    // The bitmap is read from mediaFile.preview after this call returns. If
                    // cameraModule is null, whatever preview the object already holds is shown.
                    drone.cameraModule?.fetchMediaFilePreview(mediaFile)
                    withContext(Dispatchers.Main) {
                        binding.imageView.setImageBitmap(mediaFile.preview)
                    }
                }
            }
        })


    }

    /**
     * Swaps both callbacks out before super.onDestroy, so the camera module stops writing into
     * this activity's binding after it is gone.
     */
    override fun onDestroy() {
        (drone.cameraModule as? CameraModuleImpl)?.camera?.setNewGeneratedMediaFileInfoCallback(null)
        // A no-op callback is installed rather than null.
        drone.cameraModule?.setMediaFileCallback(object : CameraModule.NewMediaFileInfoCallback {
            override fun onNewFileInfo(mediaFile: MediaFileInfo) {}
        })
        super.onDestroy()
    }

    /**
     * All actions below share this shape: a null cameraModule skips the call without a message,
     * and any Exception is logged through Timber and replaces the whole text with its stack trace.
     */
    fun startShootPhoto() {
        lifecycleScope.launchWhenCreated {
            try {
                drone.cameraModule?.startShootPhoto()
            } catch (ex: Exception) {
                Timber.e(ex)
                binding.fileInfo.text = ex.getStackTraceString()
            }
        }

    }

    fun singleMode() {
        lifecycleScope.launchWhenCreated {
            try {
                drone.cameraModule?.switchCameraToSingleMode()
            } catch (ex: Exception) {
                Timber.e(ex)
                binding.fileInfo.text = ex.getStackTraceString()
            }
        }
    }

    fun intervalMode() {
        lifecycleScope.launchWhenCreated {
            try {
                drone.cameraModule?.setShootPhotoModeInterval()
            } catch (ex: Exception) {
                Timber.e(ex)
                binding.fileInfo.text = ex.getStackTraceString()
            }
        }
    }

    fun stopShootPhoto() {
        lifecycleScope.launchWhenCreated {
            try {
                drone.cameraModule?.stopShootPhoto()
            } catch (ex: Exception) {
                Timber.e(ex)
                binding.fileInfo.text = ex.getStackTraceString()
            }
        }
    }

    /**
     * Builds a ScoutingMission with a capturing height of 2 m and applies the camera settings that
     * getCameraDefaults derives from it.
     */
    fun setScoutingSettings1() {
        lifecycleScope.launchWhenCreated {
            try {
                val scoutingMission = ScoutingMission().apply {
                    capturingHeightMeters = 2f
                }
                drone.cameraModule?.setCameraDefaults(scoutingMission.getCameraDefaults())
            } catch (ex: Exception) {
                Timber.e(ex)
                binding.fileInfo.text = ex.getStackTraceString()
            }
        }
    }

    /**
     * Same as setScoutingSettings1, but with a capturing height of 15 m.
     */
    fun setScoutingSettings2() {
        lifecycleScope.launchWhenCreated {
            try {
                val scoutingMission = ScoutingMission().apply {
                    capturingHeightMeters = 15f
                }
                drone.cameraModule?.setCameraDefaults(scoutingMission.getCameraDefaults())
            } catch (ex: Exception) {
                Timber.e(ex)
                binding.fileInfo.text = ex.getStackTraceString()
            }
        }
    }

    /**
     * Uses a MappingMission with its constructor defaults; no height is overridden.
     */
    fun setMappingSettings2() {
        lifecycleScope.launchWhenCreated {
            try {
                val mappingMission = MappingMission()
                drone.cameraModule?.setCameraDefaults(mappingMission.getCameraDefaults())
            } catch (ex: Exception) {
                Timber.e(ex)
                binding.fileInfo.text = ex.getStackTraceString()
            }
        }
    }

    /**
     * Applies the defaults of a SquaresMission at 2 m. The sibling methods below differ only in
     * height: 7, 11, 20 and 32 m.
     */
    fun setSquaresSettings1_4() {
        lifecycleScope.launchWhenCreated {
            try {
                val squaresMission = SquaresMission().apply {
                    capturingHeightMeters = 2f
                }
                drone.cameraModule?.setCameraDefaults(squaresMission.getCameraDefaults())
            } catch (ex: Exception) {
                Timber.e(ex)
                binding.fileInfo.text = ex.getStackTraceString()
            }
        }
    }

    /**
     * SquaresMission defaults at 7 m.
     */
    fun setSquaresSettings6_9() {
        lifecycleScope.launchWhenCreated {
            try {
                val squaresMission = SquaresMission().apply {
                    capturingHeightMeters = 7f
                }
                drone.cameraModule?.setCameraDefaults(squaresMission.getCameraDefaults())
            } catch (ex: Exception) {
                Timber.e(ex)
                binding.fileInfo.text = ex.getStackTraceString()
            }
        }
    }

    /**
     * SquaresMission defaults at 11 m.
     */
    fun setSquaresSettings10_15() {
        lifecycleScope.launchWhenCreated {
            try {
                val squaresMission = SquaresMission().apply {
                    capturingHeightMeters = 11f
                }
                drone.cameraModule?.setCameraDefaults(squaresMission.getCameraDefaults())
            } catch (ex: Exception) {
                Timber.e(ex)
                binding.fileInfo.text = ex.getStackTraceString()
            }
        }
    }

    /**
     * SquaresMission defaults at 20 m.
     */
    fun setSquaresSettings16_30() {
        lifecycleScope.launchWhenCreated {
            try {
                val squaresMission = SquaresMission().apply {
                    capturingHeightMeters = 20f
                }
                drone.cameraModule?.setCameraDefaults(squaresMission.getCameraDefaults())
            } catch (ex: Exception) {
                Timber.e(ex)
                binding.fileInfo.text = ex.getStackTraceString()
            }
        }
    }

    /**
     * SquaresMission defaults at 32 m.
     */
    fun setSquaresSettings31_up() {
        lifecycleScope.launchWhenCreated {
            try {
                val squaresMission = SquaresMission().apply {
                    capturingHeightMeters = 32f
                }
                drone.cameraModule?.setCameraDefaults(squaresMission.getCameraDefaults())
            } catch (ex: Exception) {
                Timber.e(ex)
                binding.fileInfo.text = ex.getStackTraceString()
            }
        }
    }

    /**
     * Shows the bound that the module reports. When cameraModule is null, the string template
     * prints "upperBoundValue: null".
     */
    fun getFocusRingValueUpperBound() {
        lifecycleScope.launchWhenCreated {
            try {
                val upperBoundValue = drone.cameraModule?.getFocusRingValueUpperBound()
                binding.fileInfo.text = "upperBoundValue: $upperBoundValue"
            } catch (ex: Exception) {
                Timber.e(ex)
                binding.fileInfo.text = ex.getStackTraceString()
            }
        }
    }

    /**
     * Shows the current focus ring value, or "null" when there is no camera module.
     */
    fun getFocusRingValue() {
        lifecycleScope.launchWhenCreated {
            try {
                val value = drone.cameraModule?.getFocusRingValue()
                binding.fileInfo.text = "getFocusRingValue: $value"
            } catch (ex: Exception) {
                Timber.e(ex)
                binding.fileInfo.text = ex.getStackTraceString()
            }
        }
    }

    /**
     * The success text is written only if the call returns without throwing.
     */
    fun setManualFocus() {
        lifecycleScope.launchWhenCreated {
            try {
                drone.cameraModule?.setManualFocus()
                binding.fileInfo.text = "set manual focus success"
            } catch (ex: Exception) {
                Timber.e(ex)
                binding.fileInfo.text = ex.getStackTraceString()
            }
        }
    }

    /**
     * Like setManualFocus, but switches the module to auto focus.
     */
    fun setAutoFocus() {
        lifecycleScope.launchWhenCreated {
            try {
                drone.cameraModule?.setAutoFocus()
                binding.fileInfo.text = "set auto focus success"
            } catch (ex: Exception) {
                Timber.e(ex)
                binding.fileInfo.text = ex.getStackTraceString()
            }
        }
    }

    fun setFocusRingValue() {
        lifecycleScope.launchWhenCreated {
            try {
                // The fixed value 50 is passed without being compared here against the bound from
                // getFocusRingValueUpperBound.
                drone.cameraModule?.setFocusRingValue(50)
                binding.fileInfo.text = "setFocusRingValue success"
            } catch (ex: Exception) {
                Timber.e(ex)
                binding.fileInfo.text = ex.getStackTraceString()
            }
        }
    }

    fun setFocusTarget() {
        lifecycleScope.launchWhenCreated {
            try {
                // Sends a fixed point of 0.5 on both axes.
                drone.cameraModule?.setFocusTarget(PointF(0.5f, 0.5f))
                binding.fileInfo.text = "setFocusTarget success"
            } catch (ex: Exception) {
                Timber.e(ex)
                binding.fileInfo.text = ex.getStackTraceString()
            }
        }
    }

    /**
     * Shows the module's answer, or "null" when there is no camera module.
     */
    fun isAdjustableFocalPointSupported() {
        lifecycleScope.launchWhenCreated {
            try {
                val res = drone.cameraModule?.isAdjustableFocalPointSupported()
                binding.fileInfo.text = "isAdjustableFocalPointSupported=$res"
            } catch (ex: Exception) {
                Timber.e(ex)
                binding.fileInfo.text = ex.getStackTraceString()
            }
        }
    }

    /**
     * Renders the full trace, including causes, into a string for the text view. The StringWriter
     * starts with room for 256 characters and grows as needed.
     */
    private fun Throwable.getStackTraceString() : String {
        val sw = StringWriter(256)
        val pw = PrintWriter(sw, false)
        printStackTrace(pw)
        // Flushed before reading sw, so all printed output has reached the string.
        pw.flush()
        return sw.toString()
    }

    companion object {
        /**
         * Opens this screen with a plain intent; onCreate reads no extras, so none are needed.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, CameraTestActivity::class.java))
        }
    }
}
