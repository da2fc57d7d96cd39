/*
 * Tests the smaller screens and helpers one at a time. UnderConstructionActivity shows its message
 * or a default and passes on a push waiting from the background. NotifDetailActivity looks up its
 * text by notif_id. ScrollViewExt reports each scroll to its listener. PrefUtils keeps the
 * last-update date.
 */
package com.ixsato.CheshireFC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixsato.CheshireFC.utils.Constants;
import com.ixsato.CheshireFC.utils.PrefHelper;
import com.ixsato.CheshireFC.utils.PrefUtils;
import com.ixsato.CheshireFC.utils.ScrollViewExt;
import com.ixsato.CheshireFC.utils.Utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The maintenance, home, detail and scrolling screens; the stored last-update date. */
public class ScreensTest extends AppTestSupport {

    /**
     * Starts the maintenance screen with the given MaintenanceMsg and returns the text it shows.
     */
    private static String maintenanceText(String message) {
        UnderConstructionActivity screen = start(UnderConstructionActivity.class,
                new Intent().putExtra("MaintenanceMsg", message));
        return ((TextView) screen.findViewById(R.id.txt_undercon)).getText().toString();
    }

    @Test
    public void maintenanceScreenShowsItsMessageOrTheDefault() {
        assertEquals("Pitch inspection", maintenanceText("Pitch inspection"));
        // An empty message falls back to Msg_Under_Construction.
        assertEquals(Constants.Msg_Under_Construction, maintenanceText(""));
    }

    @Test
    public void maintenanceScreenOpensTheDetailOfAPushFromTheBackground() throws Exception {
        // With isNotif set and a notif_id stored, the maintenance screen opens that detail at once
        // and clears the flag.
        PrefHelper.setString("notif_id", "21");
        Utils.isNotif = true;
        UnderConstructionActivity screen = start(UnderConstructionActivity.class, new Intent());
        assertEquals("21", started(screen, NotifDetailActivity.class).getStringExtra("notif_id"));
        assertFalse(Utils.isNotif);
    }

    @Test
    public void detailShowsTheStoredTextOfItsIdOrNoRecord() {
        push(base64("Ground closed"), "1", "30");
        // Id 30 was stored by the push; id 31 never was, so the detail shows Msg_no_record.
        assertEquals("Ground closed", detailText(new Intent().putExtra("notif_id", "30")));
        assertEquals(Constants.Msg_no_record, detailText(new Intent().putExtra("notif_id", "31")));
    }

    @Test
    public void scrollChangesReachTheListener() {
        ScrollViewExt scroll = new ScrollViewExt(app);
        View content = new View(app);
        // A 1000 px child in a 100 px view that is measured and laid out gives room to scroll.
        // Without this, ScrollView would keep every scrollTo at 0.
        content.setMinimumHeight(1000);
        scroll.addView(content);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 100);
        List<String> seen = new ArrayList<>();
        // Each call records the new position, then the old one.
        scroll.setScrollViewListener((view, x, y, oldx, oldy) -> seen.add(x + "," + y + " from " + oldx + "," + oldy));
        scroll.scrollTo(0, 40);
        scroll.scrollTo(0, 90);
        assertEquals(List.of("0,40 from 0,0", "0,90 from 0,40"), seen);
    }

    @Test
    public void lastUpdateDateDefaultsUntilSavedAndClearsToEmpty() {
        // Before any save, the date reads as Constants.isApiChangeDateTime.
        assertEquals(Constants.isApiChangeDateTime, PrefUtils.GetLastApiUpdatedDate(prefs()));
        PrefUtils.SaveLastApiUpdatedDate(prefs(), DATA_DATE);
        assertEquals(DATA_DATE, PrefUtils.GetLastApiUpdatedDate(prefs()));
        PrefUtils.ClearLastApiUpdatedDate(prefs());
        // After clearing, the date reads as an empty string, not the default.
        assertEquals("", PrefUtils.GetLastApiUpdatedDate(prefs()));
    }
}
