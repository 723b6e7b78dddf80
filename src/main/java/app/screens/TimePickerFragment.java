/*
 * Shows a platform time picker for the config setting whose index is in the arguments, then stores
 * the chosen time back on that setting as text. The dialog starts from the setting's value, or its
 * default when the value is empty, parsed by TimeValue. It uses 24-hour mode when the device does.
 * onTimeSet builds the text and hands the setting to a DataStore listener, which comes from
 * setListener or from the host in onAttach.
 */
package app.screens;

import config.Setting;

import util.StringUtils;
import app.util.TimeValue;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import app.common.DataStore;

public class TimePickerFragment extends BasePrefsFragment implements TimePickerDialog.OnTimeSetListener {
    private DataStore listener;

    /**
     * Returns null when there are no arguments, so onCreateDialog relies on creation through
     * newInstance.
     */
    private Setting getSetting() {
        Bundle args = getArguments();
        if (args != null) {
            int index = args.getInt("setting-index");
            return getConfig().getSettings().get(index);
        }
        return null;
    }

    public static TimePickerFragment newInstance(int scheduleIndex) {
        TimePickerFragment frag = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putInt("setting-index", scheduleIndex);
        frag.setArguments(args);
        return frag;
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
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Setting setting = getSetting();
        String value = setting.getValue();

        // Fall back to the default when no value is set
        if (StringUtils.isEmpty(value)) {
            value = setting.getDefaultValue();
        }
        TimeValue time = new TimeValue(value);


        return new TimePickerDialog(getActivity(), this, time.getHours(),
                time.getMinutes(), DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Setting setting = getSetting();
        // TimePickerDialog reports hourOfDay from 0 to 23 whatever the dialog's display mode, so
        // the stored text is in 24-hour form.
        String value = StringUtils.padWithZeros(hourOfDay, 2) + ":" + StringUtils.padWithZeros(minute, 2);

        setting.setValue(value);
        if (listener != null) {
            listener.onSettingChanged(setting);
        }
    }

    public void setListener(DataStore value) {
        listener = value;
    }
}
