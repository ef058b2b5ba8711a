package com.selrizo.transit.storage.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.selrizo.transit.storage.database.entity.Alert;

import java.util.List;

/**
 * An alert is active when its start is at or before now and its end is at or after now. The type
 * ids are those of AlertType: 1 system wide, 2 route, 3 stop.
 */
@Dao
public interface AlertDao {
    @Insert
    void insert(Alert... alerts);

    @Update
    void update(Alert... alerts);

    @Query("SELECT * FROM Alert")
    List<Alert> selectAll();

    @Query("SELECT * FROM Alert WHERE id = :id")
    Alert selectById(String id);

    @Query("SELECT COUNT(*) FROM Alert")
    int selectCount();

    @Query("SELECT * FROM Alert WHERE startOn <= :now AND endOn >= :now")
    List<Alert> selectActive(Long now);

    @Query("SELECT COUNT(*) FROM Alert WHERE startOn <= :now AND endOn >= :now")
    int selectActiveCount(Long now);

    @Query("SELECT * FROM Alert WHERE startOn <= :now AND endOn >= :now AND alertTypeId = 1")
    List<Alert> selectActiveSystemOnly(Long now);

    @Query("SELECT * FROM Alert WHERE startOn <= :now AND endOn >= :now AND alertTypeId = 2")
    List<Alert> selectActiveRouteOnly(Long now);

    @Query("SELECT * FROM Alert WHERE startOn <= :now AND endOn >= :now AND alertTypeId = 3")
    List<Alert> selectActiveStopOnly(Long now);

    @Query("DELETE FROM Alert")
    void deleteAll();
}
