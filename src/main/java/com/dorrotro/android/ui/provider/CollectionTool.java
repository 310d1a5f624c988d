/*
 * Gives the rest of the app one place to save, list, look up, update and remove collected
 * messages. It turns CollectionMsg objects into ContentValues and cursor rows back into
 * CollectionMsg objects. Each operation goes through the ContentResolver against
 * CollectionProvider's base URI with its own selection. Lookups, updates and deletes also filter
 * on userId, except getCollectionById. Exceptions are caught inside each method and show only in
 * the return value, which is -1, null or a shorter list.
 */
package com.dorrotro.android.ui.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.utils.BaseHandleMessage;

import java.util.ArrayList;
import java.util.List;

public class CollectionTool {

    private Context appContext;
    /**
     * Reassigned from appContext at the start of each operation, so it carries nothing between
     * calls.
     */
    private ContentResolver cr;

    private static  CollectionTool collectionTool;

    /**
     * Lazily creates one shared instance on the first call and keeps that call's Context; later
     * calls ignore their argument. The constructor is public, so separate instances can still be
     * created directly.
     */
    public static CollectionTool get(Context context) {
        if(collectionTool==null){
            collectionTool = new CollectionTool(context);
        }
        return collectionTool;
    }

    public CollectionTool(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * 往数据库添加消息收藏
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public int addCollection(CollectionMsg collectionMsg) {
        // Saving a message whose msgId this user already saved turns into an update, so msgId and
        // userId act as the dedupe key even though the table has no unique constraint.
        if(getCollectionByMsgId(collectionMsg.getMsgId(),collectionMsg.getUserId())!=null){
            return modifyCollection(collectionMsg);
        }
        // Stays -1 if anything below throws, including when insert returns null and parseId is
        // then given no URI.
        int id=-1;
        try {
            cr = appContext.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CollectionDBHelper.COL_MSG_ID, collectionMsg.getMsgId());
            values.put(CollectionDBHelper.COL_USER_ID, collectionMsg.getUserId());
            values.put(CollectionDBHelper.COL_NICK, collectionMsg.getNick());
            values.put(CollectionDBHelper.COL_HEAD_PIC, collectionMsg.getHeadPic());
            values.put(CollectionDBHelper.COL_TIME, collectionMsg.getTime());
            values.put(CollectionDBHelper.COL_TYPE, collectionMsg.getType());
            values.put(CollectionDBHelper.COL_TEXT, collectionMsg.getText());
            values.put(CollectionDBHelper.COL_INFO, collectionMsg.getInfo());
            values.put(CollectionDBHelper.COL_FILE_PATH, collectionMsg.getFilePath());
            values.put(CollectionDBHelper.COL_CHANNEL_DATA_BEAN, collectionMsg.getChannelDataBean());
            values.put(CollectionDBHelper.COL_GAME_MODEL, collectionMsg.getGameModel());
            Uri uri = cr.insert(CollectionProvider.CONTENT_URI, values);
            // Posts message code 35 through BaseHandleMessage right after the insert call and
            // before the returned URI is checked, so it fires even when the insert failed.
            BaseHandleMessage.getInstance().setHandlerMessage(35, null);
            // Reads the numeric last segment of the returned URI, for example 12 from
            // collections/12, which is the new row's id. On the update path above, the method
            // instead returns a count of updated rows.
            id = (int) ContentUris.parseId(uri);
        }catch (Exception e){
            e.printStackTrace(System.out);
        }
        return id;
    }

    /**
     * Removes the row only when both its id and its userId match. Returns the number deleted (0 or
     * 1, since id is the primary key), or -1 if the call threw.
     */
    public int deleteCollection(CollectionMsg collectionMsg) {
        int id=-1;
        try {
            cr = appContext.getContentResolver();
            //删除收藏
            id=cr.delete(CollectionProvider.CONTENT_URI,
                    CollectionProvider.COL_ID+"=? and "+CollectionProvider.COL_USER_ID+"=?",
                    new String[]{collectionMsg.getId()+"",collectionMsg.getUserId()});
        }catch (Exception e){
            return  id;
        }
        return id;
    }

    /**
     * Removes every row this user saved under msgId and returns how many were removed, or -1 on an
     * exception. Concatenation turns a null msgId into the literal text null, so it then matches
     * only rows that store that text.
     */
    public int deleteCollectionForMsg(String msgId,String userId){
        int id=-1;
        try{
            cr = appContext.getContentResolver();
            id=cr.delete(CollectionProvider.CONTENT_URI,
                    CollectionProvider.COL_MSG_ID+"=? and "+CollectionProvider.COL_USER_ID+"=?",
                    new String[]{msgId+"",userId});

        }catch (Exception e){
            return  id;
        }
        return id;
    }

    /**
     * 获取自己所有的收藏消息
     */
    public List<CollectionMsg> getAllCollection(String userId){
        // Stays null if the query throws before the list is created. An exception after that point
        // returns whatever rows were read so far, and a null cursor ends in an empty list.
        List<CollectionMsg> collectionMsgs = null;
        Cursor cursor=null;
        try {
            cr = appContext.getContentResolver();
            //查询所有collection
            cursor = cr.query(CollectionProvider.CONTENT_URI,null,CollectionProvider.COL_USER_ID+"=?",
                    new String[]{String.valueOf(userId)}
                   , CollectionProvider.COL_TIME+" DESC");
            collectionMsgs = new ArrayList<>();
            // moveToFirst returns false on an empty result, which skips the do-while and leaves an
            // empty list.
            if (cursor.moveToFirst()){
                do {
                    // Arguments must follow the constructor's column order. getColumnIndexOrThrow
                    // throws for a missing column, and that exception lands in the catch.
                    CollectionMsg collectionMsg = new CollectionMsg(
                            cursor.getInt(cursor.getColumnIndexOrThrow(CollectionProvider.COL_ID)),
                            cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_MSG_ID)),
                            cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_USER_ID)),
                            cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_NICK)),
                            cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_HEAD_PIC)),
                            cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_TIME)),
                            cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_TYPE)),
                            cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_TEXT)),
                            cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_INFO)),
                            cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_FILE_PATH)),
                            cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_CHANNEL_DATA_BEAN)),
                            cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_GAME_MODEL))
                    );
                    collectionMsgs.add(collectionMsg);

                }while (cursor.moveToNext());
            }

        }catch (Exception e){
            e.printStackTrace(System.out);
        }finally {
            // Closing in finally releases the cursor on both normal and exceptional exits.
            if(cursor!=null) {
                cursor.close();
            }
        }
        return  collectionMsgs;
    }

    /**
     * 通过收藏id 获取收藏消息
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public CollectionMsg getCollectionById(String id){
        Cursor cursor=null;
        try {
            cr = appContext.getContentResolver();
            cursor = cr.query(CollectionProvider.CONTENT_URI,null,CollectionProvider.COL_ID+"=?",
                    new String[]{String.valueOf(id)}
                    ,null, null);
            while (cursor.moveToNext()){
                return new CollectionMsg(
                        cursor.getInt(cursor.getColumnIndexOrThrow(CollectionProvider.COL_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_MSG_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_USER_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_NICK)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_HEAD_PIC)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_TIME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_TYPE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_TEXT)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_INFO)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_FILE_PATH)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_CHANNEL_DATA_BEAN)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_GAME_MODEL))
                );
            }

        }catch (Exception e){
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
        return  null;
    }

    /**
     * 通过msgid 获取收藏消息
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public CollectionMsg getCollectionByMsgId(String msgId,String userId){
        Cursor cursor=null;
        try {
            cr = appContext.getContentResolver();
            // When several rows share a msgId and userId, whichever the database yields first is returned.
            cursor = cr.query(CollectionProvider.CONTENT_URI,null,CollectionProvider.COL_MSG_ID
                    +"=? and "+CollectionProvider.COL_USER_ID+"=?",new String[]{String.valueOf(msgId),userId}, null, null);
            while (cursor.moveToNext()){
                return new CollectionMsg(
                        cursor.getInt(cursor.getColumnIndexOrThrow(CollectionProvider.COL_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_MSG_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_USER_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_NICK)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_HEAD_PIC)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_TIME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_TYPE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_TEXT)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_INFO)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_FILE_PATH)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_CHANNEL_DATA_BEAN)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CollectionProvider.COL_GAME_MODEL))
                );
            }
        }catch (Exception e){
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
        return  null;
    }
    /**
     * 更新消息收藏
     */
    public int modifyCollection(CollectionMsg collectionMsg){
        int update =-1;
        try {
            LogManager.d("VariousUtils","modifyCollection "+collectionMsg.toString());
            cr = appContext.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CollectionDBHelper.COL_INFO, collectionMsg.getInfo());
            values.put(CollectionDBHelper.COL_TIME, collectionMsg.getTime());
            if(collectionMsg.getChannelDataBean()!=null){
                values.put(CollectionDBHelper.COL_CHANNEL_DATA_BEAN, collectionMsg.getChannelDataBean());
            }
            if(collectionMsg.getGameModel()!=null){
                values.put(CollectionDBHelper.COL_GAME_MODEL, collectionMsg.getGameModel());
            }
            // Matches by msgId and userId, so only this user's rows with that msgId are updated.
            update = cr.update(CollectionProvider.CONTENT_URI, values, CollectionProvider.COL_MSG_ID + " = ? and "
                    + CollectionProvider.COL_USER_ID + " = ? ",
                    new String[]{collectionMsg.getMsgId() + "", collectionMsg.getUserId()});
        }catch (Exception e){
            // -1 means the call threw; 0 means this user had no row with that msgId.
            return  update;
        }
        // On success this is the number of rows changed, which can be more than one when several
        // rows share the msgId.
        return update;
    }
}
