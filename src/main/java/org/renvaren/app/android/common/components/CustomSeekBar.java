/*
 * A horizontal slider drawn by hand: a thin bar inset 11 dp from each end, a filled part up to the
 * current value and a round thumb, mirrored for right-to-left layouts. Touch downs and drags map
 * the finger's x position to a value between min and max, store it, redraw and report it to the
 * listener. Any other touch action ends the touching state, which is what draws a halo around the
 * thumb. Values set through setProgress are neither clamped nor reported to the listener.
 */
package org.renvaren.app.android.common.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import util.DensityUtils;

public class CustomSeekBar extends android.view.View {
    private int barColor = Color.LTGRAY;
    private int max = 100;
    private int min = 0;
    private OnSeekBarChangeListener listener;
    private int progress;
    private int progressColor = Color.GRAY;
    private boolean touching = false;

    public CustomSeekBar(android.content.Context context) {
        super(context);

        addOnLayoutChangeListener(new android.view.View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(android.view.View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });
        setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View view, MotionEvent event) {
                // Down and move both set the value, so a tap jumps the thumb and a drag follows
                // the finger; returning true keeps the following move events coming.
                switch (event.getAction()) {
                    // for direct taps anywhere along the seekbar
                    case MotionEvent.ACTION_DOWN:
                    // for dragging on seekbar
                    case MotionEvent.ACTION_MOVE:
                        touching = true;
                        progress = positionToProgress((int) event.getX());
                        invalidate();
                        if (listener != null) {
                            // The listener is called on every down and move, even when the value
                            // is unchanged.
                            listener.onProgressChanged(CustomSeekBar.this, progress);
                        }
                        return true;
                    default:
                        // any other action ends the touch
                        touching = false;
                        invalidate();
                        return false;
                }
            }
        });

    }

    private int dpToPx(int dp) {
        return DensityUtils.toPixels(getContext(), dp);
    }

    private void drawBar(Canvas canvas) {
        int width = getWidth();

        // Before layout the width is 0 and nothing is drawn.
        if (width > 0) {
            int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            int barWidth = width - dpToPx(11) * 2;
            int barHeight = dpToPx(3);
            int left = getPaddingLeft() + dpToPx(11);
            int right = width - dpToPx(11) - getPaddingRight();
            // Centers the 3 dp bar vertically within the padded height.
            int top = getPaddingTop() + (height - barHeight) / 2;
            int bottom = top + barHeight;
            Paint paint = new Paint();

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getBarColor());
            canvas.drawRect(new Rect(left, top, right, bottom), paint);

            // Example with a 222 px view, no padding and an 11 px inset: barWidth is 200, so
            // progress 50 of range 100 fills 100 px and the thumb sits at x 111.
            int progressWidth = (barWidth - getPaddingLeft() - getPaddingRight()) * (getProgress() - getMin()) / getRange();
            int progressBarX;
            Rect progressRect;

            // In right-to-left layouts the fill grows leftward from the right end, matching the
            // mirrored value in positionToProgress.
            if (isRtl()) {
                progressBarX = right - progressWidth;
                progressRect = new Rect(progressBarX, top, right, bottom);
            } else {
                progressBarX = left + progressWidth;
                progressRect = new Rect(left, top, progressBarX, bottom);
            }
            paint.setColor(getProgressColor());
            canvas.drawRect(progressRect, paint);

            float progressCircleY = getPaddingTop() + height / 2f;

            // Halo when user touching
            if (touching) {
                paint.setColor(Color.GRAY);
                paint.setAlpha(100);
                // The halo radius equals the 11 dp inset, so with the thumb at either end the halo
                // reaches the padding edge.
                canvas.drawCircle(progressBarX, progressCircleY, dpToPx(11), paint);
            }
            // Progress mark
            paint.setColor(getProgressColor());
            paint.setAlpha(255);
            canvas.drawCircle(progressBarX, progressCircleY, dpToPx(7), paint);
        }
    }

    private int getRange() {
        return max - min;
    }

    /**
     * Maps a touch x to a value along the bar as drawBar draws it: padding plus the 11 dp inset at
     * each end. For example, with a 222 px view, no padding and an 11 px inset, x 111 with range
     * 100 gives 50. The result is clamped to 0..range before the right-to-left mirroring and the
     * min offset.
     */
    private int positionToProgress(int xPosition) {
        int circle = dpToPx(11);
        int width = getWidth() - circle * 2 - getPaddingLeft() - getPaddingRight();
        // Integer division truncates. A touch inside the left inset gives a negative value, which
        // the next line clamps to 0.
        int progress = ((xPosition - getPaddingLeft() - circle) * getRange()) / width;

        progress = Math.max(0, Math.min(progress, getRange()));

        // Mirroring for right-to-left: with range 100 a raw 30 becomes 70.
        if (isRtl()) {
            progress = getRange() - progress;
        }

        // Shifts into the min..max scale, so with min 10 and max 110 a raw 50 gives 60.
        return progress + getMin();
    }

    private boolean isRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public int getBarColor() {
        return barColor;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getProgress() {
        return progress;
    }

    public int getProgressColor() {
        return progressColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBar(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width comes from the parent's spec, while height is fixed at 24 dp plus vertical
        // padding, room for the 22 dp halo.
        setMeasuredDimension(getMeasuredWidth(), dpToPx(24) + getPaddingTop() + getPaddingBottom());
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        invalidate();
    }

    /**
     * Neither setMax nor setMin redraws; the new range shows on the next invalidate.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the value as given and redraws, without calling the listener.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }



    /**
     * Called from the touch handler with the new value after each down or move.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(CustomSeekBar view, int progress);
    }
}
