/*
 * Carries the route ids for a trips request. The list is held by reference and stays null until
 * set.
 */
package com.selrizo.transit.api.centralsystem.models.data.inputs;

import java.util.List;

public class GetTripsByRouteInput extends Input {
	private static final long serialVersionUID = 1L;

	private List<String> routeIds;

	public void setRouteIds(List<String> routeIds) {
		this.routeIds = routeIds;
	}
}
