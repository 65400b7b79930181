// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.sdk.flightcontroller;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;

/** While side flight is forbidden (at first), the virtual stick's sideways speed is ignored. */
public class FlightAssistant extends BaseComponent {
    private volatile boolean sideFlyForbidden = true;

    FlightAssistant(BaseProduct product) { super(product); }

    public void setForbidSideFlyEnable(boolean forbidden, CommonCallbacks.CompletionCallback<DJIError> callback) {
        set(callback, () -> sideFlyForbidden = forbidden);
    }

    boolean isSideFlyForbidden() { return sideFlyForbidden; }
}
