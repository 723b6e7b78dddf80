/*
 * Implements Authenticator over a UserDatabaseService. Sign-in state and the current id are read
 * straight from the service. signIn and addUser send their results through answer, which calls
 * onSuccess for a null error and otherwise onError with a type naming the operation.
 */
package app.ui;

import app.auth.AuthListener;
import app.auth.Authenticator;
import app.data.UserRecord;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.renvaren.app.lib.common.users.UserDatabaseService;

/**
 * The app's sign-in and user database, over the user-database service.
 */
public class UserAuthenticator implements Authenticator {
    private final UserDatabaseService service;

    public UserAuthenticator(UserDatabaseService service) {
        this.service = service;
    }

    @Override
    public boolean isSignedIn() {
        return service.getCurrentUserId() != null;
    }

    @Override
    public void signIn(AuthListener listener) {
        // The id passed back is ignored here; only the error decides the answer.
        service.signIn((id, error) -> answer(listener, "sign-in", error));
    }

    @Override
    public String getCurrentUserId() {
        return service.getCurrentUserId();
    }

    /**
     * Sends the form's values with the user's creation time (ISO 8601, UTC), admin id and user id
     * where set.
     */
    @Override
    public void addUser(String formId, UserRecord user, AuthListener listener) {
        // A copy of the user's data, so the keys added below never touch the record itself;
        // LinkedHashMap keeps the data's order.
        Map<String, String> record = new LinkedHashMap<>(user.getData());
        if (user.getCreated() != null) {
            // Locale.ROOT and UTC give the same text on every device, ending in a literal Z.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
            format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            record.put("created", format.format(user.getCreated()));
        }
        // These keys go in after the copied data, so they replace any data values under the same
        // names.
        if (user.getAdminId() != null) {
            record.put("adminId", user.getAdminId());
        }
        if (user.getUserId() != null) {
            record.put("userId", user.getUserId());
        }
        // On success the service's id is set on the user before the listener hears of it.
        service.addUser(formId, record, (id, error) -> {
            if (error == null) {
                user.setId(id);
            }
            answer(listener, "add-user", error);
        });
    }

    private static void answer(AuthListener listener, String type, String error) {
        if (error == null) {
            listener.onSuccess();
        } else {
            listener.onError(type, error);
        }
    }
}
