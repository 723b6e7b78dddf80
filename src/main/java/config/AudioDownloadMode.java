/*
 * Pairs each audio download choice with a lowercase string code, and fromCode turns a code back
 * into its constant.
 */
package config;

public enum AudioDownloadMode {
    ASK("ask"),
    DOWNLOAD("download"),
    STREAM("stream");

    private final String code;

    AudioDownloadMode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Null for an unknown or missing code.
     */
    public static AudioDownloadMode fromCode(String code) {
        // Linear scan over the constants, so a null code matches none and ends in null.
        for (AudioDownloadMode mode : values()) {
            // The match is case-sensitive, so "Ask" finds nothing.
            if (mode.code.equals(code)) {
                return mode;
            }
        }
        return null;
    }
}
