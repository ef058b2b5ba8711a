/*
 * Shows the stored bus update frequency in seconds, with the unit drawn at a smaller size, and
 * offers a preference listener that saves a new frequency and refreshes that text. The activity
 * uses the preferences theme, reads the stored value on each creation, and handles the Up button
 * by returning to the parent screen.
 */
package com.selrizo.transit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.app.NavUtils;
import androidx.preference.DropDownPreference;
import androidx.preference.Preference;

import com.selrizo.transit.AppSingleton;
import com.selrizo.transit.R;
import com.selrizo.transit.storage.AppSharedPreferences;

public class SettingsActivity extends BaseActivity {
    private DropDownPreference updateFrequencyDropDown;
    private int new_update_time;
    private int current_update_time;
    private AppSharedPreferences appSharedPreferences;

    public static Intent newIntent(Context packageContext)
    {
        return new Intent(packageContext, SettingsActivity.class);
    }

    private static final String TAG = "com.selrizo.transit.activity.SettingsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate so that the views created afterwards use it.
        setTheme(R.style.PreferencesTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Every creation, a recreation too, reads the stored frequency into the value text; only a
        // first launch goes on past the check below.
        int new_update_time = new AppSharedPreferences(AppSingleton.getInstance()
                .getApplicationContext()).getBusUpdateFrequency();
        SpannableString n_value_text = getValueText(new_update_time);
        TextView value_txt = findViewById(R.id.activitySettings_updateFrequencyValueText);
        value_txt.setText(n_value_text);
        if (savedInstanceState != null)
        {
            return;
        }

        getSupportFragmentManager().beginTransaction().commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Appends " seconds" and shrinks the last seven characters, which are exactly the word
     * "seconds", to 45% size. For 30 the text is "30 seconds" with length 10, so the span covers
     * indexes 3 to 10 and the number and the space keep full size.
     */
    public static SpannableString getValueText(int update_time)
    {
        String final_update_time_text = String.valueOf(update_time);
        final_update_time_text += " seconds";
        int final_length = final_update_time_text.length();
        int start = final_length - 7;
        SpannableString super_updated_text = new SpannableString(final_update_time_text);
        super_updated_text.setSpan(new RelativeSizeSpan(0.45f), start, final_length, 0); // set size
        return super_updated_text;
    }

    /**
     * The context passed in must be an Activity showing activity_settings, because
     * onPreferenceChange casts it and looks up the value text view inside it.
     */
    public static class UpdateFrequencyPreferenceChangeListener implements Preference.OnPreferenceChangeListener
    {
        private AppSharedPreferences sharedPreferences;

        private Context mContext;

        public UpdateFrequencyPreferenceChangeListener(AppSharedPreferences prefs, Context context)
        {
            sharedPreferences = prefs;
            mContext = context;
        }
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The new value must be a String of digits; anything else makes the cast or
            // Integer.parseInt throw. The frequency is saved before the text is updated, and
            // returning true lets the preference keep the new value.
            String new_upd_time = (String)newValue;
            int n_update_time = Integer.parseInt(new_upd_time);
            sharedPreferences.setBusUpdateFrequency(n_update_time);
            SpannableString n_value_text = getValueText(n_update_time);
            TextView value_txt = ((Activity)mContext).findViewById(R.id.activitySettings_updateFrequencyValueText);
            value_txt.setText(n_value_text);
            return true;
        }

    }
}
