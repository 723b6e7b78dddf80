package app.auth;

import app.data.UserRecord;

/**
 * Signs the app in to the user database and adds users to it. Answers come later, on the main
 * thread, to the listener.
 */
public interface Authenticator {
    boolean isSignedIn();

    void signIn(AuthListener listener);

    /**
     * Null while not signed in.
     */
    String getCurrentUserId();

    /**
     * Adds the user to the form's users; on success the user holds the id the database gave it.
     */
    void addUser(String formId, UserRecord user, AuthListener listener);
}
