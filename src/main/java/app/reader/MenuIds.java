/*
 * Mirrors the two R.menu entries as non-final static int fields.
 */
package app.reader;

public abstract class MenuIds {
    public static int actionbar_menu = R.menu.actionbar_menu;
    public static int drawer_menu = R.menu.drawer_menu;
}
