/*
 * Copies layout resource ids from R.layout into public static int fields, each named after its
 * R.layout entry and set once at class initialization. Because they are not final, they can be
 * reassigned at runtime and cannot be used as switch constants.
 */
package app.ui;

public abstract class LayoutRes {
    /**
     * Any of these ints can be passed wherever a layout id is expected, for example to an
     * inflater. The field carries only the id, not the inflated layout.
     */
    public static int activity_image_viewer = R.layout.activity_image_viewer;
    public static int activity_onboarding = R.layout.activity_onboarding;
    public static int dialog_image_viewer = R.layout.dialog_image_viewer;
    public static int dialog_about = R.layout.dialog_about;
    public static int dialog_share = R.layout.dialog_share;

    public static int list_toolbar_with_back = R.layout.list_toolbar_with_back;
    public static int fragment_video = R.layout.fragment_video;
    public static int notification_imageview = R.layout.notification_imageview;
    public static int dialog_with_buttons = R.layout.dialog_with_buttons;
    public static int fragment_account_change_password = R.layout.fragment_account_change_password;
    public static int fragment_account_page = R.layout.fragment_account_page;
    public static int fragment_account_change_profile = R.layout.fragment_account_change_profile;
    public static int fragment_account_delete = R.layout.fragment_account_delete;
    public static int fragment_account_sign_in = R.layout.fragment_account_sign_in;
    public static int fragment_account_sign_up = R.layout.fragment_account_sign_up;
    public static int fragment_account_enter_password = R.layout.fragment_account_enter_password;
    public static int fragment_base = R.layout.fragment_base;
    public static int fragment_calculator = R.layout.fragment_calculator;
    public static int fragment_adjust_keyboard_height = R.layout.fragment_adjust_keyboard_height;
    public static int fragment_pin = R.layout.fragment_pin;
    public static int fragment_pdf_viewer = R.layout.fragment_pdf_viewer;

    public static int tab_dot = R.layout.tab_dot;

    public static int popup_menu = R.layout.popup_menu;
}
