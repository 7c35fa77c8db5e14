package com.rallelio.waveformandroid.waveform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A handle that marks a position on the waveform (its image comes from the layout). It can be
 * dragged, or focused and moved with the d-pad; it only reports these to its MarkerListener, which
 * decides where the marker goes.
 */
public class MarkerView extends ImageView {

    public interface MarkerListener {
        /** A drag began; pos is the touch's x on the screen. */
        void markerTouchStart(MarkerView marker, float pos);

        void markerTouchMove(MarkerView marker, float pos);

        void markerTouchEnd(MarkerView marker);

        void markerFocus(MarkerView marker);

        /** D-pad left; velocity grows while the key is held down. */
        void markerLeft(MarkerView marker, int velocity);

        void markerRight(MarkerView marker, int velocity);

        /** D-pad centre or Enter. */
        void markerEnter(MarkerView marker);

        void markerKeyUp();

        /** Called after each draw. */
        void markerDraw();
    }

    private MarkerListener mListener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focusable so the d-pad can reach the marker and onKeyDown gets its keys.
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Focus follows the finger, so later d-pad keys move the marker just touched;
                // gaining focus also calls markerFocus.
                requestFocus();
                // Raw x is a screen position, so it does not shift when the listener moves this
                // view under the finger.
                mListener.markerTouchStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.markerTouchMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.markerTouchEnd(this);
                break;
        }
        // Taking ACTION_DOWN is what brings this view the gesture's later moves and its end.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && mListener != null) {
            mListener.markerFocus(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mListener != null) {
            // One pixel for a tap, then faster the longer the key repeats.
            int velocity = 1 + event.getRepeatCount();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mListener.markerLeft(this, velocity);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mListener.markerRight(this, velocity);
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    mListener.markerEnter(this);
                    return true;
            }
        }
        // Other keys, or no listener, get ImageView's usual handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mListener != null) {
            // Any key's release is reported, not only the d-pad's, and without its key code.
            mListener.markerKeyUp();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mListener != null) {
            mListener.markerDraw();
        }
    }
}
