/*
 * registerIfNeeded answers through the handler in one of two ways. If PrefHelper already holds a
 * token, it answers at once on the calling thread with isNewRegistration false. Otherwise it
 * answers on the UI thread after an AsyncTask has registered senderId with GoogleCloudMessaging.
 * The code shown never saves a new token, so storing it under GCMTOKENID is left to the handler.
 */
package com.ixsato.CheshireFC.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Push token: the stored one (PrefHelper.GCMTOKENID) as it is, or a new registration with GCM
 * made off the UI thread and answered on it.
 */
public class GCMClientManager {

    /**
     * Callers must implement onSuccess. onFailure only logs unless it is overridden.
     */
    public static abstract class RegistrationCompletedHandler {
        public abstract void onSuccess(String registrationId, boolean isNewRegistration);

        public void onFailure(String ex) {
            Log.e("GCMClientManager", "Registration failed: " + ex);
        }
    }

    private final Activity activity;
    private final String senderId;

    public GCMClientManager(Activity activity, String senderId) {
        this.activity = activity;
        this.senderId = senderId;
    }

    public void registerIfNeeded(final RegistrationCompletedHandler handler) {
        String regId = PrefHelper.getString(PrefHelper.GCMTOKENID, "");
        // An empty stored value counts as no token, so the default "" starts a new registration.
        if (!regId.isEmpty()) {
            handler.onSuccess(regId, false);
            return;
        }
        new AsyncTask<Void, Void, String>() {
            // Written in doInBackground and read in onPostExecute. AsyncTask runs these one after
            // the other, so the message is set before it is read.
            String error;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    return GoogleCloudMessaging.getInstance(activity).register(senderId);
                } catch (Exception e) {
                    error = e.getMessage();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String registrationId) {
                // A null result means register threw. The handler then gets the exception's
                // message, which may itself be null.
                if (registrationId != null)
                    handler.onSuccess(registrationId, true);
                else
                    handler.onFailure(error);
            }
        }.execute();
    }
}
