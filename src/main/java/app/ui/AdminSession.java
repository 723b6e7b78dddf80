package app.ui;

import app.data.UserFilter;
import app.data.UserRecord;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The session of the admin who adds users: the admin's id, if one signed in, the users whose
 * access code was used, with the time of use, and the filter of the users shown.
 */
public class AdminSession {
    private final UserFilter filter = new UserFilter();
    private final Map<UserRecord, Date> codeUses = new LinkedHashMap<>();
    private String adminId;

    public boolean hasAdmin() {
        return adminId != null;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public void recordCodeUse(UserRecord user, Date date) {
        codeUses.put(user, date);
    }

    /**
     * Each user whose code was used, in the order of use, with its time of use.
     */
    public Map<UserRecord, Date> getCodeUses() {
        return Collections.unmodifiableMap(codeUses);
    }

    public UserFilter getFilter() {
        return filter;
    }
}
