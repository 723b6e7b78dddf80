/*
 * Shows a list setting as HTML in a dialog web view and reports the chosen entry to a DataStore.
 * The setting is either taken from the config by index or assembled from a title, entries, values
 * and a current value in the arguments. getSetting rebuilds or looks it up on every call.
 * onLinkClicked reads the choice from a link tag made of "L-" and an entry index.
 */
package app.screens;

import config.Setting;
import app.settings.SettingType;

import util.StringUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import app.common.DataStore;

import util.DensityUtils;

public class SettingsListFragment extends BaseDialogFragment {

    private DataStore listener;

    /**
     * The index form wins over the loose fields. With no arguments, the result is a LIST setting
     * with nothing else set. The argument form builds a new Setting on each call, so a value set
     * in onLinkClicked lives only in the object passed to the listener.
     */
    private Setting getSetting() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("setting-index"))
        {
            int index = args.getInt("setting-index");
            return getConfig().getSettings().get(index);
        }

        if (args != null)
        {
            Setting setting = new Setting();
            setting.setType(SettingType.LIST);
            setting.setTitle(args.getString("setting-title"));
            setting.setEntries(args.getStringArray("setting-entries"));
            setting.setEntryValues(args.getStringArray("setting-values"));
            // The one "setting-value" argument fills both the default and the current value.
            setting.setDefaultValue(args.getString("setting-value"));
            setting.setValue(args.getString("setting-value"));

            return setting;
        }

        Setting setting = new Setting();
        setting.setType(SettingType.LIST);

        return setting;
    }

    public static SettingsListFragment newInstanceByIndex(int index) {
        SettingsListFragment frag = new SettingsListFragment();
        Bundle args = new Bundle();
        args.putInt("setting-index", index);
        frag.setArguments(args);
        return frag;
    }

    public static SettingsListFragment newInstance(String title, String[] displayValues, String[] realValues, String value) {
        SettingsListFragment frag = new SettingsListFragment();
        Bundle args = new Bundle();
        args.putString("setting-title", title);
        args.putStringArray("setting-entries", displayValues);
        args.putStringArray("setting-values", realValues);
        args.putString("setting-value", value);
        frag.setArguments(args);
        return frag;
    }

    public void setListener(DataStore value) {
        listener = value;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A dialog restored after a re-creation had no setListener call; a host that keeps the
        // settings takes the listener's place.
        if (listener == null && context instanceof DataStore) {
            listener = (DataStore) context;
        }
    }

    @Override
    protected void loadContent() {
        Setting setting = getSetting();
        String value = getLibrary().getHtmlBuilder().getSettingsListHtml(setting);

        getWebView().clear();
        getWebView().loadHtml(value);
    }

    @Override
    protected String getStyleName() { return "body.settings-list"; }

    @Override
    protected int getGravity() { return Gravity.CENTER; }

    @Override
    protected int getDialogHeight() {
        Setting setting = getSetting();
        int itemCount = setting.getEntries().length;

        // More than five entries get 75% of the screen height, otherwise 60%. On a 2000 px screen,
        // 6 entries give 1500 and 5 give 1200.
        int adjustment = itemCount > 5 ? 75 : 60;

        return DensityUtils.getScreenHeight(getActivity()) * adjustment / 100;
    }

    @Override
    protected int getDialogWidth() {
        // Ninety percent of the screen width; the cast drops the fraction.
        return (int)(DensityUtils.getScreenWidth(getActivity()) * 0.90);
    }

    @Override
    protected void onLinkClicked(String tag) {
        tag = StringUtils.normalizeLink(tag);

        // For example, "L-2" gives index 2, so the value becomes entryValues[2]. Tags without the
        // prefix are ignored.
        if (tag.startsWith("L-"))
        {
            int index = StringUtils.parseInt(tag.substring(2));
            Setting setting = getSetting();
            setting.setValue(setting.getEntryValues()[index]);
            if (listener != null) {
                listener.onSettingChanged(setting);
            }
        }
    }
}
