package app.game;

/**
 * Told by a keypad game of its level, score, each key pressed and its board.
 */
public interface KeypadListener {
    void onLevelChanged(int level);

    void onScoreChanged(int score);

    void onKeyPressed(char key);

    /**
     * The board as rows of cells, each true where something is on it.
     */
    void onKeypadState(int level, boolean[][] rows);
}
