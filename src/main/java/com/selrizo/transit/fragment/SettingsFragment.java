/*
 * Builds the list of bus update frequency choices in code and preselects the stored value. Six
 * choices from 10 to 60 seconds are generated, then the settings XML is loaded. The list
 * preference then gets its labels, its values, the selected index and a change listener from
 * SettingsActivity.
 */
package com.selrizo.transit.fragment;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.selrizo.transit.AppSingleton;
import com.selrizo.transit.R;
import com.selrizo.transit.activity.SettingsActivity;
import com.selrizo.transit.storage.AppSharedPreferences;

public class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        final AppSharedPreferences sharedPreferences = new AppSharedPreferences(AppSingleton
                .getInstance().getApplicationContext());

        final int configuredBusUpdateFrequency = sharedPreferences.getBusUpdateFrequency();

        // choices run from 10 to 60 seconds in steps of 10
        int expectedValue = 0;
        final int size = 6;
        final String[] names = new String[size];
        final String[] values = new String[size];
        for (int i = 1; i <= size; i++) {
            final int value = 10*i;
            if (value == configuredBusUpdateFrequency) {
                // Index of the stored value. For example, 30 matches at i = 3 and selects index 2.
                // A value that is not among the choices keeps index 0, the 10 second entry.
                expectedValue = i - 1;
            }

            String name = value + " " + getResources().getString(R.string.unit_seconds);
            names[i - 1] = name;
            values[i - 1] = Integer.toString(value);
        }

        // Must run before findPreference, which searches the hierarchy this call loads.
        setPreferencesFromResource(R.xml.settings, rootKey);

        ListPreference listPreference = findPreference("bus_update_frequency");
        listPreference.setOnPreferenceChangeListener(
                new SettingsActivity.UpdateFrequencyPreferenceChangeListener(
                        sharedPreferences,
                        getActivity()));

        listPreference.setEntryValues(values);
        listPreference.setEntries(names);
        listPreference.setValueIndex(expectedValue);
    }
}
