/*
 * Copies two R.string ids into mutable static int fields, set once at class initialization.
 */
package app.ui;

public abstract class StringRes {
    public static int drawer_open = R.string.drawer_open;
    public static int drawer_close = R.string.drawer_close;
}
