package app.screens;

import androidx.fragment.app.DialogFragment;

import app.ui.AppContext;

import config.AppConfig;

/**
 * A settings screen: a dialog over the app's config, whose settings list holds what it changes.
 */
public abstract class BasePrefsFragment extends DialogFragment {
    protected AppConfig getConfig() {
        return ((AppContext) requireContext().getApplicationContext()).getAppDefinition().getConfig().getConfig();
    }
}
