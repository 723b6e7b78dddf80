package app.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import app.AppTestBase;
import app.game.Keypad;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

/** The legacy graphics mode records the text drawn on a canvas. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SnakeGameFragmentTest extends AppTestBase {
    /** The snake screen, keeping the board its game last reported. */
    public static class Screen extends SnakeGameFragment {
        boolean[][] rows;

        @Override
        protected void onKeypadState(int level, boolean[][] rows) {
            this.rows = rows;
        }
    }

    /** The view showing the text, or with no text the game view. */
    private static View find(View view, String text) {
        if (text == null ? view instanceof Keypad : view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void press(View root, String arrow) {
        View button = find(root, arrow);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String drawn(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.append(shadow.getDrawnTextEvent(i).text).append('\n');
        }
        return texts.toString();
    }

    /**
     * The snake screen reads its texts; the up arrow turns the snake, which moves on the clock
     * into the top wall; the game over shows its captions, a key starts a new game, and a pause
     * stops it.
     */
    @Test
    public void theSnakeMovesOnTheClockUntilTheWallAndPauses() throws Exception {
        Screen screen = host(new Screen());
        View root = screen.getView();
        View game = find(root, null);
        assertNotNull(find(root, "Score: 0"));
        assertNotNull(find(root, "Level: 1"));

        press(root, "\u2191");
        idle(300);
        assertTrue(screen.rows[9][10]);
        idle(2700);
        assertFalse(drawn(game).contains("Game over"));
        idle(300);
        String over = drawn(game);
        assertTrue(over, over.contains("Game over") && over.contains("Score: ") && over.contains("Press any arrow to play again"));

        press(root, "\u2192");
        assertFalse(drawn(game).contains("Game over"));
        assertTrue(screen.rows[10][10] && screen.rows[10][8]);
        screen.getParentFragmentManager().beginTransaction().setMaxLifecycle(screen, Lifecycle.State.STARTED).commitNow();
        boolean[][] paused = screen.rows;
        idle(3000);
        assertSame(paused, screen.rows);
    }
}
