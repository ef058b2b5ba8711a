package com.selrizo.transit.api.centralsystem.models.dtos;

import java.io.Serializable;
import java.util.Date;

/**
 * DateTimeDto.java <br/>
 * public class DateTimeDto extends Dto
 */
public class DateTimeDto extends Dto implements Serializable {

	private static final long serialVersionUID = 1L;
	
	// Time in UTC Epoch.
	private Long epoch;
	// Time in UTC Epoch milliseconds.
	private Long millis;
	// Time in a reader-friendly format.
	private String formatted;
	
	/**
	 * No formatting or conversion takes place. Values are stored as given, and formatted may be
	 * null.
	 */
	public DateTimeDto(Long epoch, Long millis, String formatted) {
		this.epoch = epoch;
		this.millis = millis;
		this.formatted = formatted;
	}

	public Long getEpoch() {
		return epoch;
	}
	public void setEpoch(Long epoch) {
		this.epoch = epoch;
	}

	public Long getMillis() {
		return millis;
	}
	public void setMillis(Long millis) {
		this.millis = millis;
	}

	public String getFormatted() {
		return formatted;
	}
	public void setFormatted(String formatted) {
		this.formatted = formatted;
	}
	
	@Override
	public String toString() {
		// Date takes milliseconds, so epoch is read as milliseconds. The creators here pass the
		// same millisecond value for epoch and millis.
		return new Date(epoch).toString();
	}
}
