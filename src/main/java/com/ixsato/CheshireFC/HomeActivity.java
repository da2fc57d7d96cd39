/*
 * Builds the home screen once, in onCreate, by reading the Title column of the Menu table and
 * adding one TextView per row to linMenu. Nothing refreshes the list later, so rows stored after
 * the screen opens show only when it is created again.
 */
package com.ixsato.CheshireFC;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsato.CheshireFC.utils.Constants;
import com.ixsato.CheshireFC.utils.Databasehelper;

/**
 * Home screen: the titles of the stored menus, in the order they were downloaded.
 */
public class HomeActivity extends GlobalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        LinearLayout linMenu = findViewById(R.id.linMenu);
        SQLiteDatabase db = new Databasehelper(this).getReadableDatabase();
        // Ordering by rowid keeps the order in which Databasehelper.insertMenu inserted the JSON
        // rows, because the table has no key of its own. An empty table leaves linMenu empty.
        Cursor cursor = db.query(Constants.TAG_Menu,
                new String[]{Constants.TAG_Title}, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            TextView txtTitle = new TextView(this);
            txtTitle.setText(cursor.getString(0));
            txtTitle.setTextSize(20);
            txtTitle.setPadding(0, 16, 0, 16);
            linMenu.addView(txtTitle);
        }
        // Both the cursor and the database are closed here, because the screen keeps no connection
        // after onCreate.
        cursor.close();
        db.close();
    }
}
