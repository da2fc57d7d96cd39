package com.ixsato.CheshireFC;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.ixsato.CheshireFC.utils.CustomDialog;

/**
 * Base of the app's screens: the preferences that PrefUtils reads and writes, the dialog helper,
 * and the hook that HttpHelper hands each reply to.
 */
public class GlobalActivity extends Activity {

    public SharedPreferences prefs;
    public CustomDialog cm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        cm = new CustomDialog(this);
    }

    /**
     * Called on the UI thread with the reply text of the request numbered ApiId.
     */
    public void setBackApiResponse(String strResult, int ApiId) {
    }
}
