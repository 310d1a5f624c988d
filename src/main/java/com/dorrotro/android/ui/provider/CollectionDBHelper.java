/*
 * Creates and versions the local SQLite database that stores saved message collections. It has a
 * single table whose columns mirror the fields of CollectionMsg. The provider in this package
 * opens it once and runs every query, insert, update and delete against that table.
 */
package com.dorrotro.android.ui.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CollectionDBHelper extends SQLiteOpenHelper {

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
    public static final String COL_GAME_MODEL = "gameModel";
    public static final String TABLE_NAME ="collection";

    private static final String DB_NAME ="collectiondb.db";
    private static final int DB_VERSION = 1;

    /**
     * Every column except id is TEXT, so times and numbers are stored and compared as strings. id
     * is an autoincrementing integer, and the provider hands it back from insert.
     */
    private static final String STRING_CREATE = "CREATE TABLE "
            + TABLE_NAME +" ("+COL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
            +COL_MSG_ID+" TEXT, "
            +COL_USER_ID+" TEXT, "
            +COL_NICK+" TEXT, "
            +COL_HEAD_PIC+" TEXT, "
            +COL_TIME+" TEXT, "
            +COL_TYPE+" TEXT, "
            +COL_TEXT +" TEXT, "
            +COL_INFO +" TEXT, "
            +COL_FILE_PATH +" TEXT, "
            +COL_CHANNEL_DATA_BEAN+" TEXT,"
            +COL_GAME_MODEL +" TEXT);";

    public CollectionDBHelper(Context context) {
        super(context,DB_NAME,null,DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(STRING_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // An upgrade keeps no data: the table is dropped and rebuilt empty, so raising DB_VERSION
        // erases every saved collection.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }
}
