// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.common.camera;

/** The state of one of the camera's storages. */
public class StorageState {
    private final SettingsDefinitions.StorageLocation storageLocation;
    private final boolean inserted;
    private final long availableCaptureCount;

    public StorageState(SettingsDefinitions.StorageLocation storageLocation, boolean inserted, long availableCaptureCount) {
        this.storageLocation = storageLocation;
        this.inserted = inserted;
        this.availableCaptureCount = availableCaptureCount;
    }

    public SettingsDefinitions.StorageLocation getStorageLocation() { return storageLocation; }

    public boolean isInserted() { return inserted; }

    public long getAvailableCaptureCount() { return availableCaptureCount; }

    public interface Callback {
        void onUpdate(StorageState state);
    }
}
