/*
 * Mirrors the two R.raw entries as non-final static int fields.
 */
package app.reader;

public abstract class RawIds {
    public static int silence_10sec = R.raw.silence_10sec;
    public static int silence_1min = R.raw.silence_1min;
}
