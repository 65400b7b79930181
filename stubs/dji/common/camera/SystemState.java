// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.common.camera;

public class SystemState {
    private final SettingsDefinitions.CameraMode mode;
    private final boolean shootingIntervalPhoto;

    public SystemState(SettingsDefinitions.CameraMode mode, boolean shootingIntervalPhoto) {
        this.mode = mode;
        this.shootingIntervalPhoto = shootingIntervalPhoto;
    }

    public SettingsDefinitions.CameraMode getMode() { return mode; }

    public boolean isShootingIntervalPhoto() { return shootingIntervalPhoto; }

    public interface Callback {
        void onUpdate(SystemState state);
    }
}
