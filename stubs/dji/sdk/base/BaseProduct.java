// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.sdk.base;

import dji.common.product.Model;
import dji.sdk.battery.Battery;
import dji.sdk.camera.Camera;
import dji.sdk.gimbal.Gimbal;

import java.util.concurrent.ScheduledExecutorService;

/** A product; the simulated one is dji.sdk.products.Aircraft. */
public abstract class BaseProduct {
    /** In the order in which onComponentChange reports them. */
    public enum ComponentKey { FLIGHT_CONTROLLER, CAMERA, GIMBAL, BATTERY }

    /** The one thread on which the simulated product changes its state and calls back. */
    protected final ScheduledExecutorService simulation;

    protected BaseProduct(ScheduledExecutorService simulation) { this.simulation = simulation; }

    public abstract Model getModel();

    public abstract boolean isConnected();

    public abstract Camera getCamera();

    public abstract Gimbal getGimbal();

    public abstract Battery getBattery();

    public abstract void setDiagnosticsInformationCallback(DJIDiagnostics.DiagnosticsInformationCallback callback);

    protected void post(Runnable step) { simulation.execute(() -> guarded(step)); }

    /** What a callback throws is printed, so that the simulation goes on. */
    protected static void guarded(Runnable step) {
        try {
            step.run();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected void simulate(double seconds, BaseComponent... components) {
        for (BaseComponent component : components) component.simulate(seconds);
    }

    protected void linkChanged(boolean connected, BaseComponent... components) {
        for (BaseComponent component : components) component.linkChanged(connected);
    }
}
