package app.reader;

import app.builder.AppDefinition;
import app.ui.AppComponent;

import core.AppConfiguration;

import files.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import playback.PlaybackController;

import scripture.ScriptureLibrary;

/**
 * Loads the reader data into the app's library and definition. The data ships in the app's
 * assets as reader.json; a reader.json in the app's files folder, such as an updated copy, is read
 * in its place.
 */
public class ReaderHelper implements AppComponent {
    static final String DATA_FILE = "reader.json";

    private final ReaderApplication app;
    private String errorMessage = "";
    private PlaybackController playbackController = null;

    public ReaderHelper(ReaderApplication app) {
        this.app = app;
    }

    /**
     * Loads once, or again when forced. On a missing or unreadable file, or data that names an
     * unknown assistant service or setting type, it returns false and getErrorMessage() says why.
     * The reader's screen and the feed refresh may load at once: one waits for the other.
     */
    public synchronized boolean load(boolean force) {
        ScriptureLibrary library = app.getReaderSession();
        if (library.isLoaded() && !force) {
            return true;
        }
        try {
            JSONObject data = new JSONObject(readData());
            library.load(data);
            getAppDefinition().load(data);
            errorMessage = "";
            return true;
        } catch (IOException | JSONException | IllegalArgumentException e) {
            errorMessage = "Unable to load " + DATA_FILE + ": " + e.getMessage();
            return false;
        }
    }

    private String readData() throws IOException {
        File file = new File(app.getFilesDir(), DATA_FILE);
        try (InputStream in = file.exists() ? new FileInputStream(file) : app.getAssets().open(DATA_FILE)) {
            return PathUtils.readText(in);
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public AppDefinition getAppDefinition() {
        return app.getAppDefinition();
    }

    public PlaybackController getPlaybackController() {
        if (playbackController == null) {
            playbackController = new PlaybackController();
        }
        return playbackController;
    }

    @Override
    public boolean loadAppDefinition() {
        return load(false);
    }

    @Override
    public AppConfiguration getAppConfiguration() {
        return getAppDefinition().getConfiguration();
    }
}
