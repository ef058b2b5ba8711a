/*
 * Lists five kinds of versioned data by numeric id and name, and resolves an id back to its
 * constant through a SparseArray filled once in the static block. The constructor sets the id and
 * name through private setters, and nothing else calls them, so both stay fixed once the constants
 * are built.
 */
package com.selrizo.transit.api.centralsystem.enums;

import android.util.SparseArray;

public enum VersionType {

    ALERTS (1, "ALERTS"),
    ROUTES (2, "ROUTES"),
    STOPS  (3, "STOPS"),
    PLACES (4, "PLACES"),
    PATTERNS (5, "Patterns");

    private static final SparseArray<VersionType> versionTypeMap
            // Map the enum id's to their enum. This allows to quickly get the
            // enum by data's id.
            = new SparseArray<VersionType>();

    static {
        for(VersionType type : VersionType.values()){
            versionTypeMap.put(type.getId(), type);
        }
    }

    private String name;
    private int id;

    VersionType(int id, String name) {
        this.setId(id);
        this.setName(name);
    }

    public static VersionType getById(int id) throws IllegalArgumentException {
        VersionType type = versionTypeMap.get(id);
        if (type == null) {
            // An unknown id such as 6 ends here, with only the number as the message.
            throw new IllegalArgumentException(Integer.toString(id));
        } else {
            return type;
        }
    }

    public int getId() {
        return id;
    }

    private void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

}
