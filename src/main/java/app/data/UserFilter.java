package app.data;

import java.util.Date;

/**
 * Which users an admin looks at: those whose code was used from a date to a date, both included;
 * an unset end is open.
 */
public class UserFilter {
    private Date from;
    private Date to;

    public void setFrom(Date from) {
        this.from = from;
    }

    public void setTo(Date to) {
        this.to = to;
    }

    public boolean matches(Date date) {
        return (from == null || !date.before(from)) && (to == null || !date.after(to));
    }
}
