/*
 * Decodes raw AVC (H.264) frames with an Android MediaCodec and saves each decoded image as a
 * timestamped JPEG in the directory the supplied function returns. parseFrame creates the codec
 * lazily at the given size and drops input until a key frame arrives. It then feeds one frame and
 * polls once for output without waiting. If no input buffer is free, the codec is flushed and
 * key-frame gating starts again. The codec, the key-frame flag and the buffer info are mutable
 * state shared across calls.
 */
package com.valratec.sky.data

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat

import com.valratec.sky.utils.YuvUtils

import java.io.File
import java.io.IOException

import timber.log.Timber

class FMDFramesDecoder(
    val getFramesDirectory: () -> File
) {
    /**
     * Null until the first frame or after release; initMediaCodec replaces any existing instance.
     */
    var codec: MediaCodec? = null
    var keyFrameAdded = false
    /**
     * Reused for every output poll; dequeueOutputBuffer fills in the offset and size of the
     * decoded data.
     */
    val bufferInfo = MediaCodec.BufferInfo()

    @Throws(IOException::class)
    fun initMediaCodec(width: Int, height: Int) {
        // Releasing first means a re-init never leaves a previous decoder running.
        if(codec != null) {
            releaseCodec()
        }
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
        format.setInteger(
            MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
        )

        codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        codec?.apply {
            // No output surface is given, so decoded frames stay in byte buffers that can be read
            // back below.
            configure(format, null, null, 0)
        }
        codec?.start()
    }

    private fun releaseCodec() {
        if(codec != null) {
            // Flush and stop/release sit in separate try blocks, so a failing flush still lets the
            // codec be released. The finally clears the field even if release throws.
            try {
                codec?.flush()
            } catch (error: Exception) {
                Timber.e(error)
            }
            try {
                codec!!.stop()
                codec!!.release()
            } catch (error: Exception) {
                Timber.e(error)
            } finally {
                codec = null
            }
        }
    }

    @Throws(IOException::class)
    fun parseFrame(data: ByteArray, size: Int, frameNum: Int, isKeyFrame: Boolean, width: Int, height: Int) {
        Timber.d("frameNum=${frameNum} , isKeyFrame=${isKeyFrame} ${Thread.currentThread().name}")

        if (codec == null) {
            initMediaCodec(width, height)
        }
        // Frames before the first key frame are dropped. Once set, the flag stays true until the
        // decoder is flushed.
        if (!keyFrameAdded) {
            //Not ready to decode yet but at least they asked for one...
            if (isKeyFrame) {
                keyFrameAdded = true
            } else {
                return
            }
        }
        // A timeout of 0 makes this non-blocking; a negative index means no input buffer is free
        // right now.
        val bufferIndex: Int = codec!!.dequeueInputBuffer(0)
        if (bufferIndex >= 0) {
            val inputBuffer = codec!!.getInputBuffer(bufferIndex)
            if (inputBuffer != null) {
                inputBuffer.put(data, 0, size)
            }
            codec!!.queueInputBuffer(
                bufferIndex,
                0,
                size,
                System.currentTimeMillis(),
                0
            )

            // Polls once without waiting. Output may lag input, so a frame fed now can be written
            // on a later call, and negative status codes are passed over.
            var outputBufIndex: Int = codec!!.dequeueOutputBuffer(bufferInfo, 0)
            if (outputBufIndex >= 0) {
                val outputBuf = codec!!.getOutputBuffer(outputBufIndex)
                // Narrows the buffer to the decoded region so remaining() equals the frame size.
                outputBuf?.position(bufferInfo.offset)
                outputBuf?.limit(bufferInfo.offset + bufferInfo.size)

                //add dumping from image
                try {
                    val yuv420sp = ByteArray(outputBuf!!.remaining())
                    outputBuf.get(yuv420sp)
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

                // The buffer must be handed back so the codec can reuse it for later output.
                codec?.releaseOutputBuffer(outputBufIndex, true)
            }
        } else {
            // No free input buffer. Flush discards all pending input and output, so decoding has
            // to restart from a key frame.
            codec!!.flush()
            keyFrameAdded = false
        }
    }
}
