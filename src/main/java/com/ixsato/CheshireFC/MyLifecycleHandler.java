/*
 * Lifecycle callbacks that keep two pieces of state on MyApplication. The first is a running flag,
 * derived from a count of activities created and not yet destroyed. The second is the resumed
 * activity, which a pause clears. Only create, destroy, resume and pause carry logic; the other
 * callbacks are empty.
 */
package com.ixsato.CheshireFC;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps MyApplication.isAppRunnning (an activity of the app exists) and its current activity
 * (the resumed one, null while none is), which Utils.isAppForground reads.
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Counts activities created and not yet destroyed. isAppRunnning is true exactly while this
     * count is above zero.
     */
    private int created;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        created++;
        MyApplication.isAppRunnning = true;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The decrement comes before the comparison. Destroying the last two activities goes 2→1,
        // still running, then 1→0, which makes the flag false.
        MyApplication.isAppRunnning = --created > 0;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MyApplication.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears the current activity only if the pausing one is still current, so a pause that
        // arrives after another activity was already set as current leaves that one in place.
        if (MyApplication.getInstance().getCurrentActivity() == activity)
            MyApplication.getInstance().setCurrentActivity(null);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
