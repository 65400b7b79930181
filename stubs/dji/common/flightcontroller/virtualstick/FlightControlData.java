// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.common.flightcontroller.virtualstick;

/**
 * One virtual-stick command. With VELOCITY roll/pitch in the BODY system, roll is the speed along
 * the nose and pitch the speed to the right (m/s); with ANGLE yaw, yaw is the heading in degrees;
 * with VELOCITY vertical, verticalThrottle is the climb speed (m/s).
 */
public class FlightControlData {
    private float pitch;
    private float roll;
    private float yaw;
    private float verticalThrottle;

    public FlightControlData(float pitch, float roll, float yaw, float verticalThrottle) {
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
        this.verticalThrottle = verticalThrottle;
    }

    public float getPitch() { return pitch; }

    public void setPitch(float pitch) { this.pitch = pitch; }

    public float getRoll() { return roll; }

    public void setRoll(float roll) { this.roll = roll; }

    public float getYaw() { return yaw; }

    public void setYaw(float yaw) { this.yaw = yaw; }

    public float getVerticalThrottle() { return verticalThrottle; }

    public void setVerticalThrottle(float verticalThrottle) { this.verticalThrottle = verticalThrottle; }
}
