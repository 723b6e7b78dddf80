package util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.Normalizer;

/**
 * String helpers shared by the app and its screens. Null counts as empty everywhere.
 */
public class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Unicode NFC form, so composed and decomposed accents compare equal. Null gives "".
     */
    public static String normalize(String value) {
        return value == null ? "" : Normalizer.normalize(value, Normalizer.Form.NFC);
    }

    /**
     * Splits on every occurrence of the separator, keeping empty parts: "a,,b" gives [a, , b].
     */
    public static String[] split(String value, char separator) {
        return value.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1);
    }

    /**
     * Spaces removed, then a space after every size characters: ("ab12cd", 2) gives "ab 12 cd".
     */
    public static String groupCharacters(String value, int size) {
        String text = value.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i += size) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(text, i, Math.min(i + size, text.length()));
        }
        return sb.toString();
    }

    public static String urlDecode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    public static String normalizeLineEndings(String value, String lineEnding) {
        return value.replaceAll("\r\n|\r|\n", lineEnding);
    }

    public static String padWithZeros(int value, int width) {
        return String.format(java.util.Locale.ROOT, "%0" + width + "d", value);
    }

    /**
     * The last path segment of a link, URL-decoded: "file:///cache/L-2" gives "L-2".
     */
    public static String normalizeLink(String link) {
        String value = link;
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        return urlDecode(value.substring(value.lastIndexOf('/') + 1));
    }

    /**
     * Zero when the text is no whole number.
     */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
