package playback;

/**
 * Plays the audio of a chapter.
 */
public class PlaybackService {
}
