/*
 * Shows the preferences defined in R.xml.preferences and attaches one shared change listener to
 * the three logging options that alter the record layout.
 */
package com.solveVan.frdlogger;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. Values are saved to the default SharedPreferences that AppSettings reads;
 * LoggerMonitor reloads them when this screen is left (RESULT_CANCELED).
 */
public class LoggerPreferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the findPreference calls below, which look up keys in the loaded
		// hierarchy.
		addPreferencesFromResource(R.xml.preferences);
		// The notices below show on this screen, as the file manager's do on its own.
		DataLogManager.initialize(this);
		// These three change the log file format, so turning one on shows a note.
		LoggerPreferenceChangeListener listener = new LoggerPreferenceChangeListener(this);
		// findPreference returns null for a key missing from the XML, so each of these keys must
		// exist there or onCreate throws NullPointerException.
		findPreference("logAccelerometerData").setOnPreferenceChangeListener(listener);
		findPreference(AppSettings.logGpsFieldsKey).setOnPreferenceChangeListener(listener);
		findPreference(AppSettings.logGpsTimeKey).setOnPreferenceChangeListener(listener);
	}
}
