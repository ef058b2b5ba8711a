package com.selrizo.transit.storage.database.dao;

import androidx.room.Dao;

/**
 * No caller reads or writes favoriteLocations through the database yet.
 */
@Dao
public interface FavoriteLocationDao {
}
