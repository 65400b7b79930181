// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.sdk.base;

import java.util.List;

/** One problem the product reports, with what to do about it. */
public class DJIDiagnostics {
    private final int code;
    private final String reason;
    private final String solution;

    public DJIDiagnostics(int code, String reason, String solution) {
        this.code = code;
        this.reason = reason;
        this.solution = solution;
    }

    public int getCode() { return code; }

    public String getReason() { return reason; }

    public String getSolution() { return solution; }

    @Override
    public String toString() { return code + ": " + reason; }

    public interface DiagnosticsInformationCallback {
        void onUpdate(List<DJIDiagnostics> list);
    }
}
