/*
 * Reads, writes and blanks the last API change timestamp, stored in SharedPreferences under
 * Constants.STICKY_LASTAPIUPDATEDATE.
 */
package com.ixsato.CheshireFC.utils;

import android.content.SharedPreferences;

public class PrefUtils {
    public static String GetLastApiUpdatedDate(SharedPreferences prefs) {
        // If getString throws, for example because the key holds a non-String value, the method
        // returns this empty string.
        String alldata = "";
        try {
            // When the key is absent, the result is Constants.isApiChangeDateTime. The "" +
            // concatenation turns a null fallback into the text "null".
            alldata = prefs.getString(Constants.STICKY_LASTAPIUPDATEDATE, "" + Constants.isApiChangeDateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alldata;
    }

    public static void SaveLastApiUpdatedDate(SharedPreferences prefs, String alldata) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Constants.STICKY_LASTAPIUPDATEDATE, alldata);
        // commit() writes synchronously, and its boolean result is ignored here.
        editor.commit();
    }

    public static void ClearLastApiUpdatedDate(SharedPreferences prefs) {

        SharedPreferences.Editor editor = prefs.edit();
        // Clearing stores "" instead of removing the key. A later GetLastApiUpdatedDate therefore
        // returns "", not the isApiChangeDateTime fallback.
        editor.putString(Constants.STICKY_LASTAPIUPDATEDATE, "");
        editor.commit();
    }
}
