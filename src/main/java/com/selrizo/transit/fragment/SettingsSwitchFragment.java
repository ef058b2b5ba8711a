/*
 * Shows one setting row made of an icon, a label and a switch. newInstance stores the icon
 * resource and the label as arguments, and onCreateView puts them into the inflated views. value
 * reads the switch state and set changes it for the hosting code.
 */
package com.selrizo.transit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrizo.transit.R;

public class SettingsSwitchFragment extends Fragment {

    private static final String TAG = "com.selrizo.transit.fragment.SettingsSwitchFragment";

    private static final String ARG_ICON_RESOURCE_ID = "iconResourceId";
    private static final String ARG_LABEL = "label";

    private Switch switchSetting;

    public static SettingsSwitchFragment newInstance(int iconResourceId, String label) {
        Bundle args = new Bundle();
        args.putInt(ARG_ICON_RESOURCE_ID, iconResourceId);
        args.putString(ARG_LABEL, label);

        SettingsSwitchFragment fragment = new SettingsSwitchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_settings_switch, container, false);

        Bundle args = getArguments();
        // Views, switchSetting included, are bound only when arguments exist. value and set need
        // onCreateView to have run with arguments, since switchSetting is null until then.
        if (args != null) {
            // A missing icon entry reads as 0.
            int iconResourceId = args.getInt(ARG_ICON_RESOURCE_ID);
            String label = args.getString(ARG_LABEL);

            ImageView icon = rootView.findViewById(R.id.iconSetting);
            TextView text = rootView.findViewById(R.id.textSetting);
            switchSetting = rootView.findViewById(R.id.switchSetting);

            // set icon and label
            icon.setImageResource(iconResourceId);
            text.setText(label);
        }

        return rootView;
    }

    /**
     * Reads the switch's current state, so it reflects the user's latest toggle.
     */
    public boolean value() {
        return this.switchSetting.isChecked();
    }

    public void set(boolean value) {
        this.switchSetting.setChecked(value);
    }
}
