/*
 * Groups books under an identifier and a name; load adds each parsed Book to the live list that
 * getBooks returns, keeping the data's order.
 */
package scripture;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of books, such as one translation.
 */
public class BookCollection {
    private final String id;
    private final String name;
    private final List<Book> books = new ArrayList<>();

    public BookCollection(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public List<Book> getBooks() { return books; }
}
