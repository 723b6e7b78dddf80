/*
 * Holds one book's identifier, abbreviation and name along with a mutable list of its chapters,
 * which ScriptureLibrary.load fills in the order the data gives.
 */
package scripture;

import java.util.ArrayList;
import java.util.List;

public class Book {
    private final String id;
    private final String abbreviation;
    private final String name;
    private final List<Chapter> chapters = new ArrayList<>();

    public Book(String id, String abbreviation, String name) {
        this.id = id;
        this.abbreviation = abbreviation;
        this.name = name;
    }

    public String getId() { return id; }
    public String getAbbreviation() { return abbreviation; }
    public String getName() { return name; }
    /**
     * Returns the live list, so chapters added through it belong to this book directly.
     */
    public List<Chapter> getChapters() { return chapters; }
}
