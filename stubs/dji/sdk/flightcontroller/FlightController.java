// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.sdk.flightcontroller;

import dji.common.error.DJIError;
import dji.common.flightcontroller.ConnectionFailSafeBehavior;
import dji.common.flightcontroller.ControlMode;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.FlightMode;
import dji.common.flightcontroller.GoHomeAssessment;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.flightcontroller.virtualstick.FlightControlData;
import dji.common.flightcontroller.virtualstick.FlightCoordinateSystem;
import dji.common.flightcontroller.virtualstick.RollPitchControlMode;
import dji.common.flightcontroller.virtualstick.VerticalControlMode;
import dji.common.flightcontroller.virtualstick.YawControlMode;
import dji.common.model.LocationCoordinate2D;
import dji.common.remotecontroller.HardwareState;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;
import dji.sdk.battery.Battery;

/**
 * The simulated flight: take-off climbs to 1.2 m; virtual-stick commands (BODY system, VELOCITY
 * roll/pitch: roll along the nose, pitch to the right; ANGLE yaw; VELOCITY vertical) move the
 * aircraft by velocity times time while they are fresher than a second; go-home climbs to the
 * go-home height, flies to the home point, descends and lands; landing descends and lands. The
 * state goes to the state callback ten times a second. Its flight mode is ATTI without GPS or while
 * the remote's flight-mode switch, the setting sky.drone.mode (default P), is out of P.
 */
public class FlightController extends BaseComponent {
    private static final double METRES_PER_DEGREE = 111_320;
    private static final float TAKEOFF_HEIGHT = 1.2f;
    private static final float TAKEOFF_SPEED = 1f;
    private static final float CLIMB_SPEED = 3f;
    private static final float HOME_SPEED = 10f;
    private static final float TURN_RATE = 100f;
    private static final long STICK_TIMEOUT_MS = 1000;
    private static final int SERIOUS_LOW_BATTERY = 10;

    private final Compass compass;
    private final FlightAssistant flightAssistant;
    private final Battery battery;

    private double latitude;
    private double longitude;
    private float altitude;
    private double heading;
    private double homeLatitude = Double.NaN;
    private double homeLongitude = Double.NaN;
    private float velocityNorth;
    private float velocityEast;
    private float velocityUp;
    private boolean flying;
    private boolean takingOff;
    private boolean landing;
    private boolean goingHome;
    private boolean virtualStickEnabled;
    private FlightControlData stick = new FlightControlData(0, 0, 0, 0);
    private long stickTime;
    private int goHomeHeight = 20;
    private int maxFlightHeight = 500;
    private ConnectionFailSafeBehavior failSafeBehavior;
    private CommonCallbacks.CompletionCallback<DJIError> takeoffCallback;
    private volatile VerticalControlMode verticalControlMode;
    private volatile FlightControllerState state;
    private volatile FlightControllerState.Callback stateCallback;

    public FlightController(BaseProduct product, double latitude, double longitude) {
        super(product);
        this.latitude = latitude;
        this.longitude = longitude;
        battery = product.getBattery();
        compass = new Compass(product, this);
        flightAssistant = new FlightAssistant(product);
        state = snapshot();
    }

    public FlightControllerState getState() { return state; }

    public void setStateCallback(FlightControllerState.Callback callback) { stateCallback = callback; }

    public Compass getCompass() { return compass; }

    public FlightAssistant getFlightAssistant() { return flightAssistant; }

    /** ANGLE is the only yaw mode: yaw is a heading. */
    public void setYawControlMode(YawControlMode mode) {}

    /** VELOCITY is the only roll/pitch mode. */
    public void setRollPitchControlMode(RollPitchControlMode mode) {}

    /** BODY is the only coordinate system. */
    public void setRollPitchCoordinateSystem(FlightCoordinateSystem system) {}

    public VerticalControlMode getVerticalControlMode() { return verticalControlMode; }

    /**
     * The mode is only stored: simulate always reads the vertical throttle as a climb speed in
     * m/s, while in the DJI SDK the POSITION mode makes it a target height.
     */
    public void setVerticalControlMode(VerticalControlMode mode) { verticalControlMode = mode; }

    /** The simulation makes no smart return-to-home requests. */
    public void confirmSmartReturnToHomeRequest(boolean confirm, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> {});
    }

    /** With GO_HOME, an aircraft that loses the link in flight flies home. */
    public void setConnectionFailSafeBehavior(ConnectionFailSafeBehavior behavior, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> failSafeBehavior = behavior);
    }

    /** SMART is the only control mode. */
    public void setControlMode(ControlMode mode, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> {});
    }

    /**
     * Any height is accepted here and clamps the altitude in simulate, while the DJI SDK rejects
     * heights outside its 20 to 500 m range.
     */
    public void setMaxFlightHeight(int height, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> maxFlightHeight = height);
    }

    /** The simulation has no radius limit. */
    public void setMaxFlightRadiusLimitationEnabled(boolean enabled, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> {});
    }

    /** The aircraft turns at TURN_RATE degrees a second whatever the switch position. */
    public void setAircraftHeadingTurningSpeed(HardwareState.FlightModeSwitch position, int speed, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> {});
    }

    public void setAircraftHeadingTurningSmoothness(HardwareState.FlightModeSwitch position, int smoothness, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> {});
    }

    public void setHomeLocationUsingAircraftCurrentLocation(CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> {
            homeLatitude = latitude;
            homeLongitude = longitude;
        });
    }

    public void setHomeLocation(LocationCoordinate2D home, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> {
            homeLatitude = home.getLatitude();
            homeLongitude = home.getLongitude();
        });
    }

    /**
     * Any height is accepted here, while the DJI SDK limits the go-home height to 20 to 500 m.
     */
    public void setGoHomeHeightInMeters(int height, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> goHomeHeight = height);
    }

    /** Calls back once the aircraft hovers at take-off height; the take-off point becomes home. */
    public void startTakeoff(CommonCallbacks.CompletionCallback<DJIError> callback) {
        post(() -> {
            DJIError error = !isConnected() ? DJIError.COMMON_DISCONNECTED
                    : flying || battery.getChargeRemainingInPercent() < SERIOUS_LOW_BATTERY ? DJIError.COMMON_EXECUTION_FAILED : null;
            if (error != null) {
                if (callback != null) callback.onResult(error);
                return;
            }
            flying = takingOff = true;
            homeLatitude = latitude;
            homeLongitude = longitude;
            takeoffCallback = callback;
        });
    }

    public void startLanding(CommonCallbacks.CompletionCallback<DJIError> callback) {
        run(callback, () -> {
            if (!flying) return DJIError.COMMON_EXECUTION_FAILED;
            landing = true;
            goingHome = false;
            return null;
        });
    }

    public void startGoHome(CommonCallbacks.CompletionCallback<DJIError> callback) {
        run(callback, () -> {
            if (!flying) return DJIError.COMMON_EXECUTION_FAILED;
            goingHome = true;
            landing = false;
            return null;
        });
    }

    public void cancelGoHome(CommonCallbacks.CompletionCallback<DJIError> callback) {
        run(callback, () -> {
            if (!goingHome) return DJIError.COMMON_EXECUTION_FAILED;
            goingHome = false;
            return null;
        });
    }

    public void setVirtualStickModeEnabled(boolean enabled, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> virtualStickEnabled = enabled);
    }

    public void getVirtualStickModeEnabled(CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        get(callback, () -> virtualStickEnabled);
    }

    /** The values are taken when called; they steer only while virtual stick is enabled. */
    public void sendVirtualStickFlightControlData(FlightControlData data, CommonCallbacks.CompletionCallback<DJIError> callback) {
        FlightControlData sent = new FlightControlData(data.getPitch(), data.getRoll(), data.getYaw(), data.getVerticalThrottle());
        run(callback, () -> {
            if (!virtualStickEnabled) return DJIError.COMMON_EXECUTION_FAILED;
            stick = sent;
            stickTime = System.currentTimeMillis();
            return null;
        });
    }

    /** The simulated motors make no sound. */
    public void setESCBeepEnabled(boolean enabled, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> {});
    }

    @Override
    protected void simulate(double seconds) {
        compass.simulate(seconds);
        if (!isConnected() && flying && !landing && failSafeBehavior == ConnectionFailSafeBehavior.GO_HOME) goingHome = true;
        double targetHeading = heading;
        float forward = 0;
        float right = 0;
        float up = 0;
        if (takingOff) {
            up = TAKEOFF_SPEED;
        } else if (goingHome) {
            double distance = distanceTo(homeLatitude, homeLongitude);
            if (distance < 0.5) {
                up = -CLIMB_SPEED;
            } else if (altitude < goHomeHeight) {
                up = CLIMB_SPEED;
            } else {
                targetHeading = bearingTo(homeLatitude, homeLongitude);
                if (Math.abs(angle(targetHeading - heading)) < 5) forward = (float) Math.min(HOME_SPEED, distance / seconds);
            }
        } else if (landing) {
            up = -CLIMB_SPEED;
        } else if (flying && virtualStickEnabled && System.currentTimeMillis() - stickTime < STICK_TIMEOUT_MS) {
            forward = stick.getRoll();
            right = flightAssistant.isSideFlyForbidden() ? 0 : stick.getPitch();
            up = stick.getVerticalThrottle();
            targetHeading = stick.getYaw();
        }
        double turn = angle(targetHeading - heading);
        double maxTurn = TURN_RATE * seconds;
        heading = angle(heading + Math.max(-maxTurn, Math.min(maxTurn, turn)));

        double h = Math.toRadians(heading);
        velocityNorth = (float) (forward * Math.cos(h) - right * Math.sin(h));
        velocityEast = (float) (forward * Math.sin(h) + right * Math.cos(h));
        latitude += velocityNorth * seconds / METRES_PER_DEGREE;
        longitude += velocityEast * seconds / (METRES_PER_DEGREE * Math.cos(Math.toRadians(latitude)));
        float newAltitude = Math.max(0, Math.min(maxFlightHeight, altitude + up * (float) seconds));
        velocityUp = (float) ((newAltitude - altitude) / seconds);
        altitude = newAltitude;

        if (takingOff && altitude >= TAKEOFF_HEIGHT) {
            takingOff = false;
            if (takeoffCallback != null) takeoffCallback.onResult(isConnected() ? null : DJIError.COMMON_DISCONNECTED);
            takeoffCallback = null;
        }
        if (flying && altitude == 0 && up < 0 && (landing || goingHome)) flying = landing = goingHome = false;

        state = snapshot();
        FlightControllerState.Callback callback = stateCallback;
        if (isConnected() && callback != null) callback.onUpdate(state);
    }

    private FlightControllerState snapshot() {
        // The satellite count is the setting sky.drone.satellites (default 18), where the DJI SDK
        // reports what the aircraft's GPS receiver sees.
        int satellites = Integer.getInteger("sky.drone.satellites", 18);
        boolean gps = satellites > 0;
        FlightMode mode = !gps || !"P".equals(System.getProperty("sky.drone.mode", "P")) ? FlightMode.ATTI
                : goingHome ? FlightMode.GO_HOME
                : flying && virtualStickEnabled ? FlightMode.JOYSTICK
                : FlightMode.GPS_ATTI;
        int charge = battery.getChargeRemainingInPercent();
        double homeDistance = Double.isNaN(homeLatitude) ? 0 : distanceTo(homeLatitude, homeLongitude);
        double secondsToHome = homeDistance / HOME_SPEED + 2 * Math.max(goHomeHeight, altitude) / CLIMB_SPEED;
        GoHomeAssessment assessment = new GoHomeAssessment(charge * Battery.FLIGHT_SECONDS_PER_PERCENT,
                (int) Math.ceil(secondsToHome / Battery.FLIGHT_SECONDS_PER_PERCENT));
        return new FlightControllerState(
                new LocationCoordinate3D(gps ? latitude : Double.NaN, gps ? longitude : Double.NaN, altitude),
                flying, goingHome, mode, satellites, (int) heading,
                velocityNorth, velocityEast, -velocityUp, assessment, charge < SERIOUS_LOW_BATTERY);
    }

    private double distanceTo(double lat, double lng) {
        double north = (lat - latitude) * METRES_PER_DEGREE;
        double east = (lng - longitude) * METRES_PER_DEGREE * Math.cos(Math.toRadians(latitude));
        return Math.hypot(north, east);
    }

    private double bearingTo(double lat, double lng) {
        double north = lat - latitude;
        double east = (lng - longitude) * Math.cos(Math.toRadians(latitude));
        return Math.toDegrees(Math.atan2(east, north));
    }

    /** The angle in -180..180 degrees. */
    private static double angle(double degrees) {
        double a = degrees % 360;
        return a > 180 ? a - 360 : a <= -180 ? a + 360 : a;
    }
}
