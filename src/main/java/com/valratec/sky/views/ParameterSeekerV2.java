/*
 * Builds its views in code. The constructor reads the four styled attributes once and lays a
 * header, with the title and a value label, above an IndicatorSeekBar. The bar's callbacks go to
 * the single listener set through setSeekerListener. The value label is redrawn from the bar's
 * progress whenever the bar seeks or one of its bounds changes.
 */
package com.valratec.sky.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valratec.sky.R;
import com.valratec.sky.data.TranslationRepositoryKt;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/**
 * A planning parameter: its name (app:seekerTitle, a translation key), its whole value with its
 * unit (app:seekerUnit), and a seek bar from app:seekerMin to app:seekerMax. Setting the value moves
 * the bar, and the listener hears every change, as it hears the user's.
 */
public class ParameterSeekerV2 extends LinearLayout {

    private final TextView valueTextView;
    private final IndicatorSeekBar seekBar;
    private final String unit;
    /**
     * Null until setSeekerListener is called; each forwarding callback checks for null, so events
     * before then only update the label.
     */
    private ParameterSeekerV2Listener seekerListener;

    public ParameterSeekerV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The TypedArray is recycled as soon as the four values are read, before any view is
        // built.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ParameterSeekerV2);
        String title = a.getString(R.styleable.ParameterSeekerV2_seekerTitle);
        String unitText = a.getString(R.styleable.ParameterSeekerV2_seekerUnit);
        // A missing unit becomes empty, so the label reads "5 " rather than "5 null".
        unit = unitText == null ? "" : unitText;
        int min = a.getInt(R.styleable.ParameterSeekerV2_seekerMin, 0);
        int max = a.getInt(R.styleable.ParameterSeekerV2_seekerMax, 100);
        a.recycle();

        LinearLayout header = new LinearLayout(context);
        TextView titleTextView = new TextView(context);
        titleTextView.setText(title == null ? "" : TranslationRepositoryKt.translate(title));
        // Zero width with weight 1 lets the title take the space the value label leaves, which
        // pushes the value to the right end.
        header.addView(titleTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        valueTextView = new TextView(context);
        header.addView(valueTextView);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        seekBar = new IndicatorSeekBar(context);
        seekBar.setMin(min);
        seekBar.setMax(max);
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // The label is updated before the outside listener runs, so it already shows the
                // new value when the listener is called.
                showValue();
                if (seekerListener != null) seekerListener.onSeeking(seekParams);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar bar) {
                if (seekerListener != null) seekerListener.onStartTrackingTouch(bar);
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar bar) {
                if (seekerListener != null) seekerListener.onStopTrackingTouch(bar);
            }
        });
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showValue();
    }

    private void showValue() {
        // The integer progress, a space, then the unit: progress 12 with unit m gives "12 m".
        valueTextView.setText(getValue() + " " + unit);
    }

    public int getValue() {
        return seekBar.getProgress();
    }

    public void setValue(int value) {
        seekBar.setProgress(value);
    }

    public int getMin() {
        return (int) seekBar.getMin();
    }

    public void setMin(int min) {
        seekBar.setMin(min);
        // The label is redrawn in case the bar's progress changed along with the bound.
        showValue();
    }

    public int getMax() {
        return (int) seekBar.getMax();
    }

    public void setMax(int max) {
        seekBar.setMax(max);
        showValue();
    }

    public void setSeekerListener(ParameterSeekerV2Listener listener) {
        seekerListener = listener;
    }

    /** A seek listener that needs only onSeeking; the touch callbacks do nothing unless overridden. */
    public abstract static class ParameterSeekerV2Listener implements OnSeekChangeListener {
        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        }
    }
}
