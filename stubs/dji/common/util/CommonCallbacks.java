// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.common.util;

import dji.common.error.DJIError;

public class CommonCallbacks {
    /** onResult(null) on success, the error otherwise. */
    public interface CompletionCallback<T extends DJIError> {
        void onResult(T error);
    }

    public interface CompletionCallbackWith<T> {
        void onSuccess(T value);

        void onFailure(DJIError error);
    }
}
