/*
 * Holds what a map marker shows and is attached as the marker's tag. The id and type are set once
 * by the constructor, since their setters are private. The four text lines are filled by
 * BusesElement and displayed by MapInfoWindowAdapter.
 */
package com.selrizo.transit.map;

import com.selrizo.transit.helper.NullHelper;

import java.io.Serializable;

@SuppressWarnings("unused")
public class MapElement implements Serializable {
    /**
     * An explicit serial version keeps serialized forms readable after compatible field changes,
     * instead of failing on a computed-hash mismatch.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private MapElementType type;
    private String primaryText;
    private String secondaryText;
    private String tertiaryText;
    private String quaternaryText;

    public MapElement(String id, MapElementType type) {
        setId(id);
        setType(type);
    }

    /**
     * Always writes the type name and id, e.g. "type: {BUS} id: {7005}", then appends each text
     * line only when NullHelper reports it non-empty, from primary to quaternary.
     */
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("type: {");
        sb.append(type.getName());
        sb.append("}");

        sb.append(" id: {");
        sb.append(id);
        sb.append("}");

        if(NullHelper.isNotEmpty(primaryText)){
            sb.append(" primaryText: {");
            sb.append(primaryText);
            sb.append("}");
        }

        if(NullHelper.isNotEmpty(secondaryText)){
            sb.append(" secondaryText: {");
            sb.append(secondaryText);
            sb.append("}");
        }

        if(NullHelper.isNotEmpty(tertiaryText)){
            sb.append(" tertiaryText: {");
            sb.append(tertiaryText);
            sb.append("}");
        }

        if(NullHelper.isNotEmpty(quaternaryText)){
            sb.append(" quaternaryText: {");
            sb.append(quaternaryText);
            sb.append("}");
        }

        return sb.toString();
    }

    public String getId() {
        return id;
    }

    /**
     * Private, so only the constructor sets the id; setType below is private for the same reason.
     */
    private void setId(String id) {
        this.id = id;
    }

    public MapElementType getType() {
        return type;
    }

    private void setType(MapElementType type) {
        this.type = type;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public String getTertiaryText() {
        return tertiaryText;
    }

    public void setTertiaryText(String tertiaryText) {
        this.tertiaryText = tertiaryText;
    }

    public String getQuaternaryText() {
        return quaternaryText;
    }

    public void setQuaternaryText(String quaternaryText) {
        this.quaternaryText = quaternaryText;
    }
}
