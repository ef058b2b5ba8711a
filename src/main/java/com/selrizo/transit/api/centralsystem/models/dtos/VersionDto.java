/*
 * Pairs a VersionType with a version value held as a DateTimeDto, and can be serialized like the
 * other DTOs in this package.
 */
package com.selrizo.transit.api.centralsystem.models.dtos;

import com.selrizo.transit.api.centralsystem.enums.VersionType;

import java.io.Serializable;

public class VersionDto extends Dto implements Serializable {
    private static final long serialVersionUID = 1L;

    private VersionType type;
    /**
     * The version is carried as a date-time value rather than a number or string.
     */
    private DateTimeDto version;

    public VersionType getType() {
        return type;
    }

    public void setType(VersionType type) {
        this.type = type;
    }

    public DateTimeDto getVersion() {
        return version;
    }

    public void setVersion(DateTimeDto version) {
        this.version = version;
    }
}
