/*
 * Copies drawable resource ids from R.drawable into public static int fields, so callers can read
 * DrawableRes.x in place of R.drawable.x. R has no import here, so it resolves from the app.ui
 * package itself. Each field is set once, when the class is first initialized, by reading the
 * matching R.drawable value. The class declares no method or constructor. The fields are neither
 * final nor constant expressions, so code may reassign them at runtime, and they cannot be used as
 * case labels in a switch.
 */
package app.ui;

/**
 * Being abstract, the class cannot be created with new, and since every member is static no
 * instance is needed to read any of them.
 */
public abstract class DrawableRes {
    /**
     * Each field name matches its R.drawable entry exactly, so adding a drawable takes one more
     * line of the same form. A misspelled R name fails to compile rather than producing a wrong
     * id.
     */
    public static int dash_border = R.drawable.dash_border;
    public static int app_sharing = R.drawable.app_sharing;
    public static int app_sharing_grey = R.drawable.app_sharing_grey;
    public static int ic_back_arrow = R.drawable.ic_back_arrow;
    public static int ic_settings_black_24 = R.drawable.ic_settings_black_24;
    public static int ic_transparent_24 = R.drawable.ic_transparent_24;
    public static int ic_tour_black_24 = R.drawable.ic_tour_black_24;
    public static int ic_search_icon_black_24 = R.drawable.ic_search_icon_black_24;

    /**
     * Reassigning one of these fields changes what later readers of DrawableRes see but leaves
     * R.drawable unchanged. Because the fields are static, the change lasts as long as the class
     * stays loaded.
     */
    public static int ic_arrow_back_black_24 = R.drawable.ic_arrow_back_black_24;
    public static int ic_arrow_down = R.drawable.ic_arrow_down;
    public static int ic_arrow_drop_down_black_24dp = R.drawable.ic_arrow_drop_down_black_24dp;
    public static int ic_arrow_forward_black_24 = R.drawable.ic_arrow_forward_black_24;
    public static int ic_arrow_up = R.drawable.ic_arrow_up;
    public static int ic_backspace_black_24 = R.drawable.ic_backspace_black_24;
    public static int ic_check_black_24 = R.drawable.ic_check_black_24;
    /**
     * Name variants such as 24 versus 24dp, or black versus white, are kept exactly as in the
     * resource names. They are separate entries with their own ids, not aliases of one another.
     */
    public static int ic_clear_black_24dp = R.drawable.ic_clear_black_24dp;
    public static int ic_clear_white_24dp = R.drawable.ic_clear_white_24dp;
    public static int ic_close_black_24 = R.drawable.ic_close_black_24;
    public static int ic_content_copy_black_24 = R.drawable.ic_content_copy_black_24;
    public static int ic_content_paste_black_24 = R.drawable.ic_content_paste_black_24;
    public static int ic_delete_black_24 = R.drawable.ic_delete_black_24;
    public static int ic_done_black_24dp = R.drawable.ic_done_black_24dp;
    public static int ic_font_choice_black_24 = R.drawable.ic_font_choice_black_24;
    public static int ic_format_line_spacing_black_24 = R.drawable.ic_format_line_spacing_black_24;
    public static int ic_fullscreen_black_24 = R.drawable.ic_fullscreen_black_24;
    public static int ic_group_black_24 = R.drawable.ic_group_black_24;
    public static int ic_history_black_24 = R.drawable.ic_history_black_24;
    public static int ic_home_white_24dp = R.drawable.ic_home_white_24dp;
    public static int ic_info_black_24 = R.drawable.ic_info_black_24;
    public static int ic_info_outline_black_24 = R.drawable.ic_info_outline_black_24;
    public static int ic_more_vert_black_24 = R.drawable.ic_more_vert_black_24;
    public static int ic_person_add_black_24 = R.drawable.ic_person_add_black_24;
    public static int ic_person_black_24 = R.drawable.ic_person_black_24;
    public static int ic_play_arrow_black_24 = R.drawable.ic_play_arrow_black_24;
    public static int ic_share_black_24 = R.drawable.ic_share_black_24;
    public static int ic_sort_black_24 = R.drawable.ic_sort_black_24;
    public static int ic_volume_mute_black_24 = R.drawable.ic_volume_mute_black_24;
    public static int ic_volume_up_black_24 = R.drawable.ic_volume_up_black_24;

    public static int ic_movie_black_24 = R.drawable.ic_movie_black_24;
    public static int blank_osk = R.drawable.blank_osk;

    public static int resize_handle_bar = R.drawable.resize_handle_bar;
    public static int resize_handle_animated = R.drawable.resize_handle_animated;

    public static int tab_dot_background = R.drawable.tab_dot_background;

    /**
     * The 36, 48 and 72 variants below are distinct resources, and a caller picks one by naming
     * its field. Nothing here chooses among them by size or screen density.
     */
    public static int ic_pause_black_36 = R.drawable.ic_pause_black_36;
    public static int ic_pause_black_48 = R.drawable.ic_pause_black_48;
    public static int ic_pause_black_72 = R.drawable.ic_pause_black_72;
    public static int ic_pause_circle_filled_black_36 = R.drawable.ic_pause_circle_filled_black_36;
    public static int ic_pause_circle_filled_black_48 = R.drawable.ic_pause_circle_filled_black_48;
    public static int ic_pause_circle_filled_black_72 = R.drawable.ic_pause_circle_filled_black_72;
    public static int ic_pause_circle_outline_black_36 = R.drawable.ic_pause_circle_outline_black_36;
    public static int ic_pause_circle_outline_black_48 = R.drawable.ic_pause_circle_outline_black_48;
    public static int ic_pause_circle_outline_black_72 = R.drawable.ic_pause_circle_outline_black_72;
    public static int ic_play_arrow_black_36 = R.drawable.ic_play_arrow_black_36;
    public static int ic_play_arrow_black_48 = R.drawable.ic_play_arrow_black_48;
    public static int ic_play_arrow_black_72 = R.drawable.ic_play_arrow_black_72;
    public static int ic_play_circle_filled_black_48 = R.drawable.ic_play_circle_filled_black_48;
    public static int ic_play_circle_filled_black_72 = R.drawable.ic_play_circle_filled_black_72;
    public static int ic_play_circle_outline_black_36 = R.drawable.ic_play_circle_outline_black_36;
    public static int ic_play_circle_outline_black_48 = R.drawable.ic_play_circle_outline_black_48;
    public static int ic_play_circle_outline_black_72 = R.drawable.ic_play_circle_outline_black_72;

    public static int ic_action_playback_play_black = R.drawable.ic_action_playback_play_black;
    public static int ic_action_font_bigger_black = R.drawable.ic_action_font_bigger_black;
    public static int ic_download_black_24 = R.drawable.ic_download_black_24;
    public static int ic_download_cancel_black_24 = R.drawable.ic_download_cancel_black_24;

    /**
     * Whatever kind of drawable each of these scrubber entries is, the field holds only its int id
     * and is read like any other field in this class.
     */
    public static int apptheme_scrubber_primary_holo = R.drawable.apptheme_scrubber_primary_holo;
    public static int apptheme_scrubber_secondary_holo = R.drawable.apptheme_scrubber_secondary_holo;
    public static int apptheme_scrubber_control_pressed_holo = R.drawable.apptheme_scrubber_control_pressed_holo;
    public static int apptheme_scrubber_control_normal_holo = R.drawable.apptheme_scrubber_control_normal_holo;
    public static int apptheme_scrubber_control_focused_holo = R.drawable.apptheme_scrubber_control_focused_holo;
    public static int apptheme_scrubber_control_disabled_holo = R.drawable.apptheme_scrubber_control_disabled_holo;
    public static int apptheme_scrubber_control_selector_holo_light = R.drawable.apptheme_scrubber_control_selector_holo_light;
    public static int apptheme_scrubber_track_holo_light = R.drawable.apptheme_scrubber_track_holo_light;
    public static int apptheme_scrubber_progress_horizontal_holo_light = R.drawable.apptheme_scrubber_progress_horizontal_holo_light;
}
