// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.common.flightcontroller;

public class GoHomeAssessment {
    private final int remainingFlightTime;
    private final int batteryPercentageNeededToGoHome;

    public GoHomeAssessment(int remainingFlightTime, int batteryPercentageNeededToGoHome) {
        this.remainingFlightTime = remainingFlightTime;
        this.batteryPercentageNeededToGoHome = batteryPercentageNeededToGoHome;
    }

    /** Seconds of flight the battery has left. */
    public int getRemainingFlightTime() { return remainingFlightTime; }

    public int getBatteryPercentageNeededToGoHome() { return batteryPercentageNeededToGoHome; }
}
