/*
 * An editable text field that shows a clear icon at its right end while it holds text, and empties
 * the field when that icon is tapped. Each constructor loads the icon before init sizes it, sets
 * its first visibility and attaches the touch listener and text watcher that keep it in step.
 */
package org.renvaren.app.android.common.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ui.DrawableRes;

public class ClearableEditText extends androidx.appcompat.widget.AppCompatEditText {
    private final Drawable clearIcon;

    public ClearableEditText(Context context) {
        super(context);
        clearIcon = getResources().getDrawable(DrawableRes.ic_close_black_24);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = getResources().getDrawable(DrawableRes.ic_close_black_24);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearIcon = getResources().getDrawable(DrawableRes.ic_close_black_24);
        init();
    }

    private void init() {
        // setCompoundDrawables draws a drawable only within bounds already set on it, so the icon
        // gets its intrinsic size here.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        updateClearIcon();

        // React to user touching the clearIcon (works for LTR languages)
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Slot 2 is the right drawable, so this fires only while the icon is showing and a
                // finger lifts within the icon's width of the right padding edge.
                if (getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP && event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
                    setText("");
                    updateClearIcon();
                }
                // Returning false lets the normal text field handling still process the event.
                return false;
            }
        });

        // Show or hide the clear icon whenever the text changes
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable text) {

            }
        });

    }

    private void updateClearIcon() {
        // Keeps the left, top and bottom drawables and swaps only the right one: the icon for any
        // text, none for empty text.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], getText().length() == 0 ? null : clearIcon, getCompoundDrawables()[3]);
    }
}
