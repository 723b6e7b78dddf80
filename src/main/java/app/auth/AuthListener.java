package app.auth;

/**
 * Told how a request to the sign-in and user-database service ended.
 */
public interface AuthListener {
    void onSuccess();

    void onError(String type, String message);
}
