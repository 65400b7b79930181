// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.sdk.gimbal;

import dji.common.error.DJIError;
import dji.common.gimbal.GimbalMode;
import dji.common.gimbal.Rotation;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;

/** Keeps the pitch it is turned to (-90 straight down .. 30); the camera's pictures follow it. */
public class Gimbal extends BaseComponent {
    private volatile float pitch;

    public Gimbal(BaseProduct product) { super(product); }

    /** YAW_FOLLOW is the only mode. */
    public void setMode(GimbalMode mode, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> {});
    }

    public void rotate(Rotation rotation, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> pitch = Math.max(-90, Math.min(30, rotation.getPitch())));
    }

    /** The simulation's own: read by the simulated camera. */
    public float getPitch() { return pitch; }
}
