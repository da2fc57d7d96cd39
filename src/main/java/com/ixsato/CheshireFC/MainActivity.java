/*
 * Screen that checks the app version and content freshness with the backend, then forwards to the
 * home screen or to a notification detail screen. On resume it reads the stored GCM token. Without
 * a token it registers with GCM and gets the token back through mReceiver, which stores it and
 * continues the same way. chkUpdate and getData post JSON through HttpHelper, whose replies arrive
 * in setBackApiResponse keyed by request id. The version reply then chooses an update popup, a
 * full data refresh through parseResponse, a maintenance screen or redirectNext; when offline it
 * waits two seconds and redirects without contacting the server.
 */
package com.ixsato.CheshireFC;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

public class MainActivity extends GlobalActivity{

    /**
     * Public static flag, true between onResume and onPause and cleared again in onDestroy,
     * readable by other classes without a reference to this activity.
     */
    public static boolean isInFront;
    /**
     * Action of the local broadcast that mReceiver listens for through LocalBroadcastManager from
     * onCreate until onDestroy.
     */
    public static final String RECEIVE_JSON = "com.ixsato.synergyBNI.notification";
    private Databasehelper objDatabase = null;
    /**
     * regId is the token read from preferences in onResume; an empty value also tells onPause that
     * the system-wide receiver was registered. message holds the "content" extra, or an empty
     * string when the intent has none.
     */
    String regId = "", message = "";
    IntentFilter filter;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A missing extra becomes an empty string, so later isEmpty checks never see null.
        message = getIntent().getStringExtra("content")==null?"":getIntent().getStringExtra("content");

        this.utils = new Utils(this);
        objDatabase = new Databasehelper(this);
        // The same mReceiver is registered here for local broadcasts and, in onResume, for
        // system-wide ones; onReceive tells them apart by action.
        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
        filter = new IntentFilter();
        filter.addAction(RECEIVE_JSON);
        try {
            bManager.registerReceiver(mReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Database setup failures are only logged, so the activity still goes on to the
            // version check.
            objDatabase.createDatabase();

        } catch (Exception e) {
        	e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;
        
        
        try {
        	regId = PrefHelper.getString(PrefHelper.GCMTOKENID, "");
            Log.v("regId", regId);
            if (regId.isEmpty()) {
                // No device token yet: register with GCM and wait for it to be broadcast
                IntentFilter intentFilter = new IntentFilter(
                        "android.intent.action.MAIN");
                registerReceiver(mReceiver, intentFilter);
                // registerIfNeeded reports the token through onSuccess, which re-broadcasts it
                // under the MAIN action. The receiver registered just above then stores it and
                // continues as onResume would with a saved token.
                new GCMClientManager(this, Constants.GCMPROJECTID).registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
                    @Override
                    public void onSuccess(String registrationId, boolean isNewRegistration) {
                        sendBroadcast(new Intent("android.intent.action.MAIN").putExtra("deviceToken", registrationId));
                    }
                });
            } else {
            	// With a token and a connection, the version check decides the next screen;
            	// offline, the user is moved on after a 2000 ms delay with no server call.
            	if(this.utils.isOnline())
            		chkUpdate(regId);				
				else
				{
					new Handler().postDelayed(new Runnable() {
            			public void run() {
							redirectNext();

            			}
            		}, 2000);
				}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInFront = false;
        
        // Pairs with the registerReceiver call in onResume, which happens only when no token was
        // stored; regId still holds the value read in onResume, because mReceiver saves a new
        // token to preferences and not to this field.
        if (regId.isEmpty())
            unregisterReceiver(mReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInFront = false;
        // Removes the local registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    /**
     * Only btnOkPopup is handled, with a button effect before hiding; other view ids do nothing.
     */
    public void clickEvent(View v) {

        switch (v.getId()) {
            case R.id.btnOkPopup:
                Utils.ButtonClickEffect(v);
                cm.hide();
                break;
        }
    }

    /**
     * Requests the full content set for Constants.custid after clearing the image caches.
     * HttpHelper delivers the reply to setBackApiResponse under ALLDATA_URL_ID, which passes it to
     * parseResponse. The activity argument is used to build HttpHelper, so callers pass this or
     * MainActivity.this.
     */
    public void getData(GlobalActivity activity) {
        deleteCache(activity.getApplicationContext());
        try {
            JSONObject objRequest = new JSONObject();
            objRequest.put("custid", Constants.custid);

            HttpHelper httpHelper = new HttpHelper(activity, "Loading..", null,
                    Constants.ALLDATA_URL_ID, true);
            httpHelper.execute(new String[]{
                    "POST",
                    "https://cms.appbackend.example/commonwebservice.asmx/getAllDetailsVersion1",
                    objRequest.toString()});
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Clears both the disc and memory caches of the shared MyApplication.imageLoader, so images
     * are loaded again afterwards; any failure, including a loader that was never set, is only
     * logged.
     */
    private void deleteCache(Context context) {
        try {
            MyApplication.imageLoader.clearDiscCache();
            MyApplication.imageLoader.clearMemoryCache();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Posts the installed versionName, the device token, app type "2", customer id "19" and the
     * last saved API change date to the version-check endpoint. The date is the one parseResponse
     * saved after its last successful refresh. The reply arrives in setBackApiResponse under
     * CHKVERSION_ID.
     */
    public void chkUpdate(String regid) {
        try {
            String strAndroidVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Log.e("Preferenece Value", PrefUtils.GetLastApiUpdatedDate(prefs));
            JSONObject objRequest = new JSONObject();
            objRequest.put("appVersion", String.valueOf(strAndroidVersion));
            objRequest.put("deviceToken", String.valueOf(regid));
            objRequest.put("appType", "2");
            objRequest.put("custid", "19");
            objRequest.put("VersionDate", String.valueOf(PrefUtils.GetLastApiUpdatedDate(prefs)));
            String ChkVersionURL = "https://cms.appbackend.example/commonwebservice.asmx/CheckAppVersion";
            HttpHelper httpHelper = new HttpHelper(this, "Loading..", null,
                    Constants.CHKVERSION_ID, true);
            httpHelper
                    .execute(new String[]{"POST", ChkVersionURL,
                            objRequest.toString()});

        } catch (Exception e) {
        	e.printStackTrace();
        }
    }


    /**
     * Runs before each redirect: calls getHomepage on the SingleInstance singleton and sets its
     * show-slider default to true; errors are logged and the redirect continues.
     */
    private void setData() {
        try {
                SingleInstance singleInstance = SingleInstance.getInstance();

                singleInstance.getHomepage();
                singleInstance.setShowSliderDefault(true);
            
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Picks the next screen from the launching intent. A non-empty "content" extra routes to
     * NotifDetailActivity, with the parentMenuDtlsId, recordid, notif_id and menuId extras copied
     * over; otherwise HomeActivity opens. finish() then removes this activity, so back does not
     * return to it.
     */
    private void redirectNext() {

        
        setData();
        
         message =  getIntent().getStringExtra("content")==null?"":getIntent().getStringExtra("content");
        if (!message.isEmpty()) {
        	String parentmenuid=getIntent().getStringExtra("parentMenuDtlsId");
        	String recordid=getIntent().getStringExtra("recordid");
        	String notifid=getIntent().getStringExtra("notif_id");
        	String menuid=getIntent().getStringExtra("menuId");
            Intent i = new Intent(MainActivity.this,
                    NotifDetailActivity.class);
            i.putExtra("parentMenuDtlsId",parentmenuid);
            i.putExtra("recordid",recordid);
            i.putExtra("notif_id",notifid);
            i.putExtra("menuId",menuid);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_left);
        } else {

            Intent i = new Intent(MainActivity.this, HomeActivity.class);
            startActivity(i);
        }
        finish();
    }

    /**
     * Receives every HttpHelper reply after the superclass has handled it and routes it by ApiId.
     * A reply equal to the offline message string only raises an alert and is not parsed.
     */
    @Override
    public void setBackApiResponse(String strResult, int ApiId) {
        super.setBackApiResponse(strResult, ApiId);
        if (strResult.equals("Internet connection is not available.")) {
            cm.showAlert(false, strResult);
        } else {
            switch (ApiId) {
                case Constants.ALLDATA_URL_ID:
                    try {
                        parseResponse(strResult);
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                    break;

                case Constants.CHKVERSION_ID:
                    try {
                        // The payload is a JSON string under "d", so it is parsed twice. For
                        // example, {"d":"{\"status\":\"success\",\"result\":{...}}"} becomes the
                        // inner object holding status and result.
                        if (strResult != null && strResult.length() > 0) {
                            JSONObject jObj = new JSONObject(strResult);
                            String strResult1 = jObj.getString("d");
                            jObj = new JSONObject(strResult1);

                            // Download link: the server's Url when present and non-empty,
                            // otherwise the store page built by putting getPackageName() in place
                            // of %s.
                            String url = "";
                            if (jObj.get("status").toString()
                                    .contains("success")) {
                                JSONObject jResult1 = jObj
                                        .getJSONObject("result");

                                if (jResult1.get("Url") != null && jResult1.get("Url").toString().length() > 0)
                                {
                                    url = jResult1.get("Url").toString();
                                }
                                else {
                                    url = "https://play.google.com/store/apps/details?id=%s".replace("%s",
                                            getPackageName());
                                }
                                // An isappApproved value of "0" sends the user to the maintenance
                                // screen; break leaves the switch, so no update type is acted on.
                                if (jResult1.has("isappApproved") && jResult1.getString("isappApproved")
                                        .equalsIgnoreCase("0")) {
                                    underConstruction(jResult1.optString("MaintenanceMsg"));
                                    break;
                                }

                                // Kept in a field because parseResponse saves it as the last
                                // update date only after a full refresh succeeds; it is not saved
                                // on this path.
                                isApiChangeDateTime = jResult1.optString("isApiChangeDateTime");
                                Log.e("ApiChangeDateTime", isApiChangeDateTime);
                                
							/*
                             * 1 = show the update prompt, 2 = refresh the
							 * cached data, otherwise continue to the next screen
							 */
                                int isUpdateType = jResult1
                                        .optInt("isUpdateType");
                                if (isUpdateType == Constants.UPDATE_NEWVERSION) {
                                    UpdatePopup(jResult1.get("Message")
                                            .toString(), url, jResult1, isUpdateType);

                                } else if (isUpdateType == Constants.UPDATE_DATABASECHANGE) {
                                    getData(this);
                                } else {

                                    redirectNext();
                                }
                            } else if (jObj.get("status").toString()
                                    .contains("fail")) {
                                JSONObject jResult1 = jObj
                                        .getJSONObject("result");
                                if (jResult1.get("Url") != null && jResult1.get("Url").toString().length() > 0)
                                    url = jResult1.get("Url").toString();
                                else {
                                    url = "https://play.google.com/store/apps/details?id=%s".replace("%s",
                                            getPackageName());
                                }
                                if (jResult1.has("isappApproved") && jResult1.getString("isappApproved")
                                        .equalsIgnoreCase("0")) {
                                    underConstruction(jResult1.optString("MaintenanceMsg"));
                                    break;
                                }


                                isApiChangeDateTime = jResult1.optString("isApiChangeDateTime");
                                Log.e("ApiChangeDateTimeFail", isApiChangeDateTime);

                                int isUpdateType = jResult1
                                        .optInt("isUpdateType");
                                if (isUpdateType == Constants.UPDATE_NEWVERSION) {
                                    UpdatePopup(jResult1.get("Message")
                                            .toString(), url, jResult1, isUpdateType);
                                } else if (isUpdateType == Constants.UPDATE_DATABASECHANGE) {
                                    getData(this);
                                } else {
                                    redirectNext();

                                }
                            } else {
                                // Any other status, an empty reply or a parse error (see the catch
                                // below) falls back to a full data refresh.
                                getData(this);
                            }

                        } else
                            getData(this);
                    } catch (Exception e) {
                    	e.printStackTrace();
                        getData(this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the full-data reply, accepting it either wrapped under "d" or as the bare object. On
     * success the database work runs off the UI thread, and the next screen opens afterwards on
     * the UI thread. A "fail" status shows the server's result text and any other status shows the
     * raw reply; neither one redirects. A parse error still moves on through redirectNext.
     */
    private void parseResponse(String strResult) {
        cm.show("");
        try {
            JSONObject jObj=null;
        	JSONObject jObj_main=new JSONObject(strResult);
            if (jObj_main.has("d"))
                jObj = new JSONObject(jObj_main.optString("d"));
            else
                jObj = new JSONObject(strResult);
            JSONObject jObjResult = jObj.optJSONObject("result");

            String status = jObj.optString("status");
            if (status.equalsIgnoreCase("success")) {
                new Thread(new Runnable() {
                    public void run() {
                        // Replace the stored homepage, menu and menu details
                        objDatabase.deleteHomepage();
                        objDatabase.deleteMenu();
                        objDatabase.deleteMenuDetails();

                        // Each table was cleared above, so a section missing from the reply leaves
                        // that table empty rather than keeping its old rows.
                        if (jObjResult.optJSONArray("Homepage") != null)
                            objDatabase.insertHomepage(jObjResult.optJSONArray("Homepage"));

                        if (jObjResult.optJSONArray("Menu") != null)
                            objDatabase.insertMenu(jObjResult.optJSONArray("Menu"));
                        if (jObjResult.optJSONArray("Menudetails") != null)
                            objDatabase.insertMenuDetail(jObjResult.optJSONArray("Menudetails"));

                        // If an insert throws, the thread stops before this line and the
                        // previously saved date stays in place.
                        PrefUtils.SaveLastApiUpdatedDate(prefs, isApiChangeDateTime);  //Save Updated date

                        // Hiding the dialog and starting the next activity touch the UI, so they
                        // are posted back to the main thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                cm.hide();
                                redirectNext();
                            }
                        });

                    }
                }).start();
                

            } else if (status.equalsIgnoreCase("fail")) {
            	String result = jObj.getString("result");
                cm.showAlert(false, result);
            } else {
                cm.showAlert(false, strResult);
            }
        } catch (Exception e) {
        	e.printStackTrace();
            cm.hide();
            redirectNext();
        }
    }

    /**
     * Change time from the last version-check reply, read by parseResponse's background thread
     * when saving; null until a version check sets it.
     */
    String isApiChangeDateTime;

    /**
     * Builds the versionchecking view with the server message and two buttons and shows it with
     * cm.showAlert(view, false). From setBackApiResponse it is reached only when isUpdateType
     * equals UPDATE_NEWVERSION.
     */
    public void UpdatePopup(String Message, final String url, final JSONObject jResult1, final int isUpdateType) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cm.hide();
        final View view;
        LayoutInflater layoutInflater = (LayoutInflater) MainActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(
                R.layout.versionchecking, null);
        view.setLayoutParams(lp);

        TextView txtMessage = view
                .findViewById(R.id.txtMessageFB);
        txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        txtMessage.setLayoutParams(lp);
        // Converting through Html.fromHtml and toString drops markup, so "<b>New</b> version" is
        // shown as plain "New version".
        txtMessage.setText(Html.fromHtml(Message).toString());

        Button btnCancel = view
                .findViewById(R.id.btnCancelFB);
        btnCancel.setText("Ok");
        // The "Ok" button checks isappApproved again; otherwise every update type continues to
        // redirectNext. A JSON error here falls back to a full data refresh.
        btnCancel.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                cm.hide();
                try {

                    if (jResult1.has("isappApproved") && jResult1.getString("isappApproved")
                            .equalsIgnoreCase("0")) {
                        underConstruction(jResult1.optString("MaintenanceMsg"));
                    } else if (isUpdateType == Constants.UPDATE_NEWVERSION) {
                        redirectNext();
                    } else if (isUpdateType == Constants.UPDATE_DATABASECHANGE) {
                        redirectNext();
                    } else {
                        redirectNext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    getData(MainActivity.this);
                }
            }
        });

        Button btnUpdate = view
                .findViewById(R.id.btnUpdateFB);
        btnUpdate.setText("Update");
        // The "Update" button opens url in an ACTION_VIEW intent for a new version, or refetches
        // data for a database change. This activity stays open either way.
        btnUpdate.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                cm.hide();
                if (isUpdateType == Constants.UPDATE_NEWVERSION) {

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                } else if (isUpdateType == Constants.UPDATE_DATABASECHANGE) {

                    getData(MainActivity.this);
                }
            }
        });
        cm.showAlert(view, false);


    }

    /**
     * Opens UnderConstructionActivity with the maintenance text and finishes this activity, so the
     * redirect flow stops here.
     */
    private void underConstruction(String MaintenanceMsg) {
        Intent intent = new Intent(this, UnderConstructionActivity.class);
        intent.putExtra("MaintenanceMsg", MaintenanceMsg);
        startActivityForResult(intent, 1);
        finish();
    }

    /**
     * Like clickEvent but without the button effect, and it also reacts only to btnOkPopup.
     */
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.btnOkPopup:
                cm.hide();
                break;
        }
    }

    /**
     * Shared by both registrations. The MAIN action carries the GCM token from the registration
     * callback in onResume. The token is saved to preferences so later resumes skip registration,
     * and then the same online/offline branch as onResume runs.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("broadcast Received: " + intent.getAction());
            if (intent.getAction().equals(RECEIVE_JSON)) {
                System.out.println("JSON Received.");
                intent.getStringExtra("json");
            } else if (intent.getAction().equals("android.intent.action.MAIN")) {

                String deviceToken = intent.getStringExtra("deviceToken");
                PrefHelper.setString(PrefHelper.GCMTOKENID, deviceToken);
                
                Log.i("TAG", "---------------------");
                Log.i("TAG", "deviceToken:" + deviceToken);
                Log.i("TAG", "---------------------");

                if (utils.isOnline()) {
                	chkUpdate(deviceToken);
				}
                else {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        redirectNext();

                    }
                }, 2000);
				}
            }
        }
    };
    @Override
    public void onStop() {
        super.onStop();
        // Unregistration is attempted only while no token has been stored in preferences.
        if (PrefHelper.getString(PrefHelper.GCMTOKENID, "").isEmpty())
            try {
                unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                // already unregistered in onPause
            }
    }
}
