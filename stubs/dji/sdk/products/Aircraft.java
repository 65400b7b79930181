// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.sdk.products;

import dji.common.flightcontroller.FlightControllerState;
import dji.common.product.Model;
import dji.sdk.base.BaseProduct;
import dji.sdk.base.DJIDiagnostics;
import dji.sdk.battery.Battery;
import dji.sdk.camera.Camera;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.gimbal.Gimbal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

/**
 * The simulated aircraft, ticking every 100 ms on the simulation thread. Its model is the setting
 * sky.drone.model (default MAVIC_2_PRO), its start point sky.drone.lat / sky.drone.lng; its link
 * is up while sky.drone.connected is "true", read at every tick. Its clock is the machine's, or
 * runs on from the time sky.drone.time (ms since 1970) gave when it was last set.
 */
public class Aircraft extends BaseProduct {
    private static final int MIN_SATELLITES = 6;

    private final Model model = Model.valueOf(System.getProperty("sky.drone.model", "MAVIC_2_PRO"));
    private final Battery battery = new Battery(this);
    private final FlightController flightController = new FlightController(this,
            Double.parseDouble(System.getProperty("sky.drone.lat", "32.2")),
            Double.parseDouble(System.getProperty("sky.drone.lng", "35.1")));
    private final Gimbal gimbal = new Gimbal(this);
    private final Camera camera = new Camera(this);
    private final BiConsumer<Aircraft, Boolean> linkListener;
    private volatile boolean connected;
    private volatile DJIDiagnostics.DiagnosticsInformationCallback diagnosticsCallback;
    private long lastTick = System.nanoTime();
    private double diagnosticsClock;
    private String timeSetting;
    private long timeOffset;

    /** linkListener hears the link come and go, on the simulation thread. */
    public Aircraft(ScheduledExecutorService simulation, BiConsumer<Aircraft, Boolean> linkListener) {
        super(simulation);
        this.linkListener = linkListener;
        simulation.scheduleAtFixedRate(() -> guarded(this::tick), 100, 100, TimeUnit.MILLISECONDS);
    }

    @Override
    public Model getModel() { return model; }

    /** The aircraft's clock, ms since 1970; on the simulation thread. */
    public long currentTimeMillis() {
        String setting = System.getProperty("sky.drone.time");
        if (setting == null) timeOffset = 0;
        else if (!setting.equals(timeSetting)) timeOffset = Long.parseLong(setting) - System.currentTimeMillis();
        timeSetting = setting;
        return System.currentTimeMillis() + timeOffset;
    }

    @Override
    public boolean isConnected() { return connected; }

    public FlightController getFlightController() { return flightController; }

    @Override
    public Camera getCamera() { return camera; }

    @Override
    public Gimbal getGimbal() { return gimbal; }

    @Override
    public Battery getBattery() { return battery; }

    /** Once a second, the problems that keep the aircraft from flying well (empty: none). */
    @Override
    public void setDiagnosticsInformationCallback(DJIDiagnostics.DiagnosticsInformationCallback callback) {
        diagnosticsCallback = callback;
    }

    private void tick() {
        long now = System.nanoTime();
        double seconds = (now - lastTick) / 1e9;
        lastTick = now;
        boolean link = Boolean.getBoolean("sky.drone.connected");
        if (link != connected) {
            connected = link;
            linkChanged(link, flightController, camera, gimbal, battery);
            linkListener.accept(this, link);
        }
        simulate(seconds, battery, flightController, gimbal, camera);
        DJIDiagnostics.DiagnosticsInformationCallback callback = diagnosticsCallback;
        if ((diagnosticsClock += seconds) < 1) return;
        diagnosticsClock = 0;
        if (!connected || callback == null) return;
        FlightControllerState state = flightController.getState();
        List<DJIDiagnostics> problems = new ArrayList<>();
        if (state.isLowerThanSeriousBatteryWarningThreshold()) {
            problems.add(new DJIDiagnostics(1, "Battery level too low to take off", "Charge the battery"));
        }
        if (state.getSatelliteCount() < MIN_SATELLITES) {
            problems.add(new DJIDiagnostics(2, "Weak GPS signal", "Fly in an open area"));
        }
        callback.onUpdate(problems);
    }
}
