// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.sdk.sdkmanager;

import android.content.Context;

import dji.common.error.DJIError;
import dji.common.error.DJISDKError;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;
import dji.sdk.products.Aircraft;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The SDK's entry. Registration needs no key or network here and succeeds; once it has,
 * startConnectionToProduct brings up the simulated Aircraft, and the callback hears the product
 * connect and disconnect as the setting sky.drone.connected says. All callbacks run on the one
 * simulation thread.
 */
public class DJISDKManager {
    private static final DJISDKManager INSTANCE = new DJISDKManager();

    private final ScheduledExecutorService simulation = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "dji-simulation");
        thread.setDaemon(true);
        return thread;
    });
    private volatile SDKManagerCallback callback;
    private volatile boolean registered;
    private volatile Aircraft aircraft;

    public static DJISDKManager getInstance() { return INSTANCE; }

    public void registerApp(Context context, SDKManagerCallback callback) {
        this.callback = callback;
        simulation.execute(() -> {
            registered = true;
            try {
                callback.onRegister(DJISDKError.REGISTRATION_SUCCESS);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    /** False before registration. */
    public synchronized boolean startConnectionToProduct() {
        if (!registered) return false;
        if (aircraft == null) aircraft = new Aircraft(simulation, this::linkChanged);
        return true;
    }

    /** The connected product, else null. */
    public BaseProduct getProduct() {
        Aircraft product = aircraft;
        return product != null && product.isConnected() ? product : null;
    }

    private void linkChanged(Aircraft aircraft, boolean connected) {
        SDKManagerCallback listener = callback;
        if (connected) listener.onProductConnect(aircraft);
        BaseComponent[] components = {aircraft.getFlightController(), aircraft.getCamera(), aircraft.getGimbal(), aircraft.getBattery()};
        for (BaseProduct.ComponentKey key : BaseProduct.ComponentKey.values()) {
            BaseComponent component = components[key.ordinal()];
            listener.onComponentChange(key, connected ? null : component, connected ? component : null);
        }
        if (!connected) listener.onProductDisconnect();
    }

    public interface SDKManagerCallback {
        void onRegister(DJIError error);

        void onProductDisconnect();

        void onProductConnect(BaseProduct product);

        void onComponentChange(BaseProduct.ComponentKey key, BaseComponent oldComponent, BaseComponent newComponent);
    }
}
