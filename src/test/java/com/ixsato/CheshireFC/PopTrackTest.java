/*
 * Tests PopTrack, the popup shown for a push, and where its redirect leads: to the detail named by
 * the launch intent's extras, to the one stored in preferences when there is no intent, or to
 * HomeActivity when offline. Its buttons run the version check through the same code as
 * MainActivity. Tests watch the shared flag Utils.isPopupOpen, which every closing path must
 * clear, along with the activity the popup starts.
 */
package com.ixsato.CheshireFC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.ixsato.CheshireFC.utils.PrefHelper;
import com.ixsato.CheshireFC.utils.PrefUtils;
import com.ixsato.CheshireFC.utils.Utils;

import org.junit.Test;


/** The push popup, and the three sources of its redirectNext. */
public class PopTrackTest extends AppTestSupport {

    /**
     * The ids, in the order assertIds checks them, are parentMenuDtlsId 3, recordid 4, notif_id 7
     * and menuId 6.
     */
    private static Intent fromPush() {
        return new Intent().putExtra("content", "Cup draw").putExtra("parentMenuDtlsId", "3")
                .putExtra("recordid", "4").putExtra("notif_id", "7").putExtra("menuId", "6");
    }

    @Test
    public void viewRunsTheCheckThenOpensThePushDetail() throws Exception {
        storeToken();
        PrefUtils.SaveLastApiUpdatedDate(prefs(), DATA_DATE);
        PopTrack popup = start(PopTrack.class, fromPush());
        TextView message = popup.findViewById(R.id.txtmsgbox);
        // The popup shows a fixed text rather than the push content "Cup draw", in a typeface that
        // is neither plain nor bold.
        assertEquals("New Content Has Been Added.", message.getText().toString());
        assertNotEquals(Typeface.DEFAULT_BOLD, message.getTypeface());
        assertNotEquals(Typeface.DEFAULT, message.getTypeface());

        Utils.isPopupOpen = true;
        // View clears the flag and hides llMain before the check runs. With a token and a current
        // date stored, it then opens the detail with the intent's ids.
        popup.findViewById(R.id.btnView).performClick();
        assertFalse(Utils.isPopupOpen);
        assertEquals(View.GONE, popup.findViewById(R.id.llMain).getVisibility());
        assertIds(started(popup, NotifDetailActivity.class), "3", "4", "7", "6");
        assertTrue(popup.isFinishing());
    }

    @Test
    public void yesAndCloseCloseThePopup() {
        // Yes and Close both finish the popup and clear the flag, with no check run.
        for (int button : new int[]{R.id.btnYes, R.id.btnClose}) {
            Utils.isPopupOpen = true;
            PopTrack popup = start(PopTrack.class, fromPush());
            popup.findViewById(button).performClick();
            assertTrue(popup.isFinishing());
            assertFalse(Utils.isPopupOpen);
        }
    }

    @Test
    public void backWithoutTokenRegistersThenOpensTheStoredPush() throws Exception {
        PrefUtils.SaveLastApiUpdatedDate(prefs(), DATA_DATE);
        PrefHelper.setString(PrefHelper.PUSHMESSAGE, "Stored push");
        for (String[] id : new String[][]{{"parentMenuDtlsId", "13"}, {"recordid", "14"}, {"notif_id", "15"}, {"menuId", "16"}})
            PrefHelper.setString(id[0], id[1]);
        // With no intent, the popup takes the ids and the message from the preferences stored just
        // above: 13, 14, 15 and 16.
        PopTrack popup = start(PopTrack.class, null);
        Utils.isPopupOpen = true;
        popup.onBackPressed();
        assertFalse(Utils.isPopupOpen);
        assertIds(started(popup, NotifDetailActivity.class), "13", "14", "15", "16");
        // No token was stored, so back must first register one before the stored push can be
        // opened.
        assertFalse(PrefHelper.getString(PrefHelper.GCMTOKENID, "").isEmpty());
    }

    @Test
    public void offlineViewGoesHomeAfterTwoSeconds() throws Exception {
        storeToken();
        // Offline, View sends no check and falls back to the delayed move to HomeActivity.
        online(false);
        PopTrack popup = start(PopTrack.class, null);
        popup.findViewById(R.id.btnView).performClick();
        goesHomeAfterTwoSeconds(popup);
    }

    @Test
    public void updateWithoutUrlOpensTheStoreLink() throws Exception {
        storeToken();
        // The data has a newer appVersion but no Url, so the update button must fall back to
        // STORE_LINK. The popup stays open.
        data("appVersion", "2.0");
        PopTrack popup = start(PopTrack.class, null);
        popup.findViewById(R.id.btnView).performClick();
        Dialog prompt = dialogWith(R.id.btnUpdateFB);
        prompt.findViewById(R.id.btnUpdateFB).performClick();
        assertEquals(STORE_LINK, shadowOf(popup).getNextStartedActivity().getDataString());
        assertFalse(popup.isFinishing());
    }
}
