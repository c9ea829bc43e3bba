/*
 * Key-value store of numeric SDK settings in the policy table; PolicyUpdateService, for one, takes
 * its sleep interval from it.
 */
package tcy.log.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK策略存储
 * 
 */
public class PolicyDao {

    /**
     * 保存策略，同名的值被替换
     */
    public static void save(HashMap<String, Long> policy) {
        SQLiteDatabase db = DbHelper.db();
        for (Map.Entry<String, Long> item : policy.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("name", item.getKey());
            values.put("value", item.getValue());
            // Replace removes any row with the same name first, so saving {a=2} over {a=1, b=3}
            // leaves a=2 and b=3; names missing from the new map are kept.
            db.replaceOrThrow("policy", null, values);
        }
    }

    /**
     * 全部策略
     */
    public static HashMap<String, Long> get() {
        // Returns an empty map when nothing has been saved yet.
        HashMap<String, Long> policy = new HashMap<String, Long>();
        Cursor cursor = DbHelper.db().rawQuery("SELECT name, value FROM policy", null);
        try {
            while (cursor.moveToNext()) {
                policy.put(cursor.getString(0), cursor.getLong(1));
            }
        } finally {
            cursor.close();
        }
        return policy;
    }
}
