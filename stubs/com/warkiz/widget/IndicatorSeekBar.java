// Stand-in for IndicatorSeekBar (com.warkiz.widget, not served by Maven Central): a seek bar from min
// to max that snaps to tickCount evenly spaced ticks, labels them with custom tick texts, shows the
// value above the thumb through the indicator text format and reports to an OnSeekChangeListener.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class IndicatorSeekBar extends View {
    private float min = 0;
    private float max = 100;
    private float progress = 0;
    private int tickCount = 0;
    private String[] tickTexts;
    private String indicatorTextFormat = "${PROGRESS}";
    private OnSeekChangeListener onSeekChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    /**
     * XML attributes go on to View but are not read, so min, max, ticks and texts start at the
     * field defaults. The library reads its isb_ attributes from XML.
     */
    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public float getMin() { return min; }

    public void setMin(float min) {
        this.min = min;
        setValue(progress, false);
    }

    public float getMax() { return max; }

    public void setMax(float max) {
        this.max = max;
        setValue(progress, false);
    }

    public int getTickCount() { return tickCount; }

    public void setTickCount(int tickCount) {
        this.tickCount = tickCount;
        setValue(progress, false);
    }

    public void customTickTexts(String[] tickTexts) {
        this.tickTexts = tickTexts;
        invalidate();
    }

    public String getIndicatorTextFormat() { return indicatorTextFormat; }

    /** ${PROGRESS} stands for the progress and ${TICK_TEXT} for the text of the tick under the thumb. */
    public void setIndicatorTextFormat(String format) {
        indicatorTextFormat = format;
        invalidate();
    }

    public OnSeekChangeListener getOnSeekChangeListener() { return onSeekChangeListener; }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) { onSeekChangeListener = listener; }

    public int getProgress() { return Math.round(progress); }

    public float getProgressFloat() { return progress; }

    public void setProgress(float progress) { setValue(progress, false); }

    private int tickIndex() {
        return tickCount > 1 ? Math.round((progress - min) / (max - min) * (tickCount - 1)) : -1;
    }

    private String tickText() {
        int i = tickIndex();
        return tickTexts != null && i >= 0 && i < tickTexts.length ? tickTexts[i] : null;
    }

    // Clamps to min..max, snaps to the nearest tick, and tells the listener when the value changed.
    private void setValue(float value, boolean fromUser) {
        float old = progress;
        progress = Math.max(min, Math.min(max, value));
        if (tickCount > 1 && max > min) {
            float step = (max - min) / (tickCount - 1);
            progress = min + Math.round((progress - min) / step) * step;
        }
        invalidate();
        if (progress != old && onSeekChangeListener != null) {
            SeekParams params = new SeekParams();
            params.seekBar = this;
            params.progress = getProgress();
            params.progressFloat = progress;
            params.fromUser = fromUser;
            params.tickText = tickText();
            onSeekChangeListener.onSeeking(params);
        }
    }

    private float trackStart() { return getPaddingLeft() + paint.getTextSize(); }

    private float trackWidth() { return getWidth() - getPaddingRight() - paint.getTextSize() - trackStart(); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (paint.getTextSize() * 5) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float text = paint.getTextSize();
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(text / 4);
        canvas.drawLine(trackStart(), y, trackStart() + trackWidth(), y, paint);
        for (int i = 0; i < tickCount; i++) {
            float x = trackStart() + trackWidth() * i / Math.max(1, tickCount - 1);
            canvas.drawCircle(x, y, text / 4, paint);
            if (tickTexts != null && i < tickTexts.length) canvas.drawText(tickTexts[i], x, y + text * 2, paint);
        }
        float x = max > min ? trackStart() + trackWidth() * (progress - min) / (max - min) : trackStart();
        paint.setColor(Color.rgb(0, 150, 136));
        canvas.drawCircle(x, y, text * 0.6f, paint);
        String tick = tickText();
        String indicator = indicatorTextFormat.replace("${PROGRESS}", String.valueOf(getProgress()))
                .replace("${TICK_TEXT}", tick != null ? tick : "");
        canvas.drawText(indicator, x, y - text, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onSeekChangeListener != null) onSeekChangeListener.onStartTrackingTouch(this);
                // fall through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                setValue(min + (event.getX() - trackStart()) / trackWidth() * (max - min), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onSeekChangeListener != null) onSeekChangeListener.onStopTrackingTouch(this);
                return true;
        }
        return false;
    }
}
