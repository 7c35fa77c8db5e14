package com.rallelio.waveformandroid.waveform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.rallelio.waveformandroid.waveform.Segment;
import com.rallelio.waveformandroid.waveform.soundfile.CheapSoundFile;

import java.util.Arrays;
import java.util.List;

/**
 * Draws the waveform of a CheapSoundFile as one vertical line per pixel column, scaled so that the
 * whole sound fits the view's width. Positions are given in pixels of that drawing: pixel 0 is the
 * start of the sound and maxPos() its end. The part before the playback position is drawn in the
 * played colour, the selection (start to end) in the selected colour, and segments are shaded
 * behind the waveform.
 */
public class WaveformView extends View {

    public interface WaveformListener {
        /** A horizontal fling over the view, with its velocity in pixels per second. */
        void waveformFling(float x);

        /** Called after each draw. */
        void waveformDraw();

        /** Pinch outwards. */
        void waveformZoomIn();

        /** Pinch inwards. */
        void waveformZoomOut();
    }

    // The quietest 5% of frames are drawn as silence, so that background noise stays flat.
    private static final double NOISE_FLOOR_FRACTION = 0.05;

    private final Paint mUnselectedPaint = new Paint();
    private final Paint mSelectedPaint = new Paint();
    private final Paint mPlayedPaint = new Paint();
    private final Paint mPlaybackLinePaint = new Paint();
    private final Paint mSegmentPaint = new Paint();

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;

    private WaveformListener mListener;
    private CheapSoundFile mSoundFile;
    private List<Segment> mSegments;

    /** Each frame's height, from 0 (silence) to 1 (loudest). */
    private double[] mFrameHeights;
    /** Each pixel column's height, from 0 to 1; its length is maxPos(). */
    private double[] mPixelHeights;
    private double mPixelsPerFrame;
    private float mDensity = 1.0f;

    private int mSelectionStart;
    private int mSelectionEnd;
    private int mOffset;
    private int mPlaybackPos;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mUnselectedPaint.setColor(Color.rgb(144, 164, 174));
        mSelectedPaint.setColor(Color.rgb(25, 118, 210));
        mPlayedPaint.setColor(Color.rgb(13, 71, 161));
        mPlaybackLinePaint.setColor(Color.rgb(229, 57, 53));
        mSegmentPaint.setStyle(Paint.Style.FILL);

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mListener != null) {
                    // Only the horizontal velocity is passed on; the vertical part is dropped.
                    mListener.waveformFling(velocityX);
                }
                return true;
            }
        });
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            private float mStartSpan;

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mStartSpan = detector.getCurrentSpan();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (mListener == null) {
                    return;
                }
                // Only the span at the end is compared with the span at the start, so a pinch that
                // ends where it began zooms neither way.
                if (detector.getCurrentSpan() > mStartSpan) {
                    mListener.waveformZoomIn();
                } else if (detector.getCurrentSpan() < mStartSpan) {
                    mListener.waveformZoomOut();
                }
            }
        });
    }

    public void setListener(WaveformListener listener) {
        mListener = listener;
    }

    public void setSegments(List<Segment> segments) {
        mSegments = segments;
    }

    public boolean hasSoundFile() {
        return mSoundFile != null;
    }

    public void setSoundFile(CheapSoundFile soundFile) {
        mSoundFile = soundFile;
        // Nothing is drawn for the new file until recomputeHeights is called.
        mFrameHeights = null;
        mPixelHeights = null;
    }

    /**
     * Works out each frame's height from the sound file's gains and lays the frames out over the
     * view's width (the screen's width while the view has not been laid out yet). density is the
     * display density, for line widths.
     */
    public void recomputeHeights(float density) {
        mDensity = density;
        mPlaybackLinePaint.setStrokeWidth(2 * density);
        if (mSoundFile == null) {
            return;
        }
        int numFrames = mSoundFile.getNumFrames();
        int[] gains = mSoundFile.getFrameGains();
        // Sorts a copy, since gains is the sound file's own array and only its first numFrames
        // values count.
        int[] sorted = Arrays.copyOf(gains, numFrames);
        Arrays.sort(sorted);
        // With 100 frames the floor is sorted[5], the sixth quietest gain; with fewer than 20
        // frames it is the quietest.
        double floor = numFrames == 0 ? 0 : sorted[(int) (numFrames * NOISE_FLOOR_FRACTION)];
        double ceiling = numFrames == 0 ? 0 : sorted[numFrames - 1];
        mFrameHeights = new double[numFrames];
        for (int i = 0; i < numFrames; i++) {
            // Gains below the floor clamp to 0. When every gain is equal, ceiling equals floor and
            // all heights are 0 instead of a division by zero.
            mFrameHeights[i] = ceiling > floor ? Math.max(0, (gains[i] - floor) / (ceiling - floor)) : 0;
        }
        layOutFrames();
    }

    private void layOutFrames() {
        // Before layout getWidth() is 0, so the screen's width is used; onSizeChanged lays out
        // again with the real width.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int numFrames = mFrameHeights.length;
        // 1000 frames over 1080 pixels gives 1.08 pixels per frame. With no frames, 1 keeps the
        // scale finite and maxPos() at 0.
        mPixelsPerFrame = numFrames == 0 ? 1 : (double) width / numFrames;
        mPixelHeights = new double[maxPos()];
        // A column shows the loudest frame that falls in it.
        for (int frame = 0; frame < numFrames; frame++) {
            // At 1.08 pixels per frame, frame 0 covers columns 0 and 1; frames narrower than a
            // pixel share a column.
            int first = (int) (frame * mPixelsPerFrame);
            // Clamped because maxPos() rounds, and the last frame's ceil can land one past the
            // array.
            int last = Math.min(mPixelHeights.length - 1, (int) Math.ceil((frame + 1) * mPixelsPerFrame) - 1);
            for (int x = first; x <= last; x++) {
                mPixelHeights[x] = Math.max(mPixelHeights[x], mFrameHeights[frame]);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mFrameHeights != null) {
            // A new width changes mPixelsPerFrame, so pixel positions held elsewhere (selection,
            // offset, playback) then stand for other times.
            layOutFrames();
        }
    }

    /** The width of the whole waveform in pixels. */
    public int maxPos() {
        if (mSoundFile == null) {
            return 0;
        }
        // About the layout width: 1000 frames at 1.08 pixels each is 1080.
        return (int) Math.round(mSoundFile.getNumFrames() * mPixelsPerFrame);
    }

    private double secondsPerPixel() {
        if (mSoundFile == null || mPixelsPerFrame == 0) {
            return 0;
        }
        // Seconds per frame over pixels per frame: 882 samples at 44100 Hz and 1.08 pixels per
        // frame give about 0.0185 s per pixel.
        return mSoundFile.getSamplesPerFrame() / (mSoundFile.getSampleRate() * mPixelsPerFrame);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels * secondsPerPixel();
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) Math.round(pixels * secondsPerPixel() * 1000.0);
    }

    public int secondsToPixels(double seconds) {
        double secondsPerPixel = secondsPerPixel();
        // With no scale yet, every time maps to pixel 0.
        return secondsPerPixel == 0 ? 0 : (int) Math.round(seconds / secondsPerPixel);
    }

    public int millisecsToPixels(int msecs) {
        return secondsToPixels(msecs / 1000.0);
    }

    /**
     * Sets the selection, from start to end in pixels, and the pixel drawn at the view's left
     * edge.
     */
    public void setParameters(int start, int end, int offset) {
        mSelectionStart = start;
        mSelectionEnd = end;
        mOffset = offset;
    }

    public void setPlayback(int pos) {
        mPlaybackPos = pos;
    }

    public int getPlayback() {
        return mPlaybackPos;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Taking the whole gesture lets the touch listener set on this view see its moves and end.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPixelHeights == null) {
            return;
        }
        int height = getHeight();
        float center = height / 2f;
        // One density unit stays free at the top and bottom: height 200 at density 2 allows a half
        // height of at most 98.
        float maxHalfHeight = center - mDensity;

        if (mSegments != null) {
            // Segments are drawn first so the waveform lies over them.
            for (Segment segment : mSegments) {
                mSegmentPaint.setColor(segment.getColor());
                canvas.drawRect(secondsToPixels(segment.getStartTime()) - mOffset, 0,
                        secondsToPixels(segment.getStopTime()) - mOffset, height, mSegmentPaint);
            }
        }

        // Stops at the view's right edge or the waveform's end, whichever comes first.
        int columns = Math.min(getWidth(), mPixelHeights.length - mOffset);
        for (int x = 0; x < columns; x++) {
            int pos = x + mOffset;
            // A negative offset puts the waveform's start right of the left edge; the columns
            // before it stay empty.
            if (pos < 0) {
                continue;
            }
            Paint paint;
            // The played colour wins over the selection; the selection includes its start and
            // excludes its end.
            if (pos < mPlaybackPos) {
                paint = mPlayedPaint;
            } else if (pos >= mSelectionStart && pos < mSelectionEnd) {
                paint = mSelectedPaint;
            } else {
                paint = mUnselectedPaint;
            }
            // Silence is drawn as a line one pixel high.
            float halfHeight = (float) (mPixelHeights[pos] * maxHalfHeight);
            // x + 0.5 puts the line in the middle of its pixel column.
            canvas.drawLine(x + 0.5f, center - halfHeight, x + 0.5f, center + halfHeight + 1, paint);
        }

        // A playback position of 0 draws no line.
        if (mPlaybackPos > 0 && mPlaybackPos - mOffset < getWidth()) {
            float x = mPlaybackPos - mOffset;
            canvas.drawLine(x, 0, x, height, mPlaybackLinePaint);
        }

        if (mListener != null) {
            mListener.waveformDraw();
        }
    }
}
