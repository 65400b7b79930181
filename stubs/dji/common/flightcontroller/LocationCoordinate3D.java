// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.common.flightcontroller;

/** Altitude in metres above the take-off point; latitude and longitude are NaN without GPS. */
public class LocationCoordinate3D {
    private final double latitude;
    private final double longitude;
    private final float altitude;

    public LocationCoordinate3D(double latitude, double longitude, float altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public float getAltitude() { return altitude; }

    @Override
    public String toString() { return latitude + "," + longitude + "," + altitude; }
}
