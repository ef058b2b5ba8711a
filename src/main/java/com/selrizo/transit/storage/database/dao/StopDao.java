/*
 * Provides Room data access for stops: bulk insert, reads by id or by favorite, UPDATE queries
 * that set the favorite column to 1 or 0 for one id, and a full clear.
 */
package com.selrizo.transit.storage.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.selrizo.transit.storage.database.entity.Stop;

import java.util.List;

@Dao
public interface StopDao {
    @Insert
    void insert(Stop... stops);

    @Query("SELECT * FROM Stop")
    List<Stop> selectAll();

    @Query("SELECT * FROM Stop WHERE id = :id")
    Stop selectById(String id);

    /**
     * Matches favorite = 1 only, so a row whose favorite is null is not returned.
     */
    @Query("SELECT * FROM Stop WHERE favorite = 1")
    List<Stop> getFavorites();

    /**
     * Changes only the row with this id. An unknown id changes nothing and raises no error.
     */
    @Query("UPDATE Stop SET favorite = 1 WHERE id = :id")
    void setFavorite(String id);

    @Query("UPDATE Stop SET favorite = 0 WHERE id = :id")
    void unsetFavorite(String id);

    @Query("DELETE FROM Stop")
    void deleteAll();
}
