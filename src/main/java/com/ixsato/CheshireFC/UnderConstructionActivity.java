/*
 * Shows the maintenance message passed by PopTrack.underConstruction, or a default line when the
 * message is null or empty.
 */
package com.ixsato.CheshireFC;

import android.os.Bundle;
import android.widget.TextView;

import com.ixsato.CheshireFC.utils.Utils;

public class UnderConstructionActivity extends GlobalActivity {
    String MaintenanceMsg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_underconstruction);
        MaintenanceMsg = getIntent().getStringExtra("MaintenanceMsg");
        init();
    }

    private void init() {
        TextView txt_undercon = findViewById(R.id.txt_undercon);
        if(MaintenanceMsg != null && MaintenanceMsg.length() > 0)
        {
            txt_undercon.setText(MaintenanceMsg);
        }
        else
        {
            txt_undercon.setText("App is under construction.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When a push arrived while the app was in the background, resuming this screen forwards
        // the user to the notification detail.
        if (Utils.isNotif)
        {
            Utils.redirectToNotifDetail(this);
        }
    }
}
