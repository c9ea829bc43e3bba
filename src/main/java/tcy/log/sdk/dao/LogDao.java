/*
 * Queue of serialized events in the logs table: save appends, get reads the oldest rows, and
 * remove drops everything up to an id. A sender therefore reads a batch and then deletes up to its
 * last id.
 */
package tcy.log.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import tcy.log.sdk.model.beans.LogInfo;
import tcy.log.sdk.model.enums.EventTypes;
import tcy.log.sdk.model.events.EventInfo;

/**
 * 日志存储
 * 
 */
public class LogDao {

    /**
     * 保存一条事件日志
     */
    public static void save(EventInfo event) {
        ContentValues values = new ContentValues();
        // The enum constant's name is stored as text and get turns it back with valueOf, so
        // renaming a constant breaks reading older rows.
        values.put("etype", event.getEtype().name());
        values.put("log", event.toBytes());
        DbHelper.db().insertOrThrow("logs", null, values);
    }

    /**
     * 最早的n条日志
     */
    public static List<LogInfo> get(int n) {
        List<LogInfo> list = new ArrayList<LogInfo>();
        // For example, with 9 stored rows and n = 2, only the two smallest ids come back.
        Cursor cursor = DbHelper.db().rawQuery("SELECT id, etype, log FROM logs ORDER BY id LIMIT ?",
                new String[] { String.valueOf(n) });
        try {
            while (cursor.moveToNext()) {
                list.add(new LogInfo(cursor.getInt(0), EventTypes.valueOf(cursor.getString(1)), cursor.getBlob(2)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 移除ID不大于maxId的日志
     */
    public static void remove(int maxId) {
        // Deletes by id rather than by count: remove(5) drops id 5 and every lower id still left.
        DbHelper.db().delete("logs", "id <= ?", new String[] { String.valueOf(maxId) });
    }
}
