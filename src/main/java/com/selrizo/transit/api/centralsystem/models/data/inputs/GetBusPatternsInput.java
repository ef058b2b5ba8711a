package com.selrizo.transit.api.centralsystem.models.data.inputs;

/**
 * This request takes no parameters.
 */
public class GetBusPatternsInput extends Input {
	private static final long serialVersionUID = 1L;
}
