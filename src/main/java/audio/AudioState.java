/*
 * Three playback states: playing, paused, or still preparing.
 */
package audio;

public enum AudioState {
    PLAYING,
    PAUSED,
    PREPARING
}
