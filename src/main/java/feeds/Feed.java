package feeds;

/**
 * A feed of the app's data: its id and the address it is fetched from. After a fetch it also holds
 * the fetched text and the validators (ETag, Last-Modified) the answer gave, which the next fetch
 * sends back.
 */
public class Feed {
    private final String id;
    private final String url;
    private String content;
    private String eTag;
    private String lastModified;

    public Feed(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() { return id; }
    public String getUrl() { return url; }
    public synchronized String getContent() { return content; }
    public synchronized String getETag() { return eTag; }
    public synchronized String getLastModified() { return lastModified; }

    /**
     * Keeps a fetch's text and its validators; a validator the answer did not give is null.
     */
    public synchronized void update(String content, String eTag, String lastModified) {
        this.content = content;
        this.eTag = eTag;
        this.lastModified = lastModified;
    }
}
