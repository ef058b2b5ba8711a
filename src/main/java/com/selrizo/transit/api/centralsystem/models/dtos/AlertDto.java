/*
 * Alert record built from a string map by create, which parses the id, text, affected routes,
 * start and end times and alert type into typed fields. Most setters are private, so create is the
 * main way to fill an instance; only the stop ids and the info link can be set from outside.
 * Missing map keys leave the matching fields null, except the route list, which gets a
 * placeholder, and the stop list, which create never touches and so stays empty.
 */
package com.selrizo.transit.api.centralsystem.models.dtos;

import com.selrizo.transit.api.centralsystem.enums.AlertType;
import com.selrizo.transit.helper.DateTimeHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * AlertDto.java <br/>
 * public class AlertDto extends Dto
 */
public class AlertDto extends Dto implements Serializable {

	private static final long serialVersionUID = 1L;

	// The alert's ID.
	private String id;
	// The datetime at which the alert should initially be displayed.
	private DateTimeDto startOn;
	// The datetime at which the alert should no longer be displayed.
	private DateTimeDto endOn;
	// The alert title.
	private String title;
	// The alert message.
    private String message;
    // A link to more alert details
    private String moreInfoLink;
    // The type of alert
	private AlertType type;
	// The route(s) this alert applies to
	private List<String> routeIds = new ArrayList<String>();
	// The stop(s) this alert applies to
	private List<String> stopIds = new ArrayList<String>();
	
	public AlertDto() { }

	public String getId() {
		return id;
	}
	private void setId(String id) {
		this.id = id;
	}

	public DateTimeDto getStartOn() {
		return startOn;
	}
	private void setStartOn(DateTimeDto startOn) {
		this.startOn = startOn;
	}

	public DateTimeDto getEndOn() {
		return endOn;
	}
	private void setEndOn(DateTimeDto endOn) {
		this.endOn = endOn;
	}

	public String getTitle() {
		return title;
	}
	private void setTitle(String alertTitle) {
		this.title = alertTitle;
	}

	public String getMessage() {
		return message;
	}
	private void setMessage(String alertMessage) {
		this.message = alertMessage;
	}

	public AlertType getType() {
		return type;
	}
	private void setType(AlertType alertType) {
		this.type = alertType;
	}

	public List<String> getRouteIds() {
		return routeIds;
	}
	private void setRouteIds(List<String> routeIds) {
		this.routeIds = routeIds;
	}

	public List<String> getStopIds() {
		return this.stopIds;
	}
	public void setStopIds(List<String> stopIds) {
		this.stopIds = stopIds;
	}

    public void setMoreInfoLink(String link) {
        this.moreInfoLink = link;
    }
    public String getMoreInfoLink() {
	    return this.moreInfoLink;
    }

	public static AlertDto create(HashMap<String, String> alertMap) {

		final AlertDto alertDto = new AlertDto();
		alertDto.setId(alertMap.get("AlertID"));
		alertDto.setTitle(alertMap.get("AlertTitle"));
		alertDto.setMessage(alertMap.get("AlertMessage"));
		alertDto.setMoreInfoLink(alertMap.get("URL"));

		// The value is split on commas, so "12,14" gives ["12", "14"]; Arrays.asList returns a
		// fixed-size list, so adding to it later throws UnsupportedOperationException.
		String alertRouteIds = alertMap.get("AffectedRoutesTripsStops");
		if(alertRouteIds != null) {
			alertDto.setRouteIds(Arrays.asList(alertRouteIds.split(",")));
		} else {
			// Without the key, the route list holds one empty string rather than being empty, so
			// its size is 1.
			alertDto.setRouteIds(new ArrayList<String>(){{add("");}});
		}
		String startDate = alertMap.get("StartDate");
		if(startDate != null) {
			// StartDate is read as seconds and multiplied by 1000, so "1500000000" becomes
			// 1500000000000, stored as both epoch and millis. The formatted text is whatever
			// DateTimeHelper.utcNowInMillis() gives when create runs, not the start date.
			// Non-numeric text throws NumberFormatException out of create, and EndDate below
			// follows the same steps.
			long start = Long.parseLong(startDate);
			alertDto.setStartOn(new DateTimeDto(start * 1000, start * 1000, String.valueOf(DateTimeHelper.utcNowInMillis())));
		}
		String endDate = alertMap.get("EndDate");
		if(endDate != null) {
			long end = Long.parseLong(endDate);
			alertDto.setEndOn(new DateTimeDto(end * 1000, end * 1000, String.valueOf(DateTimeHelper.utcNowInMillis())));
		}
		String alertTypeId = alertMap.get("AlertTypesID");
		if(alertTypeId != null) {
			int alertTypeNum = Integer.parseInt(alertTypeId);
			// Ids outside 1 to 3 fall back to 1, so 7 gives SYSTEM_WIDE and 2 gives ROUTE, and
			// getById never throws here.
			alertTypeNum = (alertTypeNum > 3 || alertTypeNum < 1) ? 1 : alertTypeNum;
			alertDto.setType(AlertType.getById(alertTypeNum));
		}
		return alertDto;
	}
	
	@Override
	public String toString() {
		StringBuilder info = new StringBuilder();
		info.append("Alert: {");
		info.append("ID: " + id);
		info.append(", Start On: " + startOn);
		info.append(", End On: " + endOn);
		info.append(", Title: " + title);
		info.append(", Message: " + message);
		info.append(", Type: " + type);
		info.append(", Route ID's: " + routeIds.toString());
		info.append(", Stop ID's: " + stopIds.toString());
		info.append("}");
		return info.toString();
	}
}
