package config;

public enum MediaType {
    MEDIA_MP3,
    MEDIA_WEBM,
    MEDIA_OTHER;

    /**
     * From a MIME type or a file extension: "audio/mpeg" or "mp3", "audio/webm" or "webm".
     */
    public static MediaType fromString(String value) {
        String type = value == null ? "" : value.toLowerCase();
        if (type.equals("audio/mpeg") || type.equals("audio/mp3") || type.equals("mp3")) {
            return MEDIA_MP3;
        }
        if (type.equals("audio/webm") || type.equals("webm")) {
            return MEDIA_WEBM;
        }
        return MEDIA_OTHER;
    }
}
