package listener;

/**
 * Told of the single and double taps on a view that reports them.
 */
public interface OnScreenTapListener {
    void onScreenSingleTap();

    void onScreenDoubleTap();
}
