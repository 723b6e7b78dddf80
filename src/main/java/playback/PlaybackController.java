package playback;

/**
 * Controls the playback of the chapter on the screen.
 */
public class PlaybackController {
}
