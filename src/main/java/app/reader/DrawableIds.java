/*
 * Mirrors each listed R.drawable entry as a public static int field of the same name, so other
 * code can refer to these entries through this class. The fields are not final, so they are not
 * compile-time constants. Each value is copied into its field when the class is initialised and is
 * read at run time instead of being inlined into callers. The class is abstract and declares no
 * other members, so it serves only as a static holder.
 */
package app.reader;

/**
 * Being abstract only blocks instantiation; there are no abstract methods, and all access goes
 * through the static fields.
 */
public abstract class DrawableIds {
    /**
     * Each initializer names its entry directly, so removing or renaming that entry stops this
     * class compiling until the matching field is changed too.
     */
    public static int actionbar_gradient = R.drawable.actionbar_gradient;
    public static int button_states = R.drawable.button_states;
    public static int chapter_navigation_button_background = R.drawable.chapter_navigation_button_background;
    /**
     * Some names come in _dark and _light pairs. Each variant is its own field, and code choosing
     * between them must name both.
     */
    public static int ic_action_add_dark = R.drawable.ic_action_add_dark;
    public static int ic_action_add_light = R.drawable.ic_action_add_light;
    public static int ic_action_cancel_dark = R.drawable.ic_action_cancel_dark;
    public static int ic_action_cancel_light = R.drawable.ic_action_cancel_light;
    /**
     * Unlike the add, cancel and tick entries, this one has only a _dark field here.
     */
    public static int ic_action_playback_play_dark = R.drawable.ic_action_playback_play_dark;
    public static int ic_action_tick_dark = R.drawable.ic_action_tick_dark;
    public static int ic_action_tick_light = R.drawable.ic_action_tick_light;
    /**
     * Names keep their size suffixes as they stand, such as _24, _36 and _24dp. Keep the suffix
     * when adding an entry so the field name still equals the entry name.
     */
    public static int ic_blur_on_black_24 = R.drawable.ic_blur_on_black_24;
    public static int ic_book_open_page_black_24 = R.drawable.ic_book_open_page_black_24;
    public static int ic_bookmark_black_24 = R.drawable.ic_bookmark_black_24;
    public static int ic_bookmark_border_black_24 = R.drawable.ic_bookmark_border_black_24;
    public static int ic_border_color_black_24dp = R.drawable.ic_border_color_black_24dp;
    public static int ic_brightness_low_black_24 = R.drawable.ic_brightness_low_black_24;
    public static int ic_calendar_month_black_24 = R.drawable.ic_calendar_month_black_24;
    public static int ic_chevron_left_black_24 = R.drawable.ic_chevron_left_black_24;
    public static int ic_chevron_right_black_24 = R.drawable.ic_chevron_right_black_24;
    public static int ic_compare_versions_black_24 = R.drawable.ic_compare_versions_black_24;
    public static int ic_contrast_black_24 = R.drawable.ic_contrast_black_24;
    public static int ic_delete_sweep_black_24 = R.drawable.ic_delete_sweep_black_24;
    /**
     * The fast-forward icon appears in both _24 and _36 forms, while rewind, replay and skip
     * appear only as _36.
     */
    public static int ic_fast_forward_black_24 = R.drawable.ic_fast_forward_black_24;
    public static int ic_fast_forward_black_36 = R.drawable.ic_fast_forward_black_36;
    public static int ic_fast_rewind_black_36 = R.drawable.ic_fast_rewind_black_36;
    public static int ic_format_align_center_black_24 = R.drawable.ic_format_align_center_black_24;
    public static int ic_format_align_left_black_24 = R.drawable.ic_format_align_left_black_24;
    public static int ic_format_align_right_black_24 = R.drawable.ic_format_align_right_black_24;
    public static int ic_format_bold_black_24 = R.drawable.ic_format_bold_black_24;
    public static int ic_format_color_fill_black_24dp = R.drawable.ic_format_color_fill_black_24dp;
    public static int ic_format_italic_black_24 = R.drawable.ic_format_italic_black_24;
    public static int ic_forward_10_black_36 = R.drawable.ic_forward_10_black_36;
    /**
     * A few entries end in _white, unlike the _black naming used by most icons.
     */
    public static int ic_fullscreen_exit_white = R.drawable.ic_fullscreen_exit_white;
    public static int ic_image_black_24 = R.drawable.ic_image_black_24;
    public static int ic_images_black_24 = R.drawable.ic_images_black_24;
    public static int ic_info_outline_black_24 = R.drawable.ic_info_outline_black_24;
    /**
     * Each of the three layout icons has a plain field and a _white field. Their base names match
     * layout_interlinear, layout_single_pane and layout_two_pane in LayoutIds.
     */
    public static int ic_layout_interlinear = R.drawable.ic_layout_interlinear;
    public static int ic_layout_interlinear_white = R.drawable.ic_layout_interlinear_white;
    public static int ic_layout_single_pane = R.drawable.ic_layout_single_pane;
    public static int ic_layout_single_pane_white = R.drawable.ic_layout_single_pane_white;
    public static int ic_layout_two_pane = R.drawable.ic_layout_two_pane;
    public static int ic_layout_two_pane_white = R.drawable.ic_layout_two_pane_white;
    public static int ic_letter_spacing_black = R.drawable.ic_letter_spacing_black;
    public static int ic_lowercase_black_24 = R.drawable.ic_lowercase_black_24;
    public static int ic_menu_book_white_24 = R.drawable.ic_menu_book_white_24;
    public static int ic_message_black_24 = R.drawable.ic_message_black_24;
    public static int ic_opacity_black_24 = R.drawable.ic_opacity_black_24;
    public static int ic_palette_black_24 = R.drawable.ic_palette_black_24;
    /**
     * From here down to ic_repeat_one_black_24 there are six repeat-named entries, each a separate
     * field that must be listed on its own.
     */
    public static int ic_play_repeat_black_24 = R.drawable.ic_play_repeat_black_24;
    public static int ic_reference_black_24 = R.drawable.ic_reference_black_24;
    public static int ic_repeat_black_24 = R.drawable.ic_repeat_black_24;
    public static int ic_repeat_off_black_24 = R.drawable.ic_repeat_off_black_24;
    public static int ic_repeat_off_continue_black_24 = R.drawable.ic_repeat_off_continue_black_24;
    public static int ic_repeat_off_stop_black_24 = R.drawable.ic_repeat_off_stop_black_24;
    public static int ic_repeat_one_black_24 = R.drawable.ic_repeat_one_black_24;
    public static int ic_replay_10_black_36 = R.drawable.ic_replay_10_black_36;
    public static int ic_rotate_90_degrees_cw_black_24 = R.drawable.ic_rotate_90_degrees_cw_black_24;
    public static int ic_saturation_black_24 = R.drawable.ic_saturation_black_24;
    public static int ic_save_black_24 = R.drawable.ic_save_black_24;
    public static int ic_skip_next_black_36 = R.drawable.ic_skip_next_black_36;
    public static int ic_skip_previous_black_36 = R.drawable.ic_skip_previous_black_36;
    public static int ic_speed_black_24 = R.drawable.ic_speed_black_24;
    public static int ic_text_glow_black_24dp = R.drawable.ic_text_glow_black_24dp;
    public static int ic_text_shadow_black_24dp = R.drawable.ic_text_shadow_black_24dp;
    public static int ic_text_shadow_none_black_24dp = R.drawable.ic_text_shadow_none_black_24dp;
    public static int ic_text_width_black = R.drawable.ic_text_width_black;
    public static int ic_timer_black_24 = R.drawable.ic_timer_black_24;
    public static int ic_uppercase_black_24 = R.drawable.ic_uppercase_black_24;
    public static int ic_wand_shine_black_24 = R.drawable.ic_wand_shine_black_24;
    public static int ic_zoom_out_map_black_24 = R.drawable.ic_zoom_out_map_black_24;
    /**
     * The last four entries carry no ic_ prefix. The whole list is sorted by name, which keeps
     * related entries adjacent and makes a duplicate stand out.
     */
    public static int nav_drawer = R.drawable.nav_drawer;
    public static int shadow = R.drawable.shadow;
    public static int shadow_white_back = R.drawable.shadow_white_back;
    public static int title_page = R.drawable.title_page;
}
