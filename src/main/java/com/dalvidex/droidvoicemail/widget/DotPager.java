/*
 * A dot-strip page indicator. Page count and current page come from the setters, and the view
 * draws one dot per page, centred horizontally, filling the current one with the selected colour.
 * Changing the page count triggers a new layout pass as well as a redraw, because the measured
 * width depends on the count. Dot size and spacing come from dimension resources and both colours
 * from colour resources, all read at construction.
 */
package com.dalvidex.droidvoicemail.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalvidex.droidvoicemail.R;

public class DotPager extends View {
    private Paint mPaint;
    private int mCurrentDotColor;
    private int mDotColor;
    private int mPageCount;
    private int mCurrentPage;
    private float mCircleSize;
    private float mSpacing;
    private RectF mTempRectF = new RectF();

    public DotPager(Context context) {
        super(context);
        init();
    }

    public DotPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Resources r = getResources();
        mSpacing = r.getDimensionPixelSize(R.dimen.margin_medium);
        mCircleSize = r.getDimensionPixelSize(R.dimen.margin_small);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mDotColor = ContextCompat.getColor(getContext(), R.color.tutorial_pager_dot);
        mCurrentDotColor = ContextCompat.getColor(getContext(), R.color.tutorial_pager_dot_selected);
    }

    public DotPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageCount == 0) {
            return;
        }
        // The row is as wide as the dots plus the gaps between them, with no trailing gap.
        // Example: 3 pages, 8 px dots and 16 px spacing give 3·24−16 = 56 px; in a 100 px view the
        // row starts at 22.
        final float totalWidth = mPageCount * (mCircleSize + mSpacing) - mSpacing;
        final float startX = (getWidth() - totalWidth) / 2f;
        mTempRectF.top = getPaddingTop();
        mTempRectF.bottom = getHeight() - getPaddingBottom();
        float radius = mCircleSize;

        for (int i = 0; i < mPageCount; ++i) {
            // Each dot's box is one dot wide and spans the padded height, so its centre places the
            // circle. With the numbers above, dot 1 spans 46 to 54 and is centred at 50.
            mTempRectF.left = startX + i * (radius + mSpacing);
            mTempRectF.right = mTempRectF.left + radius;

            final float cx = mTempRectF.centerX();
            final float cy = mTempRectF.centerY();

            mPaint.setColor(i == mCurrentPage ? mCurrentDotColor : mDotColor);
            // The radius is half the dot size, so each circle fits its box exactly.
            canvas.drawCircle(cx, cy, mCircleSize * .5f, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is the dot row plus padding, and resolveSize then clamps it to the
        // parent's constraints.
        final int totalWidth = (int) (mPageCount * (mCircleSize + mSpacing) - mSpacing);
        final int totalHeight = (int) mCircleSize;

        final int width = totalWidth + getPaddingLeft() + getPaddingRight();
        final int height = totalHeight + getPaddingBottom() + getPaddingTop();

        setMeasuredDimension(
                resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
        // Only a redraw is needed, because the current page does not change the measured size.
        invalidate();
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
        // The measured width depends on the page count.
        requestLayout();
        invalidate();
    }

    public interface OnPageSelectedListener {
        void onPageStripSelected(int currentPage);
    }
}
