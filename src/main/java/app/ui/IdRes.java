/*
 * Copies view ids from R.id into public static int fields, one field per id, each named exactly
 * like its R.id entry. The values are read once, when the class is first initialized, and stay as
 * plain mutable ints. Code may therefore overwrite them, and they cannot serve as switch case
 * labels. They fit anywhere an int view id is expected, such as findViewById.
 */
package app.ui;

public abstract class IdRes {
    public static int base_layout = R.id.base_layout;
    /**
     * statusBarScrim and status_bar_scrim are two distinct R.id entries with their own values. A
     * lookup with one will not match a view tagged with the other, so pick the one the layout
     * actually declares.
     */
    public static int statusBarScrim = R.id.statusBarScrim;
    public static int status_bar_scrim = R.id.status_bar_scrim;
    public static int toolbar = R.id.toolbar;
    public static int bar_title = R.id.bar_title;
    public static int bar_accent = R.id.bar_accent;
    public static int contentAndSideNavigation = R.id.contentAndSideNavigation;
    public static int top = R.id.top;
    public static int bottomBar = R.id.bottomBar;
    public static int bottomToolbars = R.id.bottomToolbars;
    public static int sideToolbars = R.id.sideToolbars;
    public static int mainView = R.id.mainView;
    public static int containerView = R.id.containerView;
    public static int recyclerView = R.id.recyclerView;
    public static int imgView = R.id.imgView;
    public static int imgGraphic = R.id.imgGraphic;
    public static int list_toolbar = R.id.list_toolbar;
    public static int list_appbar = R.id.list_appbar;
    public static int videoView = R.id.videoView;
    public static int viewSwitcher = R.id.viewSwitcher;
    public static int insideView = R.id.insideView;
    public static int buttonSkip = R.id.buttonSkip;
    public static int buttonNext = R.id.buttonNext;
    public static int buttonBack = R.id.buttonBack;
    public static int message = R.id.message;
    public static int viewerContainer = R.id.viewerContainer;
    public static int btnFullscreen = R.id.btnFullscreen;
    public static int btnShareLink = R.id.btnShareLink;
    public static int btnShareApkFile = R.id.btnShareApkFile;
    public static int btnCancel = R.id.btnCancel;
    public static int viewerFrame = R.id.viewerFrame;
    public static int btnOK = R.id.btnOK;
    public static int btnChange = R.id.btnChange;
    /**
     * Ids often come in til and edt pairs, such as tilPassword and edtPassword. Each half is its
     * own R.id entry, so renaming one in a layout means updating only the field of that same name.
     */
    public static int edtPassword = R.id.edtPassword;
    public static int tilPassword = R.id.tilPassword;
    public static int tilConfirmPassword = R.id.tilConfirmPassword;
    public static int edtConfirmPassword = R.id.edtConfirmPassword;
    public static int btnSignOut = R.id.btnSignOut;
    public static int viewAccount = R.id.viewAccount;
    public static int viewLogin = R.id.viewLogin;
    public static int btnChangeProfile = R.id.btnChangeProfile;
    public static int btnChangePassword = R.id.btnChangePassword;
    public static int btnDeleteAccount = R.id.btnDeleteAccount;
    public static int txtAccountInfo = R.id.txtAccountInfo;
    public static int tilCurrentPassword = R.id.tilCurrentPassword;
    public static int edtCurrentPassword = R.id.edtCurrentPassword;
    public static int tilNewPassword = R.id.tilNewPassword;
    public static int edtNewPassword = R.id.edtNewPassword;
    public static int tilConfirmNewPassword = R.id.tilConfirmNewPassword;
    public static int edtConfirmNewPassword = R.id.edtConfirmNewPassword;
    public static int btnSubmit = R.id.btnSubmit;
    public static int btnSave = R.id.btnSave;
    public static int tilFullName = R.id.tilFullName;
    public static int edtFullName = R.id.edtFullName;
    public static int txtDisplayName = R.id.txtDisplayName;
    public static int txtEmailAddress = R.id.txtEmailAddress;
    public static int txtDeleteInfo = R.id.txtDeleteInfo;
    public static int txtLoginInfoHeading = R.id.txtLoginInfoHeading;
    public static int btnForgotPassword = R.id.btnForgotPassword;
    public static int btnSignUp = R.id.btnSignUp;
    public static int tilEmailAddress = R.id.tilEmailAddress;
    public static int edtEmailAddress = R.id.edtEmailAddress;
    public static int btnSignIn = R.id.btnSignIn;
    public static int txtLoginInfo = R.id.txtLoginInfo;
    public static int tabLayout = R.id.tabLayout;
    public static int viewPager = R.id.viewPager;
    public static int expression_scroll = R.id.expression_scroll;
    public static int display = R.id.display;
    public static int text_edit = R.id.text_edit;
    public static int text_result = R.id.text_result;
    public static int result_scroll = R.id.result_scroll;
    public static int keypad = R.id.keypad;
    public static int buttonClear = R.id.buttonClear;
    /**
     * The digit ids button0 to button9 are separate fields rather than an array. Code that wants a
     * key by its digit has to build its own mapping from digit to field.
     */
    public static int button7 = R.id.button7;
    public static int button8 = R.id.button8;
    public static int button9 = R.id.button9;
    public static int button_divide = R.id.button_divide;
    public static int button_percent = R.id.button_percent;
    public static int button4 = R.id.button4;
    public static int button5 = R.id.button5;
    public static int button6 = R.id.button6;
    public static int button_multiply = R.id.button_multiply;
    public static int button_minus = R.id.button_minus;
    public static int button1 = R.id.button1;
    public static int button2 = R.id.button2;
    public static int button3 = R.id.button3;
    public static int button_plus = R.id.button_plus;
    public static int buttonsView = R.id.buttonsView;
    public static int button_change_sign = R.id.button_change_sign;
    public static int button0 = R.id.button0;
    public static int button_point = R.id.button_point;
    public static int button_equals = R.id.button_equals;
    /**
     * button_clear is separate from buttonClear above, and each maps to its own R.id value. Using
     * one where the layout declares the other finds a different view or none.
     */
    public static int button_clear = R.id.button_clear;
    public static int button_backspace = R.id.button_backspace;
    public static int drag_the_keyboard = R.id.drag_the_keyboard;
    public static int pin = R.id.pin;
    /**
     * btnBack and buttonBack are two distinct ids despite their similar names. Each must match the
     * id used in its own layout.
     */
    public static int btnBack = R.id.btnBack;
    public static int layout = R.id.layout;
    public static int keyboard_container = R.id.keyboard_container;
    public static int resize_handle = R.id.resize_handle;
    public static int rotate_the_device = R.id.rotate_the_device;
    public static int reset_to_defaults = R.id.reset_to_defaults;
}
