/*
 * SQLite store (schema version 2) with two tables: icon, keyed by id and holding remote URLs,
 * local file paths and a download flag, and call_style, which maps a style's source name to an
 * icon id. getInstance opens the writable database into a static field, and every read and write
 * goes through getDatabase. Icons move from insertIcon (flag 0, empty paths) to queryPendingIcons,
 * then markIconDownloaded stores paths and flag 1, after which queryDownloadedIcons returns them.
 * Style inserts batched through insertStyles run in order on one background thread.
 */
package cn.daltedex.colibrow.incomingcall.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.daltedex.colibrow.incomingcall.db.bean.Icon;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CallDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = CallDatabaseHelper.class.getSimpleName();
    /**
     * Static and shared by all callers; once opened it stays open and is reused.
     */
    private static SQLiteDatabase database;
    private static volatile CallDatabaseHelper instance;
    /**
     * A single worker thread runs submitted tasks one at a time, in submission order.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    public CallDatabaseHelper(Context context) {
        // Version 2: a device holding version 1 goes through onUpgrade on first open.
        super(context, "InComingCall.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so a second insertIcon with the same id hits a conflict.
        String createIconTable = "create table if not exists icon (" +
                "id varchar(255) primary key," +
                "answer_url text," +
                "refuse_url text," +
                "icon_url text," +
                "answer_file text," +
                "refuse_file text," +
                "icon_file text," +
                "is_download_success integer)";
        db.execSQL(createIconTable);

        // source_name has no unique constraint, so repeated inserts for one name add extra rows,
        // and queryIconId reads the first one returned.
        String createStyleTable = "create table if not exists call_style (" +
                "id integer primary key autoincrement," +
                "source_name text," +
                "icon_id varchar(255)," +
                "is_new integer)";

        db.execSQL(createStyleTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates only the icon table, so stored URLs, file paths and download flags
        // are lost while call_style rows survive.
        if (newVersion == 2){
            db.execSQL("drop table if exists icon");
            String createIconTable = "create table if not exists icon (" +
                    "id varchar(255) primary key," +
                    "answer_url text," +
                    "refuse_url text," +
                    "icon_url text," +
                    "answer_file text," +
                    "refuse_file text," +
                    "icon_file text," +
                    "is_download_success integer)";
            db.execSQL(createIconTable);
        }
    }

    /**
     * The null check is repeated inside the lock, so two threads arriving together share one
     * instance. The loop retries getWritableDatabase until it yields a non-null database.
     */
    public static CallDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CallDatabaseHelper.class) {
                if (instance == null) {
                    // The application context is used so the helper does not keep any
                    // shorter-lived context alive.
                    instance = new CallDatabaseHelper(context.getApplicationContext());
                }
                while (database == null) {
                    database = instance.getWritableDatabase();
                }

            }
        }
        return instance;
    }

    public static SQLiteDatabase getDatabase() {
        // Dereferences the static instance, so getInstance must have run at least once before this
        // is called.
        if (database == null) {
            database = instance.getWritableDatabase();
        }

        return database;
    }

    public void executeAsync(Runnable task) {
        // A null task is silently ignored.
        if (task != null) {
            executor.execute(task);
        }
    }

    public void insertIcon(Icon icon) {
        ContentValues values = new ContentValues();
        values.put("id", icon.getId());
        values.put("answer_url", icon.getAnswer_url());
        values.put("refuse_url", icon.getRefuse_url());
        values.put("icon_url", icon.getIcon_url());
        // A new icon starts as pending (flag 0) with empty file paths, which makes it visible to
        // queryPendingIcons.
        values.put("is_download_success", 0);
        values.put("answer_file", "");
        values.put("refuse_file", "");
        values.put("icon_file", "");
        // With CONFLICT_IGNORE an existing id keeps its old row and download state; replaceIcon
        // deletes first to force a fresh pending row.
        getDatabase().insertWithOnConflict("icon", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void insertStyle(CallViewStyleEnum style) {
        // Rows from this path get is_new 2, while saveStyleIconId inserts use 1.
        insertStyleWithFlags(style, 2, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void insertStyleWithFlags(CallViewStyleEnum style, int isNew, int conflictAlgorithm) {
        insertStyleInto(CallDatabaseHelper.getDatabase(), style, isNew, conflictAlgorithm);
    }

    public void insertStyleInto(SQLiteDatabase database, CallViewStyleEnum style, int isNew, int conflictAlgorithm) {
        // A null style writes nothing; the database is passed in explicitly instead of being taken
        // from getDatabase.
        if (style == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("source_name", style.getSourceName());
        values.put("icon_id", style.getIconId());
        values.put("is_new", isNew);
        database.insertWithOnConflict("call_style", null, values, conflictAlgorithm);
    }

    public void insertStyles(final List<CallViewStyleEnum> styles) {
        if (styles == null || styles.isEmpty()) {
            return;
        }
        // The list is read when the task runs on the worker thread, not at call time, so changes
        // made before then are included.
        executeAsync(new Runnable() {
            @Override
            public void run() {
                for (CallViewStyleEnum style : styles) {
                    insertStyle(style);
                }
            }
        });
    }

    public String getIconIdOrDefault(String sourceName) {
        String iconId = queryIconId(sourceName);
        // Example: when no call_style row has source_name "love", queryIconId returns null and
        // this returns "1".
        return iconId == null ? "1" : iconId;
    }

    public String queryIconId(String sourceName) {
        String iconId = null;
        String sql = "select icon_id from call_style where source_name = ?";
        Cursor cursor = null;

        try {
            // String.valueOf turns a null name into the text "null", which is then matched
            // literally.
            cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(sourceName)});
            // Only the first matching row is read.
            if (cursor.moveToNext()) {
                iconId = cursor.getString(0);
            }
        } catch (Exception e) {
            // Query errors are printed and swallowed, so the method returns null just as it does
            // when no row exists.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return iconId;
    }

    public Icon queryIcon(String iconIdString) {
        String sql = "select id, answer_url, refuse_url, icon_url from icon where id = ?";
        // Starts from an Icon with empty strings, so a missing row or a failed query still returns
        // a usable object.
        Icon icon = new Icon(true, "", "", "", "");
        Cursor cursor = null;

        try {
            cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(iconIdString)});
            if (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String answer_url = cursor.getString(1);
                String refuse_url = cursor.getString(2);
                String icon_url = cursor.getString(3);
                icon = new Icon(true, id, answer_url, refuse_url, icon_url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return icon == null ? new Icon(true, "", "", "", "") : icon;
    }

    public ArrayList<Icon> queryDownloadedIcons() {
        ArrayList<Icon> icons = new ArrayList<>();
        // The column has integer affinity, so SQLite converts the text '1' and matches rows whose
        // flag is the integer 1.
        String queryIconPathListSql = "select id, answer_file, refuse_file, icon_file from icon where is_download_success = '1'";
        Cursor cursor = null;

        try {
            cursor = getDatabase().rawQuery(queryIconPathListSql, null);
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String answerFile = cursor.getString(1);
                String refuseFile = cursor.getString(2);
                String iconFile = cursor.getString(3);
                // This constructor takes local file paths, while the pending query builds icons
                // from URLs with the five-argument form.
                Icon icon = new Icon(id, answerFile, refuseFile, iconFile);
                icons.add(icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return icons;
    }

    public ArrayList<Icon> queryPendingIcons() {
        ArrayList<Icon> icons = new ArrayList<>();
        // Rows still at flag 0 are the ones whose files have not been recorded yet.
        String sql = "select id, answer_url, refuse_url, icon_url from icon where is_download_success = '0'";
        Cursor cursor = null;

        try {
            cursor = getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String answer_url = cursor.getString(1);
                String refuse_url = cursor.getString(2);
                String icon_url = cursor.getString(3);
                Icon icon = new Icon(true, id, answer_url, refuse_url, icon_url);
                icons.add(icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return icons;
    }

    public void saveStyleIconId(String styleSourceName, String iconId) {
        ContentValues values = new ContentValues();
        values.put("icon_id", iconId);
        // An existence check followed by an update or insert; the two statements do not run in one
        // transaction.
        if (queryIconId(styleSourceName) != null) {
            getDatabase().update("call_style", values, "source_name = ?", new String[]{String.valueOf(styleSourceName)});
        } else {
            values.put("source_name", styleSourceName);
            // New rows created here are marked is_new 1.
            values.put("is_new", 1);
            getDatabase().insert("call_style", null, values);
        }
    }

    public void replaceIcon(Icon icon) {
        // Deleting before insertIcon resets the row to pending, with empty file paths and flag 0,
        // instead of letting CONFLICT_IGNORE keep the old row.
        getDatabase().delete("icon", "id = ?", new String[]{String.valueOf(icon.getId())});
        insertIcon(icon);
    }

    public void markIconDownloaded(Icon icon) {
        ContentValues values = new ContentValues();
        values.put("answer_file", icon.getAnswer_file());
        values.put("refuse_file", icon.getRefuse_file());
        values.put("icon_file", icon.getIcon_file());
        values.put("is_download_success", 1);
        // If no row has this id, the update changes nothing and no row is created.
        getDatabase().update("icon", values, "id = ?", new String[]{String.valueOf(icon.getId())});

    }

}
