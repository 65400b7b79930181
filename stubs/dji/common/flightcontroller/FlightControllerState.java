// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.common.flightcontroller;

/** What the flight controller reports about the aircraft at one moment. */
public class FlightControllerState {
    /** The downward sensors see the ground below this height (metres). */
    private static final float SENSOR_RANGE = 8f;

    private final LocationCoordinate3D aircraftLocation;
    private final boolean flying;
    private final boolean goingHome;
    private final FlightMode flightMode;
    private final int satelliteCount;
    private final int aircraftHeadDirection;
    private final float velocityX;
    private final float velocityY;
    private final float velocityZ;
    private final GoHomeAssessment goHomeAssessment;
    private final boolean lowerThanSeriousBatteryWarningThreshold;

    /** Velocities in m/s: X north, Y east, Z down. Heading in degrees, -180..180 from north. */
    public FlightControllerState(LocationCoordinate3D aircraftLocation, boolean flying, boolean goingHome,
            FlightMode flightMode, int satelliteCount, int aircraftHeadDirection, float velocityX,
            float velocityY, float velocityZ, GoHomeAssessment goHomeAssessment,
            boolean lowerThanSeriousBatteryWarningThreshold) {
        this.aircraftLocation = aircraftLocation;
        this.flying = flying;
        this.goingHome = goingHome;
        this.flightMode = flightMode;
        this.satelliteCount = satelliteCount;
        this.aircraftHeadDirection = aircraftHeadDirection;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.velocityZ = velocityZ;
        this.goHomeAssessment = goHomeAssessment;
        this.lowerThanSeriousBatteryWarningThreshold = lowerThanSeriousBatteryWarningThreshold;
    }

    public LocationCoordinate3D getAircraftLocation() { return aircraftLocation; }

    public boolean isFlying() { return flying; }

    public boolean isGoingHome() { return goingHome; }

    public FlightMode getFlightMode() { return flightMode; }

    public int getSatelliteCount() { return satelliteCount; }

    public GPSSignalLevel getGPSSignalLevel() {
        // Derived here as satelliteCount / 3, capped at LEVEL_5 (7 satellites give LEVEL_2, 0
        // gives NONE). DJI reports the level from the aircraft.
        return satelliteCount == 0 ? GPSSignalLevel.NONE : GPSSignalLevel.values()[Math.min(5, satelliteCount / 3)];
    }

    public int getAircraftHeadDirection() { return aircraftHeadDirection; }

    /**
     * Derived here: true only while flying below 8 m. DJI reports this from the aircraft.
     */
    public boolean isUltrasonicBeingUsed() { return flying && aircraftLocation.getAltitude() < SENSOR_RANGE; }

    public float getUltrasonicHeightInMeters() {
        return isUltrasonicBeingUsed() ? Math.round(aircraftLocation.getAltitude() * 10) / 10f : 0f;
    }

    /**
     * Fixed false here, as is isActiveBrakeEngaged.
     */
    public boolean doesUltrasonicHaveError() { return false; }

    public boolean isVisionPositioningSensorBeingUsed() { return isUltrasonicBeingUsed(); }

    public boolean isActiveBrakeEngaged() { return false; }

    public float getVelocityX() { return velocityX; }

    public float getVelocityY() { return velocityY; }

    public float getVelocityZ() { return velocityZ; }

    public GoHomeAssessment getGoHomeAssessment() { return goHomeAssessment; }

    public boolean isLowerThanSeriousBatteryWarningThreshold() { return lowerThanSeriousBatteryWarningThreshold; }

    public interface Callback {
        void onUpdate(FlightControllerState state);
    }
}
