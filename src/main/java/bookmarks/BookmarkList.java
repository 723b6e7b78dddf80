/*
 * An ArrayList of strings under its own type, adding no members.
 */
package bookmarks;

import java.util.ArrayList;

public class BookmarkList extends ArrayList<String> {
}
