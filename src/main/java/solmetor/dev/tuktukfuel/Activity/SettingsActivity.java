/*
 * Opens the settings screen from R.xml.preferences; the preference framework stores the changes,
 * and MainActivity.onResume redraws the price rows so they use the new values.
 */
package solmetor.dev.tuktukfuel.Activity;

import solmetor.dev.tuktukfuel.R;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Sets prefCalculateTank and prefFuelCapacity in the default SharedPreferences, which
 * PriceListAdapter reads.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
