/*
 * Holds the settings model of a built app: themes, the main colour table, styles, fonts, text
 * metrics, bookmarks, marks, image kinds, input buttons, audio and media options, and boolean
 * flags. initialize() must run before most methods, because they dereference the fields it fills,
 * and reset() simply runs it again. Subclasses supply the font size limits that clamp font size
 * and line height. Style lookups flow through resolveString, resolveKey or resolveText into
 * resolveValue and then resolveReference, which turns colour names into hex values using the main
 * colour table and a theme name. Theme choice combines the sorted list of enabled themes with a
 * cached theme name.
 */
package app.builder;

import bookmarks.BookmarkList;

import chapters.ChapterList;
import chapters.SectionList;

import config.Annotations;
import config.AppConfig;
import config.AppOptions;
import config.AppearanceSettings;
import config.AudioDownloadMode;
import config.AudioSettings;
import config.ExtraItems;
import config.FlagSet;
import config.FontFamilies;
import config.FontRegistry;
import config.ImageSet;
import config.ImageSets;
import config.InputButtonRow;
import config.InputButtonRows;
import config.InputMethods;
import config.LayoutDirection;
import config.Localizer;
import config.MediaSettings;
import config.MediaType;
import config.Setting;
import config.StorageOptions;

import fonts.FontFamily;
import fonts.FontType;

import marks.MarkList;

import storage.DeviceSettings;

import styles.BaseStyle;
import styles.Style;
import styles.StyleLibrary;

import text.TextStyles;

import themes.ColorEntry;
import themes.ColorTable;
import themes.Theme;
import themes.ThemeList;

import util.ColorUtils;
import util.StringUtils;

public abstract class AppSettings {

    /**
     * Colour table named "main"; resolveReference looks colour names up here, per theme.
     */
    private ColorTable mainLayer;
    private ThemeList themes;
    private String title;
    private Localizer layoutOptions;
    private TextStyles textStyles;
    private AppearanceSettings appearance;
    private AppConfig config;
    /**
     * Stays null until setAppType is called.
     */
    private AppBuilderType appType;
    public int minFontSize() {
        return 100;
    }
    public int maxSpacing() {
        return 250;
    }
    /**
     * initialize() starts pageSpacing at this value, but setPageSpacing does not consult these
     * values.
     */
    public int defaultPageSpacing() {
        return 120;
    }

    public abstract void attachMainLayer(ColorTable mainLayer);

    /**
     * These two bounds are used by setFontSize, setLineHeight and the one-step line height
     * methods.
     */
    public abstract int minFontSizeLimit();

    public abstract int maxFontSizeLimit();

    public ThemeList getThemes() {
        return themes;
    }
    /**
     * True when either slider setting is enabled or more than one enabled theme exists, even if the
     * sliders are off.
     */
    public boolean hasTextAppearanceOptions() {
        return hasSetting("text-font-size-slider") || hasSetting("text-line-height-slider") || getEnabledThemes().size() > 1;
    }
    /**
     * Returns the first theme flagged selected in list order, else the list's first theme, and
     * null only for an empty list. Callers pass the sorted enabled list, so the fallback is the
     * theme with the lowest sort key.
     */
    private Theme findSelectedTheme(ThemeList themes) {
        if (!themes.isEmpty()) {
            Theme firstTheme = themes.get(0);
            for (Theme theme : themes) {
                if (theme.isSelected()) {
                    return theme;
                }
            }
            return firstTheme;
        }
        return null;
    }
    private AppOptions options;

    /**
     * Null until set or until getThemeName first reads it, which caches a fallback name here.
     */
    private String themeName;

    private FontRegistry fontRegistry;

    private StyleLibrary styleLibrary;

    private ChapterList chapterList;

    private SectionList sectionList;

    private BookmarkList pageBookmarks;

    /**
     * initialize() sets this to 17 directly, without the clamping in setFontSize, so it can start
     * outside the subclass limits; lineHeight is set the same way.
     */
    private int fontSize;

    private int lineHeight;

    private int pageSpacing;

    private MarkList highlights;

    private MarkList underlines;

    private FlagSet toggles;

    private InputMethods inputMethods;

    private InputButtonRows inputRows;

    private ImageSets imageKinds;

    private FontFamilies fontFamilies;

    private StorageOptions storageOptions;

    private ExtraItems extraItems;

    private AudioSettings audioSettings;

    private MediaSettings mediaSettings;

    private Annotations annotations;

    private long startTime = 0L;

    private FlagSet flagPrefs;

    /**
     * Replaces every part with a fresh empty object, so a second call, as reset() makes, discards
     * all existing themes, bookmarks, marks, styles and config values. extraItems and annotations
     * are left null, and toggles is not touched; their getters create them on first use.
     */
    protected void initialize() {
        this.mainLayer = new ColorTable("main");
        this.themes = new ThemeList();
        this.title = "";
        this.layoutOptions = new Localizer();
        this.textStyles = new TextStyles();
        this.appearance = new AppearanceSettings();
        this.pageBookmarks = new BookmarkList();
        this.fontSize = 17;
        this.lineHeight = 17;
        this.pageSpacing = this.defaultPageSpacing();
        this.chapterList = new ChapterList();
        this.sectionList = new SectionList();
        this.highlights = new MarkList();
        this.underlines = new MarkList();
        this.config = new AppConfig();
        this.options = new AppOptions();
        // Registers the eight image kinds up front so that findIllustration can find
        // "illustration".
        this.imageKinds = new ImageSets();
        this.imageKinds.add("launcher");
        this.imageKinds.add("notification");
        this.imageKinds.add("splash");
        this.imageKinds.add("ios-launcher");
        this.imageKinds.add("ios-splash");
        this.imageKinds.add("illustration");
        this.imageKinds.add("border");
        this.imageKinds.add("drawer");
        this.extraItems = null;
        this.inputMethods = new InputMethods();
        this.inputRows = new InputButtonRows();
        this.audioSettings = new AudioSettings();
        this.mediaSettings = new MediaSettings();
        this.storageOptions = new StorageOptions();
        this.annotations = null;
        this.styleLibrary = new StyleLibrary();
        this.fontFamilies = new FontFamilies();
        this.fontRegistry = new FontRegistry();
        this.flagPrefs = new FlagSet();
    }

    public boolean hasSetting(String key) {
        return this.config.isEnabled(key);
    }

    public AppConfig getConfig() {
        return this.config;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public BookmarkList getPageBookmarks() {
        return this.pageBookmarks;
    }

    public TextStyles getTextStyles() {
        return this.textStyles;
    }

    public AppearanceSettings getAppearance() {
        return this.appearance;
    }

    /**
     * Returns the style's raw property value with no colour resolution, or "" when no style has
     * that name. getIntValue below falls back to 0 in the same way.
     */
    public String getStringValue(String ruleName, String property) {
        BaseStyle style = this.getStyleLibrary().findStyle(ruleName);
        if (style != null) {
            return style.getPropertyValue(property);
        }
        return "";
    }

    public int getIntValue(String ruleName, String property) {
        BaseStyle style = this.getStyleLibrary().findStyle(ruleName);
        if (style != null) {
            return style.getIntValue(property);
        }
        return 0;
    }
    /**
     * Only acts when enabled themes exist. If the current theme name is not among them, it switches
     * to the selected enabled theme, or the first in sort order.
     */
    public void fixSelectedTheme() {
        ThemeList enabledThemes = this.getEnabledThemes();
        if (!enabledThemes.isEmpty()) {
            String activeTheme = this.getThemeName();
            if (!enabledThemes.containsTheme(activeTheme)) {
                // findSelectedTheme cannot return null here because the enabled list was checked
                // to be non-empty.
                activeTheme = this.findSelectedTheme(enabledThemes).getName();
                this.setThemeName(activeTheme);
            }
        }
    }

    public int getLineHeight() {
        return this.lineHeight;
    }


    public int getFontSize() {
        return this.fontSize;
    }
    /**
     * Clamps into [minFontSizeLimit, maxFontSizeLimit] with the minimum applied last. With limits
     * 10 and 40, an input of 55 becomes 40 and 3 becomes 10; if a subclass's minimum exceeded its
     * maximum, the minimum would win.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        if (this.fontSize > this.maxFontSizeLimit()) {
            this.fontSize = this.maxFontSizeLimit();
        }
        if (this.fontSize < this.minFontSizeLimit()) {
            this.fontSize = this.minFontSizeLimit();
        }
    }
    /**
     * Uses the same limits as font size, so line height shares the font-size bounds.
     */
    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        if (this.lineHeight > this.maxFontSizeLimit()) {
            this.lineHeight = this.maxFontSizeLimit();
        }
        if (this.lineHeight < this.minFontSizeLimit()) {
            this.lineHeight = this.minFontSizeLimit();
        }
    }

    /**
     * Steps by one and stops at the limit. A value already above the maximum is left as it is
     * rather than pulled back.
     */
    public void incrementLineHeight() {
        if (this.lineHeight < this.maxFontSizeLimit()) {
            ++this.lineHeight;
        }
    }

    public void decreaseLineHeight() {
        if (this.lineHeight > this.minFontSizeLimit()) {
            --this.lineHeight;
        }
    }

    /**
     * Stores the name as given, without checking it against the enabled themes; fixSelectedTheme
     * can correct it afterwards. Passing null makes getThemeName compute a fallback again.
     */
    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    /**
     * When unset, this falls back to the selected enabled theme's name, or Theme.DEFAULT_NAME when
     * none is enabled. The result is cached, so later theme changes do not affect it until
     * setThemeName is called.
     */
    public String getThemeName() {
        if (this.themeName == null) {
            Theme selectedTheme = this.selectedTheme();
            this.themeName = selectedTheme != null ? selectedTheme.getName() : Theme.DEFAULT_NAME;
        }
        return this.themeName;
    }

    public AppOptions getOptions() {
        return this.options;
    }

    public InputButtonRows getInputRows() {
        return this.inputRows;
    }

    public Localizer getLayoutOptions() {
        return this.layoutOptions;
    }

    public StyleLibrary getStyleLibrary() {
        return this.styleLibrary;
    }

    public MarkList getHighlights() {
        return this.highlights;
    }

    public InputMethods getInputMethods() {
        return this.inputMethods;
    }

    public FlagSet getFlagPrefs() {
        return this.flagPrefs;
    }

    /**
     * Null when no theme is enabled.
     */
    public Theme selectedTheme() {
        return this.findSelectedTheme(this.getEnabledThemes());
    }

    /**
     * Follows named colour references in the main colour table until a value
     * starting with '#' is reached; other names are converted by ColorUtils.
     */
    public String resolveReference(String value, String activeTheme) {
        // Values rejected by StringUtils.isNotEmpty are returned as given.
        if (StringUtils.isNotEmpty(value)) {
            if (!value.startsWith("#")) {
                ColorEntry entry = this.getMainLayer().findColor(value);
                if (entry != null) {
                    String entryValue = entry.getValue(activeTheme);
                    // Stops when the entry yields a hex value or names itself, so a self-referring
                    // entry does not recurse. For example, if "accent" maps to "brand" in the
                    // active theme and "brand" maps to "#112233", then "accent" resolves to
                    // "#112233".
                    if (entryValue.startsWith("#") || entryValue.equals(value)) {
                        value = entryValue;
                    } else {
                        value = this.resolveReference(entryValue, activeTheme);
                    }
                }
            }
            // Names missing from the table, or chains ending in a non-hex value, are converted by
            // ColorUtils.toHexColor.
            if (!value.startsWith("#")) {
                value = ColorUtils.toHexColor(value);
            }
        }
        return value;
    }

    /**
     * Matches names case-insensitively across all themes, enabled or not. Every non-matching theme
     * is unselected, so a name that matches nothing leaves no theme selected.
     */
    public void selectTheme(String name) {
        for (Theme theme : this.themes) {
            theme.setSelected(theme.getName().equalsIgnoreCase(name));
        }
    }

    public FontFamilies getFontFamilies() {
        return this.fontFamilies;
    }

    public AudioSettings getAudioSettings() {
        return this.audioSettings;
    }

    public int getPageSpacing() {
        return this.pageSpacing;
    }

    public void setPageSpacing(int pageSpacing) {
        this.pageSpacing = pageSpacing;
    }

    /**
     * Makes the effective selection explicit, leaving only that theme flagged selected.
     */
    public void applySelectedTheme() {
        Theme selectedTheme = this.selectedTheme();
        if (selectedTheme != null) {
            this.selectTheme(selectedTheme.getName());
        }
    }

    public ColorTable getMainLayer() {
        return this.mainLayer;
    }

    public ImageSets getImageKinds() {
        return this.imageKinds;
    }

    public FlagSet getToggles() {
        // Created on first use; initialize() does not replace it.
        if (this.toggles == null) {
            this.toggles = new FlagSet();
        }
        return this.toggles;
    }


    public FontRegistry getFontRegistry() {
        return this.fontRegistry;
    }

    public SectionList getSectionList() {
        return this.sectionList;
    }

    public StorageOptions getStorageOptions() {
        return this.storageOptions;
    }

    /**
     * Finds the family whose id the registry marks selected; the result may be null, which
     * createFontStyle handles.
     */
    public FontFamily getInterfaceFont() {
        String id = this.getFontRegistry().getSelectedId();
        return this.getFontFamilies().findFont(id);
    }

    public void addTheme(String name, boolean selected) {
        Theme theme = new Theme(name);
        theme.setSelected(selected);
        this.themes.add(theme);
    }

    public LayoutDirection getLayoutDirection() {
        return LayoutDirection.fromValue(this.getConfig().getValue("app-layout-direction"));
    }

    public boolean isRightToLeft() {
        return this.getLayoutDirection() == LayoutDirection.RTL;
    }

    /**
     * Registers the family as an interface font and adds the registry key "Language_" plus the
     * name, so "Serif" gives the key "Language_Serif".
     */
    public FontFamily addFontFamily(String fontName) {
        FontFamily font = new FontFamily(fontName);
        font.setType(FontType.INTERFACE);
        this.getFontFamilies().addFont(font);
        this.getFontRegistry().addKey("Language_" + fontName);
        return font;
    }

    public Annotations getAnnotations() {
        if (this.annotations == null) {
            this.annotations = new Annotations();
        }
        return this.annotations;
    }

    /**
     * resolveString passes the current theme name, resolveKey takes an explicit theme and
     * resolveText takes a Style directly. All three end in resolveValue, which returns "" for a
     * missing style.
     */
    public String resolveKey(String ruleName, String property, String theme) {
        Style selectedStyle = this.getStyleLibrary().findStyle(ruleName);
        return this.resolveValue(selectedStyle, property, theme);
    }

    public String resolveText(Style style, String property) {
        return this.resolveValue(style, property, this.getThemeName());
    }

    public String resolveValue(Style style, String property, String theme) {
        if (style != null) {
            String styleValue = style.getPropertyValue(property);
            return this.resolveReference(styleValue, theme);
        }
        return "";
    }

    public ExtraItems getExtraItems() {
        if (this.extraItems == null) {
            this.extraItems = new ExtraItems();
        }
        return this.extraItems;
    }

    public ImageSet findIllustration() {
        return this.imageKinds.find("illustration");
    }

    public String resolveString(String ruleName, String property) {
        return this.resolveKey(ruleName, property, this.getThemeName());
    }

    public void setAppType(AppBuilderType appType) {
        this.appType = appType;
    }

    public AppBuilderType getAppType() {
        return this.appType;
    }

    public boolean isExpiryShown() {
        // Flags that were never set read as false.
        return this.getFlagPrefs().get("expiry-shown", false);
    }

    public void setExpiryShown(boolean state) {
        this.getFlagPrefs().set("expiry-shown", state);
    }

    public boolean isBackgroundAudioPrepared() {
        return this.getFlagPrefs().get("background-audio-file-prepared", false);
    }

    public void setBackgroundAudioPrepared(boolean state) {
        this.getFlagPrefs().set("background-audio-file-prepared", state);
    }

    /**
     * Falls back to APP_SPECIFIC when fromValue gives null; the audio location getters below
     * return fromValue's result unchanged.
     */
    public DeviceSettings getVideoStorageLocation() {
        DeviceSettings value = DeviceSettings.fromValue(this.getConfig().getValue("video-storage-location"));
        if (value != null) {
            return value;
        }
        return DeviceSettings.APP_SPECIFIC;
    }

    public void setAudioDownloadMode(AudioDownloadMode mode) {
        // mode must be non-null because its code is read; the config stores the code, and
        // getAudioDownloadMode converts it back with fromCode.
        this.getConfig().setValue("audio-download-mode", mode.getCode());
    }

    public AudioDownloadMode getAudioDownloadMode() {
        return AudioDownloadMode.fromCode(this.getConfig().getValue("audio-download-mode"));
    }

    public DeviceSettings getAudioStorageLocation() {
        return DeviceSettings.fromValue(this.getConfig().getValue("audio-storage-location"));
    }

    public DeviceSettings getWebmStorageLocation() {
        return DeviceSettings.fromValue(this.getConfig().getValue("audio-storage-location-webm"));
    }

    /**
     * MP3 uses the audio location and WebM the WebM location; any other media type keeps
     * APP_SPECIFIC. Switching on an enum requires fromString to return a non-null constant.
     */
    public DeviceSettings resolveStorageLocation(String mime) {
        DeviceSettings location = DeviceSettings.APP_SPECIFIC;
        switch (MediaType.fromString(mime)) {
            case MEDIA_MP3:
                location = this.getAudioStorageLocation();
                break;
            case MEDIA_WEBM:
                location = this.getWebmStorageLocation();
        }
        return location;
    }

    public void setToggle(String name, boolean state) {
        this.getToggles().set(name, state);
    }

    public boolean hasIllustration() {
        ImageSet illustration = this.findIllustration();
        return illustration != null && !illustration.isEmpty();
    }

    /**
     * Reads the field directly so that checking does not create the list the way getExtraItems
     * does.
     */
    public boolean hasExtraItems() {
        return this.extraItems != null && !this.extraItems.isEmpty();
    }

    public boolean hasBookmarks() {
        return !this.pageBookmarks.isEmpty();
    }


    public boolean getToggle(String name) {
        return this.getToggles().get(name, false);
    }

    public boolean hasChapters() {
        return !this.chapterList.isEmpty();
    }

    public ChapterList getChapterList() {
        return this.chapterList;
    }

    public boolean hasUnderlines() {
        return !this.underlines.isEmpty();
    }

    public MarkList getUnderlines() {
        return this.underlines;
    }

    /**
     * Stores the raw string in the config, then rebuilds the rows from scratch, and value must be
     * non-null. The text a b\nc, with a literal backslash before the n, gives a row holding a and
     * b and a second row holding c. Blank lines add no row, and two spaces in a row add an empty
     * button.
     */
    public void setInputButtons(String value) {
        this.getConfig().setValue("input-buttons", value);
        this.inputRows.clear();
        // Rows are separated by a literal backslash-n, buttons within a row by spaces
        for (String line : StringUtils.normalize(value.trim()).split("\\\\n")) {
            String trimmedLine = line.trim();
            if (!trimmedLine.isEmpty()) {
                InputButtonRow row = this.inputRows.addRow();
                for (String character : trimmedLine.split(" ")) {
                    row.addButton(character.trim());
                }
            }
        }
    }

    /**
     * Returns a new list on every call, so changes to it do not alter themes.
     */
    public ThemeList getEnabledThemes() {
        ThemeList enabledThemes = new ThemeList();
        for (Theme theme : this.themes) {
            if (theme.isEnabled()) {
                enabledThemes.add(theme);
            }
        }
        // Built-in names order by themeSortKey; all other themes share key 100 and sort after
        // them.
        enabledThemes.sort((t1, t2) -> Integer.compare(this.themeSortKey(t1), this.themeSortKey(t2)));
        return enabledThemes;
    }

    // Display order of the built-in themes; any other theme sorts last
    private int themeSortKey(Theme theme) {
        switch (theme.getName()) {
            case "Normal":   return 1;
            case "Sage":     return 2;
            case "Rose":     return 3;
            case "Sepia":    return 4;
            case "Charcoal": return 5;
            case "Dark":     return 6;
            default:         return 100;
        }
    }

    /**
     * Builds a new Style, starting from the named style when the library has one, and sets its
     * font-family to the interface font's name or "system". The returned style is not added to the
     * library here.
     */
    public Style createFontStyle(String name) {
        Style existing = this.getStyleLibrary().findStyle(name);
        Style style;
        if (existing == null) {
            style = new Style(name);
        } else {
            style = new Style(existing);
        }

        FontFamily font = this.getInterfaceFont();
        String fontFamily;
        if (font != null) {
            fontFamily = font.getName();
        } else {
            fontFamily = "system";
        }

        style.setProperty("font-family", fontFamily);
        return style;
    }

    public Setting putSetting(String key, String value) {
        // For "input-buttons" the input rows are rebuilt before the setting is stored, so that key
        // reaches the config through both setValue and addSetting.
        if (key.equals("input-buttons")) {
            this.setInputButtons(value);
        }
        return this.config.addSetting(key, value);
    }

    /**
     * Restores defaults by rebuilding everything through initialize().
     */
    public void reset() {
        this.initialize();
    }
}
