// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.sdk.media;

import dji.common.camera.SettingsDefinitions.StorageLocation;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The camera's photos on each storage. A snapshot lists a storage's photos as of its last refresh
 * (empty before the first one).
 */
public class MediaManager extends BaseComponent {
    /** Touched on the simulation thread only. */
    private final Map<StorageLocation, List<MediaFile>> stored = new EnumMap<>(StorageLocation.class);
    private volatile List<MediaFile> sdCardSnapshot = Collections.emptyList();
    private volatile List<MediaFile> internalStorageSnapshot = Collections.emptyList();

    public MediaManager(BaseProduct product) { super(product); }

    /** The camera keeps a photo it has taken on the storage it used. */
    public void store(StorageLocation location, MediaFile file) {
        stored.computeIfAbsent(location, key -> new ArrayList<>()).add(file);
    }

    public void refreshFileListOfStorageLocation(StorageLocation location, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> {
            List<MediaFile> files = Collections.unmodifiableList(new ArrayList<>(stored.getOrDefault(location, Collections.emptyList())));
            if (location == StorageLocation.INTERNAL_STORAGE) internalStorageSnapshot = files;
            else sdCardSnapshot = files;
        });
    }

    public List<MediaFile> getSDCardFileListSnapshot() { return sdCardSnapshot; }

    public List<MediaFile> getInternalStorageFileListSnapshot() { return internalStorageSnapshot; }
}
