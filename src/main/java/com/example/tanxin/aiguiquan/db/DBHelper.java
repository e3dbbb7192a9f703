/*
 * SQLite store for raw JSON strings keyed by an integer id, with three tables of the same shape.
 * Callers pass one of the TABLE_ constants and an id: queryJson reads a row, putJson inserts or
 * overwrites it, and updateJson changes only a row that already exists.
 */
package com.example.tanxin.aiguiquan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local cache database: one table per cached reply (id INTEGER PRIMARY KEY, json TEXT).
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String TABLE_ALLTYPE = "alltype";
    public static final String TABLE_ALLCITY = "allcity";
    public static final String TABLE_SALARY = "salary";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_JSON = "json";

    private static final String DB_NAME = "aiguiquan.db";
    /**
     * Raising this number runs onUpgrade, which drops all three tables and recreates them empty,
     * losing the cache.
     */
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        // Uses the application context, so a helper built from an activity does not keep that
        // activity referenced.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{TABLE_ALLTYPE, TABLE_ALLCITY, TABLE_SALARY}) {
            // The table name is concatenated into the SQL, so only the TABLE_ constants are
            // expected here.
            db.execSQL("CREATE TABLE " + table + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
                    + COLUMN_JSON + " TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : new String[]{TABLE_ALLTYPE, TABLE_ALLCITY, TABLE_SALARY}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /** The json of row id in table, or null. */
    public String queryJson(String table, int id) {
        SQLiteDatabase db = getReadableDatabase();
        // The id is bound as a selection argument. When no row matches, moveToFirst is false and
        // null is returned; the finally block closes the cursor on both paths.
        Cursor cursor = db.query(table, new String[]{COLUMN_JSON},
                COLUMN_ID + "=?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Writes row id of table, replacing a row that is there. */
    public void putJson(String table, int id, String json) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_JSON, json);
        // CONFLICT_REPLACE removes an existing row with the same id before inserting, so one call
        // either adds the row or overwrites it.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Changes the json of row id of table. */
    public void updateJson(String table, int id, String json) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_JSON, json);
        // When no row has this id, update changes nothing and creates no row; putJson is the call
        // that adds rows.
        getWritableDatabase().update(table, values, COLUMN_ID + "=?", new String[]{String.valueOf(id)});
    }
}
