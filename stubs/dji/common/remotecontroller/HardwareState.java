// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.common.remotecontroller;

public class HardwareState {
    public enum FlightModeSwitch { POSITION_TWO, POSITION_THREE }
}
