package audio;

/**
 * The book and chapter a recording is for.
 */
public class AudioReference {
    private final String bookId;
    private final String chapter;

    public AudioReference(String bookId, String chapter) {
        this.bookId = bookId;
        this.chapter = chapter;
    }

    public String getBookId() { return bookId; }
    public String getChapter() { return chapter; }
}
