// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.common.gimbal;

public enum RotationMode { ABSOLUTE_ANGLE }
