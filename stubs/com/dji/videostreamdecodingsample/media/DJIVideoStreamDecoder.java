// Stand-in for the decoder of DJI's video-stream-decoding sample (stubs/, see README): written from
// the project's calls only.
package com.dji.videostreamdecodingsample.media;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import dji.sdk.codec.DJICodecManager;

import java.nio.ByteBuffer;

/**
 * The stand-in VideoFeeder carries raw frames (a width/height header, then I420), so decoding is
 * taking the header off: each frame parsed after init goes to the YUV listener, as
 * COLOR_FormatYUV420Planar.
 */
public class DJIVideoStreamDecoder {
    private static final DJIVideoStreamDecoder INSTANCE = new DJIVideoStreamDecoder();

    private volatile boolean initialized;
    private volatile DJICodecManager.YuvDataCallback yuvDataListener;

    public static DJIVideoStreamDecoder getInstance() { return INSTANCE; }

    /** No surface is drawn on here. */
    public void init(Context context, Surface surface) { initialized = true; }

    public void setYuvDataListener(DJICodecManager.YuvDataCallback listener) { yuvDataListener = listener; }

    public void parse(byte[] buffer, int size) {
        DJICodecManager.YuvDataCallback listener = yuvDataListener;
        if (!initialized || listener == null || size < 4) return;
        ByteBuffer input = ByteBuffer.wrap(buffer, 0, size);
        int width = input.getShort();
        int height = input.getShort();
        MediaFormat format = MediaFormat.createVideoFormat("video/raw", width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        listener.onYuvDataReceived(format, input.slice(), size - 4, width, height);
    }

    public void releaseCodec() { initialized = false; }
}
