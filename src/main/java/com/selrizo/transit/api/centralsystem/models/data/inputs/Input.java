package com.selrizo.transit.api.centralsystem.models.data.inputs;

import java.io.Serializable;

/**
 * Input.java <br/>
 * public abstract class Input
 */
public abstract class Input implements Serializable {

	/**
	 * Serializable base for request models. Each subclass declares its own serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

}
