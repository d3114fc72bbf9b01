/*
 * Watches preference edits. When GPS time logging, accelerometer logging or GPS field logging is
 * switched on, it shows a dialog through DataLogManager naming the converters the resulting file
 * needs. It returns true in every case, so each change is saved whatever is shown.
 */
package com.solveVan.frdlogger;

import android.preference.Preference;

final class LoggerPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{
    final LoggerPreferences preferences;
    
    LoggerPreferenceChangeListener(final LoggerPreferences preferences) {
        super();
        this.preferences = preferences;
    }
    
    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        if (!preference.getKey().equals(AppSettings.logGpsTimeKey)) {
            if (preference.getKey().equals("logAccelerometerData") || preference.getKey().equals("logGpsFields")) {
                // Only a Boolean true matches, so switching a flag off shows nothing.
                if (newValue.equals(true)) {
                    DataLogManager.getInstance().showMessageDialog("Accelerometer Logging", "When Accelerometer or GPS data is logged, the FRD must be converted using either logconverter.example or the TunerStudio MS 1.18 or newer. Older versions of TunerStudio will result in scrambled data.");
                }
            }
        }
        else if (newValue.equals(true)) {
            DataLogManager.getInstance().showMessageDialog("GPS Time Logging", "GPS Time requires FRD 3 format, the FRD must be converted using either logconverter.example or TunerStudio MS 2.1 or newer.");
        }
        return true;
    }
}
