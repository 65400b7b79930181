package com.valratec.sky.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.valratec.sky.data.FindMyDroneManager
import java.io.ByteArrayOutputStream
import java.io.File

/** Frames of the drone's video: YUV 4:2:0 planar (I420) to JPEG, and JPEG to a file. */
object YuvUtils {

    /**
     * The I420 picture (the Y plane, then the quarter-size U and V planes) as a JPEG, or null when
     * data is shorter than such a picture.
     */
    @JvmStatic
    fun yuvDataToJPEG420P(data: ByteArray, width: Int, height: Int): ByteArray? {
        val size = width * height
        if (data.size < size * 3 / 2) return null
        val pixels = IntArray(size)
        for (y in 0 until height) {
            for (x in 0 until width) {
                val chroma = (y / 2) * (width / 2) + x / 2
                val luma = (data[y * width + x].toInt() and 0xFF) - 16
                val u = (data[size + chroma].toInt() and 0xFF) - 128
                val v = (data[size + size / 4 + chroma].toInt() and 0xFF) - 128
                pixels[y * width + x] = Color.rgb(
                    (1.164 * luma + 1.596 * v).toInt().coerceIn(0, 255),
                    (1.164 * luma - 0.392 * u - 0.813 * v).toInt().coerceIn(0, 255),
                    (1.164 * luma + 2.017 * u).toInt().coerceIn(0, 255)
                )
            }
        }
        val out = ByteArrayOutputStream()
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
            .compress(Bitmap.CompressFormat.JPEG, FindMyDroneManager.JPEG_FRAME_FILE_QUALITY, out)
        return out.toByteArray()
    }

    /** Writes the JPEG of a width x height frame to file. */
    @JvmStatic
    fun saveFrameBufferIntoImage(file: File, jpegBuffer: ByteArray, width: Int, height: Int) {
        file.writeBytes(jpegBuffer)
    }
}
