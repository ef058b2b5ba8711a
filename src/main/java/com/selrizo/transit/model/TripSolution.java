/*
 * One routing option offered to the user, built from the central system's TripSolutionDto and
 * passed between Android components as a Parcelable. The DTO constructor converts every step
 * through RouteParcelableBuilder and formats the departure–arrival window. It also totals the
 * seconds of walking steps into a readable walking time. The parcel constructor and writeToParcel
 * then carry those already formatted strings, so formatting happens only once.
 */
package com.selrizo.transit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrizo.transit.api.centralsystem.enums.TravelType;
import com.selrizo.transit.api.centralsystem.models.dtos.TripSolutionDto;
import com.selrizo.transit.api.centralsystem.models.dtos.TripSolutionStepDto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TripSolution implements Parcelable {
	private ArrayList<TripSolutionStep> steps;
	private String duration;
	private String walkDuration;
	private String times;
	private boolean isWalkingOnly;
	private String startAddress;
	private String endAddress;

	/**
	 * Leaves every reference field null and isWalkingOnly false.
	 */
	public TripSolution() {
	}

	public TripSolution(TripSolutionDto tripSolutionDto) {
		this.duration = tripSolutionDto.getDuration().getText();
		Date d1 = new Date(tripSolutionDto.getDeparture().getMillis());
		Date d2 = new Date(tripSolutionDto.getArrival().getMillis());
		// "h" does not pad the hour, so a morning trip from 9:05 to 9:40 gives "9:05 AM - 9:40 AM"
		// in an English locale, using the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");

		this.times = sdf.format(d1) + " - " + sdf.format(d2);
		this.steps = new ArrayList<>();
		// Only WALKING steps add to this total, while every step, walking or not, still goes into
		// the step list.
		double walkSeconds = 0;
		for (TripSolutionStepDto tripSolutionStepDto : tripSolutionDto.getSteps()) {
			this.steps.add(RouteParcelableBuilder.Build(tripSolutionStepDto));
			if (tripSolutionStepDto.getTravelType() == TravelType.WALKING) {
				walkSeconds += tripSolutionStepDto.getDuration().getSeconds();
			}
		}

		this.walkDuration = this.walkTimeAsString(walkSeconds);
		this.isWalkingOnly = tripSolutionDto.getWalkingOnly();
		this.startAddress = tripSolutionDto.getStartAddress();
		this.endAddress = tripSolutionDto.getEndAddress();
	}

	/**
	 * Splits seconds into whole hours and leftover whole minutes and drops any remaining seconds.
	 * For example, 4500 gives "1 h 15 min walking", 7200 gives "2 h", and anything under 60 gives
	 * an empty string.
	 */
	private String walkTimeAsString(double walkTime) {
		int numHours;
		int numMinutes;
		numHours = (int) Math.floor(walkTime / 3600);
		numMinutes = (int) Math.floor(((walkTime - (numHours * 3600f)) / 60));
		String returnString;

		if (numHours > 1) {
			returnString = String.format("%d h", numHours);
		} else if (numHours == 1) {
			returnString = String.format("%d h", numHours);
		} else {
			returnString = "";
		}

		if (numMinutes > 0) {
			// A space separates the parts only when an hour part exists, so 900 seconds gives "15
			// min walking" with no leading space.
			if (!returnString.equals("")) {
				returnString += " ";
			}
			returnString += String.format("%d min walking", numMinutes);
		}

		return returnString;
	}

	/**
	 * The read order must match writeToParcel: steps, duration, walkDuration, times, startAddress,
	 * endAddress, isWalkingOnly.
	 */
	private TripSolution(Parcel p) {
		// createTypedArrayList rebuilds each step with TripSolutionStep.CREATOR, pairing with
		// writeTypedList on the writing side.
		this.steps = p.createTypedArrayList(TripSolutionStep.CREATOR);
		this.duration = p.readString();
		this.walkDuration = p.readString();
		this.times = p.readString();
		this.startAddress = p.readString();
		this.endAddress = p.readString();
		this.isWalkingOnly = p.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.steps);
		dest.writeString(this.duration);
		dest.writeString(this.walkDuration);
		dest.writeString(this.times);
		dest.writeString(this.startAddress);
		dest.writeString(this.endAddress);
		// The flag travels as one byte, 1 for true and 0 for false, and reading treats any
		// non-zero byte as true.
		dest.writeByte((byte) (this.isWalkingOnly ? 1 : 0));
	}

	public static final Parcelable.Creator<TripSolution> CREATOR
			= new Parcelable.Creator<TripSolution>() {
		public TripSolution createFromParcel(Parcel in) {
			return new TripSolution(in);
		}

		public TripSolution[] newArray(int size) {
			return new TripSolution[size];
		}
	};

	public ArrayList<TripSolutionStep> getSteps() {
		return this.steps;
	}

	public String getDuration() {
		return this.duration;
	}

	public String getWalkDuration() {
		return this.walkDuration;
	}

	public String getTimes() {
		return this.times;
	}

	public boolean getIsWalkingOnly() {
		return this.isWalkingOnly;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}
}
