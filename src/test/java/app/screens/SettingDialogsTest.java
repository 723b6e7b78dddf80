/*
 * Checks the setting dialogs against settings placed in the shipped data. A list dialog renders
 * its entries as L-n links in a web page and sets the clicked entry's value. A time dialog opens
 * at the stored or default time and stores the chosen time as HH:mm. Both keep working after the
 * activity is re-created, and changed collects the settings the listeners report. start must run
 * before show, because it sets the activity that the dialogs attach to.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.provider.Settings.System;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.AppTestBase;
import app.common.DataStore;
import app.ui.AppContext;

import config.Setting;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.util.ReflectionHelpers;

public class SettingDialogsTest extends AppTestBase {
    /**
     * Shared by every dialog in a test; pickThird returns its last element.
     */
    private final List<Setting> changed = new ArrayList<>();
    private ActivityController<?> controller;
    private FragmentActivity activity;

    private void start(String settings) throws Exception {
        writeData(shippedData().put("settings", new JSONObject(settings)).toString());
        controller = startLauncher();
        activity = (FragmentActivity) controller.get();
        // The dialogs read the loaded settings, so this waits until the app definition has loaded.
        waitFor(() -> ((AppContext) context()).getAppDefinition().isLoaded());
    }

    private void show(DialogFragment dialog) throws Exception {
        dialog.show(activity.getSupportFragmentManager(), null);
        // show only commits the fragment; the dialog exists once the main looper has run.
        waitFor(() -> dialog.getDialog() != null);
    }

    /** Re-creates the activity, as a rotation does, with the dialog shown; gives the dialog again. */
    private <T extends DialogFragment> T recreate(Class<T> type) {
        activity = (FragmentActivity) controller.recreate().get();
        // The fragment manager restores the dialog into the new activity; findFirst().get() throws
        // if none was restored.
        return type.cast(activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** Shows a list dialog, checks its size and links, clicks L-2; gives what the listener got. */
    private Setting pickThird(SettingsListFragment dialog, int entries, int percentHigh) throws Exception {
        dialog.setListener(changed::add);
        show(dialog);
        waitFor(() -> dialog.getWebView().isPageLoaded());
        // Size is checked as fractions of the screen, with integer division rounding down:
        // percentHigh of the height and nine tenths of the width. For example, a height of 800 at
        // 75 gives 600.
        LayoutParams size = dialog.getDialog().getWindow().getAttributes();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        assertEquals(screen.heightPixels * percentHigh / 100, size.height);
        assertEquals(screen.widthPixels * 9 / 10, size.width);
        ViewGroup layout = (ViewGroup) dialog.getView();
        // The button is the layout's last child, and the web view must be taller than it.
        View ok = layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(dialog.getWebView().getHeight() > ok.getHeight());
        String uri = dialog.getWebView().getSession().getPageUri();
        // The page URI names a file, which is read to check that each entry i appears as link L-i
        // with text Ei.
        String page = new String(Files.readAllBytes(Paths.get(URI.create(uri))));
        for (int i = 0; i < entries; i++) {
            assertTrue(page.contains("<a href=\"L-" + i + "\">E" + i + "</a>"));
        }
        // clickLink returns false, and the listener is handed the setting now holding the third
        // entry's value.
        assertFalse(dialog.getWebView().getSession().clickLink("L-2"));
        return changed.get(changed.size() - 1);
    }

    /** List settings of the data or of the arguments; the preferences fragment. */
    @Test
    public void listDialogSetsTheClickedEntryValue() throws Exception {
        start("{a:'1',size:{type:'list',value:'v0',entries:[E0,E1,E2,E3,E4,E5,E6,E7],"
                + "'entry-values':[v0,v1,v2,v3,v4,v5,v6,v7]}}");
        // The setting at index 1 is the one the dialog edits, so pickThird must report this same
        // object. The eight entries give a dialog 75% of the screen high; the three entries below
        // give 60%.
        Setting size = ((AppContext) context()).getAppDefinition().getConfig().getConfig().getSettings().get(1);
        assertSame(size, pickThird(SettingsListFragment.newInstanceByIndex(1), 8, 75));
        assertEquals("v2", size.getValue());
        show(SettingsListFragment.newInstanceByIndex(1));
        SettingsListFragment restored = recreate(SettingsListFragment.class);
        waitFor(() -> restored.getWebView() != null && restored.getWebView().isPageLoaded());
        // The restored dialog still writes to the same setting: L-5 sets v5.
        restored.getWebView().getSession().clickLink("L-5");
        assertEquals("v5", size.getValue());
        // A dialog built from arguments has its own entries and values, and clicking L-2 reports a
        // setting with value a.
        Setting mode = pickThird(SettingsListFragment.newInstance("Mode", "E0,E1,E2".split(","),
                "d,n,a".split(","), "d"), 3, 60);
        assertEquals("a", mode.getValue());

        // The preferences fragment shows no view and keeps the given store in its store field.
        PrefsFragment prefs = new PrefsFragment();
        DataStore store = changed::add;
        prefs.setStore(store);
        show(prefs);
        assertNull(prefs.getView());
        assertSame(store, ReflectionHelpers.getField(prefs, "store"));
    }

    private TimePickerDialog time(int index, String clock, int hours, int minutes) throws Exception {
        // The system's TIME_12_24 value decides the picker's 24-hour view; "24" turns it on.
        System.putString(activity.getContentResolver(), System.TIME_12_24, clock);
        TimePickerFragment fragment = TimePickerFragment.newInstance(index);
        fragment.setListener(changed::add);
        show(fragment);
        TimePickerDialog dialog = (TimePickerDialog) fragment.getDialog();
        ShadowTimePickerDialog shown = shadowOf(dialog);
        // Times are compared as minutes since midnight; for example, 7:05 is 425.
        assertEquals(hours * 60 + minutes, shown.getHourOfDay() * 60 + shown.getMinute());
        assertEquals(clock.equals("24"), shown.getIs24HourView());
        return dialog;
    }

    /** The time dialog opens at the value, else the default; a set time is stored "HH:mm". */
    @Test
    public void timeDialogOpensAtValueOrDefaultAndStoresTheSetTime() throws Exception {
        // wake has a value. rest has an empty value and a default, so its dialog opens at 21:30.
        start("{wake:{type:'time',value:'07:05'},rest:{type:'time',value:'',default:'21:30'}}");
        time(0, "24", 7, 5);
        TimePickerDialog dialog = time(1, "12", 21, 30);
        dialog.updateTime(9, 3);
        // 9:03 is stored zero-padded as 09:03 under the rest key.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !changed.isEmpty());
        assertEquals("09:03", changed.get(0).getValue());
        assertEquals("rest", changed.get(0).getKey());

        show(TimePickerFragment.newInstance(0));
        // After re-creation the wake dialog still saves, storing 6:00 as 06:00. No listener was
        // set on this fragment, so the value is read straight from the setting at index 0.
        dialog = (TimePickerDialog) recreate(TimePickerFragment.class).getDialog();
        dialog.updateTime(6, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("06:00", ((AppContext) context()).getAppDefinition().getConfig().getConfig().getSettings().get(0).getValue());
    }
}
