/*
 * A plain list of strings; all of its behaviour comes from ArrayList.
 */
package marks;

import java.util.ArrayList;

public class MarkList extends ArrayList<String> {
}
