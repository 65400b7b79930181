// Stand-in for IndicatorSeekBar's SeekParams (com.warkiz.widget, not served by Maven Central): the
// state passed to OnSeekChangeListener.onSeeking.
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;
    public String tickText;

    @Override
    public String toString() {
        return "SeekParams(progress=" + progressFloat + ", fromUser=" + fromUser + ", tickText=" + tickText + ")";
    }
}
