/*
 * Shared base for the app's Robolectric tests. It starts LeagueWebService before each test and,
 * after each one, puts the app's static flags and the data-file property back to their defaults.
 * Its helpers prepare preferences, network state and data files. They drive the main looper until
 * a condition holds or a set time has passed, and read back what the app produced: dialogs,
 * started intents, screen text and database columns.
 */
package com.ixsato.CheshireFC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsato.CheshireFC.utils.Databasehelper;
import com.ixsato.CheshireFC.utils.PrefHelper;
import com.ixsato.CheshireFC.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.LeagueWebService;

/** What the tests share: the web service stand-in, its data, the looper, and a reset of the app's statics. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    static final String DATA_DATE = "2026-12-01 09:00:00.000";
    static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.ixsato.CheshireFC";
    /**
     * List.of returns an unmodifiable list, so no test can change this shared expectation.
     */
    static final List<String> MENU_TITLES = List.of("Fixtures", "League Table", "League Contacts", "Referee Contacts");

    /**
     * The cast requires the manifest's application class to be MyApplication; otherwise every test
     * fails when it is constructed.
     */
    final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void startWebService() throws Exception {
        LeagueWebService.start();
    }

    @After
    public void resetStatics() {
        // Statics outlive a single test in the same JVM, so each test resets them for the next
        // one. Clearing the property also drops any data file that data() chose.
        Utils.isPopupOpen = false;
        Utils.isNotif = false;
        MyApplication.isAppRunnning = false;
        System.clearProperty("standin.data");
    }

    /** The default data file with the given keys replaced. */
    static void data(Object... keysAndValues) throws Exception {
        // Reads stubs/league-data.json relative to the working directory, then applies the
        // arguments in pairs. data("a", 1, "b", x) sets a=1 and b=x. An odd number of arguments
        // throws an index error, and a non-String key throws ClassCastException.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/league-data.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < keysAndValues.length; i += 2)
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        // Writes a new temp file on each call. The path is published through a system property, so
        // the choice holds until resetStatics clears it.
        Path file = Files.createTempFile("league", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.data", file.toString());
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    void storeToken() {
        // A non-empty token makes GCMClientManager.registerIfNeeded answer at once, with
        // isNewRegistration false, and skip the GCM call.
        PrefHelper.setString(PrefHelper.GCMTOKENID, "stored-token");
    }

    /**
     * The network that was active before the first online call, kept so that online(true) can
     * restore it.
     */
    private NetworkInfo connected;

    void online(boolean online) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Captured only once, so a second online(false) cannot overwrite the saved network with
        // null.
        if (connected == null)
            connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(online ? connected : null);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume, so it is already in the
        // foreground when returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        // Alternates idling the main looper with 10 ms sleeps, up to 1000 rounds (about 10 s of
        // real time), so that results posted from background threads get run. The assertion after
        // the loop fails with "timed out".
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The next activity that the given one starts, waiting for it; asserts its class. */
    static Intent started(Activity activity, Class<?> expected) throws InterruptedException {
        // peek waits without consuming the intent. getNextStartedActivity then removes it, so a
        // later call sees the next activity started.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The offline path: nothing started before 2 s, the home screen at 2 s. */
    static void goesHomeAfterTwoSeconds(Activity activity) throws InterruptedException {
        // idleFor advances the looper's clock, so 1900 ms followed by 100 ms pins the delay at
        // 2000 ms. A start at or before 1900 ms fails the assertNull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        started(activity, HomeActivity.class);
    }

    /** Waits for a showing dialog that holds a view of the given id. */
    static Dialog dialogWith(int viewId) throws InterruptedException {
        // Only the latest dialog is checked, so an older one still showing behind it does not
        // count.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    /**
     * The four ids are compared as the extras that Utils.redirectToNotifDetail puts on the intent.
     */
    static void assertIds(Intent intent, String parent, String record, String notif, String menu) {
        assertEquals(parent, intent.getStringExtra("parentMenuDtlsId"));
        assertEquals(record, intent.getStringExtra("recordid"));
        assertEquals(notif, intent.getStringExtra("notif_id"));
        assertEquals(menu, intent.getStringExtra("menuId"));
    }

    /** The text that NotifDetailActivity shows when opened with the given intent. */
    static String detailText(Intent intent) {
        // The activity's content view is the TextView it sets itself, found as the first child of
        // android.R.id.content.
        ViewGroup content = start(NotifDetailActivity.class, intent).findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    List<String> column(String sql) {
        List<String> values = new ArrayList<>();
        // Opening through Databasehelper runs its onCreate first, so querying before any download
        // finds empty tables rather than missing ones.
        Databasehelper db = new Databasehelper(app);
        Cursor cursor = db.getReadableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext())
            values.add(cursor.getString(0));
        cursor.close();
        db.close();
        return values;
    }

    /** Delivers a push to PushNotificationService as GCM does: a start intent with the data as extras. */
    void push(String message, String badge, String notifId) {
        // Every value is a string. pid, rid and mid are fixed at 3, 4 and 6, and only the message,
        // badge and notif id vary between calls.
        Bundle data = new Bundle();
        data.putString("from", "sender");
        data.putString("message", message);
        data.putString("badge", badge);
        data.putString("pid", "3");
        data.putString("rid", "4");
        data.putString("nid", notifId);
        data.putString("mid", "6");
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data);
        // create followed by startCommand with flags 0 and startId 1 matches the system starting
        // the service for one delivered message.
        Robolectric.buildService(PushNotificationService.class, gcm).create().startCommand(0, 1);
    }

    static String base64(String text) {
        // NO_WRAP keeps the encoding on one line with no trailing newline.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
