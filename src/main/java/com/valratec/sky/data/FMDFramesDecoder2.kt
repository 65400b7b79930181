/*
 * Captures frames from a DJI drone's transcoded video feed and saves each decoded YUV frame as a
 * timestamped JPEG. On a connection change it either launches runDecoder in the given scope or
 * detaches its listeners and releases the shared DJIVideoStreamDecoder. runDecoder waits for the
 * camera, then registers this object both as the feed's data listener and as the decoder's YUV
 * listener. Stream bytes then flow from onReceive into the decoder, and decoded frames come back
 * through onYuvDataReceived to be written as files.
 */
package com.valratec.sky.data

import android.app.Application
import android.media.MediaFormat

import com.valratec.sky.drone_control.DroneConnectionListener
import com.valratec.sky.drone_control.DroneManager
import com.valratec.sky.utils.YuvUtils
import com.dji.videostreamdecodingsample.media.DJIVideoStreamDecoder

import dji.sdk.camera.VideoFeeder
import dji.sdk.codec.DJICodecManager

import java.io.File
import java.nio.ByteBuffer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class FMDFramesDecoder2(
    val application: Application,
    val droneManager: DroneManager,
    val coroutineScope: CoroutineScope,
    val getFramesDirectory: () -> File
) : DroneConnectionListener, DJICodecManager.YuvDataCallback, VideoFeeder.VideoDataListener {
    /**
     * Set by runDecoder and kept so releaseDecoder can remove the listener from the same feed.
     */
    var videoFeeder: VideoFeeder.VideoFeed? = null

    override fun onDroneConnectionChanged(isConnected: Boolean) {
        // Checks the drone's current state, not the isConnected argument.
        if (droneManager.drone.isConnected()) {
            coroutineScope.launch {
                runDecoder()
            }
        } else {
            releaseDecoder()
        }
    }

    private fun releaseDecoder() {
        videoFeeder?.removeVideoDataListener(this)
        DJIVideoStreamDecoder.getInstance().setYuvDataListener(null)
        DJIVideoStreamDecoder.getInstance().releaseCodec()
    }

    suspend fun runDecoder() {
        // Runs on the IO dispatcher; delay suspends instead of blocking a thread.
        withContext(Dispatchers.IO) {
            Timber.d("runDecoder()")
            // Polls once a second until the camera module reports connected or the drone
            // disconnects.
            while (droneManager.drone.isConnected()) {
                val myCamera = droneManager.drone.cameraModule
                if (myCamera != null && myCamera.isConnected()) {
                    break
                }
                delay(1000)
            }
            // Checked again because the loop also ends when the drone disconnects.
            if (droneManager.drone.isConnected()) {
                val myCamera = droneManager.drone.cameraModule
                if (myCamera != null && myCamera.isConnected()) {
                    videoFeeder = VideoFeeder.getInstance().provideTranscodedVideoFeed()
                    if (videoFeeder != null) {
                        Timber.d("runDecoder() set listeners")


                        // The feed listener is added last, so bytes reach onReceive only after the
                        // decoder is initialized and has its YUV listener.
                        DJIVideoStreamDecoder.getInstance().init(application, null)
                        DJIVideoStreamDecoder.getInstance().setYuvDataListener(this@FMDFramesDecoder2)
                        videoFeeder!!.addVideoDataListener(this@FMDFramesDecoder2)
                    } else {
                        Timber.e("runDecoder() video feeder is null")
                    }
                }
            }
        }
    }

    override fun onYuvDataReceived(
        format: MediaFormat,
        data: ByteBuffer,
        size: Int,
        width: Int,
        height: Int
    ) {
        try {
            // Copies the frame out of the buffer; get advances the buffer's position to its limit.
            val yuv420sp = ByteArray(data.remaining())
            data.get(yuv420sp)
            val jpegBuffer = YuvUtils.yuvDataToJPEG420P(yuv420sp, width, height)
            jpegBuffer?.let {
                val newFile = File(
                    getFramesDirectory(),
                    "frame_{time}.jpg".replace("{time}", System.currentTimeMillis().toString())
                )
                YuvUtils.saveFrameBufferIntoImage(newFile, it, width, height)
            }
        } catch (error: Exception) {
            Timber.e(error)
        }
    }

    override fun onReceive(data: ByteArray, size: Int) {
        DJIVideoStreamDecoder.getInstance().parse(data, size)
    }

}
