/*
 * Opens the SDK's single SQLite file through one shared helper, which is created lazily and
 * rebuilt whenever Global's context is a different object.
 */
package tcy.log.sdk.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import tcy.log.sdk.Global;

/**
 * SDK本地数据库：日志表和策略表
 * 
 */
class DbHelper extends SQLiteOpenHelper {

    /**
     * Helper built for the context in helperContext; the pair is read and replaced only under the
     * class lock in db().
     */
    private static DbHelper helper = null;
    private static Context helperContext = null;

    private DbHelper(Context context) {
        super(context, "tcy_log_sdk.db", null, 1);
    }

    /**
     * Global上下文的数据库；上下文变化时重新打开
     */
    static synchronized SQLiteDatabase db() {
        if (helper == null || helperContext != Global.getContext()) {
            helperContext = Global.getContext();
            helper = new DbHelper(helperContext);
        }
        return helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids growing even after rows are deleted, so ordering by id gives
        // insertion order and remove(maxId) never reaches newer logs.
        db.execSQL("CREATE TABLE logs (id INTEGER PRIMARY KEY AUTOINCREMENT, etype TEXT NOT NULL, log BLOB NOT NULL)");
        // name is the primary key, so a replace with the same name overwrites the existing row.
        db.execSQL("CREATE TABLE policy (name TEXT PRIMARY KEY, value INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
