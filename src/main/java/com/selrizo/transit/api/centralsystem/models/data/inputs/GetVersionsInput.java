/*
 * Serializable request input holding a list of integer version type ids; the field is null until
 * setVersionTypeIds is called.
 */
package com.selrizo.transit.api.centralsystem.models.data.inputs;

import java.util.List;

public class GetVersionsInput extends Input {

	private static final long serialVersionUID = 1L;

	private List<Integer> versionTypeIds;

	public List<Integer> getVersionTypeIds() {
		return versionTypeIds;
	}
	public void setVersionTypeIds(List<Integer> versionTypeIds) {
		this.versionTypeIds = versionTypeIds;
	}
}
