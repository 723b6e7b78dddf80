/*
 * A text view whose getBackColor returns the first background color ever set on it, or 0 before
 * any, while later calls still repaint it.
 */
package org.renvaren.app.android.common.components;

public class ButtonView extends androidx.appcompat.widget.AppCompatTextView {

    private int backColor;
    private boolean colorSet = false;

    public ButtonView(android.content.Context context) {
        super(context);

    }


    public int getBackColor() {
        return backColor;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);

        // Only the first background color is remembered
        if (!colorSet) {
            backColor = color;
            colorSet = true;
        }
    }
}
