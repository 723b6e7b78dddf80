/*
 * An animated Ken Burns image view that also reports single and double taps to an optional
 * screen-tap listener, and sizes itself to the given width at the image's aspect ratio. Every
 * touch goes through a gesture detector built in each constructor, and pause and resume only pass
 * through to the library view.
 */
package org.renvaren.app.android.common.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import listener.OnScreenTapListener;

public class CustomKenBurnsView extends com.flaviofaria.kenburnsview.KenBurnsView {
    private final GestureDetector gestureDetector;
    private Drawable drawable;
    private OnScreenTapListener tapListener = null;

    public CustomKenBurnsView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new TapGestureListener());
    }

    public CustomKenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new TapGestureListener());
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return gestureDetector.onTouchEvent(e);
    }

    @Override
    public void setImageDrawable(Drawable cDrawable) {
        // Remembered so onMeasure can scale the height from the image's intrinsic size.
        drawable = cDrawable;
        super.setImageDrawable(cDrawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (drawable != null) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            // For example, width 720 with a 1600 by 900 image gives 720 * 900 / 1600 = 405;
            // without an image the library's own measuring applies.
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
            // Returning true for the down event keeps the rest of the gesture coming, which double
            // tap and confirmed single tap detection need.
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
