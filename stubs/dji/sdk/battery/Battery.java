// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.sdk.battery;

import dji.common.battery.BatteryState;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;
import dji.sdk.products.Aircraft;

/**
 * Charged to the setting sky.drone.battery (percent, default 100) at first and whenever the
 * setting changes, drains one percent every FLIGHT_SECONDS_PER_PERCENT in flight and ten times
 * slower on the ground, and reports its percentage to the state callback once a second.
 */
public class Battery extends BaseComponent {
    public static final int FLIGHT_SECONDS_PER_PERCENT = 20;

    private volatile double charge = 100;
    private String chargeSetting;
    private volatile BatteryState.Callback stateCallback;
    private double reportClock;

    public Battery(BaseProduct product) { super(product); }

    public void setStateCallback(BatteryState.Callback callback) { stateCallback = callback; }

    /** The simulation's own: read by the simulated flight controller. */
    public int getChargeRemainingInPercent() { return (int) Math.ceil(charge); }

    @Override
    protected void simulate(double seconds) {
        String setting = System.getProperty("sky.drone.battery");
        if (setting != null && !setting.equals(chargeSetting)) charge = Integer.parseInt(setting);
        chargeSetting = setting;
        boolean flying = ((Aircraft) product).getFlightController().getState().isFlying();
        charge = Math.max(0, charge - seconds / FLIGHT_SECONDS_PER_PERCENT / (flying ? 1 : 10));
        BatteryState.Callback callback = stateCallback;
        if ((reportClock += seconds) < 1) return;
        reportClock = 0;
        if (isConnected() && callback != null) callback.onUpdate(new BatteryState(getChargeRemainingInPercent()));
    }
}
