package app.ui;

/**
 * Moves between the app's screens.
 */
public class Navigator {
}
