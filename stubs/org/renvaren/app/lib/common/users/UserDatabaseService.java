// Stand-in for the sign-in and user-database service, which is outside this project. It signs the
// device in anonymously (one user id, made at the first sign-in) and keeps in memory the user
// records it is sent, by form, each under an id of its own; adding needs a signed-in user and a
// form. Like the service, it answers later, on the main thread.
package org.renvaren.app.lib.common.users;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UserDatabaseService {
    /**
     * The answer to a request: its value, or the error that stopped it (then the value is null).
     */
    public interface Answer {
        void onAnswer(String value, String error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<Map<String, String>>> users = new HashMap<>();
    private String currentUserId;

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * Answers the signed-in user's id.
     */
    public void signIn(Answer answer) {
        handler.post(() -> {
            synchronized (this) {
                if (currentUserId == null) {
                    currentUserId = UUID.randomUUID().toString();
                }
            }
            answer.onAnswer(currentUserId, null);
        });
    }

    /**
     * Answers the id of the new record.
     */
    public void addUser(String formId, Map<String, String> record, Answer answer) {
        Map<String, String> copy = new LinkedHashMap<>(record);
        handler.post(() -> {
            String id = null;
            String error = null;
            synchronized (this) {
                if (currentUserId == null) {
                    error = "Not signed in";
                } else if (formId == null || formId.isEmpty()) {
                    error = "No form given";
                } else {
                    id = UUID.randomUUID().toString();
                    copy.put("id", id);
                    users.computeIfAbsent(formId, key -> new ArrayList<>()).add(copy);
                }
            }
            answer.onAnswer(id, error);
        });
    }
}
