package helpers;

/**
 * Told when something the user saw is done with, such as an alert.
 */
public interface Callback {
    void onComplete();
}
