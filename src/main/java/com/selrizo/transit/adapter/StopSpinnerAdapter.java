/*
 * Backs a spinner of stops. One private getView inflates a fresh row view for both the closed
 * spinner and its drop-down list, and the given convertView is never reused.
 */
package com.selrizo.transit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selrizo.transit.R;
import com.selrizo.transit.model.Stop;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class StopSpinnerAdapter extends ArrayAdapter<Stop> {
    private List<Stop> mItems;
    private Context mContext;

    public StopSpinnerAdapter(Context context, int resources, List<Stop> objects) {
        super(context, resources, objects);
        mContext = context;
        mItems = objects;
    }

    /**
     * Counts come from the list passed to the constructor, the same list that update refills.
     */
    public int getCount() {
        return mItems.size();
    }

    public Stop getItem(int i) {
        return mItems.get(i);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position);
    }

    /**
     * A null or empty list is ignored and the current stops stay shown; otherwise the
     * constructor's list is refilled in place.
     */
    public void update(List<Stop> items) {
        if(CollectionUtils.isNotEmpty(items)) {
            mItems.clear();
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * The entry at index 0 shows only its name; every later entry appends its id, as in name
     * (#42).
     */
    private View getView(int index) {
        View view;
        TextView textView;
        String format;
        Stop stop = mItems.get(index);

        if (index > 0) {
            format = stop.getName() + " (#" + stop.getId() + ")";
        } else {
            format = stop.getName();
        }

        // It is inflated with a null parent, so the layout root's layout parameters are not
        // applied.
        view = LayoutInflater.from(mContext).inflate(R.layout.stop_spinner_item, null);
        textView = view.findViewById(R.id.stopSpinnerItem_textView);
        textView.setText(format);

        return view;
    }
}
