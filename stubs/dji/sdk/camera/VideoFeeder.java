// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.sdk.camera;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The camera's live video. The stand-in feed carries raw frames, not H.264: each is a 4-byte
 * header (width and height, big-endian shorts) and the picture in YUV 4:2:0 planar (I420), ten a
 * second while the camera is connected and someone listens.
 */
public class VideoFeeder {
    private static final VideoFeeder INSTANCE = new VideoFeeder();

    private final VideoFeed transcodedVideoFeed = new VideoFeed();

    public static VideoFeeder getInstance() { return INSTANCE; }

    public VideoFeed provideTranscodedVideoFeed() { return transcodedVideoFeed; }

    public interface VideoDataListener {
        void onReceive(byte[] videoBuffer, int size);
    }

    public static class VideoFeed {
        private final List<VideoDataListener> listeners = new CopyOnWriteArrayList<>();

        public boolean addVideoDataListener(VideoDataListener listener) {
            return !listeners.contains(listener) && listeners.add(listener);
        }

        public void removeVideoDataListener(VideoDataListener listener) { listeners.remove(listener); }

        boolean isWatched() { return !listeners.isEmpty(); }

        void send(byte[] frame) {
            for (VideoDataListener listener : listeners) listener.onReceive(frame, frame.length);
        }
    }
}
