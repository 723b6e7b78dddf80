package org.renvaren.app.android.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.AppTestBase;
import app.game.KeypadListener;

import java.time.Duration;
import java.util.Random;

import org.junit.Test;

public class SnakeGameViewTest extends AppTestBase {
    private int score;
    private int level;
    private boolean[][] rows;

    private final KeypadListener listener = new KeypadListener() {
        public void onLevelChanged(int newLevel) { level = newLevel; }
        public void onScoreChanged(int newScore) { score = newScore; }
        public void onKeyPressed(char key) { }
        public void onKeypadState(int currentLevel, boolean[][] board) { rows = board; }
    };

    private static void steps(SnakeGameView game, char key, int count) {
        game.pressKey(key);
        for (int i = 0; i < count; i++) {
            game.step();
        }
    }

    /**
     * A game whose food always goes on the last free cell, played until five foods are eaten:
     * the snake, eight cells long, then heads left along the bottom row to its head at (15, 19).
     */
    private SnakeGameView grown() {
        SnakeGameView game = new SnakeGameView(context(), listener, "Over", "Again", "Score %d", new Random() {
            @Override
            public int nextInt(int bound) {
                return bound - 1;
            }
        });
        // Heading right from (10, 10), a turn straight back is ignored.
        steps(game, 'L', 9);
        assertTrue(rows[10][19]);
        assertFalse(rows[10][16]);
        // The first food is at (19, 19); after it each food lies just ahead.
        steps(game, 'D', 9);
        assertEquals(1, score);
        assertEquals(1, level);
        steps(game, 'L', 4);
        return game;
    }

    @Test
    public void eatingGrowsTheSnakeAndEveryFivePointsSpeedItUp() {
        SnakeGameView game = grown();
        assertEquals(5, score);
        assertEquals(2, level);
        assertTrue(rows[16][19]);
        assertFalse(rows[15][19]);

        game.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(270));
        assertEquals(6, score);
    }

    @Test
    public void runningIntoItselfOrAWallEndsTheGameUntilAKey() {
        SnakeGameView game = grown();
        steps(game, 'U', 1);
        steps(game, 'R', 1);
        boolean[][] before = rows;
        steps(game, 'D', 3);
        assertSame(before, rows);

        game.pressKey('D');
        assertEquals(0, score);
        assertEquals(1, level);
        assertTrue(rows[10][10] && rows[10][8]);
        steps(game, 'R', 9);
        before = rows;
        game.step();
        assertSame(before, rows);
    }
}
