/*
 * A play/pause image button that shows a tinted icon picked from the audio state, button style and
 * size. While preparing, it draws a rotating arc spinner in place of the icon, and it can also
 * draw an outer ring that turns while playing. updateAudioStateAndColor is the main entry point:
 * it stores the state and colour, swaps the drawable, starts the animation timer when needed and
 * resets the background. The timer task runs on a background thread, changes the arc fields and
 * posts invalidate to the main looper, and onDraw reads those same fields. The plain setters only
 * store values and trigger no redraw.
 */
package org.renvaren.app.android.common.components;

import buttons.ButtonSize;
import buttons.ButtonStyle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.res.ResourcesCompat;

import app.ui.DrawableRes;

import java.util.Timer;
import java.util.TimerTask;

import audio.AudioState;

import util.DensityUtils;

public class PlayPauseImageButton extends AppCompatImageButton
{
    /**
     * When true, onDraw draws a 6dp ring around the image, and PLAYING counts as spinning, so the
     * timer turns the ring.
     */
    private boolean outerCircle = false;
    /**
     * Chooses which of the two ring colours fills the swept part; the timer flips it each time
     * sweepAngle passes 360.
     */
    private boolean clockwise = true;
    /**
     * Swept part of the outer ring in degrees, measured from the top; the timer keeps it in
     * 0..360.
     */
    private int sweepAngle;
    private ButtonStyle buttonStyle = ButtonStyle.ARROW;
    private ButtonSize buttonSize = ButtonSize.NORMAL;
    private AudioState audioState = AudioState.PAUSED;
    private final Paint strokePaint = new Paint();
    private final RectF arcBounds = new RectF();
    private int imageColor = Color.GRAY;

    /**
     * Non-null only while an animation is scheduled; updateAudioStateAndColor starts a new one
     * only when this is null.
     */
    private Timer animationTimer;
    /**
     * Spinner arc start in Canvas degrees, where 0 is three o'clock and angles run clockwise, so
     * 270 is twelve o'clock.
     */
    private int arcStart;
    private int arcLength;
    private boolean arcGrowing;

    public PlayPauseImageButton(@NonNull final Context context)
    {
        super(context);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Sets the spinner to its starting arc even if startAnimation runs before any state
        // update.
        resetAnimation();
    }

    private int getStrokeWidthForAnimation()
    {
        // Spinner stroke is 5dp for LARGE buttons and 4dp otherwise.
        return this.scaleDp(this.isLargeSize() ? 5 : 4);
    }

    private int scaleDp(final int dp)
    {
        return DensityUtils.dpToPx(this.getContext(), dp);
    }

    private boolean isSpinning()
    {
        // The timer runs for the PREPARING spinner, or for the ring while PLAYING with outerCircle
        // set.
        return this.getAudioState() == AudioState.PREPARING || (this.getAudioState() == AudioState.PLAYING && this.isOuterCircle());
    }

    private boolean hasCircleStyle()
    {
        return this.buttonStyle == ButtonStyle.FILLED_CIRCLE || this.buttonStyle == ButtonStyle.OUTLINE_CIRCLE;
    }

    private boolean isLargeSize()
    {
        return this.getButtonSize() == ButtonSize.LARGE;
    }

    private void resetAnimation()
    {
        // Starts the spinner as a short 5 degree arc at the top that first grows, and clears the
        // ring sweep.
        this.arcStart = 270;
        this.arcLength = 5;
        this.arcGrowing = true;
        this.sweepAngle = 0;
    }

    private void applyRippleBackground()
    {
        final Context context = getContext();
        if (context != null)
        {
            // Reads the theme highlight colour, with light grey as the fallback; the TypedArray
            // must be recycled after use.
            final TypedArray ta = context.obtainStyledAttributes(new int[]{android.R.attr.colorControlHighlight});
            final int rippleColor = ta.getColor(0, Color.LTGRAY);
            ta.recycle();

            final GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setShape(GradientDrawable.OVAL);
            bgDrawable.setColor(Color.WHITE);

            // With a null mask, the ripple is clipped to the white oval, so circle styles get a
            // round touch effect.
            final RippleDrawable ripple = new RippleDrawable(
                    ColorStateList.valueOf(rippleColor), null, bgDrawable);
            setBackground(ripple);
        }
    }

    private void applySelectableBackground()
    {
        if (this.hasCircleStyle())
        {
            this.applyRippleBackground();
        }
        else
        {
            final Context context = this.getContext();
            if (context != null)
            {
                // Non-circle styles use the theme's selectable background; if the theme lacks it,
                // id 0 removes the background.
                final TypedArray ta = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
                this.setBackgroundResource(ta.getResourceId(0, 0));
                ta.recycle();
            }
        }
    }

    public AudioState getAudioState()
    {
        return this.audioState;
    }

    public ButtonSize getButtonSize()
    {
        return this.buttonSize;
    }

    public int getButtonSizeInPixels()
    {
        // 72dp or 48dp, matching the size suffix of the chosen icons.
        return this.scaleDp(this.isLargeSize() ? 72 : 48);
    }

    public int getImageColor()
    {
        return this.imageColor;
    }

    public int getImageResId()
    {
        switch (this.getAudioState())
        {
            case PLAYING:
                return this.getPauseImageResId();
            case PAUSED:
                return this.getPlayImageResId();
            // Any other state, such as PREPARING, yields 0, which updateAudioStateAndColor treats
            // as no icon.
            default:
                return 0;
        }
    }

    public int getPauseImageResId()
    {
        switch (this.buttonStyle)
        {
            case FILLED_CIRCLE:
                return this.isLargeSize() ? DrawableRes.ic_pause_circle_filled_black_72 : DrawableRes.ic_pause_circle_filled_black_48;
            case OUTLINE_CIRCLE:
                return this.isLargeSize() ? DrawableRes.ic_pause_circle_outline_black_72 : DrawableRes.ic_pause_circle_outline_black_48;
            case ARROW:
            default:
                return this.isLargeSize() ? DrawableRes.ic_pause_black_72 : DrawableRes.ic_pause_black_48;
        }
    }

    public int getPlayImageResId()
    {
        switch (this.buttonStyle)
        {
            case FILLED_CIRCLE:
                return this.isLargeSize() ? DrawableRes.ic_play_circle_filled_black_72 : DrawableRes.ic_play_circle_filled_black_48;
            case OUTLINE_CIRCLE:
                return this.isLargeSize() ? DrawableRes.ic_play_circle_outline_black_72 : DrawableRes.ic_play_circle_outline_black_48;
            case ARROW:
            default:
                return this.isLargeSize() ? DrawableRes.ic_play_arrow_black_72 : DrawableRes.ic_play_arrow_black_48;
        }
    }

    @Override
    public boolean isClickable()
    {
        // Taps are accepted only in PLAYING or PAUSED, so the button ignores taps while preparing.
        return this.audioState == AudioState.PLAYING || this.audioState == AudioState.PAUSED;
    }

    public boolean isOuterCircle()
    {
        return this.outerCircle;
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        if (this.isOuterCircle())
        {
            final Paint p = this.strokePaint;
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(this.scaleDp(6));

            // An inset of 3dp keeps the 6dp stroke, which is centred on the bounds, inside the
            // view.
            this.arcBounds.left = this.scaleDp(3);
            this.arcBounds.top = this.scaleDp(3);
            this.arcBounds.right = this.getWidth() - this.scaleDp(3);
            this.arcBounds.bottom = this.getHeight() - this.scaleDp(3);

            // With sweepAngle 90 and clockwise true, the arc from 270 to 360 is grey and the other
            // 270 degrees are light grey; after one turn the colours swap.
            if (this.audioState == AudioState.PLAYING)
            {
                // Two-tone ring; the colours swap each time the sweep completes a turn
                p.setColor(this.clockwise ? Color.GRAY : Color.LTGRAY);
                canvas.drawArc(this.arcBounds, 270, this.sweepAngle, false, p);

                p.setColor(!this.clockwise ? Color.GRAY : Color.LTGRAY);
                canvas.drawArc(this.arcBounds, 270 + this.sweepAngle, 360 - this.sweepAngle, false, p);
            }
            else
            {
                p.setColor(Color.LTGRAY);
                canvas.drawArc(this.arcBounds, 0, 360, false, p);
            }
        }

        // While preparing, the spinner takes the place of the icon, because super.onDraw is
        // skipped.
        if (this.audioState == AudioState.PREPARING)
        {
            final Paint p = this.strokePaint;
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(this.getStrokeWidthForAnimation());
            p.setColor(this.getImageColor());

            // Keep the spinner square and centred inside the view
            int pad_v = this.isOuterCircle() ? this.scaleDp(3) : this.scaleDp(12);
            int pad_h = this.isOuterCircle() ? this.scaleDp(3) : this.scaleDp(12);
            if (this.getWidth() < this.getHeight())
            {
                pad_v += (this.getHeight() - this.getWidth()) / 2;
            }
            if (this.getWidth() > this.getHeight())
            {
                pad_h += (this.getWidth() - this.getHeight()) / 2;
            }
            this.arcBounds.left = pad_h;
            this.arcBounds.top = pad_v;
            this.arcBounds.right = this.getWidth() - pad_h;
            this.arcBounds.bottom = this.getHeight() - pad_v;

            canvas.drawArc(this.arcBounds, this.arcStart, this.arcLength, false, p);
        }
        else
        {
            super.onDraw(canvas);
        }
    }

    public void startAnimation()
    {
        if (this.isSpinning())
        {
            // Timer(true) uses a daemon thread, so the timer does not keep the process alive.
            this.animationTimer = new Timer(true);
            // Advances the spinner and outer ring every 50 ms, then redraws on the main thread
            final TimerTask animationTimerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    // Each 50ms tick changes the arc length by 5, from 5 up to 305 and back down
                    // below 10. That takes 60 ticks, or 3 seconds, each way.
                    if (PlayPauseImageButton.this.audioState == AudioState.PREPARING)
                    {
                        if (PlayPauseImageButton.this.arcGrowing)
                        {
                            PlayPauseImageButton.this.arcLength += 5;
                            if (PlayPauseImageButton.this.arcLength > 300)
                            {
                                PlayPauseImageButton.this.arcGrowing = false;
                            }
                        }
                        else
                        {
                            PlayPauseImageButton.this.arcLength -= 5;
                            if (PlayPauseImageButton.this.arcLength < 10)
                            {
                                PlayPauseImageButton.this.arcGrowing = true;
                            }
                        }
                        // The start moves 5 degrees per tick while growing and 10 while shrinking,
                        // so the tail catches up with the head; it wraps back after passing 360.
                        PlayPauseImageButton.this.arcStart += 5;
                        if (!PlayPauseImageButton.this.arcGrowing)
                        {
                            PlayPauseImageButton.this.arcStart += 5;
                        }
                        if (PlayPauseImageButton.this.arcStart > 360)
                        {
                            PlayPauseImageButton.this.arcStart -= 360;
                        }
                    }

                    if (PlayPauseImageButton.this.isOuterCircle() && PlayPauseImageButton.this.audioState == AudioState.PLAYING)
                    {
                        // At 5 degrees a tick, the ring reaches 365 after 73 ticks, about 3.65
                        // seconds, then resets to 0 and swaps colours.
                        PlayPauseImageButton.this.sweepAngle += 5;
                        if (PlayPauseImageButton.this.sweepAngle > 360)
                        {
                            PlayPauseImageButton.this.sweepAngle = 0;
                            PlayPauseImageButton.this.clockwise = !PlayPauseImageButton.this.clockwise;
                        }
                    }

                    // invalidate is posted to the main looper because this task runs on the Timer
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            PlayPauseImageButton.this.invalidate();
                        }
                    });
                }
            };
            // The first tick runs after 50ms, then one every 50ms.
            this.animationTimer.schedule(animationTimerTask, 50, 50);
        }
    }

    public void stopAnimation()
    {
        if (this.animationTimer != null)
        {
            // A cancelled Timer cannot schedule again, so the field is nulled and the next start
            // makes a new Timer.
            this.animationTimer.cancel();
            this.animationTimer.purge();
            this.animationTimer = null;
        }
    }

    /**
     * Stores the value only; call updateAudioState to change the icon and animation.
     */
    public void setAudioState(final AudioState audioState)
    {
        this.audioState = audioState;
    }

    public void setButtonSize(final ButtonSize buttonSize)
    {
        this.buttonSize = buttonSize;
    }

    public void setButtonStyle(final ButtonStyle buttonStyle)
    {
        this.buttonStyle = buttonStyle;
    }

    public void setImageColor(final int imageColor)
    {
        this.imageColor = imageColor;
    }

    public void setOuterCircle(final boolean outerCircle)
    {
        this.outerCircle = outerCircle;
    }

    public void updateAudioState(final AudioState audioState)
    {
        this.updateAudioStateAndColor(audioState, this.getImageColor());
    }

    public void updateAudioStateAndColor(final AudioState audioState, final int color)
    {
        // The previous state decides below whether the spinner restarts from its starting arc.
        final AudioState oldAudioState = this.audioState;
        this.setAudioState(audioState);

        this.setImageColor(color);

        final int resourceId = this.getImageResId();
        // Only PLAYING and PAUSED have an icon. Those states stop the timer, while a PREPARING
        // update clears the icon and leaves any running spinner going.
        if (resourceId > 0)
        {
            this.stopAnimation();
            final Drawable resource = ResourcesCompat.getDrawable(this.getResources(), resourceId, null);
            this.setImageDrawable(DensityUtils.tintDrawable(resource, color));
        }
        else
        {
            this.setImageDrawable(null);
        }
        if (this.isSpinning())
        {
            // The arc is reset only when spinning starts from a state other than PREPARING, so
            // repeated PREPARING updates do not make the spinner jump.
            if (oldAudioState != AudioState.PREPARING)
            {
                this.resetAnimation();
            }
            // Prevents a second timer when one is still running, for example on a repeated
            // PREPARING update.
            if (this.animationTimer == null)
            {
                this.startAnimation();
            }
        }

        // The background is applied again on every update, so a changed button style takes effect
        // here.
        this.applySelectableBackground();
    }

    public void refreshImageColor(final int color)
    {
        // Keeps the current state and re-tints the icon with the new colour.
        this.updateAudioStateAndColor(this.getAudioState(), color);
    }
}
