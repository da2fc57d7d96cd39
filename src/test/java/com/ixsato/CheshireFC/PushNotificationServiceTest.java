/*
 * Tests how a push message is handled, from the push helper delivering it to the service. Each
 * message is stored in the Notification table under its notif_id, its badge count is saved, and
 * its content goes to preferences. What follows depends on whether an activity is in front: with
 * HomeActivity showing, it opens a single PopTrack popup; otherwise, or before any start, it posts
 * a system notification that leads back through MainActivity to NotifDetailActivity. The shared
 * flags Utils.isPopupOpen and Utils.isNotif record which of these paths was taken.
 */
package com.ixsato.CheshireFC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.ixsato.CheshireFC.utils.PrefHelper;
import com.ixsato.CheshireFC.utils.PrefUtils;
import com.ixsato.CheshireFC.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Push messages, from their delivery to the detail they open. */
public class PushNotificationServiceTest extends AppTestSupport {

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * Returns -1 when no badge was ever stored, which tells "never written" apart from a badge set
     * to 0.
     */
    private int badge() {
        return prefs().getInt(PrefHelper.NOTIFBADGE, -1);
    }

    @Test
    public void pushWhileNotRunningNotifiesAndItsTapOpensTheDetail() throws Exception {
        // push takes the message, the badge and the notif_id; the message is sent base64 encoded
        // and must be stored decoded.
        push(base64("Kick-off moved to 3 pm"), "2", "5");

        assertEquals("Kick-off moved to 3 pm", PrefHelper.getString(PrefHelper.PUSHMESSAGE, ""));
        assertEquals("5", PrefHelper.getString("notif_id", ""));
        assertEquals(2, badge());
        assertEquals(List.of("Kick-off moved to 3 pm"), column("SELECT value FROM Notification WHERE notif_id = '5'"));
        assertEquals(1, notifications().size());
        // The notification's tap intent targets MainActivity and carries the decoded text as
        // content.
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Kick-off moved to 3 pm", tap.getStringExtra("content"));

        // MainActivity is then started with that tap intent, token and date current, and must open
        // the detail with notif_id 5 showing the stored text.
        storeToken();
        PrefUtils.SaveLastApiUpdatedDate(prefs(), DATA_DATE);
        MainActivity main = start(MainActivity.class, tap);
        Intent detail = started(main, NotifDetailActivity.class);
        assertIds(detail, "3", "4", "5", "6");
        assertEquals("Kick-off moved to 3 pm", detailText(detail));
    }

    @Test
    public void pushInFrontOpensOnePopupWithTheIds() {
        HomeActivity home = start(HomeActivity.class, null);
        // With HomeActivity in front, the push opens PopTrack directly, sets isPopupOpen, leaves
        // isNotif false and posts no notification.
        push(base64("Cup draw"), "1", "7");
        Intent popup = shadowOf(home).getNextStartedActivity();
        assertEquals(PopTrack.class.getName(), popup.getComponent().getClassName());
        assertEquals("Cup draw", popup.getStringExtra("content"));
        assertIds(popup, "3", "4", "7", "6");
        assertTrue(Utils.isPopupOpen);
        assertFalse(Utils.isNotif);

        // While the popup is open, a second push starts no second popup. It is still stored, and
        // still posts no notification.
        push(base64("Second"), "1", "8");
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(List.of("Second"), column("SELECT value FROM Notification WHERE notif_id = '8'"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void pushInBackgroundMarksItAndNotifies() {
        // Paused and stopped, so no activity is in front; the push must set isNotif and post a
        // notification.
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop();
        push(base64("Result: 2-1"), "1", "9");
        assertTrue(Utils.isNotif);
        assertEquals("Result: 2-1", PrefHelper.getString(PrefHelper.PUSHMESSAGE, ""));
        assertEquals(1, notifications().size());
    }

    @Test
    public void rawTextIsKeptAndTheSameIdIsReplaced() {
        // A message that is not base64 is stored as it came.
        push("Rain delay", "1", "5");
        // The second push with notif_id 5 replaces the first row, so only "Full time" is left.
        push(base64("Full time"), "1", "5");
        assertEquals(List.of("Full time"), column("SELECT value FROM Notification WHERE notif_id = '5'"));
        push("Rain delay", "1", "6");
        assertEquals(List.of("Rain delay"), column("SELECT value FROM Notification WHERE notif_id = '6'"));
    }

    @Test
    public void badgeIsSetClearedOrStopsTheMessage() {
        push(base64("One"), "4", "1");
        assertEquals(4, badge());
        // A missing badge stores 0.
        push(base64("Two"), null, "2");
        assertEquals(0, badge());
        // A badge that is not a number stops the whole message: no third row and no third
        // notification.
        push(base64("Three"), "many", "3");
        assertEquals(List.of("1", "2"), column("SELECT notif_id FROM Notification ORDER BY notif_id"));
        assertEquals(2, notifications().size());
    }

    @Test
    public void emptyMessageDoesNothing() {
        // An empty message is dropped before anything is written: no badge, no row, no
        // notification.
        push("", "3", "1");
        assertEquals(-1, badge());
        assertTrue(column("SELECT value FROM Notification").isEmpty());
        assertTrue(notifications().isEmpty());
    }
}
