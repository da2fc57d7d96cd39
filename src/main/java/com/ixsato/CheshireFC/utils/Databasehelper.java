/*
 * Owns one SQLite file, Constants.Database_Name, at schema version 1. It creates a Notification
 * table with fixed columns and three content tables whose TEXT columns come from the column
 * arrays. The insert methods only append rows, so replacing content takes the matching delete call
 * first. Each insert and delete method opens the database and closes it before returning, so
 * callers hold no connection between calls.
 */
package com.ixsato.CheshireFC.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's database: the downloaded content (Homepage, Menu, Menudetails, a column per JSON key)
 * and the push messages (Notification, one row per notif_id).
 */
public class Databasehelper extends SQLiteOpenHelper {

    /**
     * Each array fixes two things: the columns that onCreate makes and the JSON keys that
     * insertRows copies. A key added here reaches the table only on a fresh install, because the
     * version stays 1 and onUpgrade does nothing.
     */
    private static final String[] HOMEPAGE_COLUMNS = {Constants.TAG_AppLogo, Constants.TAG_BgImage,
            Constants.TAG_BottomText};
    private static final String[] MENU_COLUMNS = {Constants.TAG_MenuId, Constants.TAG_TitleID,
            Constants.TAG_Title, Constants.TAG_TemplateType, Constants.TAG_BgImage};
    private static final String[] MENUDETAILS_COLUMNS = {Constants.TAG_Id, Constants.TAG_MenuId,
            Constants.TAG_ParentMenuDtlsId, Constants.TAG_FieldType, Constants.TAG_Value,
            Constants.TAG_Rank, Constants.TAG_LabelPosition, Constants.TAG_FontFormat,
            Constants.TAG_FontFormatLabel, Constants.TAG_RecordId, Constants.TAG_RecordRank,
            Constants.TAG_Subsectionsorting};

    public Databasehelper(Context context) {
        // Schema version 1, with no upgrade steps. Raising the version would run the empty
        // onUpgrade and leave the existing tables as they are.
        super(context, Constants.Database_Name, null, 1);
    }

    /**
     * Opens the database, which makes the tables when they are missing, and closes it again.
     */
    public void createDatabase() {
        // Opening for writing runs onCreate when the file is new. Closing at once leaves no open
        // handle behind.
        getWritableDatabase().close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on notif_id allows at most one row per push id.
        db.execSQL("CREATE TABLE IF NOT EXISTS Notification (notif_id TEXT UNIQUE, parentMenuDtlsId TEXT,"
                + " recordid TEXT, value TEXT, ReadUnreadFlag INTEGER, menuId TEXT)");
        createTable(db, Constants.TAG_Homepage, HOMEPAGE_COLUMNS);
        createTable(db, Constants.TAG_Menu, MENU_COLUMNS);
        createTable(db, Constants.TAG_Menudetails, MENUDETAILS_COLUMNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void createTable(SQLiteDatabase db, String table, String[] columns) {
        // For columns {a, b} the loop yields "CREATE TABLE IF NOT EXISTS t (a TEXT, b TEXT)".
        // Every column is TEXT, so numeric values from the JSON are stored and compared as
        // strings.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
        for (int i = 0; i < columns.length; i++)
            sql.append(i == 0 ? "" : ", ").append(columns[i]).append(" TEXT");
        db.execSQL(sql.append(")").toString());
    }

    /**
     * Inserts every element of rows in one transaction. Either all of them are committed or, if
     * anything throws part-way, none are.
     */
    private void insertRows(String table, String[] columns, JSONArray rows) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < rows.length(); i++) {
                // Every element must be a JSON object. optJSONObject gives null for anything else,
                // the optString call on that null then throws, and the whole batch rolls back.
                JSONObject row = rows.optJSONObject(i);
                ContentValues cv = new ContentValues();
                for (String column : columns)
                    cv.put(column, row.optString(column));
                db.insert(table, null, cv);
            }
            // Marks the transaction for commit. Without this line, endTransaction would roll back
            // every insert.
            db.setTransactionSuccessful();
        } finally {
            // These steps run in finally: endTransaction commits or rolls back, and the database
            // is closed even when an insert failed.
            db.endTransaction();
            db.close();
        }
    }

    public void insertHomepage(JSONArray rows) {
        insertRows(Constants.TAG_Homepage, HOMEPAGE_COLUMNS, rows);
    }

    public void insertMenu(JSONArray rows) {
        insertRows(Constants.TAG_Menu, MENU_COLUMNS, rows);
    }

    public void insertMenuDetail(JSONArray rows) {
        insertRows(Constants.TAG_Menudetails, MENUDETAILS_COLUMNS, rows);
    }

    public void deleteHomepage() {
        deleteRows(Constants.TAG_Homepage);
    }

    public void deleteMenu() {
        deleteRows(Constants.TAG_Menu);
    }

    public void deleteMenuDetails() {
        deleteRows(Constants.TAG_Menudetails);
    }

    private void deleteRows(String table) {
        SQLiteDatabase db = getWritableDatabase();
        // A null where-clause removes every row of the table.
        db.delete(table, null, null);
        db.close();
    }
}
