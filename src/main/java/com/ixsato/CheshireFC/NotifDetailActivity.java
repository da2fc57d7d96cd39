/*
 * Shows a single full-screen TextView. It fills it from the value column of the Notification row
 * whose notif_id matches the intent extra, or with Constants.Msg_no_record when no row matches.
 */
package com.ixsato.CheshireFC;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import com.ixsato.CheshireFC.utils.Constants;
import com.ixsato.CheshireFC.utils.Databasehelper;

/**
 * Detail of a push message: the stored text of the notification whose notif_id it was given.
 */
public class NotifDetailActivity extends GlobalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView txtNotifMsg = new TextView(this);
        txtNotifMsg.setPadding(32, 32, 32, 32);
        txtNotifMsg.setTextSize(18);
        setContentView(txtNotifMsg);

        String notifid = getIntent().getStringExtra("notif_id");
        SQLiteDatabase db = new Databasehelper(this).getReadableDatabase();
        // A missing extra is queried as the empty string rather than bound as null. It then
        // matches only a row stored with an empty notif_id.
        Cursor cursor = db.rawQuery(
                "SELECT value FROM Notification WHERE notif_id = ?",
                new String[]{notifid == null ? "" : notifid});
        // notif_id is UNIQUE in the table, so at most one row can match, and moveToFirst reads it.
        txtNotifMsg.setText(cursor.moveToFirst() ? cursor.getString(0) : Constants.Msg_no_record);
        cursor.close();
        db.close();
    }
}
