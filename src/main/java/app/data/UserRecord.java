package app.data;

import java.util.Date;

/**
 * A user as the user database keeps it: the form's values, when it was made, the admin who added
 * it and the signed-in user it belongs to. Its id is the one the database gave it.
 */
public class UserRecord {
    private String id;
    private Date created;
    private FormData data = new FormData();
    private String adminId;
    private String userId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public FormData getData() {
        return data;
    }

    public void setData(FormData data) {
        this.data = data;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
