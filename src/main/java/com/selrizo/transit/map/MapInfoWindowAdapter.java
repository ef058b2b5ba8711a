/*
 * Builds the inside of a marker's info window from the MapElement stored in the marker's tag.
 * getInfoWindow returns null, so the map keeps its default window frame and asks getInfoContents
 * for the contents. getInfoContents fills up to four text rows and hides the empty ones. It then
 * sizes the view from the rows' measured heights and three quarters of the screen width.
 */
package com.selrizo.transit.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrizo.transit.R;
import com.selrizo.transit.helper.NullHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private static final String TAG = MapInfoWindowAdapter.class.getName();
    private Context mContext;

    public MapInfoWindowAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A new view is inflated on each call, so hiding a row affects only this window.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_map_info_window, null);
        TextView tvPrimaryText = view.findViewById(R.id.viewMapInfoWindow_PrimaryTextView);
        TextView tvSecondaryText = view.findViewById(R.id.viewMapInfoWindow_SecondaryTextView);
        TextView tvTertiaryText = view.findViewById(R.id.viewMapInfoWindow_TertiaryTextView);
        TextView tvQuaternaryText = view.findViewById(R.id.viewMapInfoWindow_QuaternaryTextView);
        MapElement me = (MapElement) marker.getTag();
        // A marker without a MapElement tag gets null, and the map then falls back to its default
        // title and snippet contents.
        if (NullHelper.isEmpty(me)) {
            return null;
        }
        if (NullHelper.isNotEmpty(me.getPrimaryText())) {
            tvPrimaryText.setText(me.getPrimaryText());
        } else {
            tvPrimaryText.setText(me.getType().getName());
        }

        if (NullHelper.isNotEmpty(me.getSecondaryText())) {
            tvSecondaryText.setText(me.getSecondaryText());
        } else {
            tvSecondaryText.setVisibility(View.GONE);
        }

        if (NullHelper.isNotEmpty(me.getTertiaryText())) {
            tvTertiaryText.setText(me.getTertiaryText());
        } else {
            tvTertiaryText.setVisibility(View.GONE);
        }

        if (NullHelper.isNotEmpty(me.getQuaternaryText())) {
            tvQuaternaryText.setText(me.getQuaternaryText());
        } else {
            tvQuaternaryText.setVisibility(View.GONE);
        }
        tvPrimaryText.measure(0, 0);
        // Height is in raw pixels: 4 + 4 of padding plus each shown text view's measured height.
        // measure(0, 0) asks for the unconstrained size.
        int totalHeight = 4 + 4 + tvPrimaryText.getMeasuredHeight();
        tvSecondaryText.measure(0, 0);
        totalHeight += tvSecondaryText.getVisibility() == View.GONE ? 0 : tvSecondaryText.getMeasuredHeight();
        tvTertiaryText.measure(0, 0);
        totalHeight += tvTertiaryText.getVisibility() == View.GONE ? 0 : tvTertiaryText.getMeasuredHeight();
        tvQuaternaryText.measure(0, 0);
        totalHeight += tvQuaternaryText.getVisibility() == View.GONE ? 0 : tvQuaternaryText.getMeasuredHeight();
        // The width is 75% of the screen width in pixels, e.g. 810 on a display 1080 pixels wide.
        int ow = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.75);
        view.setLayoutParams(new ConstraintLayout.LayoutParams(ow, totalHeight));

        return view;
    }
}
