package com.jalmenix.play;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrotro.android.data.Application;

/**
 * The media the app knows, by hash.
 */
public class MediaDatabase extends SQLiteOpenHelper {

    private static MediaDatabase instance;

    private MediaDatabase(Context context) {
        // Version 1; onUpgrade does nothing, so raising this number keeps the old table as it is.
        super(context, "jalmenix_media.db", null, 1);
    }

    public static synchronized MediaDatabase getInstance() {
        if (instance == null) {
            instance = new MediaDatabase(Application.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE media (hash TEXT PRIMARY KEY, title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Deletes the row with that hash; a hash not in the table deletes nothing.
     */
    public synchronized void deleteMedia(String hash) {
        getWritableDatabase().delete("media", "hash = ?", new String[]{hash});
    }
}
