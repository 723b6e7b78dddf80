/*
 * Pairs a chapter's number string with its text or fetch address and an optional recording, and
 * links back to its book. Only the text can change later, through setText; a null audio means
 * hasAudio is false.
 */
package scripture;

import audio.AudioReference;

/**
 * One chapter of a book: its text, or the address the text is fetched from, and its recording.
 */
public class Chapter {
    private final Book book;
    private final String number;
    private String text;
    private final String url;
    private final AudioInfo audio;

    public Chapter(Book book, String number, String text, String url, AudioInfo audio) {
        this.book = book;
        this.number = number;
        this.text = text;
        this.url = url;
        this.audio = audio;
    }

    public Book getBook() { return book; }
    public String getNumberString() { return number; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getUrl() { return url; }
    public boolean hasAudio() { return audio != null; }
    public AudioInfo getAudio() { return audio; }

    /**
     * Builds a new reference on each call from the owning book's identifier and this chapter's
     * number string.
     */
    public AudioReference getAudioReference() {
        return new AudioReference(book.getId(), number);
    }
}
