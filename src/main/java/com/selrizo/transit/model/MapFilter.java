/*
 * Describes one map filter by type, id and display name, plus a raw pattern name that only route
 * filters may read. BusStates turns ROUTE, STOP and BUS filters into ids on its fetch input.
 */
package com.selrizo.transit.model;

import java.io.Serializable;

public class MapFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    private MapFilterType type;
    private String id;
    private String name;
    private String rawPatternName;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MapFilterType getType() {
        return this.type;
    }

    public void setType(MapFilterType type) {
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Throws for every type except ROUTE, even when a value was set.
     */
    public String getRawPatternName() {
        if (this.type != MapFilterType.ROUTE) {
            throw new RuntimeException("This filter is not a route filter as such there is not pattern name");
        }
        return this.rawPatternName;
    }

    public void setRawPatternName(String rawPatternName) {
        this.rawPatternName = rawPatternName;
    }

    @Override
    public String toString() {
        return this.getType() + " " + this.getName();
    }

    /**
     * Two filters are equal when id, type and name all match. Throws NullPointerException if the
     * other filter's id or name is null.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else if ((obj instanceof MapFilter)) {
            final MapFilter f = (MapFilter) obj;
            return !(!f.id.equals(this.id) || f.type != this.type || !f.name.equals(this.name));
        } else {
            return false;
        }
    }

    /**
     * Combines the name and the type's display name, both of which equals compares, so equal
     * filters get equal hashes. Throws if name or type is null.
     */
    @Override
    public int hashCode() {
        int hash = 17;

        hash = 31 * hash + this.name.hashCode();
        hash = 31 * hash + this.type.getName().hashCode();
        hash = 31 * hash + this.name.hashCode();

        return hash;
    }
}
