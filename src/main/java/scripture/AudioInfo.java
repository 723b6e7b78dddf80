package scripture;

import audio.AudioSource;

/**
 * The recording of one chapter, as the chapter's own data gives it.
 */
public class AudioInfo extends AudioSource {
    public AudioInfo(String damId) {
        super(damId);
    }
}
