// Stand-in for the DJI UX SDK widget (stubs/, see README): a plain view.
package dji.ux.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Where the live video would show. */
public class FPVWidget extends FrameLayout {
    public FPVWidget(Context context) { super(context); }

    public FPVWidget(Context context, AttributeSet attrs) { super(context, attrs); }
}
