package com.selrizo.transit.storage.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.selrizo.transit.storage.database.entity.Place;

import java.util.List;

@Dao
public interface PlaceDao {
    @Insert
    void insert(Place... places);

    /**
     * Places that belong to no other place: no parent, or parent 0.
     */
    @Query("SELECT * FROM Place WHERE parentId IS NULL OR parentId = 0")
    List<Place> selectAllParents();

    @Query("DELETE FROM Place")
    void deleteAll();
}
