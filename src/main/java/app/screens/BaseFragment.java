package app.screens;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.builder.AppDefinition;
import app.ui.AppContext;

import util.DensityUtils;

/**
 * A screen of the app: sizes in dp and the app's interface texts, where a key with no text shows
 * the key itself.
 */
public abstract class BaseFragment extends Fragment {
    protected AppContext getAppContext() {
        return (AppContext) requireContext().getApplicationContext();
    }

    protected AppDefinition getAppDefinition() {
        return getAppContext().getAppDefinition();
    }

    public int getPageType() {
        return 0;
    }

    public int getFragmentId() {
        return 0;
    }

    protected int dp(int value) {
        return DensityUtils.toPixels(requireContext(), value);
    }

    protected String translate(String key) {
        return getAppDefinition().getServices().obtainLocalizer().getTable().lookup(key);
    }

    protected String localize(String key) {
        return translate(key);
    }

    /**
     * The key's text as a format ("Score: %d") for the value.
     */
    protected String translateFormat(String key, int value) {
        return String.format(translate(key), value);
    }

    protected String translateFormatted(String key, Object[] values) {
        return String.format(translate(key), values);
    }

    protected void showNotice(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }
}
