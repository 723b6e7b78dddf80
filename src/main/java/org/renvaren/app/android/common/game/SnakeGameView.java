package org.renvaren.app.android.common.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.game.Keypad;
import app.game.KeypadListener;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Random;

import util.DensityUtils;

/**
 * The snake game on a board of 20 by 20 cells. The keys L, R, D and U turn the snake, which moves
 * one cell on each tick of a timer while started. Each food it eats makes it one cell longer and
 * scores a point; every five points start a faster level. Running into a wall or into itself ends
 * the game, and the next key starts a new one.
 */
public class SnakeGameView extends View implements Keypad {
    static final int COLUMNS = 20;
    static final int ROWS = 20;
    private static final int FOODS_PER_LEVEL = 5;

    private final KeypadListener listener;
    private final String gameOverText;
    private final String restartText;
    private final String scoreText;
    private final Random random;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step();
            schedule();
        }
    };
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /** The snake's cells, head first, each as row * COLUMNS + column. */
    private final Deque<Integer> snake = new ArrayDeque<>();
    /** The food's cell, or -1 when the snake fills the board. */
    private int food;
    private int dx;
    private int dy;
    private int nextDx;
    private int nextDy;
    private int score;
    private int level;
    private boolean started;
    private boolean gameOver;

    /**
     * @param gameOver the caption shown when the game ends
     * @param restart  the caption that tells how to start again
     * @param score    the final score's caption, a format such as "Score: %d"
     */
    public SnakeGameView(Context context, KeypadListener listener, String gameOver, String restart, String score) {
        this(context, listener, gameOver, restart, score, new Random());
    }

    /**
     * As above, with the random source that places the food.
     */
    SnakeGameView(Context context, KeypadListener listener, String gameOver, String restart, String score, Random random) {
        super(context);
        this.listener = listener;
        this.gameOverText = gameOver;
        this.restartText = restart;
        this.scoreText = score;
        this.random = random;
        newGame();
    }

    /**
     * A snake of three cells in the middle of the board, heading right.
     */
    private void newGame() {
        snake.clear();
        for (int i = 0; i < 3; i++) {
            snake.addLast(ROWS / 2 * COLUMNS + COLUMNS / 2 - i);
        }
        dx = nextDx = 1;
        dy = nextDy = 0;
        score = 0;
        level = 1;
        gameOver = false;
        placeFood();
        listener.onScoreChanged(score);
        listener.onLevelChanged(level);
        report();
        invalidate();
    }

    /**
     * Puts the food on a free cell picked at random.
     */
    private void placeFood() {
        int free = COLUMNS * ROWS - snake.size();
        food = -1;
        int pick = free > 0 ? random.nextInt(free) : -1;
        for (int cell = 0; cell < COLUMNS * ROWS && food < 0; cell++) {
            if (!snake.contains(cell) && pick-- == 0) {
                food = cell;
            }
        }
    }

    /**
     * Moves the snake one cell on; a tick of the timer.
     */
    void step() {
        if (gameOver) {
            return;
        }
        dx = nextDx;
        dy = nextDy;
        int head = snake.peekFirst();
        int x = head % COLUMNS + dx;
        int y = head / COLUMNS + dy;
        int cell = y * COLUMNS + x;
        // The tail leaves its cell in the same move, so the head may take it.
        if (x < 0 || x >= COLUMNS || y < 0 || y >= ROWS || (snake.contains(cell) && cell != snake.peekLast())) {
            gameOver = true;
            invalidate();
            return;
        }
        boolean eats = cell == food;
        if (!eats) {
            snake.removeLast();
        }
        snake.addFirst(cell);
        if (eats) {
            score++;
            listener.onScoreChanged(score);
            if (score % FOODS_PER_LEVEL == 0) {
                level++;
                listener.onLevelChanged(level);
            }
            placeFood();
        }
        report();
        invalidate();
    }

    private void report() {
        boolean[][] rows = new boolean[ROWS][COLUMNS];
        for (int cell : snake) {
            rows[cell / COLUMNS][cell % COLUMNS] = true;
        }
        if (food >= 0) {
            rows[food / COLUMNS][food % COLUMNS] = true;
        }
        listener.onKeypadState(level, rows);
    }

    /**
     * The time between moves: 300 ms at level 1, 30 ms less on each level, at least 90 ms.
     */
    private long interval() {
        return Math.max(90, 330 - 30 * level);
    }

    private void schedule() {
        handler.removeCallbacks(tick);
        if (started && !gameOver) {
            handler.postDelayed(tick, interval());
        }
    }

    /**
     * Sets the direction of the next move; a turn straight back is ignored.
     */
    private void turn(int x, int y) {
        if (x != -dx || y != -dy) {
            nextDx = x;
            nextDy = y;
        }
    }

    @Override
    public void pressKey(char key) {
        listener.onKeyPressed(key);
        if (gameOver) {
            newGame();
            schedule();
            return;
        }
        switch (key) {
            case 'L':
                turn(-1, 0);
                break;
            case 'R':
                turn(1, 0);
                break;
            case 'U':
                turn(0, -1);
                break;
            case 'D':
                turn(0, 1);
                break;
        }
    }

    @Override
    public void start() {
        started = true;
        schedule();
    }

    @Override
    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int padding = DensityUtils.toPixels(getContext(), 8);
        float size = Math.min((getWidth() - 2 * padding) / (float) COLUMNS, (getHeight() - 2 * padding) / (float) ROWS);
        if (size <= 0) {
            return;
        }
        float left = (getWidth() - size * COLUMNS) / 2;
        float top = (getHeight() - size * ROWS) / 2;
        RectF board = new RectF(left, top, left + size * COLUMNS, top + size * ROWS);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(31, 37, 45));
        canvas.drawRoundRect(board, size / 2, size / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, size / 10));
        paint.setColor(Color.rgb(57, 67, 79));
        canvas.drawRoundRect(board, size / 2, size / 2, paint);

        paint.setStyle(Paint.Style.FILL);
        if (food >= 0) {
            paint.setColor(Color.rgb(235, 94, 85));
            canvas.drawCircle(left + (food % COLUMNS + 0.5f) * size, top + (food / COLUMNS + 0.5f) * size, size * 0.4f, paint);
        }
        boolean head = true;
        for (int cell : snake) {
            paint.setColor(head ? Color.rgb(170, 232, 140) : Color.rgb(96, 190, 110));
            float x = left + cell % COLUMNS * size;
            float y = top + cell / COLUMNS * size;
            rect.set(x + size * 0.08f, y + size * 0.08f, x + size * 0.92f, y + size * 0.92f);
            canvas.drawRoundRect(rect, size / 4, size / 4, paint);
            head = false;
        }

        if (gameOver) {
            paint.setColor(Color.argb(200, 16, 18, 22));
            canvas.drawRoundRect(board, size / 2, size / 2, paint);
            float middle = board.centerY();
            float width = board.width() - 2 * size;
            drawCaption(canvas, gameOverText, board.centerX(), middle - board.height() * 0.06f, board.height() / 10, width, true, Color.WHITE);
            drawCaption(canvas, String.format(scoreText, score), board.centerX(), middle + board.height() * 0.06f, board.height() / 18, width, false, Color.rgb(218, 227, 233));
            drawCaption(canvas, restartText, board.centerX(), middle + board.height() * 0.16f, board.height() / 24, width, false, Color.rgb(160, 174, 188));
        }
    }

    /**
     * Draws a line of text centred on x, made smaller where it is wider than the given width.
     */
    private void drawCaption(Canvas canvas, String text, float x, float y, float textSize, float width, boolean bold, int color) {
        paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(textSize);
        float measured = paint.measureText(text);
        if (measured > width) {
            paint.setTextSize(textSize * width / measured);
        }
        canvas.drawText(text, x, y, paint);
    }
}
