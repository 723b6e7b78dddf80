package updater;

import app.builder.AppDefinition;

import core.AppConfiguration;

import feeds.Feed;
import feeds.FeedListener;

import files.PathUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the feeds of an app's definition over HTTP. A feed's text and validators are kept in
 * the Feed itself, so a fetch after a success asks only for a changed text.
 */
public class FeedUpdater {
    /**
     * The definition and configuration of the app whose feeds these are; a fetch needs nothing
     * else from them.
     */
    public FeedUpdater(AppDefinition definition, AppConfiguration configuration) {
    }

    /**
     * Fetches the feed off the calling thread and tells the listener whether it was refreshed,
     * not modified or failed.
     */
    public void refreshFeed(Feed feed, FeedListener listener) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(feed.getUrl()).openConnection();
                if (feed.getETag() != null) {
                    connection.setRequestProperty("If-None-Match", feed.getETag());
                }
                if (feed.getLastModified() != null) {
                    connection.setRequestProperty("If-Modified-Since", feed.getLastModified());
                }
                int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    listener.onFeedNotModified(feed);
                    return;
                }
                if (status != HttpURLConnection.HTTP_OK) {
                    listener.onFeedRefreshFailed(feed, "HTTP " + status + " " + connection.getResponseMessage());
                    return;
                }
                String text;
                try (InputStream in = connection.getInputStream()) {
                    text = PathUtils.readText(in);
                }
                feed.update(text, connection.getHeaderField("ETag"), connection.getHeaderField("Last-Modified"));
                listener.onFeedRefreshed(feed, text);
            } catch (IOException e) {
                listener.onFeedRefreshFailed(feed, e.getMessage());
            }
        }).start();
    }
}
