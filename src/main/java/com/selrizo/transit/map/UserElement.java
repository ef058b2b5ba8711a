/*
 * Shows the device location as a single marker on a Google map. Each update replaces the marker
 * with a new one at the given location, labelled with the fix time, and reapplies the remembered
 * visibility so a hidden marker stays hidden. setGoogleMap must be called first; until then, and
 * for a null location, update does nothing.
 */
package com.selrizo.transit.map;

import android.location.Location;

import com.selrizo.transit.R;
import com.selrizo.transit.helper.IconHelper;
import com.selrizo.transit.helper.NullHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UserElement {
	@SuppressWarnings("unused")
	private static final String TAG = UserElement.class.getName();

	/**
	 * The pattern gives an abbreviated month, two-digit day, four-digit year and 12-hour time with
	 * AM/PM, in the default locale and time zone; the instance is shared by every UserElement.
	 */
	private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("MMM dd yyyy h:mm a");

	private GoogleMap mGoogleMap = null;
	private Marker mMarker = null;
	private LatLng mPosition = null;
	private String mPositionDateTime = null;
	private boolean mVisible = true;

	public void setGoogleMap(GoogleMap googleMap) {
		mGoogleMap = googleMap;
	}

	public void hide() {
		mVisible = false;
		hideMarker();
	}

	public void show() {
		mVisible = true;
		showMarker();
	}

	public Marker getMarker() {
		return mMarker;
	}

	public void showInfoWindow() {
		if (NullHelper.isNotEmpty(mMarker)) {
			mMarker.showInfoWindow();
		}
	}

	/**
	 * location.getTime() is milliseconds since the epoch in UTC; the Calendar converts it so the
	 * label shows device-local time.
	 */
	public void update(Location location) {
		if (NullHelper.isEmpty(location)) {
			return;
		}
		if (NullHelper.isEmpty(mGoogleMap)) {
			return;
		}

		// The old marker is removed before a new one is added, so at most one user marker is on
		// the map.
		removeMarker();

		mPosition = new LatLng(location.getLatitude(), location.getLongitude());

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(location.getTime());
		mPositionDateTime = DATE_TIME_FORMAT.format(calendar.getTime());

		addMarker();

		// A new marker is visible by default, so the stored flag is reapplied.
		if (mVisible) {
			show();
		} else {
			hide();
		}
	}

	private void addMarker() {
		if (NullHelper.isEmpty(mPosition)) {
			return;
		}

		String secondaryText = "Updated: " + mPositionDateTime;
		BitmapDescriptor bitmapDescriptor = IconHelper.getIconForMap(R.drawable.ic_my_location_bt_24dp);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(mPosition);
		markerOptions.icon(bitmapDescriptor);
		markerOptions.title("Your Current Location");
		markerOptions.snippet(secondaryText);
		// Anchors the icon's center at the position.
		markerOptions.anchor(0.5f, 0.5f);
		// The fixed id and USER type mark this as the user's marker; the same texts also serve as
		// the marker's title and snippet.
		MapElement mapElement = new MapElement("USER_LOCATION", MapElementType.USER);
		mapElement.setPrimaryText("Your Current Location");
		mapElement.setSecondaryText(secondaryText);
		mapElement.setTertiaryText(null);
		mapElement.setQuaternaryText(null);
		mMarker = mGoogleMap.addMarker(markerOptions);
		mMarker.setTag(mapElement);
	}

	private void removeMarker() {
		if (NullHelper.isNotEmpty(mMarker)) {
			mMarker.remove();
			mMarker = null;
		}
	}

	private void hideMarker() {
		if (NullHelper.isNotEmpty(mMarker)) {
			mMarker.setVisible(false);
		}
	}

	private void showMarker() {
		if (NullHelper.isNotEmpty(mMarker)) {
			mMarker.setVisible(true);
		}
	}

}
