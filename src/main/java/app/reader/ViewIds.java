/*
 * Mirrors each listed R.id entry as a public static int field of the same name, for code that
 * refers to these ids through this class. The fields are not final, so they are not constant
 * expressions. As a result they cannot serve as switch case labels, and they are read once the
 * class initialises rather than inlined.
 */
package app.reader;

/**
 * Abstract only to block instantiation; every member is a static field.
 */
public abstract class ViewIds {
    /**
     * Entries are sorted by name, with uppercase letters before lowercase, so prefixes such as
     * bar, btn, lbl, menu_ and nav cluster together.
     */
    public static int barAudioControls = R.id.barAudioControls;
    public static int barButtons = R.id.barButtons;
    public static int barSearchProgress = R.id.barSearchProgress;
    public static int bottomToolbars = R.id.bottomToolbars;
    public static int btnAddBible = R.id.btnAddBible;
    public static int btnOK = R.id.btnOK;
    public static int btnSearch = R.id.btnSearch;
    public static int btnSearchProgress = R.id.btnSearchProgress;
    /**
     * Both btn and button prefixes appear; each field keeps the spelling of its entry exactly.
     */
    public static int buttonNextChapter = R.id.buttonNextChapter;
    public static int buttonPreviousChapter = R.id.buttonPreviousChapter;
    public static int chkAccents = R.id.chkAccents;
    public static int chkWholeWords = R.id.chkWholeWords;
    public static int containerId = R.id.containerId;
    public static int contentAndSideNavigation = R.id.contentAndSideNavigation;
    public static int drawer_layout = R.id.drawer_layout;
    public static int edtSearch = R.id.edtSearch;
    public static int edtText = R.id.edtText;
    public static int fragment_container = R.id.fragment_container;
    public static int imageView1 = R.id.imageView1;
    public static int imgView = R.id.imgView;
    public static int inputLayout = R.id.inputLayout;
    public static int insideView = R.id.insideView;
    public static int item_context = R.id.item_context;
    public static int item_number = R.id.item_number;
    public static int item_reference = R.id.item_reference;
    public static int item_title = R.id.item_title;
    /**
     * lblCollection1 to lblCollection3 share their numbers with spnCollection1 to spnCollection3
     * further down, and each number is a separate field.
     */
    public static int lblCollection1 = R.id.lblCollection1;
    public static int lblCollection2 = R.id.lblCollection2;
    public static int lblCollection3 = R.id.lblCollection3;
    public static int lblEmpty = R.id.lblEmpty;
    public static int lblLeft = R.id.lblLeft;
    public static int lblPrimary = R.id.lblPrimary;
    public static int lblRight = R.id.lblRight;
    public static int lblSearchInfoLeft = R.id.lblSearchInfoLeft;
    public static int lblSearchInfoRight = R.id.lblSearchInfoRight;
    public static int lblSearchProgress = R.id.lblSearchProgress;
    public static int lblSecondary = R.id.lblSecondary;
    public static int lblTitle = R.id.lblTitle;
    /**
     * Both listView and lstView are listed, and each field copies its own entry.
     */
    public static int listView = R.id.listView;
    public static int lstView = R.id.lstView;
    /**
     * The menu_ entries run from menu_cancel_downloads to menu_sort; adding a new menu_ entry in
     * name order keeps the group together.
     */
    public static int menu_cancel_downloads = R.id.menu_cancel_downloads;
    public static int menu_clear_history = R.id.menu_clear_history;
    public static int menu_delete = R.id.menu_delete;
    public static int menu_done = R.id.menu_done;
    public static int menu_download = R.id.menu_download;
    public static int menu_font = R.id.menu_font;
    public static int menu_full_screen = R.id.menu_full_screen;
    public static int menu_hide_audio = R.id.menu_hide_audio;
    public static int menu_layout = R.id.menu_layout;
    public static int menu_rotate_image = R.id.menu_rotate_image;
    public static int menu_save = R.id.menu_save;
    public static int menu_search = R.id.menu_search;
    public static int menu_share = R.id.menu_share;
    public static int menu_show_audio = R.id.menu_show_audio;
    public static int menu_sort = R.id.menu_sort;
    public static int navImage = R.id.navImage;
    public static int navTitle = R.id.navTitle;
    /**
     * nav_menu_group_1 through nav_menu_group_7 are seven separate fields with no array over them,
     * so code that needs every group must name each one.
     */
    public static int nav_menu_group_1 = R.id.nav_menu_group_1;
    public static int nav_menu_group_2 = R.id.nav_menu_group_2;
    public static int nav_menu_group_3 = R.id.nav_menu_group_3;
    public static int nav_menu_group_4 = R.id.nav_menu_group_4;
    public static int nav_menu_group_5 = R.id.nav_menu_group_5;
    public static int nav_menu_group_6 = R.id.nav_menu_group_6;
    public static int nav_menu_group_7 = R.id.nav_menu_group_7;
    public static int navigation_drawer = R.id.navigation_drawer;
    public static int noteFrame = R.id.noteFrame;
    public static int outsideView = R.id.outsideView;
    /**
     * pager, pagerContainer and pagerFrame are three separate entries despite the shared prefix.
     */
    public static int pager = R.id.pager;
    public static int pagerContainer = R.id.pagerContainer;
    public static int pagerFrame = R.id.pagerFrame;
    public static int popupView = R.id.popupView;
    public static int searchEntry = R.id.searchEntry;
    public static int searchResults = R.id.searchResults;
    public static int shadowLine = R.id.shadowLine;
    public static int sideToolbars = R.id.sideToolbars;
    public static int spnCollection1 = R.id.spnCollection1;
    public static int spnCollection2 = R.id.spnCollection2;
    public static int spnCollection3 = R.id.spnCollection3;
    public static int tabs = R.id.tabs;
    public static int toolbar = R.id.toolbar;
    public static int toolbar_controls = R.id.toolbar_controls;
    public static int txtTitle = R.id.txtTitle;
    public static int txvMenuItem = R.id.txvMenuItem;
    public static int viewButtons = R.id.viewButtons;
    public static int viewInfo = R.id.viewInfo;
    public static int viewProgress = R.id.viewProgress;
    public static int viewSwitcher = R.id.viewSwitcher;
    /**
     * The viewer entries sort after viewSwitcher because uppercase letters order before lowercase
     * in this list.
     */
    public static int viewerContainer = R.id.viewerContainer;
    public static int viewerFrame = R.id.viewerFrame;
    public static int viewerPage = R.id.viewerPage;
    public static int webView = R.id.webView;
}
