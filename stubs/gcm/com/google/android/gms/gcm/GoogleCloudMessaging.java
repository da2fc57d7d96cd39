/*
 * Stand-in for Google's GCM library (com.google.android.gms.gcm, not served by any registry here):
 * registration makes its token on the device from the app's package and the sender ids, instead of
 * asking Google's push service.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.security.MessageDigest;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0)
            throw new IOException("INVALID_SENDER");
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(context.getPackageName().getBytes("UTF-8"));
            for (String senderId : senderIds)
                digest.update(("|" + senderId).getBytes("UTF-8"));
            StringBuilder token = new StringBuilder();
            for (byte b : digest.digest())
                token.append(String.format("%02x", b));
            return token.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
