// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.common.gimbal;

/** A gimbal rotation: angles in degrees, time in seconds. */
public class Rotation {
    private RotationMode mode;
    private float pitch;
    private float yaw;
    private double time;

    public RotationMode getMode() { return mode; }

    public float getPitch() { return pitch; }

    public float getYaw() { return yaw; }

    public double getTime() { return time; }

    public static class Builder {
        private final Rotation rotation = new Rotation();

        public Builder mode(RotationMode mode) { rotation.mode = mode; return this; }

        public Builder pitch(float pitch) { rotation.pitch = pitch; return this; }

        public Builder yaw(float yaw) { rotation.yaw = yaw; return this; }

        public Builder time(double time) { rotation.time = time; return this; }

        public Rotation build() { return rotation; }
    }
}
