// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.sdk.codec;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

/** Only its YUV callback is used here (through the sample's DJIVideoStreamDecoder). */
public class DJICodecManager {
    public interface YuvDataCallback {
        void onYuvDataReceived(MediaFormat format, ByteBuffer yuvFrame, int dataSize, int width, int height);
    }
}
