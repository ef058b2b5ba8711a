/*
 * Provides Room data access for the Route table: bulk insert, list all, look up by id or by short
 * name, and clear.
 */
package com.selrizo.transit.storage.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.selrizo.transit.storage.database.entity.Route;

import java.util.List;

@Dao
public interface RouteDao {
    @Insert
    void insert(Route... routes);

    @Query("SELECT * FROM Route")
    List<Route> selectAll();

    @Query("SELECT * FROM Route WHERE id = :id")
    Route selectById(String id);

    /**
     * Returns one Route, or null when none matches. If several rows share the short name, only one
     * comes back.
     */
    @Query("SELECT * FROM Route WHERE shortName = :shortName")
    Route selectByShortName(String shortName);

    @Query("DELETE FROM Route")
    void deleteAll();
}
