/*
 * An ArrayList of strings under its own type, adding no members.
 */
package chapters;

import java.util.ArrayList;

public class ChapterList extends ArrayList<String> {
}
