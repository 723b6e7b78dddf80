/*
 * Tests the app's custom views under Robolectric with native graphics, so text measuring and
 * drawing give real values. Each test first calls start, which writes the shipped data with a
 * chosen fonts array, launches the launcher activity and waits until the app definition has
 * loaded. Only then can show run: it makes the view the activity's only content and runs the main
 * looper so the view is measured and laid out. The font and play/pause tests read what onDraw drew
 * through drawn, which flattens the Recorder's records into one array in call order.
 */
package org.renvaren.app.android.common.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.AppTestBase;
import app.ui.AppContext;
import app.ui.DrawableRes;
import audio.AudioState;
import buttons.ButtonSize;
import buttons.ButtonStyle;
import listener.OnScreenTapListener;
import text.TextAlignment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The shared views, each created in the app's launcher activity once the reader data has loaded.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComponentsTest extends AppTestBase {
    /**
     * Set by start; show reads it, so show fails if start has not run first.
     */
    private Activity activity;

    /** What a view's onDraw drew: "text", "arc" or "border" with its values. */
    private static class Recorder extends Canvas {
        final List<Object[]> calls = new ArrayList<>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // The y position is not kept. Size and typeface are read from the paint at the moment
            // of the call, so they show what the view set just before drawing.
            calls.add(new Object[] {"text", text, x, paint.getTextSize(), paint.getTypeface()});
        }

        @Override
        public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
            // Only the angles are kept, so two records match when their start and sweep match,
            // whatever their oval or paint.
            calls.add(new Object[] {"arc", start, sweep});
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            calls.add(new Object[] {"border"});
        }
    }

    /**
     * Removing the old content keeps one view per screen when a test shows several in turn. Width
     * or height may be WRAP_CONTENT so the view sizes itself, and idling the looper runs the
     * pending layout before a test reads a measured size.
     */
    private <T extends View> T show(T view, int width, int height) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.removeAllViews();
        content.addView(view, width, height);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * The fonts JSON array replaces the "fonts" entry of the shipped data. Waiting for isLoaded
     * matters because the font test hands the definition straight to a view.
     */
    private void start(String fonts) throws Exception {
        writeData(shippedData().put("fonts", new JSONArray(fonts)).toString());
        activity = startLauncher().get();
        waitFor(() -> ((AppContext) context()).getAppDefinition().isLoaded());
    }

    /**
     * Down time and event time are the same, y is fixed at 5 and there is one pointer. It returns
     * whether the view consumed the event, which the seek bar test checks for ACTION_DOWN.
     */
    private static boolean touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 5, 0));
    }

    @Test
    public void buttonViewKeepsItsFirstBackgroundColour() throws Exception {
        start("[]");
        ButtonView button = show(new ButtonView(activity), 100, 50);
        button.setBackgroundColor(Color.RED);
        button.setBackgroundColor(Color.BLUE);
        // The second colour does not replace the first: getBackColor still gives red.
        assertEquals(Color.RED, button.getBackColor());
    }

    @Test
    public void imageViewsReportTapsAndFollowTheImage() throws Exception {
        start("[]");
        for (ImageView view : new ImageView[] {new CustomImageView(activity, null), new CustomKenBurnsView(activity)}) {
            int[] taps = new int[2];
            OnScreenTapListener listener = new OnScreenTapListener() {
                public void onScreenSingleTap() { taps[0]++; }
                public void onScreenDoubleTap() { taps[1]++; }
            };
            if (view instanceof CustomImageView) {
                ((CustomImageView) view).setOnScreenTapListener(listener);
            } else {
                ((CustomKenBurnsView) view).setOnScreenTapListener(listener);
            }
            // The drawable has no picture, only an intrinsic size of 400 by 300 for the view to
            // follow.
            GradientDrawable image = new GradientDrawable();
            image.setSize(400, 300);
            view.setImageDrawable(image);
            show(view, 1080, ViewGroup.LayoutParams.WRAP_CONTENT);
            // At 1080 px wide with a wrapped height, the height follows the image's ratio: 1080 ×
            // 300 / 400 = 810.
            assertEquals(810, view.getMeasuredHeight());

            long t = SystemClock.uptimeMillis();
            // Each pair is an action (0 down, 1 up) and an offset in ms from t. The first tap is
            // followed by 500 ms of looper time, so it stands alone as a single tap. The next two
            // taps are 50 ms apart and form one double tap. The final idle lets any delayed single
            // tap fire, and the count must still be 1.
            for (int[] e : new int[][] {{0, 0}, {1, 50}, {0, 600}, {1, 650}, {0, 700}, {1, 750}}) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + e[1], e[0], 50, 50, 0));
                if (e[1] == 50) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(1, taps[0]);
            assertEquals(1, taps[1]);
        }
    }

    @Test
    public void clearableEditTextClearsOnlyFromItsIcon() throws Exception {
        start("[]");
        ClearableEditText edit = show(new ClearableEditText(activity), 600, 100);
        // Index 2 is the right drawable in the left, top, right, bottom array; empty text has
        // none.
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setText("abc");
        assertNotNull(edit.getCompoundDrawables()[2]);
        touch(edit, MotionEvent.ACTION_UP, 10);
        assertEquals("abc", edit.getText().toString());
        // The x lies 2 px left of the right padding, over the right drawable. A touch there clears
        // the text and removes the icon again, while the touch at x 10 left the text alone.
        touch(edit, MotionEvent.ACTION_UP, 600 - edit.getPaddingRight() - 2);
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }

    /** At xhdpi the 11 dp insets are 22 px: x 114 on 412 px is 92 of 368, 25 of 100. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void seekBarMapsTouchesToProgress() throws Exception {
        start("[]");
        CustomSeekBar bar = new CustomSeekBar(activity);
        int[] told = {-1};
        bar.setOnSeekBarChangeListener((view, progress) -> told[0] = progress);
        bar.setPadding(0, 5, 0, 7);
        show(bar, 412, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 48 px of content plus the 12 px of top and bottom padding set above.
        assertEquals(48 + 12, bar.getMeasuredHeight());

        // A down event is consumed and reports progress at once, without waiting for the up.
        assertTrue(touch(bar, MotionEvent.ACTION_DOWN, 114));
        assertEquals(25, told[0]);
        // The flag is cleared first, so the check after the up event shows that the up itself
        // caused a redraw.
        shadowOf(bar).clearWasInvalidated();
        touch(bar, MotionEvent.ACTION_UP, 114);
        assertTrue(shadowOf(bar).wasInvalidated());
        // Touches outside the track are clamped: x 900 is past the 412 px width and gives 100, and
        // x 2 is inside the left inset and gives 0.
        touch(bar, MotionEvent.ACTION_MOVE, 900);
        assertEquals(100, bar.getProgress());
        touch(bar, MotionEvent.ACTION_MOVE, 2);
        assertEquals(0, told[0]);
        // With right-to-left layout, progress is counted from the right, so x 114 gives 100 − 25 =
        // 75. Idling applies the direction before the touch.
        bar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        shadowOf(Looper.getMainLooper()).idle();
        touch(bar, MotionEvent.ACTION_DOWN, 114);
        assertEquals(75, bar.getProgress());
    }

    private static Object[] drawn(View view) {
        Recorder canvas = new Recorder();
        // Any other view is cast to PlayPauseImageButton, so only these two types can be passed.
        if (view instanceof FontNameImageView) {
            ((FontNameImageView) view).onDraw(canvas);
        } else {
            ((PlayPauseImageButton) view).onDraw(canvas);
        }
        return canvas.calls.stream().flatMap(java.util.Arrays::stream).toArray();
    }

    /** The largest size whose bounds fit: a size larger by one no longer fits. */
    @Test
    public void fontNameImageViewFitsTheFontsNameInTheFont() throws Exception {
        // The font is given an internal name and a separate display name; the view is expected to
        // draw the display name.
        start("[{\"name\": \"DejaVuSerif\", \"display-name\": \"DejaVu Serif\"}]");
        FontNameImageView view = show(new FontNameImageView(activity), 600, 150);
        view.setAppDefinition(((AppContext) context()).getAppDefinition());
        view.setFontName("DejaVuSerif");
        Object[] call = drawn(view);
        assertEquals("DejaVu Serif", call[1]);
        assertEquals(16f, call[2]);
        // A typeface other than the default shows the font was found through the app definition.
        assertNotEquals(Typeface.DEFAULT, call[4]);
        Paint paint = new Paint();
        paint.setTypeface((Typeface) call[4]);
        Rect bounds = new Rect();
        Rect capital = new Rect();
        // The loop checks that the drawn size fits within limits set by the 600 by 150 view and
        // that one size larger breaks at least one limit.
        int size = (int) (float) call[3];
        for (int extra = 0; extra < 2; extra++) {
            paint.setTextSize(size + extra);
            paint.getTextBounds("DejaVu Serif", 0, 12, bounds);
            paint.getTextBounds("H", 0, 1, capital);
            boolean fits = bounds.width() <= 600 - 16 && capital.height() <= 150 - 32 && bounds.height() <= 150 - 8;
            assertEquals(extra == 0, fits);
        }

        view.setText("Ag");
        view.setAlignment(TextAlignment.RIGHT);
        view.setBorder(true);
        call = drawn(view);
        paint.setTextSize((float) call[3]);
        paint.getTextBounds("Ag", 0, 2, bounds);
        // Right aligned, the text ends at 600 − 16 = 584, so its x is 584 minus the text width.
        // Index 5, just after the text's five entries, is the border.
        assertEquals(600 - 16 - bounds.width(), (float) call[2], 0);
        assertEquals(150 - 32, bounds.height(), 3);
        assertEquals("border", call[5]);

        view.setText(null);
        view.setBorder(false);
        view.setFontName("Missing");
        call = drawn(view);
        assertEquals("Missing", call[1]);
        assertEquals(Typeface.DEFAULT, call[4]);
        // With no text and an unknown font, the view draws the font's name in the default
        // typeface. Five entries mean only the text was drawn, with no border.
        assertEquals(5, call.length);
    }

    /**
     * Returns a List, so equals compares contents; the waitFor checks below poll it until the
     * drawing changes.
     */
    private static List<Object> arcs(PlayPauseImageButton button) {
        List<Object> values = new ArrayList<>();
        for (Object value : drawn(button)) {
            values.add(value);
        }
        return values;
    }

    @Test
    public void playPauseButtonShowsTheAudioState() throws Exception {
        start("[]");
        PlayPauseImageButton button = show(new PlayPauseImageButton(activity), 96, 96);
        button.setButtonStyle(ButtonStyle.FILLED_CIRCLE);
        button.setButtonSize(ButtonSize.LARGE);
        button.updateAudioState(AudioState.PLAYING);
        // Each style and size pair picks its own icon, and an ARROW style change alone updates the
        // icon without a new audio state.
        assertEquals(DrawableRes.ic_pause_circle_filled_black_72, button.getImageResId());
        button.setButtonStyle(ButtonStyle.OUTLINE_CIRCLE);
        button.setButtonSize(ButtonSize.NORMAL);
        button.updateAudioState(AudioState.PAUSED);
        assertEquals(DrawableRes.ic_play_circle_outline_black_48, button.getImageResId());
        button.setButtonStyle(ButtonStyle.ARROW);
        assertEquals(DrawableRes.ic_play_arrow_black_48, button.getImageResId());
        assertTrue(button.isClickable());
        // A paused button with no outer circle draws nothing of its own in onDraw.
        assertEquals(0, drawn(button).length);

        // While preparing, the button takes no clicks, shows no image and draws arcs. The arcs
        // change over time, so waitFor only ends once the spinner has moved.
        button.updateAudioState(AudioState.PREPARING);
        assertFalse(button.isClickable());
        assertNull(button.getDrawable());
        List<Object> spinner = arcs(button);
        assertEquals("arc", spinner.get(0));
        waitFor(() -> !spinner.equals(arcs(button)));

        button.setOuterCircle(true);
        button.updateAudioState(AudioState.PLAYING);
        assertTrue(button.isClickable());
        assertNotNull(button.getDrawable());
        List<Object> ring = arcs(button);
        // Both arcs start at 270°, the top of the circle: one sweeps 0° and the other the full
        // 360°. Later the two sweeps still add up to 360°.
        assertEquals(List.of("arc", 270f, 0f, "arc", 270f, 360f), ring);
        waitFor(() -> !ring.equals(arcs(button)));
        List<Object> later = arcs(button);
        assertEquals(360f, (float) later.get(2) + (float) later.get(5), 0);

        button.updateAudioState(AudioState.PAUSED);
        // After PAUSED, setAudioState(PLAYING) leaves the ring still: after 300 ms and a looper
        // run, the drawing is the same as before.
        button.setAudioState(AudioState.PLAYING);
        List<Object> stopped = arcs(button);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stopped, arcs(button));
    }
}
