/*
 * Maps the ServiceLevel column of a row to a ServiceLevel value through create, which is the only
 * way to build one.
 */
package com.selrizo.transit.api.centralsystem.models.dtos;

import com.selrizo.transit.model.ServiceLevel;

import java.util.HashMap;

public class ServiceLevelDto extends Dto {
    private ServiceLevel serviceLevel;

    private ServiceLevelDto(ServiceLevel serviceLevel) {
        this.serviceLevel = serviceLevel;
    }

    public static ServiceLevelDto create(HashMap<String, String> map) {
        // "Reduced" and "No Service" must match exactly, and any other text, including "Full",
        // gives FULL. A missing key makes the switch throw NullPointerException.
        switch (map.get("ServiceLevel")) {
            case "Reduced":
                return new ServiceLevelDto(ServiceLevel.REDUCED);
            case "No Service":
                return new ServiceLevelDto(ServiceLevel.NO_SERVICE);
            case "Full":
            default:
                return new ServiceLevelDto(ServiceLevel.FULL);
        }
    }
}
