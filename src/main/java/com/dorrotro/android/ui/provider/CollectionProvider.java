/*
 * Exposes the collection table through a ContentProvider so that CollectionTool can reach it
 * through a ContentResolver. onCreate opens one writable database, and every later call shares it.
 * query, update and delete choose their WHERE clause from the URI: either the caller's own
 * selection over the whole table, or the numeric id from a trailing path segment. insert ignores
 * the URI route and always adds a row to the same table.
 */
package com.dorrotro.android.ui.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CollectionProvider extends ContentProvider {

    public static final String COL_ID = "id";
    public static final String COL_MSG_ID ="msgId";
    public static final String COL_USER_ID ="userId";
    public static final String COL_NICK = "nick";
    public static final String COL_HEAD_PIC ="headPic";
    public static final String COL_TIME = "time";
    public static final String COL_TYPE = "type";
    public static final String COL_TEXT = "text";
    public static final String COL_INFO ="info";
    public static final String COL_FILE_PATH = "filePath";
    public static final String COL_CHANNEL_DATA_BEAN = "channelDataBean";
    public static final String COL_GAME_MODEL= "gameModel";

    /**
     * The matcher below takes its authority from this URI, so both route patterns change along
     * with it.
     */
    public static final Uri CONTENT_URI
            = Uri.parse("content://com.jalmenix.provider/collections");


    /**
     * Route codes returned by the matcher: 1 for the whole table, 2 for a single row such as
     * collections/7.
     */
    private static final int COLLECTIONS = 1;
    private static final int COLLECTION_ID = 2;

    private static final UriMatcher matcher
            = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        matcher.addURI(CONTENT_URI.getAuthority(), "collections", COLLECTIONS);
        // The # wildcard matches only numeric segments, so the last path segment in COLLECTION_ID
        // branches is always digits.
        matcher.addURI(CONTENT_URI.getAuthority(), "collections/#", COLLECTION_ID);
    }

    /**
     * Set once in onCreate and reused by every call; it stays null until onCreate has run.
     */
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = (new CollectionDBHelper(getContext())).getWritableDatabase();
        return false;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        switch (matcher.match(uri)){
            case COLLECTIONS:
                // Whole-table route: the caller's selection and arguments go straight to SQLite.
                return db.query(CollectionDBHelper.TABLE_NAME,projection, selection , selectionArgs,
                        null, null, sortOrder);
            case COLLECTION_ID:
                // Single-row route: any caller selection is ignored and the id from the path is
                // bound as a parameter, so collections/7 returns at most the row with id 7.
                return db.query(CollectionDBHelper.TABLE_NAME,
                        projection,
                        "id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null, null, sortOrder);
            default:
                // An unmatched URI returns null rather than throwing, so callers must check the
                // cursor.
                return null;
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        // No route is matched here, so inserting through collections/5 still adds a new row with
        // its own id. SQLiteDatabase.insert returns -1 on failure.
        long id = db.insert(CollectionDBHelper.TABLE_NAME, null, contentValues);
        if(id >= 0){
            // For a new row with id 12, the returned URI ends in collections/12.
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }else{
            return null;
        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Delete and update use the same two routes as query and return the number of affected
        // rows, or 0 for an unmatched URI.
        switch (matcher.match(uri)){
            case COLLECTIONS:
                return db.delete(CollectionDBHelper.TABLE_NAME, selection, selectionArgs);
            case COLLECTION_ID:
                return db.delete(CollectionDBHelper.TABLE_NAME,
                        "id = ?",
                        new String[]{uri.getLastPathSegment()});
            default:
                return 0;
        }
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {

        switch (matcher.match(uri)){
            case COLLECTIONS:
                return db.update(CollectionDBHelper.TABLE_NAME,contentValues,selection,selectionArgs);
            case COLLECTION_ID:
                return db.update(CollectionDBHelper.TABLE_NAME,contentValues, "id = ?",
                        new String[]{uri.getLastPathSegment()});
            default:
                return 0;
        }
    }
}
