// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.sdk.flightcontroller;

import dji.common.error.DJIError;
import dji.common.flightcontroller.CompassCalibrationState;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;

/**
 * A calibration started on the ground goes through HORIZONTAL and VERTICAL (the user turning the
 * aircraft, STEP_SECONDS each) to SUCCESSFUL; stopping it gives NOT_CALIBRATING. It needs
 * calibrating (hasError) once the setting sky.drone.compass.error changes to "true", until a
 * calibration succeeds.
 */
public class Compass extends BaseComponent {
    private static final double STEP_SECONDS = 3;

    private final FlightController flightController;
    private volatile CompassCalibrationState calibrationState = CompassCalibrationState.NOT_CALIBRATING;
    private volatile CompassCalibrationState.Callback calibrationStateCallback;
    private double stepClock;
    private volatile boolean error;
    private String errorSetting;

    Compass(BaseProduct product, FlightController flightController) {
        super(product);
        this.flightController = flightController;
    }

    public boolean isCalibrating() {
        return calibrationState == CompassCalibrationState.HORIZONTAL || calibrationState == CompassCalibrationState.VERTICAL;
    }

    public boolean hasError() { return error; }

    public void startCalibration(CommonCallbacks.CompletionCallback<DJIError> callback) {
        run(callback, () -> {
            if (flightController.getState().isFlying()) return DJIError.COMMON_EXECUTION_FAILED;
            enter(CompassCalibrationState.HORIZONTAL);
            return null;
        });
    }

    public void stopCalibration(CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> enter(CompassCalibrationState.NOT_CALIBRATING));
    }

    public void setCalibrationStateCallback(CompassCalibrationState.Callback callback) { calibrationStateCallback = callback; }

    @Override
    protected void simulate(double seconds) {
        String setting = System.getProperty("sky.drone.compass.error");
        if (setting != null && !setting.equals(errorSetting)) error = Boolean.parseBoolean(setting);
        errorSetting = setting;
        if (!isCalibrating() || (stepClock += seconds) < STEP_SECONDS) return;
        enter(calibrationState == CompassCalibrationState.HORIZONTAL ? CompassCalibrationState.VERTICAL : CompassCalibrationState.SUCCESSFUL);
    }

    private void enter(CompassCalibrationState state) {
        calibrationState = state;
        if (state == CompassCalibrationState.SUCCESSFUL) error = false;
        stepClock = 0;
        CompassCalibrationState.Callback callback = calibrationStateCallback;
        if (isConnected() && callback != null) callback.onUpdate(state);
    }
}
