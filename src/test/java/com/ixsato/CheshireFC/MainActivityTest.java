/*
 * Drives MainActivity under Robolectric through each way a start can end: straight on to
 * HomeActivity, through token registration and a full content download on a first start, to the
 * maintenance screen, to an update prompt, or to an alert. Each test first sets up preferences,
 * the database or the league data with the AppTestSupport helpers. It then launches with LAUNCHER
 * and checks the next started activity and whether MainActivity finishes. quietMain gives an
 * activity that has sent nothing yet, so a test can feed a reply in by hand through
 * setBackApiResponse or call chkUpdate itself.
 */
package com.ixsato.CheshireFC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsato.CheshireFC.utils.Constants;
import com.ixsato.CheshireFC.utils.Databasehelper;
import com.ixsato.CheshireFC.utils.PrefHelper;
import com.ixsato.CheshireFC.utils.PrefUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** MainActivity, the start screen: version check, download, first and offline starts, alerts. */
public class MainActivityTest extends AppTestSupport {

    /**
     * Matches a start from the launcher icon, so MainActivity runs its normal start path rather
     * than one opened from a push.
     */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    private MainActivity launch() {
        return start(MainActivity.class, LAUNCHER);
    }

    @Test
    public void startWithCurrentContentGoesOnToHome() throws Exception {
        // With a token and DATA_DATE already stored, the start needs neither registration nor a
        // download; MainActivity must finish once HomeActivity is started.
        storeToken();
        PrefUtils.SaveLastApiUpdatedDate(prefs(), DATA_DATE);
        MainActivity main = launch();
        started(main, HomeActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstStartGetsTokenThenDownloadsContentAndShowsHome() throws Exception {
        Databasehelper db = new Databasehelper(app);
        db.createDatabase();
        // A stale row put in first, so the later check proves the downloaded menu replaced the
        // table rather than being added to it.
        db.insertMenu(new JSONArray("[{\"Title\":\"Stale menu\"}]"));

        Intent home = started(launch(), HomeActivity.class);

        // No token was stored before launch, so a non-empty one here shows registration ran and
        // saved it.
        assertFalse(PrefHelper.getString(PrefHelper.GCMTOKENID, "").isEmpty());
        assertEquals(MENU_TITLES, column("SELECT Title FROM Menu"));
        // The downloaded content fills three tables: one Homepage row and two Menudetails values,
        // besides the menu titles above.
        assertEquals(1, column("SELECT BottomText FROM Homepage").size());
        assertEquals(2, column("SELECT Value FROM Menudetails").size());
        assertEquals(DATA_DATE, PrefUtils.GetLastApiUpdatedDate(prefs()));
        // Starting HomeActivity with the very intent MainActivity sent shows that the downloaded
        // titles reach the screen, one TextView per menu row, in table order.
        LinearLayout linMenu = (LinearLayout) start(HomeActivity.class, home).findViewById(R.id.linMenu);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < linMenu.getChildCount(); i++)
            shown.add(((TextView) linMenu.getChildAt(i)).getText().toString());
        assertEquals(MENU_TITLES, shown);
    }

    @Test
    public void leavingBeforeTheTokenArrivesDoesNotThrow() {
        // A no-op executor keeps the registration task from ever running, so the activity is
        // paused, stopped and destroyed while the token is still outstanding. The test passes as
        // long as nothing throws.
        ShadowPausedAsyncTask.overrideExecutor(registration -> { });
        Robolectric.buildActivity(MainActivity.class, LAUNCHER).setup().pause().stop().destroy();
    }

    @Test
    public void unapprovedAppOpensTheMaintenanceScreenWithItsMessage() throws Exception {
        storeToken();
        // An isappApproved of "0" in the check reply must send the start to
        // UnderConstructionActivity, with MaintenanceMsg passed on as an extra.
        data("isappApproved", "0", "MaintenanceMsg", "Back at six");
        MainActivity main = launch();
        assertEquals("Back at six", started(main, UnderConstructionActivity.class).getStringExtra("MaintenanceMsg"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionPromptsUpdateThatOpensTheUrlOrGoesOnWithOk() throws Exception {
        storeToken();
        data("appVersion", "1.1", "Url", "https://league.example/app", "Message", "<b>Update</b> now");
        MainActivity main = launch();
        Dialog prompt = dialogWith(R.id.txtMessageFB);
        // The message arrives as HTML, and the prompt shows it with its tags removed.
        assertEquals("Update now", text(prompt, R.id.txtMessageFB));

        prompt.findViewById(R.id.btnUpdateFB).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://league.example/app", view.getDataString());
        // The update button opens the Url in a viewer but leaves MainActivity running, so the
        // cancel button can still go on to HomeActivity.
        assertFalse(main.isFinishing());

        prompt.findViewById(R.id.btnCancelFB).performClick();
        started(main, HomeActivity.class);
    }

    @Test
    public void failedDownloadShowsItsResultInAnAlert() throws Exception {
        storeToken();
        // Here the league data holds a custid the app does not send, so getAllDetailsVersion1
        // answers with status fail.
        data("custid", 20);
        MainActivity main = launch();
        // The failed download's result is shown in an alert, no activity is started, and
        // MainActivity stays open.
        assertEquals(Constants.Msg_no_record, text(dialogWith(R.id.txt_message), R.id.txt_message));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    /** A MainActivity that sent nothing: opened offline, its 2 s redirect not yet due. */
    private MainActivity quietMain() {
        storeToken();
        // Offline at launch, so the version check is never sent; going back online lets later
        // calls reach the service.
        online(false);
        MainActivity main = launch();
        online(true);
        return main;
    }

    @Test
    public void emptyBrokenOrUnknownCheckReplyDownloadsContent() throws Exception {
        PrefUtils.SaveLastApiUpdatedDate(prefs(), DATA_DATE);
        // Three replies are tried in turn: an empty one, one that is not JSON, and one with a
        // status the code does not handle. Each must still lead to a download.
        for (String reply : new String[]{"", "<html>", "{\"d\":\"{\\\"status\\\":\\\"pending\\\"}\"}"}) {
            // The menu is cleared before each round, so the titles checked below come from that
            // round's download.
            new Databasehelper(app).deleteMenu();
            MainActivity main = quietMain();
            // Feeds the reply in as if it came from the version check.
            main.setBackApiResponse(reply, Constants.CHKVERSION_ID);
            started(main, HomeActivity.class);
            // The failing reply is passed as the assertion message.
            assertEquals(reply, MENU_TITLES, column("SELECT Title FROM Menu"));
        }
    }

    @Test
    public void unparsableDownloadReplyGoesOn() throws Exception {
        MainActivity main = quietMain();
        // Even a download reply that is not JSON must not stop the start from going on to
        // HomeActivity.
        main.setBackApiResponse("<html>", Constants.ALLDATA_URL_ID);
        started(main, HomeActivity.class);
    }

    @Test
    public void offlineStartSendsNothingAndGoesOnAfterTwoSeconds() throws Exception {
        MainActivity main = quietMain();
        assertNull(ShadowDialog.getLatestDialog());
        goesHomeAfterTwoSeconds(main);
    }

    @Test
    public void progressWhileLoadingThenNoNetworkAlertClosesWithOk() throws Exception {
        MainActivity main = quietMain();
        online(false);
        // Run offline on purpose, to bring up both the progress dialog and the no-internet alert.
        main.chkUpdate("stored-token");
        // The latest dialog is the progress one; the alert is then looked up by its OK button.
        assertEquals("Loading..", text(ShadowDialog.getLatestDialog(), R.id.txtMsg));
        Dialog alert = dialogWith(R.id.btnOkPopup);
        assertEquals(Constants.Message_NoInternet, text(alert, R.id.txt_message));
        // OK closes only the alert, and nothing is started.
        alert.findViewById(R.id.btnOkPopup).performClick();
        assertFalse(alert.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
