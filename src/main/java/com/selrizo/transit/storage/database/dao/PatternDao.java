/*
 * Provides Room data access for stored patterns: bulk insert, read all, look one up by name, or
 * clear the table.
 */
package com.selrizo.transit.storage.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.selrizo.transit.storage.database.entity.Pattern;

import java.util.List;

@Dao
public interface PatternDao {
    @Insert
    void insert(Pattern... patterns);

    @Query("SELECT * FROM Pattern")
    List<Pattern> selectAll();

    /**
     * Returns a single Pattern, or null when no row has that name.
     */
    @Query("SELECT * FROM Pattern WHERE name = :name")
    Pattern selectByName(String name);

    @Query("DELETE FROM Pattern")
    void deleteAll();
}
