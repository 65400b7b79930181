// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.common.error;

/** An SDK error; callbacks get null on success. */
public class DJIError {
    public static final DJIError COMMON_DISCONNECTED = new DJIError(-1, "The product or component is not connected");
    public static final DJIError COMMON_EXECUTION_FAILED = new DJIError(-2, "The command cannot be executed in this state");

    private final int errorCode;
    private final String description;

    protected DJIError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() { return errorCode; }

    public String getDescription() { return description; }

    @Override
    public String toString() { return description; }
}
