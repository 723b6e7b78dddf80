/*
 * Holds the reader's parsed data and rebuilds it from one JSON object in load: settings first,
 * then collections with their books and chapters, then the audio sources for each book, then the
 * assistant's provider. Collections, audio sources and settings are cleared before parsing. loaded
 * is set only after everything has parsed, so a JSONException part-way leaves the lists partly
 * filled and loaded at its earlier value. getCollectionForBook and getAudioSource read the state
 * that load builds.
 */
package scripture;

import assistant.AssistantConfig;

import audio.AudioReference;
import audio.AudioSource;

import config.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renvaren.app.lib.common.ai.AIProvider;
import org.renvaren.app.lib.common.ai.AIProviderService;

/**
 * The reader's data: its book collections, the audio sources of their books, the app's settings
 * and the assistant.
 */
public class ScriptureLibrary {
    private final Settings settings;
    private final List<BookCollection> collections = new ArrayList<>();
    /**
     * Keyed by book identifier; a later source for the same book replaces an earlier one.
     */
    private final Map<String, AudioSource> audioSources = new HashMap<>();
    private final AssistantConfig assistantConfig = new AssistantConfig();
    private final HtmlBuilder htmlBuilder = new HtmlBuilder();
    /**
     * Only a load that completes sets this, and nothing sets it back to false.
     */
    private boolean loaded = false;

    /**
     * Without settings of its own the library makes new ones.
     */
    public ScriptureLibrary(Settings settings) {
        this.settings = settings != null ? settings : new Settings();
    }

    public boolean isLoaded() { return loaded; }
    public Settings getSettings() { return settings; }
    public List<BookCollection> getCollections() { return collections; }
    public AssistantConfig getAssistantConfig() { return assistantConfig; }
    public HtmlBuilder getHtmlBuilder() { return htmlBuilder; }

    /**
     * Searches by list membership, and since Book does not override equals this means identity; a
     * book found in two collections gives the first, and a book in none gives null.
     */
    public BookCollection getCollectionForBook(Book book) {
        for (BookCollection collection : collections) {
            if (collection.getBooks().contains(book)) {
                return collection;
            }
        }
        return null;
    }

    /**
     * The source that covers the reference's book, if any.
     */
    public AudioSource getAudioSource(AudioReference reference) {
        return audioSources.get(reference.getBookId());
    }

    /**
     * Replaces what the library held with the given data.
     */
    public void load(JSONObject data) throws JSONException {
        collections.clear();
        audioSources.clear();
        // Settings are reset before reading, so each load starts them from the same state.
        settings.reset();
        settings.load(data);
        // getJSONArray and getString throw JSONException for a missing required key, while
        // one-argument optString gives "" for a missing name or abbreviation.
        JSONArray cols = data.getJSONArray("collections");
        for (int i = 0; i < cols.length(); i++) {
            JSONObject col = cols.getJSONObject(i);
            BookCollection collection = new BookCollection(col.getString("id"), col.optString("name"));
            JSONArray books = col.getJSONArray("books");
            for (int j = 0; j < books.length(); j++) {
                JSONObject b = books.getJSONObject(j);
                Book book = new Book(b.getString("id"), b.optString("abbrev"), b.optString("name"));
                JSONArray chapters = b.getJSONArray("chapters");
                for (int k = 0; k < chapters.length(); k++) {
                    JSONObject c = chapters.getJSONObject(k);
                    JSONObject audio = c.optJSONObject("audio");
                    // The two-argument optString defaults text and url to null, so a chapter may
                    // have neither; an audio object without dam-id gives an AudioInfo built with
                    // "".
                    book.getChapters().add(new Chapter(book, c.getString("number"), c.optString("text", null),
                            c.optString("url", null), audio != null ? new AudioInfo(audio.optString("dam-id")) : null));
                }
                collection.getBooks().add(book);
            }
            collections.add(collection);
        }
        // audio-sources is optional, and the null check in the loop condition skips the loop when
        // it is absent.
        JSONArray sources = data.optJSONArray("audio-sources");
        for (int i = 0; sources != null && i < sources.length(); i++) {
            JSONObject source = sources.getJSONObject(i);
            audioSources.put(source.getString("book"), new AudioSource(source.getString("dam-id")));
        }
        JSONObject assistant = data.optJSONObject("assistant");
        // A missing assistant object sets the provider to null; an unknown service name makes
        // valueOf throw IllegalArgumentException rather than JSONException.
        assistantConfig.setProvider(assistant == null ? null
                : new AIProvider(AIProviderService.valueOf(assistant.getString("service"))));
        loaded = true;
    }
}
