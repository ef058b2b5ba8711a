/*
 * Provides one shared Room database for the app and hands out the DAOs that read and write its
 * tables. getInstance builds the database on its first call and caches it in a static field until
 * destroyInstance clears that field. Schema upgrades run through two migrations that each add a
 * column. Any other version jump falls back to dropping and recreating the tables.
 */
package com.selrizo.transit.storage;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.selrizo.transit.storage.database.dao.AlertDao;
import com.selrizo.transit.storage.database.dao.FavoriteLocationDao;
import com.selrizo.transit.storage.database.dao.FavoriteTripDao;
import com.selrizo.transit.storage.database.dao.PatternDao;
import com.selrizo.transit.storage.database.dao.PatternPointDao;
import com.selrizo.transit.storage.database.dao.PlaceDao;
import com.selrizo.transit.storage.database.dao.RouteDao;
import com.selrizo.transit.storage.database.dao.StopDao;
import com.selrizo.transit.storage.database.dao.TripPlanDao;
import com.selrizo.transit.storage.database.dao.VersionDao;
import com.selrizo.transit.storage.database.entity.Alert;
import com.selrizo.transit.storage.database.entity.Pattern;
import com.selrizo.transit.storage.database.entity.PatternPoint;
import com.selrizo.transit.storage.database.entity.Place;
import com.selrizo.transit.storage.database.entity.Route;
import com.selrizo.transit.storage.database.entity.Stop;
import com.selrizo.transit.storage.database.entity.TripPlan;
import com.selrizo.transit.storage.database.entity.Version;

/**
 * The version must rise together with a new Migration ending at it; otherwise Room takes the
 * destructive fallback and stored data is wiped on upgrade. With exportSchema false, no schema
 * JSON is written at build time.
 */
@Database(entities = {Alert.class, Pattern.class, PatternPoint.class, Place.class, Route.class, Stop.class,
        TripPlan.class, Version.class}, version = 6, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase INSTANCE;

    // Synchronized so that concurrent first calls cannot build two instances over the same file.
    // The application context keeps the cached instance from holding on to an Activity.
    public static synchronized AppDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            // Room chains migrations, so a version 4 database runs 4 to 5 and then 5 to 6. A
            // database older than 4 has no path, so it is dropped and rebuilt empty.
            INSTANCE = Room.databaseBuilder(
                    context.getApplicationContext(), AppDatabase.class, "transit.db").addMigrations(MIGRATION_4_5)
                                                                                     .addMigrations(MIGRATION_5_6)
                                                                                     .fallbackToDestructiveMigration()
                                                                                     .build();
        }
        return INSTANCE;
    }

    // Only clears the cached reference, so the next getInstance call builds a fresh instance over
    // the same file.
    public static void destroyInstance() {
        INSTANCE = null;
    }

    public abstract AlertDao alertDao();

    public abstract FavoriteLocationDao favoriteLocationDao();

    public abstract FavoriteTripDao favoriteTripDao();

    public abstract PatternDao patternDao();

    public abstract PatternPointDao patternPointDao();

    public abstract PlaceDao placeDao();

    public abstract RouteDao routeDao();

    public abstract StopDao stopDao();

    public abstract TripPlanDao tripPlanDao();

    public abstract VersionDao versionDao();

    private String addNonNullTag(String table, String column) {
        return "ALTER TABLE " +
                table +
                " ALTER COLUMN " +
                column;
    }

    // Adds a nullable TEXT column, so existing Route rows keep their data and read patternName as
    // null.
    static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Route " +
                                     " ADD COLUMN patternName TEXT");
        }
    };

    // Works the same way for Alert: existing rows get a null moreInfoLink.
    static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Alert " +
                                     " ADD COLUMN moreInfoLink TEXT");
        }
    };

}
