package com.selrizo.transit.storage.database.dao;

import androidx.room.Dao;

/**
 * No caller reads or writes favoriteTrips through the database yet.
 */
@Dao
public interface FavoriteTripDao {
}
