/*
 * Shows a full-screen popup announcing new content and, when the user taps View or presses back,
 * runs the startup chain: make sure a push token exists, ask the server whether the app or its
 * cached data need updating, download all data into the local database if needed, then open the
 * notification detail or home screen. Requests are only started by chkUpdate and getData. Their
 * replies return asynchronously through setBackApiResponse, keyed by the API id given to
 * HttpHelper, and that handler chooses the next step. Utils.isPopupOpen is cleared on every
 * dismissal so PushNotificationService can open a popup again.
 */
package com.ixsato.CheshireFC;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsato.CheshireFC.utils.Constants;
import com.ixsato.CheshireFC.utils.Databasehelper;
import com.ixsato.CheshireFC.utils.GCMClientManager;
import com.ixsato.CheshireFC.utils.HttpHelper;
import com.ixsato.CheshireFC.utils.PrefHelper;
import com.ixsato.CheshireFC.utils.PrefUtils;
import com.ixsato.CheshireFC.utils.SingleInstance;
import com.ixsato.CheshireFC.utils.Utils;

import org.json.JSONObject;

public class PopTrack extends GlobalActivity
{
    /**
     * The id fields are copied from the intent in onCreate. redirectNext reads the extras again
     * instead of using them. isApiChangeDateTime keeps the stamp from the version check until
     * parseResponse saves it after a successful download.
     */
    String parentmenuid = "", recordid = "", notifid = "", message = null, isApiChangeDateTime;
    boolean isFromNotification = false;
    private Utils utils;
    private Databasehelper objDatabase = null;
    LinearLayout llMain;
     /**
      * Push registration token, sent as deviceToken by chkUpdate. It is reloaded from preferences
      * on each View or back press and filled by getRegisterID when none is stored.
      */
     String regId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Full-screen flags plus a transparent window background make the popup layout float over
        // whatever screen is behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.popupactivity);
        Bundle extras = getIntent().getExtras();
        utils = new Utils(this);
        // parseResponse later writes through this helper. A createDatabase failure is only logged.
        objDatabase = new Databasehelper(PopTrack.this);
        try
        {
            objDatabase.createDatabase();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        TextView txtMessage = findViewById(R.id.txtmsgbox);
        Button btnYes = findViewById(R.id.btnYes);
        Button btnView = findViewById(R.id.btnView);
        TextView btnClose = findViewById(R.id.btnClose);
        llMain = findViewById(R.id.llMain);
        txtMessage.setTypeface(utils.AlexandriaFLF_Bold());
        btnView.setTypeface(utils.AlexandriaFLF_Bold());
        txtMessage.setText("New Content Has Been Added.");
        if (extras != null)
        {
            // A missing content extra becomes an empty string so later isEmpty checks never meet
            // null.
            message = getIntent().getStringExtra("content") == null ? "" : getIntent().getStringExtra("content");
            parentmenuid = getIntent().getStringExtra("parentMenuDtlsId");
            recordid = getIntent().getStringExtra("recordid");
            notifid = getIntent().getStringExtra("notif_id");
            // A caller can pass isFinish=true to close the popup at once. The listeners below are
            // still wired, but the activity is already finishing.
            if (extras.containsKey("isFinish"))
            {
                if (extras.getBoolean("isFinish"))
                {
                    finish();
                }
            }
        }
        else
        {
            isFromNotification = false;
        }
        btnYes.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Yes and Close only dismiss the popup. No update check or redirect runs.
                finish();
                Utils.isPopupOpen = false;
            }
        });
        btnView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utils.isPopupOpen = false;
                // Hiding the popup content leaves only the progress and alert dialogs visible
                // while the update chain runs.
                llMain.setVisibility(View.GONE);
                regId = PrefHelper.getString(PrefHelper.GCMTOKENID,"");
                // Three-way choice. With no stored token it registers first, and that path
                // continues on its own. When online it checks for updates. When offline it waits
                // 2000 ms and redirects using the data already stored.
                if(regId.isEmpty())
                    getRegisterID();
                else if(utils.isOnline())
                    chkUpdate();
                else
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            redirectNext();
                        }
                    },2000);
            }
        });
        btnClose.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                Utils.isPopupOpen = false;
            }
        });
    }

    /**
     * On success the token is saved under GCMTOKENID so later taps skip registration, then the
     * update check starts. On failure it follows the same online/offline split as the View button,
     * with regId still empty, so chkUpdate sends an empty deviceToken.
     */
    private void getRegisterID() {
        GCMClientManager pushClientManager = new GCMClientManager(PopTrack.this, "YOUR_GCM_SENDER_ID");
        pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
            @Override
            public void onSuccess(String registrationId, boolean isNewRegistration) {
                regId = registrationId;
                Log.d("Registration id", "received");
                PrefHelper.setString(PrefHelper.GCMTOKENID, regId);
                chkUpdate();
            }

            @Override
            public void onFailure(String ex) {
                super.onFailure(ex);
                if(utils.isOnline())
                    chkUpdate();
                else
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            redirectNext();
                        }
                    },2000);
            }
        });
    }

    /**
     * Click handler for the OK button of the shared alert held by cm. It plays the button effect
     * and hides the dialog, and ignores any other view id.
     */
    public void clickEvent(View v)
    {
        switch (v.getId())
        {
            case R.id.btnOkPopup:
                Utils.ButtonClickEffect(v);
                cm.hide();
                break;
            default:
                break;
        }
    }
    /**
     * Clears the image caches and then posts the customer id to the full-data endpoint tagged
     * ALLDATA_URL_ID. The reply reaches setBackApiResponse and then parseResponse. The activity
     * passed in serves as HttpHelper's context and callback target.
     */
    public void getData(GlobalActivity activity)
    {
        deleteCache(activity.getApplicationContext());

        try
        {
            JSONObject objRequest = new JSONObject();

            objRequest.put("custid", Constants.custid);

            HttpHelper httpHelper = new HttpHelper(activity, "Updating data...", null, Constants.ALLDATA_URL_ID, false);
            httpHelper.execute(new String[]{"POST", "https://cms.example/commonwebservice.asmx/getAllDetailsVersion1", objRequest.toString()});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    private void deleteCache(Context context)
    {
        try
        {
            // Clearing both the disk and memory caches of the shared image loader makes images
            // load afresh after the data tables are replaced.
            MyApplication.imageLoader.clearDiscCache();
            MyApplication.imageLoader.clearMemoryCache();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the installed versionName, the push token and the last saved data stamp to the
     * version-check endpoint, tagged CHKVERSION_ID. Exceptions are only logged.
     */
    public void chkUpdate()
    {
        try
        {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // VersionDate is the isApiChangeDateTime value that parseResponse stored after the
            // last successful full download.
            JSONObject objRequest = new JSONObject("{\"appVersion\":\"" + versionName + "\",\"deviceToken\":\"" + regId + "\",\"appType\":\"2\",\"custid\":\"19\",\"VersionDate\":\"" + PrefUtils.GetLastApiUpdatedDate(prefs) + "\"}");
            String ChkVersionURL = "https://cms.example/commonwebservice.asmx/CheckAppVersion";
            HttpHelper httpHelper = new HttpHelper(this, "Updating data...", null, Constants.CHKVERSION_ID, false);
            httpHelper.execute(new String[]{"POST", ChkVersionURL, objRequest.toString()});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Prepares the shared SingleInstance before the next screen opens: it loads the homepage and
     * turns the default slider on. Errors are only logged so the redirect still happens.
     */
    private void setData()
    {
        try
        {
            SingleInstance singleInstance = SingleInstance.getInstance();
            singleInstance.getHomepage();
            singleInstance.setShowSliderDefault(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Picks the next screen in this order. First, a content extra on this intent, set when a push
     * arrived in the foreground. Second, a push message saved in preferences by
     * PushNotificationService while the app was in the background or not running. Otherwise, the
     * home screen. finish() then removes the popup from the back stack.
     */
    private void redirectNext()
    {
       setData();

        message = getIntent().getStringExtra("content") == null ? "" : getIntent().getStringExtra("content");
        if (!message.isEmpty())
        {
            String parentmenuid = getIntent().getStringExtra("parentMenuDtlsId");
            String recordid = getIntent().getStringExtra("recordid");
            String notifid = getIntent().getStringExtra("notif_id");
            String menuid = getIntent().getStringExtra("menuId");

            Intent i = new Intent(PopTrack.this, NotifDetailActivity.class);
            i.putExtra("parentMenuDtlsId", parentmenuid);
            i.putExtra("recordid", recordid);
            i.putExtra("notif_id", notifid);
            i.putExtra("menuId", menuid);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
        else if (!PrefHelper.getString(PrefHelper.PUSHMESSAGE, "").equalsIgnoreCase(""))
        {
            Intent i = new Intent(PopTrack.this, NotifDetailActivity.class);
            i.putExtra("parentMenuDtlsId", PrefHelper.getString("parentMenuDtlsId", ""));
            i.putExtra("recordid", PrefHelper.getString("recordid", ""));
            i.putExtra("notif_id", PrefHelper.getString("notif_id", ""));
            i.putExtra("menuId", PrefHelper.getString("menuId", ""));
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
        else
        {
            startActivity(new Intent(PopTrack.this, HomeActivity.class));
        }
        finish();
    }

    @Override
    public void setBackApiResponse(String result, int ApiId) {
        super.setBackApiResponse(result, ApiId);

        // This exact string marks an offline failure. The alert is shown and the chain stops, so
        // no redirect follows.
        if (result.equals("Internet connection is not available."))
        {
            cm.showAlert(false, result);

        }
        else
        {
            switch (ApiId)
            {
                case Constants.ALLDATA_URL_ID:

                    try
                    {
                        parseResponse(result);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case Constants.CHKVERSION_ID:
                    try
                    {
                        // The version-check reply wraps its JSON as text in "d", so it is parsed
                        // twice. For example, {"d":"{\"status\":\"success\",\"result\":{...}}"}
                        // yields status "success" and a result object.
                        if (result != null && result.length() > 0)
                        {
                            JSONObject jObjResult1 = new JSONObject(result);
                            String strResult1 = jObjResult1.getString("d");

                            JSONObject jObjResult = new JSONObject(strResult1);

                            // contains() also matches a status that merely includes "success". The
                            // "fail" branch below is handled exactly the same way.
                            if (jObjResult.get("status").toString().contains("success"))
                            {
                                JSONObject jResult1 = jObjResult.getJSONObject("result");

                                String Url = "";
                                // When the server sends no Url, the app store page for this
                                // package name is used.
                                if (jResult1.get("Url") != null && jResult1.get("Url").toString().length() > 0)
                                {
                                    Url = jResult1.get("Url").toString();
                                }
                                else
                                {
                                    Url = "https://play.google.com/store/apps/details?id=%s".replace("%s", getPackageName());
                                }
                                // isappApproved equal to "0" sends the user to the maintenance
                                // screen, ahead of any update type.
                                if (jResult1.has("isappApproved") && jResult1.getString("isappApproved").equalsIgnoreCase("0"))
                                {
                                    underConstruction(jResult1.optString("MaintenanceMsg"));
                                }
                                else
                                {
                                    isApiChangeDateTime = jResult1.optString("isApiChangeDateTime");
                                    // optInt returns 0 when isUpdateType is missing or not
                                    // numeric. Unless 0 equals one of the two update constants,
                                    // that case reaches redirectNext.
                                    int isUpdateType = jResult1.optInt("isUpdateType");

                                    if (isUpdateType == Constants.UPDATE_NEWVERSION)
                                    {
                                        //Update App Type is 1 Optional
                                        UpdatePopup(jResult1.get("Message").toString(), Url, jResult1, isUpdateType);

                                    }
                                    else if (isUpdateType == Constants.UPDATE_DATABASECHANGE)
                                    {
                                        //Update App Type is 2 Compulsory

                                        getData(this);

                                    }
                                    else
                                    {
                                        Log.i("TAG", "Redirection");
                                        // No update is needed, so the app continues with the data
                                        // already stored.
                                        redirectNext();
                                    }
                                }
                            }
                            else if (jObjResult.get("status").toString().contains("fail"))
                            {

                                JSONObject jResult1 = jObjResult.getJSONObject("result");

                                String Url = "";
                                if (jResult1.get("Url") != null && jResult1.get("Url").toString().length() > 0)
                                {
                                    Url = jResult1.get("Url").toString();
                                }
                                else
                                {
                                    Url = "https://play.google.com/store/apps/details?id=%s".replace("%s", getPackageName());
                                }
                                if (jResult1.has("isappApproved") && jResult1.getString("isappApproved").equalsIgnoreCase("0"))
                                {
                                    underConstruction(jResult1.optString("MaintenanceMsg"));
                                }
                                else
                                {
                                    isApiChangeDateTime = jResult1.optString("isApiChangeDateTime");
                                    int isUpdateType = jResult1.optInt("isUpdateType");

                                    if (isUpdateType == Constants.UPDATE_NEWVERSION)
                                    {
                                        //Update App Type is 1 Optional
                                        UpdatePopup(jResult1.get("Message").toString(), Url, jResult1, isUpdateType);

                                    }
                                    else if (isUpdateType == Constants.UPDATE_DATABASECHANGE)
                                    {
                                        //Update App Type is 2 Compulsory

                                        getData(this);

                                    }
                                    else
                                        redirectNext();
                                }

                            }
                            else
                            {
                                // A status that is neither success nor fail falls back to a full
                                // data download.
                                getData(this);
                            }
                        }
                        else
                        {
                            // An empty reply also triggers a full download.
                            getData(this);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // Any parse error in the version reply still refreshes the data rather
                        // than leaving the user on the popup.
                        getData(this);
                    }
                    break;

                default:
                    break;
            }
        }

    }
    /**
     * Accepts the reply either wrapped in "d" or as plain JSON. On success it rebuilds the local
     * tables on a worker thread and then returns to the UI thread to hide the progress dialog and
     * redirect.
     */
    private void parseResponse(String result)
    {
        cm.show("Updating data....");
        try
        {

            JSONObject jObj;

            JSONObject jObj_main = new JSONObject(result);
            if (jObj_main.has("d"))
            {
                jObj = new JSONObject(jObj_main.optString("d"));
            }
            else
            {
                jObj = new JSONObject(result);
            }
            final JSONObject jObjResult = jObj.optJSONObject("result");

            String status = jObj.optString("status");

            // The status comparison ignores case, so "Success" and "SUCCESS" also take this
            // branch.
            if (status.equalsIgnoreCase("success"))
            {
                // All three tables are cleared before inserting. An array missing from the result
                // therefore leaves its table empty rather than keeping old rows.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        objDatabase.deleteHomepage();
                        objDatabase.deleteMenu();
                        objDatabase.deleteMenuDetails();
                        if (jObjResult.optJSONArray("Homepage") != null)
                        {
                            objDatabase.insertHomepage(jObjResult.optJSONArray("Homepage"));
                        }
                        if (jObjResult.optJSONArray("Menu") != null)
                        {
                            objDatabase.insertMenu(jObjResult.optJSONArray("Menu"));
                        }
                        if (jObjResult.optJSONArray("Menudetails") != null)
                        {
                            objDatabase.insertMenuDetail(jObjResult.optJSONArray("Menudetails"));
                        }
                        // The stamp is saved only after the inserts, so the next chkUpdate reports
                        // the date of the data actually stored.
                        PrefUtils.SaveLastApiUpdatedDate(prefs, isApiChangeDateTime);
                        // Dialog and activity calls must run on the UI thread, not on the worker
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cm.hide();
                                redirectNext();
                            }
                        });
                    }
                }).start();
            }
            else if (status.equalsIgnoreCase("fail"))
            {
                // On "fail" the result text is shown in an alert and no redirect happens, so the
                // user stays on this screen.
                String message = jObj.getString("result");
                cm.showAlert(false, message);
            }
            else
            {
                cm.showAlert(false, result);
            }
        }
        catch (Exception e)
        {
            // If the reply cannot be parsed, the progress dialog is hidden and the app continues
            // with the data already stored.
            e.printStackTrace();
            cm.hide();
            redirectNext();
        }
    }
    /**
     * Builds a custom dialog from the versionchecking layout, shown through cm. Ok continues
     * without updating. Update either opens the given link or downloads fresh data, depending on
     * isUpdateType.
     */
    public void UpdatePopup(String msg, final String url, final JSONObject jResult1, final int isUpdateType)
    {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        cm.hide();
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.versionchecking, null);

        view.setLayoutParams(lp);

        TextView txtMessage = view.findViewById(R.id.txtMessageFB);
        txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        txtMessage.setLayoutParams(lp);
        // fromHtml followed by toString drops the markup and shows the server message as plain
        // text.
        txtMessage.setText(Html.fromHtml(msg).toString());

        Button btnCancel = view.findViewById(R.id.btnCancelFB);
        btnCancel.setText("Ok");

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                cm.hide();
                try
                {
                    // Apart from the maintenance case, every update type leads to redirectNext, so
                    // Ok skips the offered update.
                    if (jResult1.has("isappApproved") && jResult1.getString("isappApproved").equalsIgnoreCase("0"))
                    {
                        underConstruction(jResult1.optString("MaintenanceMsg"));
                    }
                    else
                    {
                        if (isUpdateType == Constants.UPDATE_NEWVERSION)
                        {
                            redirectNext();
                        }
                        else if (isUpdateType == Constants.UPDATE_DATABASECHANGE)
                        {
                            redirectNext();
                        }
                        else
                            redirectNext();
                    }
                }
                catch (Exception e)
                {
                    // If reading isappApproved throws, the dialog falls back to a full data
                    // download.
                    e.printStackTrace();
                    getData(PopTrack.this);

                }
            }
        });

        Button btnUpdate = view.findViewById(R.id.btnUpdateFB);
        btnUpdate.setText("Update");

        btnUpdate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                cm.hide();
                // For a new version the link opens in an external viewer and this activity stays
                // open. For a database change the download's reply later redirects. Any other type
                // only hides the dialog.
                if (isUpdateType == Constants.UPDATE_NEWVERSION)
                {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                else if (isUpdateType == Constants.UPDATE_DATABASECHANGE)
                {
                    getData(PopTrack.this);
                }
            }
        });

        cm.showAlert(view, false);
    }

    /**
     * Opens the maintenance screen with the server message and finishes, so going back does not
     * return to the popup.
     */
    private void underConstruction(String MaintenanceMsg)
    {
        Intent intent = new Intent(PopTrack.this, UnderConstructionActivity.class);
        intent.putExtra("MaintenanceMsg", MaintenanceMsg);
        startActivityForResult(intent, 1);
        finish();
    }
    /**
     * Same as clickEvent but without the button click effect.
     */
    public void onClickEvent(View v)
    {
        switch (v.getId())
        {
            case R.id.btnOkPopup:
                cm.hide();
                break;
            default:
                break;
        }
    }
    /**
     * Back runs the same update chain as the View button instead of just closing the popup.
     */
    @Override
    public void onBackPressed() {
        Utils.isPopupOpen = false;
        llMain.setVisibility(View.GONE);

        regId = PrefHelper.getString(PrefHelper.GCMTOKENID,"");
        if(regId.isEmpty())
            getRegisterID();
        else if(utils.isOnline())
            chkUpdate();
        else
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    redirectNext();
                }
            },2000);
    }
}
