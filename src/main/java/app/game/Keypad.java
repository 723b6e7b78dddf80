package app.game;

/**
 * A game view that takes key presses from the on-screen keys and runs while started.
 */
public interface Keypad {
    void pressKey(char key);

    void start();

    void stop();
}
