/*
 * Checks the Settings object the app builds from its reader data. Each test edits the shipped JSON
 * through load, has the app reload it, and then drives Settings' own methods: themes, text sizes,
 * color and style lookups, input rows, storage locations, reset and the app type. load writes the
 * changed data to the files folder before each reload, so every call replaces the Settings that an
 * earlier call in the same test returned.
 */
package app.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.AppTestBase;
import app.reader.ReaderApp;

import config.AudioDownloadMode;
import config.Settings;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import storage.DeviceSettings;

import themes.Theme;

public class AppSettingsTest extends AppTestBase {
    /**
     * Loads the shipped data through the app, with the top-level keys of the given JSON put in
     * (or, when null, taken out).
     */
    private static Settings load(String changes) throws Exception {
        // Starting from the shipped data lets each test state only the keys it changes.
        // JSONObject.put with a null value removes the key, which is how {type: null} takes the
        // type out.
        JSONObject data = shippedData();
        JSONObject extra = new JSONObject(changes);
        for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, extra.isNull(key) ? null : extra.get(key));
        }
        writeData(data.toString());
        ReaderApp app = (ReaderApp) context();
        // The reload must report success; otherwise the test fails here instead of later on a
        // missing setting.
        assertTrue(app.getReaderHelper().load(true));
        return app.getAppDefinition().getSettings();
    }

    /** The themes' names in order, the selected ones marked with a star. */
    private static String names(List<Theme> themes) {
        StringBuilder names = new StringBuilder();
        // Each name is followed by "* " or " ", and trim drops the trailing space. For example,
        // Normal, a selected Dark, then Custom gives "Normal Dark* Custom".
        themes.forEach(theme -> names.append(theme.getName()).append(theme.isSelected() ? "* " : " "));
        return names.toString().trim();
    }

    @Test
    public void themes() throws Exception {
        // Sepia is disabled, so getEnabledThemes leaves it out. That list starts with Normal,
        // while getThemes further down keeps the data's order: Custom, Dark, Sepia, Normal.
        Settings settings = load("{themes: [{name: 'Custom'}, {name: 'Dark', selected: true},"
                + " {name: 'Sepia', enabled: false}, {name: 'Normal'}]}");
        assertEquals("Normal Dark* Custom", names(settings.getEnabledThemes()));
        assertEquals("Dark", settings.getThemeName());
        assertTrue(settings.hasTextAppearanceOptions());
        // The layout direction decides, not the dark theme.
        assertFalse(settings.isRightToLeft());
        // Putting rtl into the layout-direction setting is what turns isRightToLeft on.
        settings.putSetting("app-layout-direction", "rtl");
        assertTrue(settings.isRightToLeft());

        // The name matches without regard to case: "CUSTOM" selects Custom and clears Dark's mark.
        settings.selectTheme("CUSTOM");
        assertEquals("Custom* Dark Sepia Normal", names(settings.getThemes()));
        // Sepia is disabled, so fixSelectedTheme replaces that name with the selected theme,
        // Custom.
        settings.setThemeName("Sepia");
        settings.fixSelectedTheme();
        assertEquals("Custom", settings.getThemeName());

        // An unknown name selects no theme; after applySelectedTheme, Normal is the one marked.
        settings.selectTheme("none");
        settings.applySelectedTheme();
        assertEquals("Normal* Dark Custom", names(settings.getEnabledThemes()));

        // With every theme disabled and the name cleared, getThemeName falls back to
        // Theme.DEFAULT_NAME. The text-appearance options stay off until the line-height slider
        // setting is put in.
        settings.getThemes().forEach(theme -> theme.setEnabled(false));
        settings.setThemeName(null);
        assertEquals(Theme.DEFAULT_NAME, settings.getThemeName());
        assertFalse(settings.hasTextAppearanceOptions());
        settings.putSetting("text-line-height-slider", "true");
        assertTrue(settings.hasTextAppearanceOptions());
    }

    @Test
    public void fontSizeAndLineHeightStayWithinTheLimits() throws Exception {
        // Font size is held within 10..40: 5 becomes 10 and 41 becomes 40.
        Settings settings = load("{}");
        settings.setFontSize(5);
        assertEquals(10, settings.getFontSize());
        settings.setFontSize(41);
        assertEquals(40, settings.getFontSize());
        // From 39, two increments stop at 40. From 0, a decrease lands on the lower limit 10. From
        // 12, one decrease gives 11, so each step is 1.
        settings.setLineHeight(39);
        settings.incrementLineHeight();
        settings.incrementLineHeight();
        assertEquals(40, settings.getLineHeight());
        settings.setLineHeight(0);
        settings.decreaseLineHeight();
        assertEquals(10, settings.getLineHeight());
        settings.setLineHeight(12);
        settings.decreaseLineHeight();
        assertEquals(11, settings.getLineHeight());
    }

    @Test
    public void colorsAndStyles() throws Exception {
        // primary's Dark entry names accent, whose Dark is #445566. The named color red comes back
        // as #FF0000. self refers to itself and is returned as written. blank has no Sepia entry,
        // so the result is empty. blue is not a key in the data, yet it resolves to #0000FF.
        Settings settings = load("{colors: {primary: {Normal: '#112233', Dark: 'accent'},"
                + " accent: {Normal: 'red', Dark: '#445566'}, self: {Normal: 'self'}, blank: {Dark: '#000000'}},"
                + " styles: {title: {color: 'primary', 'font-size': '12px', 'font-family': 'Serif'}},"
                + " fonts: [{name: 'Andika', interface: true}]}");
        assertEquals("#112233", settings.resolveReference("primary", "Normal"));
        assertEquals("#445566", settings.resolveReference("primary", "Dark"));
        assertEquals("#FF0000", settings.resolveReference("accent", "Normal"));
        assertEquals("self", settings.resolveReference("self", "Normal"));
        assertEquals("", settings.resolveReference("blank", "Sepia"));
        assertEquals("#0000FF", settings.resolveReference("blue", "Normal"));

        // getIntValue reads the leading number of "12px" as 12; an unknown style gives "" and 0.
        assertEquals("12px", settings.getStringValue("title", "font-size"));
        assertEquals(12, settings.getIntValue("title", "font-size"));
        assertEquals("", settings.getStringValue("none", "font-size"));
        assertEquals(0, settings.getIntValue("none", "font-size"));
        // resolveKey reads the style's color, primary, and then resolves that reference for the
        // Dark theme.
        assertEquals("#445566", settings.resolveKey("title", "color", "Dark"));
        assertEquals("", settings.resolveKey("none", "color", "Dark"));

        // Because a font is marked interface in the data, createFontStyle uses it for font-family
        // in place of the style's Serif, which getStringValue still returns. The color stays as
        // the unresolved reference. Without such a font, font-family is system.
        assertEquals("Andika", settings.createFontStyle("title").getPropertyValue("font-family"));
        assertEquals("primary", settings.createFontStyle("title").getPropertyValue("color"));
        assertEquals("Serif", settings.getStringValue("title", "font-family"));
        assertEquals("system", load("{}").createFontStyle("title").getPropertyValue("font-family"));
    }

    @Test
    public void inputButtonsSplitIntoRows() throws Exception {
        // The Java literal holds a backslash pair, so the JSON value carries a literal backslash-n
        // rather than a newline. getInputRows splits rows at that sequence and entries at spaces,
        // while getConfig keeps the raw text.
        Settings settings = load("{settings: {'input-buttons': 'a b\\\\nc'}}");
        assertEquals("[[a, b], [c]]", settings.getInputRows().toString());
        assertEquals("a b\\nc", settings.getConfig().getValue("input-buttons"));
        // Pieces are trimmed and an empty row is dropped: " x", " " and "y z " give [[x], [y, z]].
        settings.putSetting("input-buttons", " x\\n \\ny z ");
        assertEquals("[[x], [y, z]]", settings.getInputRows().toString());
    }

    @Test
    public void storageLocationsAndDownloadMode() throws Exception {
        // resolveStorageLocation chooses by MIME type. audio/mpeg follows the audio location set
        // here, and video/mp4 follows the video location, which is app-specific until it is set.
        // "webm" gets null.
        Settings settings = load("{settings: {'audio-storage-location': 'shared', 'audio-download-mode': 'download'}}");
        assertEquals(DeviceSettings.SHARED, settings.resolveStorageLocation("audio/mpeg"));
        assertNull(settings.resolveStorageLocation("webm"));
        assertEquals(DeviceSettings.APP_SPECIFIC, settings.resolveStorageLocation("video/mp4"));
        assertEquals(DeviceSettings.APP_SPECIFIC, settings.getVideoStorageLocation());
        settings.putSetting("video-storage-location", "shared");
        assertEquals(DeviceSettings.SHARED, settings.getVideoStorageLocation());

        // The download mode read from the data can be changed in place.
        assertEquals(AudioDownloadMode.DOWNLOAD, settings.getAudioDownloadMode());
        settings.setAudioDownloadMode(AudioDownloadMode.STREAM);
        assertEquals(AudioDownloadMode.STREAM, settings.getAudioDownloadMode());
    }

    @Test
    public void resetKeepsTogglesThemeAndAppType() throws Exception {
        // With the shipped data, both flags start off.
        Settings settings = load("{}");
        assertFalse(settings.isExpiryShown() || settings.isBackgroundAudioPrepared());
        settings.setExpiryShown(true);
        settings.setBackgroundAudioPrepared(true);
        settings.setToggle("night", true);
        settings.setThemeName("Dark");
        assertTrue(settings.isExpiryShown() && settings.isBackgroundAudioPrepared() && settings.getToggle("night"));
        // A toggle that was not set reads false.
        assertFalse(settings.getToggle("day"));

        // reset turns off the expiry and background-audio flags but leaves the toggles, the theme
        // name and the app type as they were.
        settings.reset();
        assertFalse(settings.isExpiryShown() || settings.isBackgroundAudioPrepared());
        assertTrue(settings.getToggle("night"));
        assertEquals("Dark", settings.getThemeName());
        assertEquals(AppBuilderType.RAB, settings.getAppType());
    }

    @Test
    public void appTypeByCodeOrName() throws Exception {
        // The shipped data gives RAB and the full builder name gives DAB. Lower-case "rab" and a
        // removed type both give null.
        assertEquals(AppBuilderType.RAB, load("{}").getAppType());
        assertEquals(AppBuilderType.DAB, load("{type: 'Dictionary App Builder'}").getAppType());
        assertNull(load("{type: 'rab'}").getAppType());
        assertNull(load("{type: null}").getAppType());
    }
}
