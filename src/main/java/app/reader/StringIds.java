/*
 * Mirrors each listed R.string entry as a public static int field of the same name. The fields are
 * not final, so they are assigned at class initialisation.
 */
package app.reader;

/**
 * Abstract and without members other than these fields, so it is used only statically.
 */
public abstract class StringIds {
    public static int app_name = R.string.app_name;
    /**
     * The audio_, menu_ and search_ prefixes group related entries, and the list is kept in name
     * order.
     */
    public static int audio_back = R.string.audio_back;
    public static int audio_end = R.string.audio_end;
    public static int audio_forward = R.string.audio_forward;
    public static int audio_pause = R.string.audio_pause;
    public static int audio_play = R.string.audio_play;
    public static int audio_start = R.string.audio_start;
    public static int menu_about = R.string.menu_about;
    public static int menu_access_code = R.string.menu_access_code;
    public static int menu_search = R.string.menu_search;
    public static int menu_settings = R.string.menu_settings;
    public static int menu_share = R.string.menu_share;
    public static int menu_text_size = R.string.menu_text_size;
    public static int next_chapter = R.string.next_chapter;
    public static int previous_chapter = R.string.previous_chapter;
    public static int search = R.string.search;
    public static int search_hint = R.string.search_hint;
    public static int search_match_accents = R.string.search_match_accents;
    public static int search_match_whole_words = R.string.search_match_whole_words;
    public static int search_none = R.string.search_none;
    public static int search_results_title = R.string.search_results_title;
}
