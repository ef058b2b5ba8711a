package com.selrizo.transit.api.centralsystem.models.dtos;

/**
 * Dto.java <br/>
 * public abstract class Dto
 */
public abstract class Dto {

	/**
	 * Subclasses implement Serializable but Dto does not. Java deserialization needs this no-arg
	 * constructor for the non-serializable superclass.
	 */
	public Dto() { }

}
