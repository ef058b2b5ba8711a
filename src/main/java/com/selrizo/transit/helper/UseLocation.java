/*
 * Callback interface for code that acts on a single Location.
 */
package com.selrizo.transit.helper;

import android.location.Location;

public interface UseLocation {
    void useLocation(Location location);
}
