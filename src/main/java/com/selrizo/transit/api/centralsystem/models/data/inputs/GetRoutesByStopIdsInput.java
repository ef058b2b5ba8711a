/*
 * Carries the stop ids for a routes-by-stops request. The setter keeps the caller's list, not a
 * copy.
 */
package com.selrizo.transit.api.centralsystem.models.data.inputs;

import java.util.List;

public class GetRoutesByStopIdsInput extends Input {
	private static final long serialVersionUID = 1L;

	private List<String> stopIds;

	public void setStopIds(List<String> stopIds) {
		this.stopIds = stopIds;
	}
}
