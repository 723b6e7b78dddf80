package app.data;

import java.util.LinkedHashMap;

/**
 * The values of a filled-in form, by field key, in the order they came.
 */
public class FormData extends LinkedHashMap<String, String> {
}
