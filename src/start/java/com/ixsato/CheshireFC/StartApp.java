package com.ixsato.CheshireFC;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixsato.CheshireFC.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import standin.LeagueWebService;

/**
 * The start command (README): the host's part of running the app, as Android would, under
 * Robolectric. Starts the web service stand-in, launches the launcher activity, runs the main
 * looper until the app settles, opening each activity that the app starts and closing each that
 * finishes, and prints each screen that comes to the front with its texts, each dialog and each
 * notification. Given -Dpush.message (with -Dpush.ids=parentMenuDtlsId,recordid,notif_id,menuId
 * and -Dpush.badge), it then delivers that push to PushNotificationService as GCM would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> tasks = new ArrayDeque<>();
    private Dialog lastDialog;
    private int notificationsSeen;

    @Test
    public void start() throws Exception {
        LeagueWebService.start();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        String push = System.getProperty("push.message", "");
        if (!push.isEmpty()) {
            String[] ids = System.getProperty("push.ids", "0,0,1,0").split(",");
            Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE")
                    .putExtra("from", Constants.GCMPROJECTID)
                    .putExtra("message", Base64.encodeToString(push.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                    .putExtra("pid", ids[0]).putExtra("rid", ids[1]).putExtra("nid", ids[2]).putExtra("mid", ids[3])
                    .putExtra("badge", System.getProperty("push.badge", "1"));
            System.out.println("== push delivered: " + push);
            Robolectric.buildService(PushNotificationService.class, gcm).create().startCommand(0, 1);
            settle();
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> below = tasks.peek();
        if (below != null) below.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        if (below != null) below.stop();
        tasks.push(controller);
        print(controller.get());
    }

    /** Runs the app until nothing new happens for 40 rounds (4 s of its clock). */
    private void settle() throws Exception {
        int quiet = 0;
        while (quiet < 40)
            quiet = advance() ? 0 : quiet + 1;
        if (tasks.isEmpty()) System.out.println("== the app has no screen open");
    }

    /** One round: runs the app 100 ms, closes finished screens, opens a started one; true when something happened. */
    private boolean advance() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(25);
        boolean frontFinished = false;
        for (Iterator<ActivityController<? extends Activity>> it = tasks.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                frontFinished |= controller == tasks.peek();
                controller.pause().stop().destroy();
                it.remove();
            }
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(app.getPackageName())) {
            open(next);
        } else if (next != null) {
            System.out.println("== opens outside the app: " + next.getAction() + " " + next.getData());
        } else if (frontFinished && !tasks.isEmpty()) {
            print(tasks.peek().resume().get());
        } else {
            return report();
        }
        return true;
    }

    /** Prints a dialog or notification not printed before; false when there is none. */
    private boolean report() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
            return true;
        }
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        if (posted.size() > notificationsSeen) {
            Notification notification = posted.get(notificationsSeen++);
            System.out.println("== notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            return true;
        }
        return false;
    }

    private void print(Activity activity) {
        System.out.println("== screen " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            System.out.println(view instanceof Button ? "   [" + text + "]" : "   " + text);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
