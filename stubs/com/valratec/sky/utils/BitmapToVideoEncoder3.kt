// Stand-in for the app's video encoder (stubs/, see README). On a device it encodes with Android's
// MediaCodec and MediaMuxer; under Robolectric those do not encode (MediaCodec's codec copies
// 512-byte buffers through, MediaMuxer writes the samples without a container), so here the served
// JCodec encodes the frames to H.264 in an MP4. Written from the project's calls only.
package com.valratec.sky.utils

import android.graphics.Bitmap
import org.jcodec.api.SequenceEncoder
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Encodes the queued bitmaps, in order and on its own thread, into an MP4 at 25 frames a second.
 * The callback hears of the file once stopEncoding has written the last queued frame.
 */
class BitmapToVideoEncoder3(private val callback: IBitmapToVideoEncoderCallback) {

    interface IBitmapToVideoEncoderCallback {
        fun onEncodingComplete(outputFile: File)
    }

    private val queued = AtomicInteger()
    private var executor: ExecutorService? = null
    private var encoder: SequenceEncoder? = null
    private var outputFile: File? = null

    val isEncodingStarted: Boolean
        get() = encoder != null

    /** Frames queued and not yet encoded. */
    val activeBitmaps: Int
        get() = queued.get()

    fun startEncoding(width: Int, height: Int, outputFile: File) {
        this.outputFile = outputFile
        encoder = SequenceEncoder.createSequenceEncoder(outputFile, FRAME_RATE)
        executor = Executors.newSingleThreadExecutor()
    }

    fun queueFrame(bitmap: Bitmap) {
        val encoder = encoder ?: return
        queued.incrementAndGet()
        executor?.execute {
            try {
                encoder.encodeNativeFrame(picture(bitmap))
            } finally {
                queued.decrementAndGet()
            }
        }
    }

    fun stopEncoding() {
        val encoder = encoder ?: return
        val file = outputFile ?: return
        executor?.execute {
            encoder.finish()
            callback.onEncodingComplete(file)
        }
        executor?.shutdown()
    }

    /** Drops the frames not yet encoded and the file. */
    fun abortEncoding() {
        executor?.shutdownNow()
        outputFile?.delete()
    }

    private fun picture(bitmap: Bitmap): Picture {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val picture = Picture.create(bitmap.width, bitmap.height, ColorSpace.RGB)
        // JCodec keeps samples as signed bytes, value - 128
        val rgb = picture.getPlaneData(0)
        pixels.forEachIndexed { i, pixel ->
            rgb[3 * i] = ((pixel shr 16 and 0xFF) - 128).toByte()
            rgb[3 * i + 1] = ((pixel shr 8 and 0xFF) - 128).toByte()
            rgb[3 * i + 2] = ((pixel and 0xFF) - 128).toByte()
        }
        return picture
    }

    private companion object {
        const val FRAME_RATE = 25
    }
}
