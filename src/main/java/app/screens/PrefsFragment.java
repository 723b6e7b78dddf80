/*
 * Preferences fragment that keeps a DataStore handed to it through setStore. Its onCreateView
 * returns null, so it supplies no view of its own.
 */
package app.screens;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import app.common.DataStore;

public class PrefsFragment extends BasePrefsFragment
{
	private DataStore store;
	private Button actionButton = null;
	private ImageView iconView = null;
	private SharedPreferences.Editor editor = null;
	private int count = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return null;
	}

	public void setStore(DataStore store)
	{
		this.store = store;
	}
}
