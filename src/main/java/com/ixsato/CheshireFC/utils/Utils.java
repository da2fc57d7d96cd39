package com.ixsato.CheshireFC.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.ixsato.CheshireFC.MyApplication;
import com.ixsato.CheshireFC.NotifDetailActivity;

public class Utils {

    /** A PopTrack popup is open; a foreground push then opens no second one. */
    public static boolean isPopupOpen = false;
    /** A push arrived while the app was in the background; its ids are in PrefHelper. */
    public static boolean isNotif = false;

    private final Context context;

    public Utils(Context context) {
        this.context = context;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public Typeface AlexandriaFLF_Bold() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/AlexandriaFLF-Bold.ttf");
    }

    public static void ButtonClickEffect(View v) {
        AlphaAnimation press = new AlphaAnimation(1F, 0.4F);
        press.setDuration(150);
        v.startAnimation(press);
    }

    /**
     * True while an activity of the app is resumed.
     */
    public static boolean isAppForground(Context context) {
        return ((MyApplication) context.getApplicationContext()).getCurrentActivity() != null;
    }

    /**
     * Opens the detail of the push that PushNotificationService stored in the background.
     */
    public static void redirectToNotifDetail(Activity activity) {
        isNotif = false;
        Intent i = new Intent(activity, NotifDetailActivity.class);
        i.putExtra("parentMenuDtlsId", PrefHelper.getString("parentMenuDtlsId", ""));
        i.putExtra("recordid", PrefHelper.getString("recordid", ""));
        i.putExtra("notif_id", PrefHelper.getString("notif_id", ""));
        i.putExtra("menuId", PrefHelper.getString("menuId", ""));
        activity.startActivity(i);
    }
}
