/*
 * Mirrors each listed R.layout entry as a public static int field of the same name. As in the
 * other id holders, the fields are non-final, so they are assigned at class initialisation rather
 * than inlined as constants.
 */
package app.reader;

/**
 * Abstract only to stop instantiation; it declares nothing but static fields.
 */
public abstract class LayoutIds {
    public static int actionbar_settings = R.layout.actionbar_settings;
    public static int activity_main = R.layout.activity_main;
    public static int activity_splash = R.layout.activity_splash;
    public static int contents_item = R.layout.contents_item;
    public static int dialog_footnote = R.layout.dialog_footnote;
    public static int drawer_header = R.layout.drawer_header;
    /**
     * The fragment_ entries form the largest group. A new fragment layout needs its own field here
     * before code can refer to it through this class.
     */
    public static int fragment_book = R.layout.fragment_book;
    public static int fragment_chapter = R.layout.fragment_chapter;
    public static int fragment_contents = R.layout.fragment_contents;
    public static int fragment_crop_image = R.layout.fragment_crop_image;
    public static int fragment_layout = R.layout.fragment_layout;
    public static int fragment_layout_add_bible = R.layout.fragment_layout_add_bible;
    public static int fragment_note = R.layout.fragment_note;
    public static int fragment_plans = R.layout.fragment_plans;
    public static int fragment_radio = R.layout.fragment_radio;
    public static int fragment_search = R.layout.fragment_search;
    public static int fragment_song_list = R.layout.fragment_song_list;
    public static int fragment_text_on_image = R.layout.fragment_text_on_image;
    public static int layout_add_bible_item = R.layout.layout_add_bible_item;
    public static int layout_add_bible_language_item = R.layout.layout_add_bible_language_item;
    /**
     * These three layout_ entries share base names with the ic_layout_ icons in DrawableIds.
     */
    public static int layout_interlinear = R.layout.layout_interlinear;
    public static int layout_single_pane = R.layout.layout_single_pane;
    public static int layout_two_pane = R.layout.layout_two_pane;
    /**
     * The popup_ entries sit together because the whole list follows name order.
     */
    public static int popup_about = R.layout.popup_about;
    public static int popup_fontsize = R.layout.popup_fontsize;
    public static int popup_footnote_window = R.layout.popup_footnote_window;
    public static int popup_select = R.layout.popup_select;
    public static int popup_select_tabs = R.layout.popup_select_tabs;
    public static int search_results_item = R.layout.search_results_item;
    public static int song_list_item = R.layout.song_list_item;
    public static int song_list_view = R.layout.song_list_view;
    public static int sort_order_item = R.layout.sort_order_item;
    public static int toolbar_main = R.layout.toolbar_main;
}
