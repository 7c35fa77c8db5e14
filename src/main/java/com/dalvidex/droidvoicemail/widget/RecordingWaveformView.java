package com.dalvidex.droidvoicemail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Shows the live level of a recording as bars that scroll from right to left: each bar is the
 * peak amplitude of one buffer read from the microphone, the newest at the right edge.
 * addAmplitude may be called from the recording thread.
 */
public class RecordingWaveformView extends View {

    private static final int MAX_AMPLITUDE = 32767;

    private final Paint mPaint = new Paint();
    private final float mBarWidth;
    private final float mBarStep;
    /**
     * Oldest bar first. Every access locks this deque, because addAmplitude runs on the recording
     * thread and onDraw on the UI thread.
     */
    private final ArrayDeque<Integer> mAmplitudes = new ArrayDeque<>();

    public RecordingWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBarWidth = 2 * density;
        mBarStep = 3 * density;
        mPaint.setColor(Color.rgb(25, 118, 210));
        mPaint.setStrokeWidth(mBarWidth);
    }

    /** Drops the bars of an earlier recording. */
    public void clear() {
        synchronized (mAmplitudes) {
            mAmplitudes.clear();
        }
        // postInvalidate rather than invalidate, because this may be called off the UI thread.
        postInvalidate();
    }

    /** Adds one bar, amplitude being a peak sample value from 0 to 32767. */
    public void addAmplitude(int amplitude) {
        synchronized (mAmplitudes) {
            mAmplitudes.addLast(amplitude);
            // Only as many bars as fit are kept. At a width of 300 px and density 2 the step is 6
            // px, so 50 bars. A zero width before layout still keeps 1.
            int maxBars = Math.max(1, (int) (getWidth() / mBarStep));
            while (mAmplitudes.size() > maxBars) {
                mAmplitudes.removeFirst();
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getHeight() / 2f;
        // The stroke is centred on x, so the newest bar starts half a bar-width in from the right
        // edge and is not clipped.
        float x = getWidth() - mBarWidth / 2;
        synchronized (mAmplitudes) {
            Iterator<Integer> newestFirst = mAmplitudes.descendingIterator();
            // Bars past the left edge are not drawn.
            while (newestFirst.hasNext() && x >= 0) {
                // Silence still shows as a bar one bar-width high.
                float halfHeight = Math.max(mBarWidth / 2,
                        center * Math.min(1f, newestFirst.next() / (float) MAX_AMPLITUDE));
                canvas.drawLine(x, center - halfHeight, x, center + halfHeight, mPaint);
                x -= mBarStep;
            }
        }
    }
}
