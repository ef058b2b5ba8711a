/*
 * Provides Room data access for pattern points: bulk insert, one pattern's points in sequence
 * order, and a full clear.
 */
package com.selrizo.transit.storage.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.selrizo.transit.storage.database.entity.PatternPoint;

import java.util.List;

@Dao
public interface PatternPointDao {
    @Insert
    void insert(PatternPoint... patternPoints);

    /**
     * The pattern's points in order of sequence.
     */
    @Query("SELECT * FROM PatternPoint WHERE patternId = :patternId ORDER BY sequence")
    List<PatternPoint> selectByPatternId(String patternId);

    /**
     * Removes the points of every pattern, not of one.
     */
    @Query("DELETE FROM PatternPoint")
    void deleteAll();
}
