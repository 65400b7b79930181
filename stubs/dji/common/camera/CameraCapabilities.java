// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.common.camera;

import dji.common.camera.SettingsDefinitions.*;

/** The values the camera accepts: all those of the enums, flat modes only on a flat-mode camera. */
public class CameraCapabilities {
    private final boolean flatCameraModeSupported;

    public CameraCapabilities(boolean flatCameraModeSupported) { this.flatCameraModeSupported = flatCameraModeSupported; }

    public Aperture[] apertureRange() { return Aperture.values(); }

    public ExposureCompensation[] exposureCompensationRange() { return ExposureCompensation.values(); }

    public ShutterSpeed[] shutterSpeedRange() { return ShutterSpeed.values(); }

    public ISO[] ISORange() { return ISO.values(); }

    public CameraMode[] modeRange() { return CameraMode.values(); }

    public ExposureMode[] exposureModeRange() { return ExposureMode.values(); }

    public FlatCameraMode[] FlatCameraModeRange() {
        return flatCameraModeSupported ? FlatCameraMode.values() : new FlatCameraMode[0];
    }
}
