/* Stand-in for the Aliyun SLS Android SDK (com.aliyun.sls.android.sdk), which no registry serves: keeps LogEntity records in an SQLite database that setupDB opens. */
package com.aliyun.sls.android.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SLSDatabaseManager {
    private static final SLSDatabaseManager INSTANCE = new SLSDatabaseManager();
    private SQLiteOpenHelper helper;

    public static SLSDatabaseManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setupDB(Context context) {
        if (helper != null) {
            return;
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "sls.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE logs (id INTEGER PRIMARY KEY AUTOINCREMENT, store TEXT, json TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized void insertRecordIntoDB(LogEntity entity) {
        ContentValues values = new ContentValues();
        values.put("store", entity.getStore());
        values.put("json", entity.getJsonString());
        entity.setId(helper.getWritableDatabase().insert("logs", null, values));
    }

    public synchronized List<LogEntity> queryRecordFromDB() {
        List<LogEntity> records = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query("logs", new String[]{"id", "store", "json"},
                null, null, null, null, "id")) {
            while (c.moveToNext()) {
                LogEntity entity = new LogEntity();
                entity.setId(c.getLong(0));
                entity.setStore(c.getString(1));
                entity.setJsonString(c.getString(2));
                records.add(entity);
            }
        }
        return records;
    }

    public synchronized void deleteRecordFromDB(LogEntity entity) {
        helper.getWritableDatabase().delete("logs", "id = ?", new String[]{String.valueOf(entity.getId())});
    }
}
