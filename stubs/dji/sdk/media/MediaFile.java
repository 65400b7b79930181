// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.sdk.media;

import android.graphics.Bitmap;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A photo the camera took. Its preview is there once loaded or fetched, and gone once reset. */
public class MediaFile {
    public enum MediaType { JPEG, RAW_DNG, UNKNOWN }

    /** A photo has no video file type. */
    public enum VideoFileType { UNKNOWN }

    private final BaseComponent camera;
    private final int index;
    private final long timeCreated;
    private final long fileSize;
    private final MediaType mediaType;
    private final SettingsDefinitions.ShootPhotoMode shootPhotoMode;
    private final Bitmap image;
    private volatile Bitmap preview;

    public MediaFile(BaseComponent camera, int index, long timeCreated, MediaType mediaType, long fileSize,
            SettingsDefinitions.ShootPhotoMode shootPhotoMode, Bitmap image) {
        this.camera = camera;
        this.index = index;
        this.timeCreated = timeCreated;
        this.mediaType = mediaType;
        this.fileSize = fileSize;
        this.shootPhotoMode = shootPhotoMode;
        this.image = image;
    }

    public int getIndex() { return index; }

    public long getFileSize() { return fileSize; }

    public long getTimeCreated() { return timeCreated; }

    public String getDateCreated() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeCreated));
    }

    public String getFileName() {
        return String.format(Locale.US, "DJI_%04d.%s", index, mediaType == MediaType.RAW_DNG ? "DNG" : "JPG");
    }

    public String getNameKey() { return getFileName() + "@" + timeCreated; }

    public MediaType getMediaType() { return mediaType; }

    public VideoFileType getVideoFileType() { return VideoFileType.UNKNOWN; }

    public SettingsDefinitions.ShootPhotoMode getShootPhotoMode() { return shootPhotoMode; }

    public Bitmap getPreview() { return preview; }

    /**
     * Unlike the DJI SDK, which downloads the preview from the aircraft and answers later, this
     * stub sets the preview at once and calls back on the caller's thread.
     */
    public void fetchPreview(CommonCallbacks.CompletionCallback<DJIError> callback) {
        boolean connected = camera.isConnected();
        if (connected) preview = image;
        if (callback != null) callback.onResult(connected ? null : DJIError.COMMON_DISCONNECTED);
    }

    public void resetPreview(CommonCallbacks.CompletionCallback<DJIError> callback) {
        preview = null;
        if (callback != null) callback.onResult(null);
    }

    public interface Callback {
        void onNewFile(MediaFile mediaFile);
    }

    public interface NewFileInfoCallback {
        void onNewFileInfo(MediaFile mediaFile);
    }
}
