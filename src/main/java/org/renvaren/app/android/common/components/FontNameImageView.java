/*
 * An image view that draws a font's name, or a caller-supplied text, in that font. The text is
 * scaled to the largest size that fits the view, aligned left, centered or right, and optionally
 * framed by a rounded border. Drawing happens only when a font name is set, and then the app
 * definition must already be set, since onDraw looks up the font entry and typeface through it.
 * onDraw picks the string, binary-searches the text size with fitsText, then places and draws it.
 * Only setFontName requests a redraw; the other setters take effect on the next draw.
 */
package org.renvaren.app.android.common.components;

import app.builder.AppDefinition;

import static text.TextAlignment.LEFT;

import font.FontEntry;

import util.StringUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.FontManager;

import util.DensityUtils;

public class FontNameImageView extends androidx.appcompat.widget.AppCompatImageView {

    private text.TextAlignment alignment = LEFT;
    private boolean border = false;
    private RectF borderRect;
    private String fontName = "";
    private int paddingLeftRight;
    private int paddingTopBottom;
    private Paint paint;
    private String text = null;
    private Rect textBounds;
    private int textColor = Color.BLACK;
    private AppDefinition appDefinition;

    public FontNameImageView(@NonNull Context context) {
        super(context);
        initPaints();
    }

    public FontNameImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public FontNameImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private int dpToPx(int dp) {
        return DensityUtils.toPixels(getContext(), dp);
    }

    /**
     * Sets the paint's size as a side effect and overwrites textBounds. Width is limited by one
     * horizontal padding only, height by the vertical padding on both sides. In capital mode the
     * height of an H must fit that padded height, while the whole text must fit within a 4 dp
     * margin top and bottom; for example, in a 100 px view at one pixel per dp, H may be 68 px
     * tall and the text 92 px.
     */
    private boolean fitsText(Paint p, String text, int textSize, boolean capital) {
        int maxWidth = getWidth() - getPaddingLeftRight();
        int maxHeight = getHeight() - getPaddingTopBottom() * 2;
        int maxComboCapHeight = getHeight() - dpToPx(4) * 2;

        p.setTextSize(textSize);
        p.getTextBounds(text, 0, text.length(), textBounds);
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();
        if (capital) {
            p.getTextBounds("H", 0, 1, textBounds);
            if (textBounds.height() > maxHeight || textHeight > maxComboCapHeight) {
                return false;
            }
        } else {
            if (textHeight > maxHeight) {
                return false;
            }
        }
        return textWidth <= maxWidth;
    }

    /**
     * Falls back from the entry's display name to its family, then its name, then the raw font
     * name, skipping empty values; a missing entry goes straight to the font name.
     */
    private String resolveDisplayName(FontEntry entry, String fontName) {
        String name = "";
        if (entry != null) {
            name = entry.getDisplayName();
            if (StringUtils.isEmpty(name)) {
                name = entry.getFamily();
            }
            if (StringUtils.isEmpty(name)) {
                name = entry.getName();
            }
        }
        if (StringUtils.isEmpty(name)) {
            name = fontName;
        }
        return name;
    }

    private boolean hasCapitalGlyph(Paint p) {
        return p.hasGlyph("H");
    }

    private boolean hasFontName() {
        return StringUtils.isNotEmpty(fontName);
    }

    private boolean hasText() {
        return StringUtils.isNotEmpty(getText());
    }

    private FontManager getFontManager() {
        return FontManager.INSTANCE;
    }

    private String getFontName() {
        return fontName;
    }

    private int getTextColor() {
        return textColor;
    }

    private void initPaints() {
        textBounds = new Rect();
        borderRect = new RectF();
        paint = new Paint();
        paddingLeftRight = dpToPx(16);
        paddingTopBottom = dpToPx(16);
    }

    public boolean isBorder() {
        return border;
    }

    public text.TextAlignment getAlignment() {
        return alignment;
    }

    public int getPaddingLeftRight() {
        return paddingLeftRight;
    }

    public int getPaddingTopBottom() {
        return paddingTopBottom;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasFontName()) {
            FontEntry fontEntry = appDefinition.getSettings().getFonts().findByName(getFontName());
            Typeface typeface = getFontManager().getTypeface(getContext(), appDefinition, getFontName(), "normal", "normal");
            String displayFamilyName;
            if (hasText()) {
                displayFamilyName = getText();
            } else {
                displayFamilyName = resolveDisplayName(fontEntry, getFontName());
            }
            if (StringUtils.isNotEmpty(displayFamilyName)) {
                Paint p = paint;
                p.reset();
                p.setColor(getTextColor());
                p.setStyle(Paint.Style.FILL);
                p.setTextAlign(Paint.Align.LEFT);
                p.setTypeface(typeface);
                // Capital mode applies only when showing the font's own name and the typeface has
                // an H glyph.
                boolean capitalOnly = (!hasText() && hasCapitalGlyph(p));

                // Binary search for the largest text size that fits
                int textSize = 1;
                int low = 1;
                // Searches sizes 1 to twice the view height, keeping the largest size that fits;
                // if none fits, 1 is used. A view 100 px high first tries 100, then halves the
                // remaining range each step.
                int high = getHeight() * 2;
                while (low <= high) {
                    int mid = (low + high) / 2;
                    if (fitsText(p, displayFamilyName, mid, capitalOnly)) {
                        textSize = mid;
                        low = mid + 1;
                    } else {
                        high = mid - 1;
                    }
                }
                p.setTextSize(textSize);

                // Measured again at the chosen size, since the last fitsText call may have left
                // bounds for a failed size or for the H.
                p.getTextBounds(displayFamilyName, 0, displayFamilyName.length(), textBounds);
                int startX = 0;
                // RIGHT and LEFT keep the horizontal padding from their edge; CENTER ignores
                // padding.
                switch (getAlignment()) {
                    case RIGHT:
                        startX = getWidth() - getPaddingLeftRight() - textBounds.width();
                        break;
                    case CENTER:
                        startX =(getWidth() - textBounds.width())/2;
                        break;
                    case LEFT:
                        startX = getPaddingLeftRight();
                        break;
                }
                // Centers the text bounds vertically: in a 100 px view with bounds top -30 and
                // bottom 8, height 38 gives (100 - 38) / 2 + 30 = 61, leaving 31 px above and
                // below.
                int baselineY = (getHeight() - textBounds.height()) / 2 + (textBounds.height() - textBounds.bottom);
                canvas.drawText(displayFamilyName, startX, baselineY, p);

                // The border reuses the text paint, so it takes the text color, and is drawn only
                // when text was drawn.
                if (isBorder()) {
                    borderRect.left = 0f;
                    borderRect.top = 0f;
                    borderRect.right = getWidth();
                    borderRect.bottom = getHeight();
                    float cornerRadius = dpToPx(4);
                    p.setStyle(Paint.Style.STROKE);
                    canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, p);
                }
            }
        }
    }

    public void setAlignment(text.TextAlignment alignment) {
        this.alignment = alignment;
    }

    public void setAppDefinition(AppDefinition appDefinition) {
        this.appDefinition = appDefinition;
    }

    public void setBorder(boolean border) {
        this.border = border;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
        invalidate();
    }

    public void setPaddingLeftRight(int paddingLeftRight) {
        this.paddingLeftRight = paddingLeftRight;
    }

    public void setPaddingTopBottom(int paddingTopBottom) {
        this.paddingTopBottom = paddingTopBottom;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
