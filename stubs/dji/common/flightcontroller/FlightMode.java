// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.common.flightcontroller;

public enum FlightMode { MANUAL, ATTI, GPS_ATTI, GPS_WAYPOINT, GO_HOME, JOYSTICK, CONFIRM_LANDING, MOTORS_JUST_STARTED, UNKNOWN }
