package playback;

import android.content.Context;

/**
 * Holds the app's audio focus.
 */
public class ReaderAudioManager {
    private final Context context;

    public ReaderAudioManager(Context context) {
        this.context = context;
    }
}
