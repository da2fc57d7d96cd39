/*
 * Wraps one HTTP exchange in an AsyncTask. onPreExecute may show the activity's progress dialog,
 * doInBackground writes the body and reads the whole reply off the UI thread, and onPostExecute
 * hides the dialog and passes the text on with the request id. The no-network text and the empty
 * string arrive through the same call as real replies, so the receiving activity has to tell them
 * apart by content.
 */
package com.ixsato.CheshireFC.utils;

import android.os.AsyncTask;

import com.ixsato.CheshireFC.GlobalActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a JSON body, execute(new String[]{method, url, body}), and hands the reply text to
 * activity.setBackApiResponse(reply, id) on the UI thread. With no network the reply is
 * Constants.Message_NoInternet; a failed request gives "".
 */
public class HttpHelper extends AsyncTask<String, Void, String> {

    private final GlobalActivity activity;
    private final String progressMessage;
    /**
     * Returned unchanged with the reply, so one activity can run several requests and match each
     * answer to its request.
     */
    private final int id;
    private final boolean isShowProgress;

    /**
     * @param params null in every call; it has no behaviour
     */
    public HttpHelper(GlobalActivity activity, String progressMessage, Object params, int id,
                      boolean isShowProgress) {
        this.activity = activity;
        this.progressMessage = progressMessage;
        this.id = id;
        this.isShowProgress = isShowProgress;
    }

    @Override
    protected void onPreExecute() {
        if (isShowProgress)
            activity.cm.show(progressMessage);
    }

    @Override
    protected String doInBackground(String... request) {
        // Checked in the background before any connection is made. When offline, the message
        // string takes the reply's place and nothing is sent.
        if (!new Utils(activity).isOnline())
            return Constants.Message_NoInternet;
        try {
            // request must hold the method, URL and body at indexes 0, 1 and 2. A missing or null
            // element throws, and the catch turns that into "".
            HttpURLConnection connection = (HttpURLConnection) new URL(request[1]).openConnection();
            connection.setRequestMethod(request[0]);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(request[2].getBytes("UTF-8"));
            out.close();
            // Status 400 and above reads the error stream, so an error body reaches the activity
            // like a normal reply. getErrorStream can return null, and the loop below allows for
            // that.
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies the reply in 8 KB chunks until read returns -1. A null stream gives an empty
            // reply.
            for (int n; in != null && (n = in.read(buffer)) > 0; )
                reply.write(buffer, 0, n);
            connection.disconnect();
            // The whole reply is decoded as UTF-8, whatever charset the server declares.
            return reply.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (isShowProgress)
            activity.cm.hide();
        // Runs after hide, so a dialog that the activity shows from setBackApiResponse is not
        // dismissed straight away.
        activity.setBackApiResponse(result, id);
    }
}
