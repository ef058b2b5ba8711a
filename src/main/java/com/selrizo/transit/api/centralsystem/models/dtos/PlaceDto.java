/*
 * Builds a place record from a web-service row held as a string map, following the column mapping
 * listed in create. Every setter except setTypeName is private and called only from create, so the
 * type name is the only field other code can fill in later. Some missing columns get defaults
 * (type id 0, display false), while others stay null (id, name, latitude, longitude). create
 * always sets version and parent id to 0.
 */
package com.selrizo.transit.api.centralsystem.models.dtos;

import java.io.Serializable;
import java.util.HashMap;

public class PlaceDto extends Dto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long typeId;
    private String typeName;
    private String name;
    private Double latitude;
    private Double longitude;
    private Boolean display;
    private Long version;
    private Long parentId;

    public Long getId() {
        return id;
    }

    private void setId(Long id) {
        this.id = id;
    }

    public Long getTypeId() {
        return typeId;
    }

    private void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * This setter is public, unlike the others, because create never sets the type name and
     * callers fill it in afterwards.
     */
    public void setTypeName(String name) {
        this.typeName = name;
    }

    public String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    public Double getLatitude() {
        return latitude;
    }

    private void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    private void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Boolean getDisplay() {
        return display;
    }

    private void setDisplay(Boolean display) {
        this.display = display;
    }

    public Long getVersion() {
        return version;
    }

    private void setVersion(Long version) {
        this.version = version;
    }

    public Long getParentId() {
        return parentId;
    }

    private void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public static PlaceDto create(HashMap<String, String> map) {
        PlaceDto place = new PlaceDto();

        // Place Column Mappings to Webservice Columns
        // PlaceDto = Webservice
        // Id = PlaceID
        // TypeId = PlaceTypesID
        // Name = PlaceName
        // Latitude
        // Longitude
        // Display
        // Version = DEFAULT
        // ParentId = DEFAULT

        String id = map.get("PlaceID");
        // A missing PlaceID leaves the id null; unlike the type id, it gets no default.
        if (id != null) {
            place.setId(Long.parseLong(id));
        }

        String typeId = map.get("PlaceTypesID");
        // A missing PlaceTypesID and a literal "0" both give a type id of 0. Non-numeric text
        // throws NumberFormatException.
        if (typeId != null) {
            place.setTypeId(Long.parseLong(typeId));
        }
        else {
            place.setTypeId(0L);
        }

        String latitude = map.get("Latitude");
        // Latitude and longitude are parsed separately, so a place can end up with one coordinate
        // set and the other null.
        if (latitude != null) {
            place.setLatitude(Double.parseDouble(latitude));
        }

        String longitude = map.get("Longitude");
        if (longitude != null) {
            place.setLongitude(Double.parseDouble(longitude));
        }

        place.setName(map.get("PlaceName"));

        String display = map.get("Display");
        // parseBoolean gives true only for "true" in any letter case. "Y", "1" and a missing
        // column all give false.
        if (display != null) {
            place.setDisplay(Boolean.parseBoolean(display));
        }
        else {
            place.setDisplay(false);
        }

        // DEFAULT CENTRAL SYSTEM DATA
        place.setVersion(Long.parseLong("0"));
        // Every place built by create has version and parent id 0, whatever the map holds.
        place.setParentId(Long.parseLong("0"));

        return place;
    }

    @Override
    public String toString() {
        // Prints the location as (latitude,longitude); a missing coordinate prints as null.
        String representation = "Place: {" +
                "Name: " + this.name +
                ", ID: " + this.id +
                ", Type: " + this.typeId +
                ", Type Name: " +this.typeName +
                ", Location: (" + this.latitude +
                "," + this.longitude + ")" +
                ", Display: " + this.display +
                ", Version: " + this.version +
                ", Parent ID: " + this.parentId +
                '}';

        return representation;
    }

}
