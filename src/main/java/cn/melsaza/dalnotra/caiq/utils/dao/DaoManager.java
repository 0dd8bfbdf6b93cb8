package cn.melsaza.dalnotra.caiq.utils.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.constant.DalnotraApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息数据库
 * <p>
 * Local store of push messages (MessageInfo) in SQLite. A message is identified by its UUID;
 * newest means the largest timestamp.
 */
public class DaoManager {

    private static final String DB_NAME = "message.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE = "MESSAGE_INFO";
    private static final String COL_ID = "_id";
    private static final String COL_UUID = "UUID";
    private static final String COL_TIMESTAMP = "TIMESTAMP";
    private static final String COL_IS_SINGLE = "IS_SINGLE";
    private static final String COL_IS_READ = "IS_READ";
    private static final String COL_MSG_TYPE = "MSG_TYPE";
    private static final String COL_MSG_CONTENT = "MSG_CONTENT";
    private static final String COL_MSG_BIRTH_YEAR = "MSG_BIRTH_YEAR";
    private static final String COL_MEMBER_CODE = "MEMBER_CODE";

    /** Newest first; rows with the same timestamp by insertion order. */
    private static final String NEWEST_FIRST = COL_TIMESTAMP + " DESC, " + COL_ID + " DESC";

    private static volatile DaoManager instance;

    private final OpenHelper helper;

    private DaoManager(Context context) {
        helper = new OpenHelper(context.getApplicationContext());
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager(DalnotraApp.getMyApplication());
                }
            }
        }
        return instance;
    }

    /**
     * Messages sent to the member logged in alone, newest first.
     */
    public synchronized List<MessageInfo> querySingleMsgList() {
        List<MessageInfo> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, COL_IS_SINGLE + " = ? AND "
                + COL_MEMBER_CODE + " = ?", new String[]{"1", AppConstant.hqhy_memberCode}, null, null, NEWEST_FIRST);
        try {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Newest stored message of the given kind (single or broadcast), or null.
     */
    public synchronized MessageInfo queryNearMessageInfo(boolean isSingle) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null,
                COL_IS_SINGLE + " = ?", new String[]{isSingle ? "1" : "0"}, null, null, NEWEST_FIRST, "1");
        try {
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores the message; one with the same UUID is replaced.
     */
    public synchronized void insertMessageInfo(MessageInfo messageInfo) {
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(messageInfo),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Stores the message as the only one of its type: earlier messages of that type are removed.
     */
    public synchronized void insertTypeMessageInfo(MessageInfo messageInfo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, COL_MSG_TYPE + " = ?", new String[]{messageInfo.getMsgType()});
            db.insertWithOnConflict(TABLE, null, toValues(messageInfo), SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored message of the given type (the newest if there are several), or null.
     */
    public synchronized MessageInfo querySpecialMessageInfoList(String msgType) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null,
                COL_MSG_TYPE + " = ?", new String[]{msgType}, null, null, NEWEST_FIRST, "1");
        try {
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private static ContentValues toValues(MessageInfo info) {
        ContentValues values = new ContentValues();
        values.put(COL_UUID, info.getUUID());
        values.put(COL_TIMESTAMP, info.getTimestamp());
        values.put(COL_IS_SINGLE, info.getIsSingle() ? 1 : 0);
        values.put(COL_IS_READ, info.getIsRead() ? 1 : 0);
        values.put(COL_MSG_TYPE, info.getMsgType());
        values.put(COL_MSG_CONTENT, info.getMsgContent());
        values.put(COL_MSG_BIRTH_YEAR, info.getMsgBirthYear());
        values.put(COL_MEMBER_CODE, info.getMemberCode());
        return values;
    }

    private static MessageInfo read(Cursor cursor) {
        MessageInfo info = new MessageInfo();
        info.setUUID(cursor.getString(cursor.getColumnIndexOrThrow(COL_UUID)));
        info.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow(COL_TIMESTAMP)));
        info.setIsSingle(cursor.getInt(cursor.getColumnIndexOrThrow(COL_IS_SINGLE)) != 0);
        info.setIsRead(cursor.getInt(cursor.getColumnIndexOrThrow(COL_IS_READ)) != 0);
        info.setMsgType(cursor.getString(cursor.getColumnIndexOrThrow(COL_MSG_TYPE)));
        info.setMsgContent(cursor.getString(cursor.getColumnIndexOrThrow(COL_MSG_CONTENT)));
        info.setMsgBirthYear(cursor.getString(cursor.getColumnIndexOrThrow(COL_MSG_BIRTH_YEAR)));
        info.setMemberCode(cursor.getString(cursor.getColumnIndexOrThrow(COL_MEMBER_CODE)));
        return info;
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_UUID + " TEXT UNIQUE, "
                    + COL_TIMESTAMP + " INTEGER NOT NULL DEFAULT 0, "
                    + COL_IS_SINGLE + " INTEGER NOT NULL DEFAULT 0, "
                    + COL_IS_READ + " INTEGER NOT NULL DEFAULT 0, "
                    + COL_MSG_TYPE + " TEXT, "
                    + COL_MSG_CONTENT + " TEXT, "
                    + COL_MSG_BIRTH_YEAR + " TEXT, "
                    + COL_MEMBER_CODE + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
