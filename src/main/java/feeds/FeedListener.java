package feeds;

/**
 * Told how the refresh of one feed ended; called on the thread that fetched it.
 */
public interface FeedListener {
    /**
     * The feed answered with new text, given as the detail.
     */
    void onFeedRefreshed(Feed feed, String detail);

    void onFeedRefreshFailed(Feed feed, String message);

    /**
     * The feed answered that its text has not changed since the last fetch.
     */
    void onFeedNotModified(Feed feed);
}
