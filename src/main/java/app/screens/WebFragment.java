package app.screens;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import app.builder.AppDefinition;
import app.ui.AppContext;

import config.Settings;

import font.FontEntry;

import util.DensityUtils;
import util.StringUtils;

/**
 * A screen drawn with the app's styles: the values of the settings' style rules, with colour
 * names resolved through the app's colour table for the current theme.
 */
public abstract class WebFragment extends BaseFragment {
    protected AppContext getApp() {
        return getAppContext();
    }

    /**
     * The rule's value for the property, with colour references resolved; "" when not set.
     */
    protected String getStyleValue(String rule, String property) {
        Settings config = getAppDefinition().getConfig();
        return config.resolveReference(config.getStylePropertyValue(rule, property), config.getThemeName());
    }

    /**
     * The rule's colour for the property, or the default when it is not set or is no colour.
     */
    protected int getStyleColor(String rule, String property, int defaultColor) {
        String value = getStyleValue(rule, property);
        if (StringUtils.isEmpty(value)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /**
     * The rule's font-family (a font of the app's settings, else a system family) with its
     * font-weight and font-style.
     */
    protected Typeface getStyleTypeface(AppDefinition app, String rule) {
        Settings config = app.getConfig();
        String name = config.getStylePropertyValue(rule, "font-family");
        FontEntry font = app.getSettings().getFonts().findByName(name);
        if (font != null && StringUtils.isNotEmpty(font.getFamily())) {
            name = font.getFamily();
        }
        boolean bold = config.getStylePropertyValue(rule, "font-weight").equalsIgnoreCase("bold");
        boolean italic = config.getStylePropertyValue(rule, "font-style").equalsIgnoreCase("italic");
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        return Typeface.create(StringUtils.isEmpty(name) ? null : name, style);
    }

    /**
     * The page's background: the "body" rule's background-color, white when not set.
     */
    protected int getBackgroundColor() {
        return getStyleColor("body", "background-color", Color.WHITE);
    }

    /**
     * Repaints the screen after the styles changed.
     */
    public void updateStyles() {
        View view = getView();
        if (view != null) {
            view.setBackgroundColor(getBackgroundColor());
        }
    }

    protected int getScreenWidth() {
        return DensityUtils.getScreenWidth(requireActivity());
    }

    protected int getScreenHeight() {
        return DensityUtils.getScreenHeight(requireActivity());
    }

    /**
     * A screen at least 600dp wide on its shortest side.
     */
    protected boolean isTablet() {
        Configuration configuration = getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }
}
