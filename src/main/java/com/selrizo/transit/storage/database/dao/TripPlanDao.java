/*
 * Room data-access interface for the TripPlan table: it inserts and deletes plans, reads all of
 * them or one by id, or clears the table.
 */
package com.selrizo.transit.storage.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.selrizo.transit.storage.database.entity.TripPlan;

import java.util.List;

@Dao
public interface TripPlanDao {
    @Insert
    void insert(TripPlan... trip_plans);

    @Delete
    void delete(TripPlan trip_plan);

    @Query("SELECT * FROM TripPlan")
    List<TripPlan> selectAll();

    @Query("DELETE FROM TripPlan")
    void deleteAll();

    /**
     * Returns null when no row has the given id.
     */
    @Query("SELECT * FROM TripPlan WHERE id = :id")
    TripPlan selectById(String id);
}
