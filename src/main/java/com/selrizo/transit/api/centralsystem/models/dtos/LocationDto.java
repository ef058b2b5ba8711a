/*
 * Latitude-longitude pair that stays fixed after construction, since the setters are private and
 * only the constructor calls them; equals compares both coordinates with Double.compare, and
 * hashCode hashes the same two values.
 */
package com.selrizo.transit.api.centralsystem.models.dtos;

import java.io.Serializable;
import java.util.Objects;

/**
 * LocationDto.java <br/>
 * public class LocationDto extends Dto
 */
public class LocationDto extends Dto implements Serializable {

	private static final long serialVersionUID = 1L;

	// Latitude.
	private Double latitude;
	// Longitude.
	private Double longitude;

	public LocationDto(Double latitude, Double longitude) {
		setLatitude(latitude);
		setLongitude(longitude);
	}

	public Double getLatitude() {
		return latitude;
	}
	private void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}
	private void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	@Override
	public boolean equals(final Object obj) {

		if(obj == null)
			return false;

		// Accepts LocationDto and any subclass; any other type is never equal.
		if(!LocationDto.class.isAssignableFrom(obj.getClass()))
			return false;

		// Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which agrees with
		// the Double hashes Objects.hash combines; a null coordinate on either side throws
		// NullPointerException when unboxed.
		final LocationDto otherLocation = (LocationDto) obj;

		// Check Latitude.
		if(Double.compare(getLatitude(), otherLocation.getLatitude()) != 0)
			return false;

		// Check Longitude.
		if(Double.compare(getLongitude(), otherLocation.getLongitude()) != 0)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return Objects.hash(latitude, longitude);
	}

	@Override
	public String toString() {
		return latitude + ", " + longitude;
	}
}
