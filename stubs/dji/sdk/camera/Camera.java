// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.sdk.camera;

import android.graphics.Bitmap;
import android.graphics.PointF;

import dji.common.camera.CameraCapabilities;
import dji.common.camera.SettingsDefinitions.*;
import dji.common.camera.StorageState;
import dji.common.camera.SystemState;
import dji.common.error.DJIError;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.product.Model;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;
import dji.sdk.media.MediaFile;
import dji.sdk.media.MediaManager;
import dji.sdk.products.Aircraft;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/**
 * The simulated camera keeps the settings it is given. A shot (one in SINGLE mode, one every
 * interval in INTERVAL mode until stopped or counted out) takes STORE_MILLIS of the aircraft's
 * clock to expose and store; then the photo is on the storage in use and the camera hands its
 * MediaFile, with a small preview in the photo's aspect ratio, to the new-file callbacks. Its pictures show the
 * field below (crop rows moving with the aircraft, sky above when the gimbal is level), lit by
 * the exposure settings: the automatic modes expose right (shifted by the compensation), MANUAL
 * by ISO and shutter, right at ISO 100 and 1/2000 s. Its media manager keeps the photos, dated by
 * the aircraft's clock.
 */
public class Camera extends BaseComponent {
    private static final int PREVIEW_WIDTH = 96;
    private static final int FRAME_WIDTH = 160;
    private static final int FRAME_HEIGHT = 120;
    /**
     * Storage capacity here is a fixed number of photos, so the count StorageState reports drops
     * by one per photo whatever the file size. The SDK instead reports what the actual card or
     * internal storage has left.
     */
    private static final int SDCARD_CAPACITY = 5000;
    private static final int INTERNAL_CAPACITY = 300;
    private static final int ENDLESS = 255;
    private static final long STORE_MILLIS = 400;
    private static final int SKY = 0xFF96BEE6;
    private static final int CROP = 0xFF468232;
    private static final int SOIL = 0xFF785F3C;

    private final Model model;
    private volatile ShootPhotoMode shootPhotoMode = ShootPhotoMode.SINGLE;
    private volatile PhotoTimeIntervalSettings photoTimeIntervalSettings = new PhotoTimeIntervalSettings(ENDLESS, 2);
    private volatile ISO iso = ISO.AUTO;
    private volatile ShutterSpeed shutterSpeed = ShutterSpeed.AUTO;
    private volatile ExposureMode exposureMode = ExposureMode.PROGRAM;
    private volatile ExposureCompensation exposureCompensation = ExposureCompensation.N_0_0;
    private volatile FocusMode focusMode = FocusMode.AFC;
    private volatile int focusRingValue;
    private volatile PointF focusTarget = new PointF(0.5f, 0.5f);
    private volatile PhotoFileFormat photoFileFormat = PhotoFileFormat.JPEG;
    private volatile PhotoAspectRatio photoAspectRatio = PhotoAspectRatio.RATIO_3_2;
    private volatile MeteringMode meteringMode = MeteringMode.CENTER;
    private volatile StorageLocation storageLocation = StorageLocation.SDCARD;
    private volatile String mediaFileCustomInformation;
    private final int[] photosStored = new int[StorageLocation.values().length];
    private final ArrayDeque<MediaFile> storing = new ArrayDeque<>();
    private int photoCount;
    private boolean intervalShooting;
    private int intervalShotsLeft;
    private double nextShotClock;
    private double storageReportClock;
    private volatile SystemState.Callback systemStateCallback;
    private volatile StorageState.Callback storageStateCallback;
    private volatile MediaFile.Callback mediaFileCallback;
    private volatile MediaFile.NewFileInfoCallback newGeneratedMediaFileInfoCallback;
    private final MediaManager mediaManager;

    public Camera(BaseProduct product) {
        super(product);
        model = product.getModel();
        mediaManager = new MediaManager(product);
    }

    public MediaManager getMediaManager() { return mediaManager; }

    /** Flat modes take the place of camera and shoot-photo modes on the Air 2S. */
    public boolean isFlatCameraModeSupported() { return model == Model.DJI_AIR_2S; }

    public boolean isInternalStorageSupported() { return model == Model.MAVIC_2_PRO || model == Model.DJI_AIR_2S; }

    /**
     * This stub returns true for every model, whereas the SDK's answer depends on the lens of the
     * mounted camera.
     */
    public boolean isAdjustableFocalPointSupported() { return true; }

    public CameraCapabilities getCapabilities() { return new CameraCapabilities(isFlatCameraModeSupported()); }

    /** SHOOT_PHOTO is the only mode. */
    public void setMode(CameraMode mode, CommonCallbacks.CompletionCallback<DJIError> callback) { set(callback, () -> {}); }

    /**
     * Any flat mode other than PHOTO_INTERVAL, video modes included, gives single shooting here,
     * whereas on a real aircraft each flat mode selects its own kind of capture.
     */
    public void setFlatMode(FlatCameraMode mode, CommonCallbacks.CompletionCallback<DJIError> callback) {
        run(callback, () -> {
            if (!isFlatCameraModeSupported()) return DJIError.COMMON_EXECUTION_FAILED;
            shootPhotoMode = mode == FlatCameraMode.PHOTO_INTERVAL ? ShootPhotoMode.INTERVAL : ShootPhotoMode.SINGLE;
            return null;
        });
    }

    public void setShootPhotoMode(ShootPhotoMode mode, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> shootPhotoMode = mode);
    }

    public void getShootPhotoMode(CommonCallbacks.CompletionCallbackWith<ShootPhotoMode> callback) { get(callback, () -> shootPhotoMode); }

    public void setPhotoTimeIntervalSettings(PhotoTimeIntervalSettings settings, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> photoTimeIntervalSettings = settings);
    }

    public void getPhotoTimeIntervalSettings(CommonCallbacks.CompletionCallbackWith<PhotoTimeIntervalSettings> callback) {
        get(callback, () -> photoTimeIntervalSettings);
    }

    public void startShootPhoto(CommonCallbacks.CompletionCallback<DJIError> callback) {
        run(callback, () -> {
            if (photosStored[storageLocation.ordinal()] >= capacity(storageLocation)) return DJIError.COMMON_EXECUTION_FAILED;
            if (shootPhotoMode == ShootPhotoMode.INTERVAL) {
                intervalShooting = true;
                intervalShotsLeft = photoTimeIntervalSettings.getCaptureCount();
                nextShotClock = 0;
            } else {
                post(this::shoot);
            }
            return null;
        });
    }

    public void stopShootPhoto(CommonCallbacks.CompletionCallback<DJIError> callback) { set(callback, () -> intervalShooting = false); }

    public void setISO(ISO value, CommonCallbacks.CompletionCallback<DJIError> callback) { set(callback, () -> iso = value); }

    public void setShutterSpeed(ShutterSpeed value, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> shutterSpeed = value);
    }

    public void getShutterSpeed(CommonCallbacks.CompletionCallbackWith<ShutterSpeed> callback) { get(callback, () -> shutterSpeed); }

    public void setExposureMode(ExposureMode value, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> exposureMode = value);
    }

    public void setExposureCompensation(ExposureCompensation value, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> exposureCompensation = value);
    }

    public void setFocusMode(FocusMode value, CommonCallbacks.CompletionCallback<DJIError> callback) { set(callback, () -> focusMode = value); }

    public void setFocusRingValue(int value, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> focusRingValue = value);
    }

    public void getFocusRingValue(CommonCallbacks.CompletionCallbackWith<Integer> callback) { get(callback, () -> focusRingValue); }

    public void getFocusRingValueUpperBound(CommonCallbacks.CompletionCallbackWith<Integer> callback) { get(callback, () -> 100); }

    public void setFocusTarget(PointF target, CommonCallbacks.CompletionCallback<DJIError> callback) { set(callback, () -> focusTarget = target); }

    public void setPhotoFileFormat(PhotoFileFormat value, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> photoFileFormat = value);
    }

    public void setPhotoAspectRatio(PhotoAspectRatio value, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> photoAspectRatio = value);
    }

    public void setMeteringMode(MeteringMode value, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> meteringMode = value);
    }

    public void setStorageLocation(StorageLocation value, CommonCallbacks.CompletionCallback<DJIError> callback) {
        run(callback, () -> {
            if (capacity(value) == 0) return DJIError.COMMON_EXECUTION_FAILED;
            storageLocation = value;
            return null;
        });
    }

    public void getStorageLocation(CommonCallbacks.CompletionCallbackWith<StorageLocation> callback) { get(callback, () -> storageLocation); }

    /**
     * The text is kept here but never put into any MediaFile, whereas the SDK writes this custom
     * information into the metadata of the files the camera produces.
     */
    public void setMediaFileCustomInformation(String information, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> mediaFileCustomInformation = information);
    }

    /** Each storage's state, once a second. */
    public void setStorageStateCallBack(StorageState.Callback callback) { storageStateCallback = callback; }

    /** Ten times a second. */
    public void setSystemStateCallback(SystemState.Callback callback) { systemStateCallback = callback; }

    public void setMediaFileCallback(MediaFile.Callback callback) { mediaFileCallback = callback; }

    public void setNewGeneratedMediaFileInfoCallback(MediaFile.NewFileInfoCallback callback) { newGeneratedMediaFileInfoCallback = callback; }

    @Override
    protected void simulate(double seconds) {
        if (intervalShooting && (nextShotClock -= seconds) <= 0) {
            shoot();
            nextShotClock += photoTimeIntervalSettings.getTimeIntervalInSeconds();
            if (intervalShotsLeft != ENDLESS && --intervalShotsLeft <= 0) intervalShooting = false;
        }
        long now = ((Aircraft) product).currentTimeMillis();
        while (!storing.isEmpty() && storing.peek().getTimeCreated() + STORE_MILLIS <= now) store(storing.poll());
        if (!isConnected()) return;
        SystemState.Callback systemCallback = systemStateCallback;
        if (systemCallback != null) systemCallback.onUpdate(new SystemState(CameraMode.SHOOT_PHOTO, intervalShooting));
        StorageState.Callback storageCallback = storageStateCallback;
        if ((storageReportClock += seconds) >= 1 && storageCallback != null) {
            storageReportClock = 0;
            for (StorageLocation location : new StorageLocation[] {StorageLocation.SDCARD, StorageLocation.INTERNAL_STORAGE}) {
                if (capacity(location) > 0) storageCallback.onUpdate(new StorageState(location, true, capacity(location) - photosStored[location.ordinal()]));
            }
        }
        VideoFeeder.VideoFeed feed = VideoFeeder.getInstance().provideTranscodedVideoFeed();
        if (feed.isWatched()) feed.send(frame());
    }

    private int capacity(StorageLocation location) {
        return location == StorageLocation.SDCARD ? SDCARD_CAPACITY
                : location == StorageLocation.INTERNAL_STORAGE && isInternalStorageSupported() ? INTERNAL_CAPACITY : 0;
    }

    private void shoot() {
        if (photosStored[storageLocation.ordinal()] >= capacity(storageLocation)) {
            intervalShooting = false;
            return;
        }
        photosStored[storageLocation.ordinal()]++;
        boolean raw = photoFileFormat == PhotoFileFormat.RAW;
        String[] ratio = photoAspectRatio.name().split("_");
        int previewHeight = ratio.length == 3 ? PREVIEW_WIDTH * Integer.parseInt(ratio[2]) / Integer.parseInt(ratio[1]) : PREVIEW_WIDTH * 2 / 3;
        MediaFile file = new MediaFile(this, ++photoCount, ((Aircraft) product).currentTimeMillis(), raw ? MediaFile.MediaType.RAW_DNG : MediaFile.MediaType.JPEG,
                raw ? 40_000_000L : 8_000_000L, shootPhotoMode,
                Bitmap.createBitmap(picture(PREVIEW_WIDTH, previewHeight), PREVIEW_WIDTH, previewHeight, Bitmap.Config.ARGB_8888));
        storing.add(file);
    }

    private void store(MediaFile file) {
        mediaManager.store(storageLocation, file);
        if (!isConnected()) return;
        MediaFile.Callback callback = mediaFileCallback;
        if (callback != null) callback.onNewFile(file);
        MediaFile.NewFileInfoCallback infoCallback = newGeneratedMediaFileInfoCallback;
        if (infoCallback != null) infoCallback.onNewFileInfo(file);
    }

    /** The camera's view, ARGB. */
    private int[] picture(int width, int height) {
        LocationCoordinate3D location = ((Aircraft) product).getFlightController().getState().getAircraftLocation();
        double east = Double.isNaN(location.getLongitude()) ? 0
                : location.getLongitude() * 111_320 * Math.cos(Math.toRadians(location.getLatitude()));
        int rowShift = (int) Math.floorMod(Math.round(east * 4), width);
        int horizon = ((Aircraft) product).getGimbal().getPitch() > -45 ? height / 2 : 0;
        double light = exposure();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = y < horizon ? SKY : (x + rowShift) / 8 % 2 == 0 ? CROP : SOIL;
                int r = (int) Math.min(255, (color >> 16 & 0xFF) * light);
                int g = (int) Math.min(255, (color >> 8 & 0xFF) * light);
                int b = (int) Math.min(255, (color & 0xFF) * light);
                pixels[y * width + x] = 0xFF000000 | r << 16 | g << 8 | b;
            }
        }
        return pixels;
    }

    /** How much light reaches the sensor, 1 being right. */
    private double exposure() {
        String isoName = iso.name();
        String shutterName = shutterSpeed.name();
        if (exposureMode == ExposureMode.MANUAL && isoName.startsWith("ISO_") && shutterName.startsWith("SHUTTER_SPEED_1_")) {
            return Integer.parseInt(isoName.substring(4)) / 100.0 * 2000 / Integer.parseInt(shutterName.substring(16));
        }
        String ev = exposureCompensation.name();
        if (!ev.matches("[NP]_\\d_\\d")) return 1;
        double stops = ev.charAt(2) - '0' + (ev.charAt(4) - '0') / 10.0;
        return Math.pow(2, ev.charAt(0) == 'N' ? -stops : stops);
    }

    /** A video frame: the header, then the picture in I420. */
    private byte[] frame() {
        int[] pixels = picture(FRAME_WIDTH, FRAME_HEIGHT);
        int size = FRAME_WIDTH * FRAME_HEIGHT;
        ByteBuffer frame = ByteBuffer.allocate(4 + size * 3 / 2);
        frame.putShort((short) FRAME_WIDTH).putShort((short) FRAME_HEIGHT);
        for (int p : pixels) frame.put((byte) (0.299 * (p >> 16 & 0xFF) + 0.587 * (p >> 8 & 0xFF) + 0.114 * (p & 0xFF)));
        for (int plane = 0; plane < 2; plane++) {
            for (int y = 0; y < FRAME_HEIGHT; y += 2) {
                for (int x = 0; x < FRAME_WIDTH; x += 2) {
                    int p = pixels[y * FRAME_WIDTH + x];
                    int r = p >> 16 & 0xFF, g = p >> 8 & 0xFF, b = p & 0xFF;
                    double c = plane == 0 ? -0.169 * r - 0.331 * g + 0.5 * b : 0.5 * r - 0.419 * g - 0.081 * b;
                    frame.put((byte) (c + 128));
                }
            }
        }
        return frame.array();
    }
}
