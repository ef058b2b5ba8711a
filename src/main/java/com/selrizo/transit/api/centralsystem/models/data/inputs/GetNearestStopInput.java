/*
 * Carries a position and a timestamp for the nearest-stop request. Each field is boxed and stays
 * null until its setter runs.
 */
package com.selrizo.transit.api.centralsystem.models.data.inputs;

public class GetNearestStopInput extends Input {
	private static final long serialVersionUID = 1L;

	private Double latitude;
	private Double longitude;
	private Long timestamp;

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}
}
