// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.sdk.base;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

import java.util.function.Supplier;

/** A part of the product. Commands run on the product's simulation thread and call back there. */
public abstract class BaseComponent {
    protected final BaseProduct product;
    private volatile ComponentListener componentListener;

    protected BaseComponent(BaseProduct product) { this.product = product; }

    public boolean isConnected() { return product.isConnected(); }

    public void setComponentListener(ComponentListener listener) { componentListener = listener; }

    /** One step of the simulation, on its thread. */
    protected void simulate(double seconds) {}

    void linkChanged(boolean connected) {
        ComponentListener listener = componentListener;
        if (listener != null) listener.onConnectivityChange(connected);
    }

    protected void post(Runnable step) { product.post(step); }

    /** Runs action and reports the error it returns (null: done); a disconnected part fails. */
    protected void run(CommonCallbacks.CompletionCallback<DJIError> callback, Supplier<DJIError> action) {
        post(() -> {
            DJIError error = isConnected() ? action.get() : DJIError.COMMON_DISCONNECTED;
            if (callback != null) callback.onResult(error);
        });
    }

    protected void set(CommonCallbacks.CompletionCallback<DJIError> callback, Runnable change) {
        run(callback, () -> {
            change.run();
            return null;
        });
    }

    protected <T> void get(CommonCallbacks.CompletionCallbackWith<T> callback, Supplier<T> value) {
        post(() -> {
            if (isConnected()) callback.onSuccess(value.get());
            else callback.onFailure(DJIError.COMMON_DISCONNECTED);
        });
    }

    public interface ComponentListener {
        void onConnectivityChange(boolean isConnected);
    }
}
