// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.common.error;

/** Errors of the SDK manager; registration reports REGISTRATION_SUCCESS when it succeeds. */
public class DJISDKError extends DJIError {
    public static final DJISDKError REGISTRATION_SUCCESS = new DJISDKError(0, "Registration success");

    private DJISDKError(int errorCode, String description) { super(errorCode, description); }
}
