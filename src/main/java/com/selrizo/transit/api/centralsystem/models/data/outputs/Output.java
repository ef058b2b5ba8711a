package com.selrizo.transit.api.centralsystem.models.data.outputs;

import java.io.Serializable;

/**
 * Output.java <br/>
 * public abstract class Output
 */
abstract class Output implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The class and this constructor are package-private, so only this package can extend it.
	 */
	Output() { }

}
