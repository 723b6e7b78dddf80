/*
 * An image view that sizes itself to fill the given width at the image's aspect ratio, and turns
 * single and double taps into calls on an optional screen-tap listener. Every touch goes to a
 * gesture detector whose inner listener forwards the taps.
 */
package org.renvaren.app.android.common.components;

import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import listener.OnScreenTapListener;

public class CustomImageView extends android.widget.ImageView {
    private GestureDetector gestureDetector;
    private Drawable drawable;
    private OnScreenTapListener tapListener = null;

    public CustomImageView(android.content.Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new TapGestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return gestureDetector.onTouchEvent(e);
    }

    @Override
    public void setImageDrawable(Drawable cDrawable) {
        // Kept so onMeasure can read the image's intrinsic size.
        drawable = cDrawable;
        super.setImageDrawable(cDrawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (drawable != null) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            // Height follows the aspect ratio: width 1080 with a 400 by 300 image gives 1080 * 300
            // / 400 = 810.
            setMeasuredDimension(w, (w * drawable.getIntrinsicHeight()) / drawable.getIntrinsicWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setOnScreenTapListener(OnScreenTapListener listener) {
        tapListener = listener;
    }

    public OnScreenTapListener getOnScreenTapListener() {
        return tapListener;
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event makes onTouchEvent return true, so the view keeps getting
            // the rest of the gesture and taps can be detected.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (tapListener != null) {
                tapListener.onScreenDoubleTap();
            }

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (tapListener != null) {
                tapListener.onScreenSingleTap();
            }

            return false;
        }
    }
}
