// Stand-in for the DJI UX SDK widget (stubs/, see README): a plain view.
package dji.ux.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows the battery percentage it is given. */
public class BatteryWidget extends TextView {
    public BatteryWidget(Context context) { super(context); }

    public BatteryWidget(Context context, AttributeSet attrs) { super(context, attrs); }

    public void onBatteryPercentageChange(int percentage) { setText(percentage + "%"); }
}
