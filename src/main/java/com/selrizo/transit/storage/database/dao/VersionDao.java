/*
 * Room data-access interface for the Version table, used to add and update rows and to look them
 * up by id, by name, or all at once.
 */
package com.selrizo.transit.storage.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.selrizo.transit.storage.database.entity.Version;

import java.util.List;

@Dao
public interface VersionDao {
    @Insert
    void insert(Version... versions);

    @Update
    void update(Version... versions);

    @Query("SELECT * FROM Version")
    List<Version> selectAll();

    @Query("SELECT * FROM Version WHERE id = :id")
    Version selectById(Integer id);

    /**
     * Returns null when no row has this name; if several match, only the first row is returned.
     */
    @Query("SELECT * FROM Version WHERE name = :name")
    Version selectByName(String name);
}
