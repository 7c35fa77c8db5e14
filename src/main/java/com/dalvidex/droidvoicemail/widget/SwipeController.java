/*
 * An ItemTouchHelper callback that allows swipes but no drags, and keeps a small state machine in
 * its fields. While no button is shown, onChildDraw installs a touch listener on the RecyclerView.
 * When the finger lifts past BUTTON_WIDTH, that listener records which button is shown and chains
 * a touch-down listener, then a touch-up listener, which closes the button and runs its action.
 * swipeBack and convertToAbsoluteDirection stop ItemTouchHelper from finishing the swipe. The host
 * must call onDraw on every frame, because drawButtons both paints the button and sets
 * buttonInstance, the rectangle that taps are tested against. Only one row's button can be shown
 * at a time.
 */
package com.dalvidex.droidvoicemail.widget;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvidex.droidvoicemail.ui.listView.BaseViewHolder;
import com.dalvidex.droidvoicemail.ui.listView.MyViewHolder;

/**
 * Swiping a row part way shows a button behind it instead of removing the row: swiping right
 * shows the left button, swiping left shows the right button. Tapping a shown button calls
 * buttonsActions with the row position; any other tap closes it. The host draws the buttons by
 * calling onDraw from an item decoration.
 */
public class SwipeController extends ItemTouchHelper.Callback {

    /**
     * In raw pixels with no density scaling. It is both the button's width and the swipe distance
     * needed to open it.
     */
    private static final float BUTTON_WIDTH = 300;
    /**
     * Corner radius of the button in pixels.
     */
    private static final float CORNERS = 16;

    /**
     * May be null; a tap then only closes the button.
     */
    private final SwipeControllerActions buttonsActions;
    private final int rightButtonColor;
    private final String rightButtonLabel;
    private final int leftButtonColor;
    private final String leftButtonLabel;
    private final int textColor;
    private final float textSize;
    /**
     * Combined with each row's own isEnableLeftSwipe, so both must allow the left button.
     */
    private final boolean isLeftButtonEnabled;

    /**
     * Set when the finger lifts and read by convertToAbsoluteDirection. It stays true while a
     * button is shown, so the row keeps springing back.
     */
    private boolean swipeBack = false;
    private ButtonsState buttonShowedState = ButtonsState.GONE;
    /**
     * Hit area of the button last drawn, in RecyclerView coordinates; null when no button was
     * drawn.
     */
    private RectF buttonInstance = null;
    /**
     * The row whose button onDraw paints, set on each onChildDraw.
     */
    private RecyclerView.ViewHolder currentItemViewHolder = null;

    /**
     * The left button shows the row's own leftButtonLabel when the row is a MyViewHolder that set
     * one, else leftButtonLabel. Rows that are BaseViewHolders can turn either side off.
     */
    public SwipeController(SwipeControllerActions buttonsActions, int rightButtonColor, String rightButtonLabel,
                           int leftButtonColor, String leftButtonLabel, int textColor, float textSize,
                           boolean isLeftButtonEnabled) {
        this.buttonsActions = buttonsActions;
        this.rightButtonColor = rightButtonColor;
        this.rightButtonLabel = rightButtonLabel;
        this.leftButtonColor = leftButtonColor;
        this.leftButtonLabel = leftButtonLabel;
        this.textColor = textColor;
        this.textSize = textSize;
        this.isLeftButtonEnabled = isLeftButtonEnabled;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Rows that are not BaseViewHolders get no flags and cannot be swiped.
        int swipeFlags = 0;
        if (viewHolder instanceof BaseViewHolder) {
            BaseViewHolder holder = (BaseViewHolder) viewHolder;
            // Swiping right reveals the left button. Example: isLeftButtonEnabled true and both
            // row flags on gives RIGHT | LEFT.
            if (isLeftButtonEnabled && holder.isEnableLeftSwipe()) swipeFlags |= ItemTouchHelper.RIGHT;
            if (holder.isEnableRightSwipe()) swipeFlags |= ItemTouchHelper.LEFT;
        }
        // Drag flags are 0: rows swipe but never move.
        return makeMovementFlags(0, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // No drags are enabled, so no moves happen.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * A released swipe springs back instead of completing, so the row is never swiped away.
     */
    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // After a release, returning 0 gives no swipe direction, so ItemTouchHelper animates the
        // row back instead of swiping it away.
        if (swipeBack) {
            // The flag is cleared only when no button is shown, so later calls while a button is
            // open also return 0.
            swipeBack = buttonShowedState != ButtonsState.GONE;
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (buttonShowedState != ButtonsState.GONE) {
                // Pins the row open. Example: with the left button shown and dX 120, dX becomes
                // 300, so the row never covers the button.
                if (buttonShowedState == ButtonsState.LEFT_VISIBLE) dX = Math.max(dX, BUTTON_WIDTH);
                if (buttonShowedState == ButtonsState.RIGHT_VISIBLE) dX = Math.min(dX, -BUTTON_WIDTH);
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            } else {
                // Reinstalled on every frame, so the listener captures the latest dX when the
                // finger lifts.
                setTouchListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }
        if (buttonShowedState == ButtonsState.GONE) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
        // Kept even after the button closes, so onDraw always has the last swiped row.
        currentItemViewHolder = viewHolder;
    }

    /**
     * Watches for the end of the swipe; a row dragged past the button width keeps its button
     * shown.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTouchListener(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder,
                                  final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener((v, event) -> {
            // Both UP and CANCEL count as a release.
            swipeBack = event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP;
            if (swipeBack) {
                // Example: dX -350 opens the right button. dX -200 opens nothing and the row just
                // springs back.
                if (dX < -BUTTON_WIDTH) buttonShowedState = ButtonsState.RIGHT_VISIBLE;
                else if (dX > BUTTON_WIDTH) buttonShowedState = ButtonsState.LEFT_VISIBLE;

                if (buttonShowedState != ButtonsState.GONE) {
                    // Chains the next tap: its down installs the up listener.
                    setTouchDownListener(c, recyclerView, viewHolder, dY, actionState, isCurrentlyActive);
                    // Turns off row clicks while the button is open, so the closing tap is not
                    // also taken as a click on a row.
                    setItemsClickable(recyclerView, false);
                }
            }
            // Returning false lets the RecyclerView and ItemTouchHelper still handle each event.
            return false;
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setTouchDownListener(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder,
                                      final float dY, final int actionState, final boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setTouchUpListener(c, recyclerView, viewHolder, dY, actionState, isCurrentlyActive);
            }
            return false;
        });
    }

    /**
     * The next tap closes the shown button; a tap inside it also runs its action.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTouchUpListener(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder,
                                    final float dY, final int actionState, final boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Draws the row at dX 0, moving it back over the button.
                super.onChildDraw(c, recyclerView, viewHolder, 0F, dY, actionState, isCurrentlyActive);
                // Replaces this listener with one that ignores events, ending the chain until the
                // next swipe.
                recyclerView.setOnTouchListener((v1, event1) -> false);
                setItemsClickable(recyclerView, true);
                swipeBack = false;

                // The tap and buttonInstance are both in RecyclerView coordinates, so they can be
                // compared directly.
                if (buttonsActions != null && buttonInstance != null && buttonInstance.contains(event.getX(), event.getY())) {
                    // A row that is no longer bound gives RecyclerView.NO_POSITION, -1, which is
                    // passed on unchanged.
                    int position = viewHolder.getBindingAdapterPosition();
                    if (buttonShowedState == ButtonsState.LEFT_VISIBLE) {
                        buttonsActions.onLeftClicked(position);
                    } else if (buttonShowedState == ButtonsState.RIGHT_VISIBLE) {
                        buttonsActions.onRightClicked(position);
                    }
                }
                // Reset in every case, so a tap outside the button only closes it.
                buttonShowedState = ButtonsState.GONE;
                currentItemViewHolder = null;
            }
            return false;
        });
    }

    /**
     * Reaches only the rows currently attached as children.
     */
    private void setItemsClickable(RecyclerView recyclerView, boolean isClickable) {
        for (int i = 0; i < recyclerView.getChildCount(); ++i) {
            recyclerView.getChildAt(i).setClickable(isClickable);
        }
    }

    private void drawButtons(Canvas c, RecyclerView.ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;
        Paint p = new Paint();
        // Cleared first, so after the state returns to GONE no old rectangle can catch a tap.
        buttonInstance = null;

        if (buttonShowedState == ButtonsState.LEFT_VISIBLE) {
            // Spans BUTTON_WIDTH from the row's left edge, at the row's full height.
            RectF leftButton = new RectF(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + BUTTON_WIDTH, itemView.getBottom());
            p.setColor(leftButtonColor);
            c.drawRoundRect(leftButton, CORNERS, CORNERS, p);
            String label = leftButtonLabel;
            if (viewHolder instanceof MyViewHolder && !((MyViewHolder) viewHolder).getLeftButtonLabel().isEmpty()) {
                label = ((MyViewHolder) viewHolder).getLeftButtonLabel();
            }
            drawText(label, c, leftButton, p);
            buttonInstance = leftButton;
        } else if (buttonShowedState == ButtonsState.RIGHT_VISIBLE) {
            // Mirrors the left button against the row's right edge.
            RectF rightButton = new RectF(itemView.getRight() - BUTTON_WIDTH, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            p.setColor(rightButtonColor);
            c.drawRoundRect(rightButton, CORNERS, CORNERS, p);
            drawText(rightButtonLabel, c, rightButton, p);
            buttonInstance = rightButton;
        }
    }

    private void drawText(String text, Canvas c, RectF button, Paint p) {
        p.setColor(textColor);
        p.setAntiAlias(true);
        p.setTextSize(textSize);
        float textWidth = p.measureText(text);
        // Centred by the measured width; the baseline sits half the text size below the centre.
        // Example: a button from top 0 to bottom 200 with textSize 40 puts the baseline at 120.
        c.drawText(text, button.centerX() - (textWidth / 2), button.centerY() + (textSize / 2), p);
    }

    /**
     * Draws the shown button of the last swiped row, if any.
     */
    public void onDraw(Canvas c) {
        // Null before any swipe and again after a tap closes the button, so nothing is drawn then.
        if (currentItemViewHolder != null) {
            drawButtons(c, currentItemViewHolder);
        }
    }
}
