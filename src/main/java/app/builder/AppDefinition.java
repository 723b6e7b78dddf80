/*
 * Holds the app-level part of the reader data. load copies the name, version, form id and links
 * from a JSON object, passes the whole object to the configuration, and rebuilds the feed list
 * from the "feeds" array. The settings object is fixed at construction. The configuration and feed
 * list are made once and refilled by each load, so references from the getters stay valid across
 * reloads.
 */
package app.builder;

import android.os.Build;

import config.Settings;

import core.AppConfiguration;

import feeds.Feed;
import feeds.FeedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the reader data says of the app itself: its name, version and links, its settings and its
 * services.
 */
public class AppDefinition {
    private final Settings config;
    private final AppConfiguration configuration = new AppConfiguration();
    private final FeedList feeds = new FeedList();
    private String appName = "";
    private String versionName = "";
    private String formId = "";
    private String appLink = "";
    private String downloadLink = "";
    private boolean loaded = false;

    public AppDefinition(Settings config) {
        this.config = config;
    }

    public void load(JSONObject data) throws JSONException {
        // optString gives an empty string for a missing key, so an absent field reads as "" rather
        // than null.
        appName = data.optString("name");
        versionName = data.optString("version");
        formId = data.optString("form-id");
        appLink = data.optString("link");
        downloadLink = data.optString("download-link");
        configuration.load(data);
        // Cleared first so that a reload replaces the feeds instead of appending to them. A
        // missing "feeds" array leaves the list empty. An entry without "id" or "url" throws
        // JSONException out of load, after the fields above have already changed.
        feeds.clear();
        JSONArray list = data.optJSONArray("feeds");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject feed = list.getJSONObject(i);
            feeds.add(new Feed(feed.getString("id"), feed.getString("url")));
        }
        // Reached only when every feed has parsed, so a load that throws leaves the flag as it
        // was.
        loaded = true;
    }

    /**
     * Shared storage is scoped from Android 10 on: files the app shares need no write permission.
     */
    public static boolean hasScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public boolean isLoaded() { return loaded; }
    public Settings getConfig() { return config; }
    public Settings getSettings() { return config; }
    public AppConfiguration getConfiguration() { return configuration; }
    public AppConfiguration getServices() { return configuration; }
    public String getAppName() { return appName; }
    public String getVersionName() { return versionName; }
    public String getAppVersion() { return versionName; }
    public String getFormId() { return formId; }
    public String getAppLink() { return appLink; }
    public String getDownloadLink() { return downloadLink; }
    public FeedList getFeeds() { return feeds; }
}
