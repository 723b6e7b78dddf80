/*
 * Application-wide holder for the reader's shared objects. onCreate builds the scripture library
 * and registers it through setLibrary. It then creates analytics, runs initialize(), and creates
 * the session store, playback service and audio manager. The getters for those objects just return
 * the fields, so they return null before onCreate. Helper objects and assistant managers are built
 * lazily on first request, and getAiManager picks one of three cached managers from the provider
 * in the library's assistant configuration.
 */
package app.reader;

import util.StringUtils;

import android.content.SharedPreferences;

import app.ui.Analytics;
import app.ui.AppComponent;
import app.ui.AppContext;
import app.ui.JsInterfaceBuilder;
import app.ui.SessionStore;

import assistant.AssistantConfig;

import org.renvaren.app.android.scripture.ReaderJsInterfaceBuilder;
import org.renvaren.app.lib.common.ai.AIManager;
import org.renvaren.app.lib.common.ai.AIProvider;
import org.renvaren.app.lib.common.ai.anthropic.AnthropicManager;
import org.renvaren.app.lib.common.ai.gloo.GlooManager;
import org.renvaren.app.lib.common.ai.openai.OpenAIManager;

import playback.PlaybackService;
import playback.ReaderAudioManager;

import scripture.ScriptureLibrary;

import storage.ReaderDatabaseHelper;

import study.WordStudyHelper;

public abstract class ReaderApplication extends AppContext {

    private Analytics appState = null;
    private SessionStore sessionStore = null;
    private ScriptureLibrary readerSession = null;
    private PlaybackService playbackService;
    private ReaderAudioManager audioManager = null;
    private ReaderHelper readerHelper = null;
    private OpenAIManager openAiManager = null;
    private AnthropicManager anthropicManager = null;
    private GlooManager glooManager = null;
    private WordStudyHelper wordStudyHelper = null;
    @Override
    protected db.DatabaseHelper createDatabaseHelper() {
        return new ReaderDatabaseHelper(this, readerSession);
    }

    @Override
    public Analytics getAnalytics() { return appState; }

    /**
     * Built once from the provider configured at first use; later changes to the assistant
     * configuration do not rebuild this cached manager.
     */
    private AnthropicManager getAnthropicManager() {
        if(anthropicManager == null) {
            AssistantConfig ai = getReaderSession().getAssistantConfig();
            anthropicManager = new AnthropicManager(ai.getProvider());
        }

        return anthropicManager;
    }

    private OpenAIManager getOpenAiManager() {
        if(openAiManager == null) {
            AssistantConfig ai = getReaderSession().getAssistantConfig();
            openAiManager = new OpenAIManager(ai.getProvider());

            // The user name is kept in app preferences under "assistant-user", so the same value
            // is reused across launches.
            SharedPreferences prefs = getPreferences();

            String user = prefs.getString("assistant-user", "");

            // create and remember a random user name on first use
            if(StringUtils.isEmpty(user)) {
                user = openAiManager.generateRandomUserName();

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("assistant-user", user);
                // apply() writes to storage in the background; setUser below uses the local value
                // either way.
                editor.apply();
            }

            openAiManager.setUser(user);
        }

        return openAiManager;
    }

    private GlooManager getGlooManager() {
        if(glooManager == null) {
            AssistantConfig ai = getReaderSession().getAssistantConfig();
            glooManager = new GlooManager(ai.getProvider());
        }

        return glooManager;
    }

    /**
     * Reads the provider on every call but returns cached managers. The two explicit service cases
     * each get their own manager, while any other service, or a null provider, falls back to the
     * manager that also assigns a user name.
     */
    public AIManager getAiManager() {
        AssistantConfig ai = getReaderSession().getAssistantConfig();
        AIProvider provider = ai.getProvider();

        if(provider != null) {
            switch(provider.getProviderService()) {
                case ANTHROPIC:
                    return getAnthropicManager();
                case GLOO:
                    return getGlooManager();
                default:
                    return getOpenAiManager();
            }
        } else {
            return getOpenAiManager();
        }
    }

    @Override
    public SessionStore getSessionStore() {
        return sessionStore;
    }
    /**
     * The library is created and registered before Analytics is constructed and before
     * initialize() runs.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        readerSession = new ScriptureLibrary(null);
        setLibrary(readerSession);

        appState = new Analytics(this);
        initialize();
        sessionStore = new SessionStore(null);
        playbackService = new PlaybackService();
        audioManager = new ReaderAudioManager(this);
    }

    public PlaybackService getPlaybackService() { return playbackService; }
    public ReaderAudioManager getAudioManager() { return audioManager; }

    public JsInterfaceBuilder createJsInterface() { return new ReaderJsInterfaceBuilder(); }

    @Override
    public AppComponent getAppComponent() { return getReaderHelper(); }

    public ScriptureLibrary getReaderSession() { return readerSession; }

    /**
     * Created on first request with the shared library, then reused.
     */
    public WordStudyHelper getWordStudyHelper() {

        if(wordStudyHelper == null) {
            wordStudyHelper = new WordStudyHelper(this, getReaderSession());
        }

        return wordStudyHelper;
    }
    /**
     * Created lazily and reused; getAppComponent returns this same helper.
     */
    public ReaderHelper getReaderHelper() {
        if(readerHelper == null)
            readerHelper = new ReaderHelper(this);

        return readerHelper;
    }
}
