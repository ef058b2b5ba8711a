/*
 * Stores a bus update frequency of 40 before the settings screen is built, then checks that both
 * the screen's value text and the list preference open on it. It then plays a user's pick the way
 * ListPreference does, asking the change listener first and setting the value only if the listener
 * accepts. It checks that the stored frequency and the text both follow.
 */
package com.selrizo.transit.activity;

import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.selrizo.transit.AppTestBase;
import com.selrizo.transit.R;
import com.selrizo.transit.storage.AppSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends AppTestBase {

    @Test
    public void busUpdateFrequencyOpensOnTheStoredValueAndStoresTheChoice() {
        AppSharedPreferences preferences = new AppSharedPreferences(app);
        preferences.setBusUpdateFrequency(40);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView value = activity.findViewById(R.id.activitySettings_updateFrequencyValueText);
        assertEquals("40 seconds", value.getText().toString());

        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().getFragments().get(0);
        ListPreference frequency = fragment.findPreference("bus_update_frequency");
        assertEquals("40", frequency.getValue());
        // Entry 5 reading 60 seconds pins the order of the choices.
        assertEquals("60 seconds", frequency.getEntries()[5].toString());

        // The user picks "10 seconds".
        if (frequency.callChangeListener("10")) {
            // Set only when the listener returns true, as with a real pick; a refusal would leave
            // 40 stored and fail the checks below.
            frequency.setValue("10");
        }
        assertEquals(10, preferences.getBusUpdateFrequency());
        assertEquals("10 seconds", value.getText().toString());
    }
}
