/*
 * Receives push messages, decodes their Base64 text, updates the launcher badge, and stores each
 * message in the Notification table. If the app is running in the foreground it opens the PopTrack
 * popup. Otherwise it posts a system notification and saves the message in preferences, where
 * PopTrack.redirectNext can find it later. The fields hold the values of the latest message and
 * are shared by onMessageReceived and the two notification helpers, so they must be set before
 * generateNotification runs.
 */
package com.ixsato.CheshireFC;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.ixsato.CheshireFC.utils.Databasehelper;
import com.ixsato.CheshireFC.utils.PrefHelper;
import com.ixsato.CheshireFC.utils.Utils;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PushNotificationService extends GcmListenerService {
    /**
     * The defaults apply only until the first message. getString returns null for a key the bundle
     * lacks, so a later message missing a key leaves that field null.
     */
    String message = "", badge = "0", parentid = "0", recordid = "0", notifid = "0", menuid = "0";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as
     *             key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        if (data != null) {
            message = data.getString("message");
            parentid = data.getString("pid");
            recordid = data.getString("rid");
            notifid = data.getString("nid");
            menuid = data.getString("mid");
            badge = data.getString("badge");
            Log.v("Data :", data.toString());
            Log.v("Message :", "" + message);
        }
        // A missing or empty message stops here: the badge, database and notifications are left
        // unchanged.
        if (message != null && message.length() > 0) {
            try {
                // If decoding fails, the error is only logged and the raw received text is kept as
                // the message.
                byte[] decoded = Base64.decode(message, Base64.DEFAULT);
                message = new String(decoded, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Null, empty or "0" clears the badge. Any other value goes through parseInt, and
                // a non-numeric badge throws into the catch below, which skips the database insert
                // and the notification.
                if (badge == null || badge.isEmpty() || badge.equals("0")) {
                    PrefHelper.setInt(PrefHelper.NOTIFBADGE, 0);
                    ShortcutBadger.removeCount(getApplicationContext());
                } else {
                    PrefHelper.setInt(PrefHelper.NOTIFBADGE, Integer.parseInt(badge));
                    ShortcutBadger.applyCount(getApplicationContext(), Integer.parseInt(badge));
                }
                Databasehelper dbh = new Databasehelper(getApplicationContext());
                ContentValues cv = new ContentValues();

                cv.put("notif_id", notifid);
                cv.put("parentMenuDtlsId", parentid);
                cv.put("recordid", recordid);
                cv.put("value", message);
                cv.put("ReadUnreadFlag", 1);
                cv.put("menuId", menuid);

                SQLiteDatabase db = dbh.getWritableDatabase();
                // CONFLICT_REPLACE replaces any existing row that breaks a unique constraint
                // instead of failing the insert.
                db.insertWithOnConflict("Notification", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                db.close();

                generateNotification(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Three cases. If the app is running and in the foreground, it opens the popup. If it is
     * running but in the background, it sets Utils.isNotif, saves the message and posts a
     * notification. If it is not running, it saves the message and posts a notification.
     */
    private void generateNotification(String message) {
        if (MyApplication.isAppRunnning) {
            if (Utils.isAppForground(this)) {
                // While a popup is already open, a further foreground message is only stored in
                // the database. It gets neither a popup nor a notification.
                if (!Utils.isPopupOpen) {
                    Log.i("TAG", "MESSAGE:" + message);
                    Log.i("TAG", "--------------------");
                    Utils.isNotif = false;
                    Utils.isPopupOpen = true;
                    Intent notificationIntent = new Intent(this, PopTrack.class);
                    notificationIntent.putExtra("content", message);
                    notificationIntent.putExtra("parentMenuDtlsId", parentid);
                    notificationIntent.putExtra("recordid", recordid);
                    notificationIntent.putExtra("notif_id", notifid);
                    notificationIntent.putExtra("menuId", menuid);
                    // NEW_TASK is required to start an activity from a service context.
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(notificationIntent);
                }
            } else {
                // Utils.isNotif is read by UnderConstructionActivity.onResume to forward to the
                // notification detail.
                Utils.isNotif = true;
                PrefHelper.setString(PrefHelper.PUSHMESSAGE, message);
                PrefHelper.setString("parentMenuDtlsId", parentid);
                PrefHelper.setString("recordid", recordid);
                PrefHelper.setString("notif_id", notifid);
                PrefHelper.setString("menuId", menuid);

                createNotification(message);
            }
        } else {
            PrefHelper.setString(PrefHelper.PUSHMESSAGE, message);
            PrefHelper.setString("parentMenuDtlsId", parentid);
            PrefHelper.setString("recordid", recordid);
            PrefHelper.setString("notif_id", notifid);
            PrefHelper.setString("menuId", menuid);

            createNotification(message);
        }
    }

    private void createNotification(String message) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setTicker(getResources().getString(R.string.app_name))
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(Html.fromHtml(message));
        // A tap on the notification opens MainActivity with the same extras the popup would
        // receive.
        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.putExtra("content", message);
        resultIntent.putExtra("parentMenuDtlsId", parentid);
        resultIntent.putExtra("recordid", recordid);
        resultIntent.putExtra("notif_id", notifid);
        resultIntent.putExtra("menuId", menuid);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // addParentStack adds MainActivity's declared parent activities, so Back from the opened
        // screen goes through them.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with this message's values.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        // Masking keeps the low 28 bits of the clock, giving a non-negative id that differs for
        // each notification. Ids repeat only after 2^28 ms, about 3.1 days, so separate
        // notifications stack rather than replace one another.
        int iUniqueId = (int) (System.currentTimeMillis() & 0xfffffff);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(iUniqueId, mBuilder.build());
    }
}
