package com.selrizo.transit.storage.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selrizo.transit.storage.database.entity.TripPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maps TripPlan rows to objects and back. Every write runs in its own transaction, and every read
 * releases its cursor and pooled query before returning. The column names used here must match the
 * TripPlan table exactly, or the lookups below throw.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TripPlanDao_Impl implements TripPlanDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<TripPlan> __insertionAdapterOfTripPlan;

    private final EntityDeletionOrUpdateAdapter<TripPlan> __deletionAdapterOfTripPlan;

    // One statement object shared by every deleteAll call; each acquire must be paired with a
    // release.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    // Builds the write statements once for this database; they are reused on every call rather
    // than rebuilt.
    public TripPlanDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTripPlan = new EntityInsertionAdapter<TripPlan>(__db) {
            @Override
            public String createQuery() {
                // The order of this column list fixes the bind indices 1 to 18 used in bind();
                // adding or reordering a column means renumbering every bind below. OR ABORT makes
                // a constraint conflict throw instead of replacing or skipping the row.
                return "INSERT OR ABORT INTO `TripPlan` (`id`,`departOn`,`arriveOn`,`origin`,`destination`,`originLatitude`,`originLongitude`,`destinationLatitude`,`destinationLongitude`,`ridePenality`,`walkPenality`,`busPenality`,`maxMilesToAgencyStop`,`maxMilesToRegionalStop`,`useQuickestRoute`,`useFewerTransfers`,`useLessWalking`,`createdOn`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TripPlan value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }

                if (value.getDepartOn() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getDepartOn());
                }

                if (value.getArriveOn() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getArriveOn());
                }

                if (value.getOrigin() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getOrigin());
                }

                if (value.getDestination() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDestination());
                }

                if (value.getOriginLatitude() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindDouble(6, value.getOriginLatitude());
                }

                if (value.getOriginLongitude() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindDouble(7, value.getOriginLongitude());
                }

                if (value.getDestinationLatitude() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindDouble(8, value.getDestinationLatitude());
                }

                if (value.getDestinationLongitude() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindDouble(9, value.getDestinationLongitude());
                }

                if (value.getRidePenality() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindDouble(10, value.getRidePenality());
                }

                if (value.getWalkPenality() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindDouble(11, value.getWalkPenality());
                }

                // Unlike the other penalties, busPenality is stored and read back as an integer,
                // not a double.
                if (value.getBusPenality() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.getBusPenality());
                }

                if (value.getMaxMilesToAgencyStop() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindDouble(13, value.getMaxMilesToAgencyStop());
                }

                if (value.getMaxMilesToRegionalStop() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindDouble(14, value.getMaxMilesToRegionalStop());
                }

                // Booleans are stored as 1 or 0. A null Boolean stays NULL, so true, false and
                // unset all survive the round trip.
                final Integer _tmp;
                if (value.getUseQuickestRoute() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.getUseQuickestRoute() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, _tmp);
                }

                final Integer _tmp_1;
                if (value.getUseFewerTransfers() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = value.getUseFewerTransfers() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, _tmp_1);
                }

                final Integer _tmp_2;
                if (value.getUseLessWalking() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = value.getUseLessWalking() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, _tmp_2);
                }

                if (value.getCreatedOn() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, value.getCreatedOn());
                }
            }
        };
        this.__deletionAdapterOfTripPlan = new EntityDeletionOrUpdateAdapter<TripPlan>(__db) {
            @Override
            public String createQuery() {
                // Matches on id only; all other fields of the passed object are ignored. A row
                // that no longer exists deletes nothing and raises no error.
                return "DELETE FROM `TripPlan` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TripPlan value) {
                // A null id binds NULL, and id = NULL matches no row in SQL, so nothing is
                // deleted.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM TripPlan";
            }
        };
    }

    // The whole array is inserted in one transaction: if any row fails, none of them are kept. An
    // empty array commits an empty transaction.
    @Override
    public void insert(final TripPlan... trip_plans) {
        // Fails fast when this blocking call is made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfTripPlan.insert(trip_plans);
            // Reached only if every insert succeeded; without it, endTransaction rolls the batch
            // back.
            __db.setTransactionSuccessful();
        } finally {
            // Runs on every path, committing or rolling back, so the transaction is never left
            // open.
            __db.endTransaction();
        }
    }

    // Deletes at most the rows whose id equals the given plan's id, inside its own transaction.
    @Override
    public void delete(final TripPlan trip_plan) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfTripPlan.handle(trip_plan);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Empties the table in one statement; an already empty table is not an error.
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction starts and released in finally, so the shared statement
        // is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    // Returns an empty list, never null, when the table has no rows.
    @Override
    public List<TripPlan> selectAll() {
        final String _sql = "SELECT * FROM TripPlan";
        // Takes zero arguments. The query object comes from a pool and is released in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indices are resolved by name once, before the loop, so the column order
            // returned by SELECT * does not matter. A column missing from the result throws
            // IllegalArgumentException.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDepartOn = CursorUtil.getColumnIndexOrThrow(_cursor, "departOn");
            final int _cursorIndexOfArriveOn = CursorUtil.getColumnIndexOrThrow(_cursor, "arriveOn");
            final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            final int _cursorIndexOfDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "destination");
            final int _cursorIndexOfOriginLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "originLatitude");
            final int _cursorIndexOfOriginLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "originLongitude");
            final int _cursorIndexOfDestinationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationLatitude");
            final int _cursorIndexOfDestinationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationLongitude");
            final int _cursorIndexOfRidePenality = CursorUtil.getColumnIndexOrThrow(_cursor, "ridePenality");
            final int _cursorIndexOfWalkPenality = CursorUtil.getColumnIndexOrThrow(_cursor, "walkPenality");
            final int _cursorIndexOfBusPenality = CursorUtil.getColumnIndexOrThrow(_cursor, "busPenality");
            final int _cursorIndexOfMaxMilesToAgencyStop = CursorUtil.getColumnIndexOrThrow(_cursor, "maxMilesToAgencyStop");
            final int _cursorIndexOfMaxMilesToRegionalStop = CursorUtil.getColumnIndexOrThrow(_cursor, "maxMilesToRegionalStop");
            final int _cursorIndexOfUseQuickestRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "useQuickestRoute");
            final int _cursorIndexOfUseFewerTransfers = CursorUtil.getColumnIndexOrThrow(_cursor, "useFewerTransfers");
            final int _cursorIndexOfUseLessWalking = CursorUtil.getColumnIndexOrThrow(_cursor, "useLessWalking");
            final int _cursorIndexOfCreatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "createdOn");
            // Presized to the row count so the list does not regrow while filling.
            final List<TripPlan> _result = new ArrayList<TripPlan>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TripPlan _item;
                _item = new TripPlan();
                final String _tmpId;
                // Each column is checked with isNull first, so a stored NULL stays null in the
                // object instead of turning into 0 or 0.0 from the getter.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final Long _tmpDepartOn;
                if (_cursor.isNull(_cursorIndexOfDepartOn)) {
                    _tmpDepartOn = null;
                } else {
                    _tmpDepartOn = _cursor.getLong(_cursorIndexOfDepartOn);
                }
                _item.setDepartOn(_tmpDepartOn);
                final Long _tmpArriveOn;
                if (_cursor.isNull(_cursorIndexOfArriveOn)) {
                    _tmpArriveOn = null;
                } else {
                    _tmpArriveOn = _cursor.getLong(_cursorIndexOfArriveOn);
                }
                _item.setArriveOn(_tmpArriveOn);
                final String _tmpOrigin;
                if (_cursor.isNull(_cursorIndexOfOrigin)) {
                    _tmpOrigin = null;
                } else {
                    _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
                }
                _item.setOrigin(_tmpOrigin);
                final String _tmpDestination;
                if (_cursor.isNull(_cursorIndexOfDestination)) {
                    _tmpDestination = null;
                } else {
                    _tmpDestination = _cursor.getString(_cursorIndexOfDestination);
                }
                _item.setDestination(_tmpDestination);
                final Double _tmpOriginLatitude;
                if (_cursor.isNull(_cursorIndexOfOriginLatitude)) {
                    _tmpOriginLatitude = null;
                } else {
                    _tmpOriginLatitude = _cursor.getDouble(_cursorIndexOfOriginLatitude);
                }
                _item.setOriginLatitude(_tmpOriginLatitude);
                final Double _tmpOriginLongitude;
                if (_cursor.isNull(_cursorIndexOfOriginLongitude)) {
                    _tmpOriginLongitude = null;
                } else {
                    _tmpOriginLongitude = _cursor.getDouble(_cursorIndexOfOriginLongitude);
                }
                _item.setOriginLongitude(_tmpOriginLongitude);
                final Double _tmpDestinationLatitude;
                if (_cursor.isNull(_cursorIndexOfDestinationLatitude)) {
                    _tmpDestinationLatitude = null;
                } else {
                    _tmpDestinationLatitude = _cursor.getDouble(_cursorIndexOfDestinationLatitude);
                }
                _item.setDestinationLatitude(_tmpDestinationLatitude);
                final Double _tmpDestinationLongitude;
                if (_cursor.isNull(_cursorIndexOfDestinationLongitude)) {
                    _tmpDestinationLongitude = null;
                } else {
                    _tmpDestinationLongitude = _cursor.getDouble(_cursorIndexOfDestinationLongitude);
                }
                _item.setDestinationLongitude(_tmpDestinationLongitude);
                final Double _tmpRidePenality;
                if (_cursor.isNull(_cursorIndexOfRidePenality)) {
                    _tmpRidePenality = null;
                } else {
                    _tmpRidePenality = _cursor.getDouble(_cursorIndexOfRidePenality);
                }
                _item.setRidePenality(_tmpRidePenality);
                final Double _tmpWalkPenality;
                if (_cursor.isNull(_cursorIndexOfWalkPenality)) {
                    _tmpWalkPenality = null;
                } else {
                    _tmpWalkPenality = _cursor.getDouble(_cursorIndexOfWalkPenality);
                }
                _item.setWalkPenality(_tmpWalkPenality);
                final Long _tmpBusPenality;
                if (_cursor.isNull(_cursorIndexOfBusPenality)) {
                    _tmpBusPenality = null;
                } else {
                    _tmpBusPenality = _cursor.getLong(_cursorIndexOfBusPenality);
                }
                _item.setBusPenality(_tmpBusPenality);
                final Double _tmpMaxMilesToAgencyStop;
                if (_cursor.isNull(_cursorIndexOfMaxMilesToAgencyStop)) {
                    _tmpMaxMilesToAgencyStop = null;
                } else {
                    _tmpMaxMilesToAgencyStop = _cursor.getDouble(_cursorIndexOfMaxMilesToAgencyStop);
                }
                _item.setMaxMilesToAgencyStop(_tmpMaxMilesToAgencyStop);
                final Double _tmpMaxMilesToRegionalStop;
                if (_cursor.isNull(_cursorIndexOfMaxMilesToRegionalStop)) {
                    _tmpMaxMilesToRegionalStop = null;
                } else {
                    _tmpMaxMilesToRegionalStop = _cursor.getDouble(_cursorIndexOfMaxMilesToRegionalStop);
                }
                _item.setMaxMilesToRegionalStop(_tmpMaxMilesToRegionalStop);
                final Integer _tmp;
                // Read as an integer first, then turned into a Boolean, so NULL is kept apart from
                // false.
                if (_cursor.isNull(_cursorIndexOfUseQuickestRoute)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfUseQuickestRoute);
                }
                final Boolean _tmpUseQuickestRoute;
                if (_tmp == null) {
                    _tmpUseQuickestRoute = null;
                } else {
                    // Any nonzero value reads as true; a stored 2 gives true, and only 0 gives
                    // false.
                    _tmpUseQuickestRoute = _tmp != 0;
                }
                _item.setUseQuickestRoute(_tmpUseQuickestRoute);
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUseFewerTransfers)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfUseFewerTransfers);
                }
                final Boolean _tmpUseFewerTransfers;
                if (_tmp_1 == null) {
                    _tmpUseFewerTransfers = null;
                } else {
                    _tmpUseFewerTransfers = _tmp_1 != 0;
                }
                _item.setUseFewerTransfers(_tmpUseFewerTransfers);
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfUseLessWalking)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfUseLessWalking);
                }
                final Boolean _tmpUseLessWalking;
                if (_tmp_2 == null) {
                    _tmpUseLessWalking = null;
                } else {
                    _tmpUseLessWalking = _tmp_2 != 0;
                }
                _item.setUseLessWalking(_tmpUseLessWalking);
                final Long _tmpCreatedOn;
                if (_cursor.isNull(_cursorIndexOfCreatedOn)) {
                    _tmpCreatedOn = null;
                } else {
                    _tmpCreatedOn = _cursor.getLong(_cursorIndexOfCreatedOn);
                }
                _item.setCreatedOn(_tmpCreatedOn);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cursor and query are released even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns null when no row matches, which is always the case for a null id, since id = NULL
    // never matches. If several rows match, only the first is mapped.
    @Override
    public TripPlan selectById(final String id) {
        final String _sql = "SELECT * FROM TripPlan WHERE id = ?";
        // One argument slot, bound at index 1 below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDepartOn = CursorUtil.getColumnIndexOrThrow(_cursor, "departOn");
            final int _cursorIndexOfArriveOn = CursorUtil.getColumnIndexOrThrow(_cursor, "arriveOn");
            final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            final int _cursorIndexOfDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "destination");
            final int _cursorIndexOfOriginLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "originLatitude");
            final int _cursorIndexOfOriginLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "originLongitude");
            final int _cursorIndexOfDestinationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationLatitude");
            final int _cursorIndexOfDestinationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationLongitude");
            final int _cursorIndexOfRidePenality = CursorUtil.getColumnIndexOrThrow(_cursor, "ridePenality");
            final int _cursorIndexOfWalkPenality = CursorUtil.getColumnIndexOrThrow(_cursor, "walkPenality");
            final int _cursorIndexOfBusPenality = CursorUtil.getColumnIndexOrThrow(_cursor, "busPenality");
            final int _cursorIndexOfMaxMilesToAgencyStop = CursorUtil.getColumnIndexOrThrow(_cursor, "maxMilesToAgencyStop");
            final int _cursorIndexOfMaxMilesToRegionalStop = CursorUtil.getColumnIndexOrThrow(_cursor, "maxMilesToRegionalStop");
            final int _cursorIndexOfUseQuickestRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "useQuickestRoute");
            final int _cursorIndexOfUseFewerTransfers = CursorUtil.getColumnIndexOrThrow(_cursor, "useFewerTransfers");
            final int _cursorIndexOfUseLessWalking = CursorUtil.getColumnIndexOrThrow(_cursor, "useLessWalking");
            final int _cursorIndexOfCreatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "createdOn");
            final TripPlan _result;
            // False on an empty result, which leads to the null return.
            if (_cursor.moveToFirst()) {
                _result = new TripPlan();
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final Long _tmpDepartOn;
                if (_cursor.isNull(_cursorIndexOfDepartOn)) {
                    _tmpDepartOn = null;
                } else {
                    _tmpDepartOn = _cursor.getLong(_cursorIndexOfDepartOn);
                }
                _result.setDepartOn(_tmpDepartOn);
                final Long _tmpArriveOn;
                if (_cursor.isNull(_cursorIndexOfArriveOn)) {
                    _tmpArriveOn = null;
                } else {
                    _tmpArriveOn = _cursor.getLong(_cursorIndexOfArriveOn);
                }
                _result.setArriveOn(_tmpArriveOn);
                final String _tmpOrigin;
                if (_cursor.isNull(_cursorIndexOfOrigin)) {
                    _tmpOrigin = null;
                } else {
                    _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
                }
                _result.setOrigin(_tmpOrigin);
                final String _tmpDestination;
                if (_cursor.isNull(_cursorIndexOfDestination)) {
                    _tmpDestination = null;
                } else {
                    _tmpDestination = _cursor.getString(_cursorIndexOfDestination);
                }
                _result.setDestination(_tmpDestination);
                final Double _tmpOriginLatitude;
                if (_cursor.isNull(_cursorIndexOfOriginLatitude)) {
                    _tmpOriginLatitude = null;
                } else {
                    _tmpOriginLatitude = _cursor.getDouble(_cursorIndexOfOriginLatitude);
                }
                _result.setOriginLatitude(_tmpOriginLatitude);
                final Double _tmpOriginLongitude;
                if (_cursor.isNull(_cursorIndexOfOriginLongitude)) {
                    _tmpOriginLongitude = null;
                } else {
                    _tmpOriginLongitude = _cursor.getDouble(_cursorIndexOfOriginLongitude);
                }
                _result.setOriginLongitude(_tmpOriginLongitude);
                final Double _tmpDestinationLatitude;
                if (_cursor.isNull(_cursorIndexOfDestinationLatitude)) {
                    _tmpDestinationLatitude = null;
                } else {
                    _tmpDestinationLatitude = _cursor.getDouble(_cursorIndexOfDestinationLatitude);
                }
                _result.setDestinationLatitude(_tmpDestinationLatitude);
                final Double _tmpDestinationLongitude;
                if (_cursor.isNull(_cursorIndexOfDestinationLongitude)) {
                    _tmpDestinationLongitude = null;
                } else {
                    _tmpDestinationLongitude = _cursor.getDouble(_cursorIndexOfDestinationLongitude);
                }
                _result.setDestinationLongitude(_tmpDestinationLongitude);
                final Double _tmpRidePenality;
                if (_cursor.isNull(_cursorIndexOfRidePenality)) {
                    _tmpRidePenality = null;
                } else {
                    _tmpRidePenality = _cursor.getDouble(_cursorIndexOfRidePenality);
                }
                _result.setRidePenality(_tmpRidePenality);
                final Double _tmpWalkPenality;
                if (_cursor.isNull(_cursorIndexOfWalkPenality)) {
                    _tmpWalkPenality = null;
                } else {
                    _tmpWalkPenality = _cursor.getDouble(_cursorIndexOfWalkPenality);
                }
                _result.setWalkPenality(_tmpWalkPenality);
                final Long _tmpBusPenality;
                if (_cursor.isNull(_cursorIndexOfBusPenality)) {
                    _tmpBusPenality = null;
                } else {
                    _tmpBusPenality = _cursor.getLong(_cursorIndexOfBusPenality);
                }
                _result.setBusPenality(_tmpBusPenality);
                final Double _tmpMaxMilesToAgencyStop;
                if (_cursor.isNull(_cursorIndexOfMaxMilesToAgencyStop)) {
                    _tmpMaxMilesToAgencyStop = null;
                } else {
                    _tmpMaxMilesToAgencyStop = _cursor.getDouble(_cursorIndexOfMaxMilesToAgencyStop);
                }
                _result.setMaxMilesToAgencyStop(_tmpMaxMilesToAgencyStop);
                final Double _tmpMaxMilesToRegionalStop;
                if (_cursor.isNull(_cursorIndexOfMaxMilesToRegionalStop)) {
                    _tmpMaxMilesToRegionalStop = null;
                } else {
                    _tmpMaxMilesToRegionalStop = _cursor.getDouble(_cursorIndexOfMaxMilesToRegionalStop);
                }
                _result.setMaxMilesToRegionalStop(_tmpMaxMilesToRegionalStop);
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUseQuickestRoute)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfUseQuickestRoute);
                }
                final Boolean _tmpUseQuickestRoute;
                if (_tmp == null) {
                    _tmpUseQuickestRoute = null;
                } else {
                    _tmpUseQuickestRoute = _tmp != 0;
                }
                _result.setUseQuickestRoute(_tmpUseQuickestRoute);
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUseFewerTransfers)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfUseFewerTransfers);
                }
                final Boolean _tmpUseFewerTransfers;
                if (_tmp_1 == null) {
                    _tmpUseFewerTransfers = null;
                } else {
                    _tmpUseFewerTransfers = _tmp_1 != 0;
                }
                _result.setUseFewerTransfers(_tmpUseFewerTransfers);
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfUseLessWalking)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfUseLessWalking);
                }
                final Boolean _tmpUseLessWalking;
                if (_tmp_2 == null) {
                    _tmpUseLessWalking = null;
                } else {
                    _tmpUseLessWalking = _tmp_2 != 0;
                }
                _result.setUseLessWalking(_tmpUseLessWalking);
                final Long _tmpCreatedOn;
                if (_cursor.isNull(_cursorIndexOfCreatedOn)) {
                    _tmpCreatedOn = null;
                } else {
                    _tmpCreatedOn = _cursor.getLong(_cursorIndexOfCreatedOn);
                }
                _result.setCreatedOn(_tmpCreatedOn);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // No type converters are needed: every field maps directly to an integer, real or text column.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
