/*
 * Shows a page of the web CRM portal in a WebView and signs in by POSTing the stored username and
 * password each time a page loads. onCreate reads the login from the local database and the screen
 * choice from intent extras, builds the target address and loads it. The action bar can switch a
 * lead between view and edit, call its number, or check in at it; each switch updates page and
 * from so that the menu is rebuilt to match. Tapping a link to a PDF, document or spreadsheet file
 * opens the saved copy, or downloads it first through downloadfile. A battery receiver keeps the
 * latest charge level, which FullDutyTask stores with each duty record.
 */
package com.taldalix.bronetsales.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.app.CommonClass;
import com.taldalix.bronetsales.db.SQLiteHandler_Bronet;
import com.taldalix.bronetsales.others.CallTest;
import com.taldalix.bronetsales.session.SessionManager;
import com.taldalix.bronetsales.session.SessionManagerGPS;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * from and page decide the address loaded and the menu items shown, and both change when the
     * user switches between edit and view; number is the phone number dialled by the call item,
     * and clientCompanyId comes from the "s" extra.
     */
    private String username,password,user_id,company_id,postUrl,lead_id,page,from,number,clientCompanyId;
    /**
     * Holds the JSON body of the latest check-in, because the request's getBody runs later and
     * reads it from here.
     */
    String array;
    private ProgressBar progressBar;
    private SQLiteHandler_Bronet db;
    SessionManager session;
    SessionManagerGPS sessionGPS;
    private CommonClass common;
    /**
     * Blocking dialog shown by FullDutyTask through showDialog and hideDialog; it can't be
     * cancelled by the user.
     */
    private  ProgressDialog pDialog;
 
    /**
     * Empty file created by the link-tap handler before a download starts, which downloadfile then
     * fills.
     */
    File filecreated;
    FullDutyTask doIt;

    /**
     * Horizontal progress dialog, created anew for each download in downloadfile.onPreExecute.
     */
    private ProgressDialog progressDialog;


    int result=0;
    /**
     * Set on each file-link tap and kept in fields so that the download's completion can open the
     * same file afterwards.
     */
    String url,filename,filetypetoopen;

    CookieManager cookieManager;
    String fileurl,showtypepassed;
    /**
     * Raw battery level from the last ACTION_BATTERY_CHANGED broadcast, not scaled to a
     * percentage; it is -1 if the extra is missing.
     */
    private int level;
    // creating BroadcastReceiver
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registering for this sticky broadcast delivers the current battery state at once, so
            // level is filled soon after onCreate.
            level = intent.getIntExtra("level", -1);
        }
    };


    boolean isdownloading=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Must stay paired with the unregister in onDestroy, because unregistering a receiver that
        // isn't registered throws.
        this.registerReceiver(this.mBroadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        Intent intent = getIntent();
        db = new SQLiteHandler_Bronet(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        sessionGPS=new SessionManagerGPS(getApplicationContext());
        common=new CommonClass(getApplicationContext());



        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        // Fetching user details from sqlite
        HashMap<String, String> user = db.getLoginDetails();
        username = user.get("username");
        password = user.get("password");
        user_id=user.get("user_id");
        company_id=user.get("company_id");
        webView = findViewById(R.id.webView2);
        WebSettings webSettings = webView.getSettings();


        progressBar = findViewById(R.id.progressBar);

        // getExtras() must be non-null and "from" must be present, because the switch below throws
        // a NullPointerException on a null string.
        from=intent.getExtras().getString("from");
        lead_id=intent.getExtras().getString("id");
        page=intent.getExtras().getString("page");
        clientCompanyId=intent.getExtras().getString("s");
        showtypepassed=intent.getExtras().getString("showtypepassed");

        number=intent.getExtras().getString("number");

        // Rebuilds the menu now that from and page are known, since onCreateOptionsMenu reads
        // both.
        invalidateOptionsMenu();


        // "addleadactivity" and "main" load a page by company only; any other source opens a
        // specific lead in rmode. For example, from "main" with company 7 and page "dashboard"
        // gives m.index.php?cid=7#/dashboard.
        switch (from) {
            case "addleadactivity":
                postUrl = "https://crm.example/m.index.php?cid="+company_id+"#/" + page;
                break;
            case "main":
                postUrl = "https://crm.example/m.index.php?cid="+company_id+"#/" + page;
                break;
            default:
                postUrl = "https://crm.example/m.index.php?lid=" + lead_id + "&uid=" + user_id + "&cid="+company_id+"&rmode=true#/" + page;

        }


        Log.d("WEBVIEW-----",page);

        // Cookies are accepted so that the session set up by the sign-in POST carries over to
        // links followed inside the page.
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);


        webView.setHorizontalScrollBarEnabled(true);
        // A reload of a POSTed page would otherwise ask whether to resend; resending keeps the
        // user signed in after a reload.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // the page is opened with a sign-in POST: a reload sends it again
                resend.sendToTarget();
            }
        });
        // This chrome client is replaced further down by the one that drives the progress bar.
        webView.setWebChromeClient(new WebChromeClient());
        // postUrl sends signIn()'s bytes as the form body of the first load.
        webView.postUrl(postUrl, signIn());

        Log.d("loadingurl?",page);
            webView.clearCache(true);
            webView.clearHistory();



        // Runs for every touch event; the hit test describes the element under the last touch.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WebView.HitTestResult hr = ((WebView) v).getHitTestResult();
                result = 0;
                result = hr.getType();

                Log.i("hhhhhh", "+" + result);

                // an anchor link: download or open the linked file once, when the tap ends
                if (result == WebView.HitTestResult.SRC_ANCHOR_TYPE && event.getAction() == MotionEvent.ACTION_UP) {
                    url = hr.getExtra();

                    // Keeps the text after the last slash, so a link ending in "/files/Report.PDF"
                    // gives "Report.PDF" and the "pdf" branch.
                    filename=url.substring(url.lastIndexOf('/')+1);


                    // The checks run in order, so a name like "a.docx" contains ".doc" and takes
                    // the doc branch; showfile opens doc and docx with the same type, as it does
                    // xls and xlsx.
                    if(filename.contains(".pdf")||filename.contains(".PDF")){
                        filetypetoopen="pdf";
                    }else if(filename.contains(".doc")||filename.contains(".DOC")){
                        filetypetoopen="doc";

                    }else if(filename.contains(".docx")||filename.contains(".DOCX")){
                        filetypetoopen="docx";

                    }else if(filename.contains(".xls")||filename.contains(".XLS")){
                        filetypetoopen="xls";

                    }else if(filename.contains(".xlsx")||filename.contains(".XLSX")){
                        filetypetoopen="xlsx";

                    }else {
                        // not a file this screen opens: the page follows the link itself
                        return false;
                    }

                    // showfile rebuilds this same path from the filename field, so the folder name
                    // must match in both places.
                    String path = Environment.getExternalStorageDirectory().toString()+"/saleslogics_files/"+filename;

                    File file = new File(path);

                    if(file.exists()){

                        showfile(filetypetoopen);

                    }else {

                        String externalStorageState = Environment.getExternalStorageDirectory().toString();

                        File storageDirectory = new File(externalStorageState, "saleslogics_files");

                        // mkdir returns false when the folder already exists, which is harmless
                        // here.
                        storageDirectory.mkdir();

                        filecreated = new File(storageDirectory, filename);
                        try {
                            // Leaves an empty file for the download to fill; if the download
                            // fails, onPostExecute deletes it so that the exists() check above
                            // won't take it for a finished download.
                            filecreated.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // A new task is started for each tap; AsyncTask instances can only be
                        // executed once.
                        new downloadfile().execute(url);
                    }


                }
                // Returning false lets the WebView go on handling every touch, including scrolling
                // and taps that aren't on file links.
                return false;
            }
        });

        // Shows the bar while a page loads and hides it at 100, showing it again when the next
        // load starts below 100.
        webView.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int progress) {
                if(progress < 100 && progressBar.getVisibility() == ProgressBar.GONE){
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }

                progressBar.setProgress(progress);

                if(progress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);

                }
            }
        });

    }

    /** The portal's sign-in, sent as the POST body so that the password stays out of the URL. */
    private byte[] signIn() {
        // Uri.encode escapes separators, so username "a b" and password "p&1" become
        // "un=a%20b&ps=p%261" and can't break the form fields.
        return ("un=" + Uri.encode(username) + "&ps=" + Uri.encode(password)).getBytes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_webview_menu, menu);

        // The check-in item stays visible only when both check-in and on/off duty are enabled for
        // the app.
        if(!session.getAppActivity().isCheck_in() || !session.getAppActivity().isOn_off_duty()) {
                MenuItem item = menu.findItem(R.id.action_check_in);
                item.setVisible(false);
            }

        // On lead screens, edit and view toggle so that only the other mode is offered; opened
        // from main, add-lead or a notification, call, edit, check-in and view are all hidden and
        // only items such as clear remain.
        if(!from.equals("main")&&!from.equals("addleadactivity") && !from.equals("notification")) {

            if (page.equals("editlead")) {
                MenuItem item = menu.findItem(R.id.action_edit);
                item.setVisible(false);
                MenuItem item1 = menu.findItem(R.id.action_view);
                item1.setVisible(true);
            } else if (page.equals("viewlead")) {
                MenuItem item = menu.findItem(R.id.action_edit);
                item.setVisible(true);
                MenuItem item1 = menu.findItem(R.id.action_view);
                item1.setVisible(false);
            }
        } else {
            MenuItem item = menu.findItem(R.id.action_call);
            item.setVisible(false);
            MenuItem item1 = menu.findItem(R.id.action_edit);
            item1.setVisible(false);
            MenuItem item2 = menu.findItem(R.id.action_check_in);
            item2.setVisible(false);
            MenuItem item3 = menu.findItem(R.id.action_view);
            item3.setVisible(false);
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The home case doesn't return true, so it falls through to super.onOptionsItemSelected
        // after onBackPressed.
        if (id == android.R.id.home) {
            onBackPressed();
        }else if (id==R.id.action_clear){
            // Clears the stored history and cache, then reloads the current page.
            webView.clearHistory();
            webView.clearCache(true);
            webView.reload();
            return true;

        }else if (id==R.id.action_call){
            // With no client company id, the number is dialled directly, but only if CALL_PHONE is
            // already granted; otherwise the tap does nothing. With an id, the CallTest dialog
            // handles the call.
            if (clientCompanyId.equals(null) || clientCompanyId.equals("0") || clientCompanyId.equals("") || clientCompanyId.equals(0)) {

                Toast.makeText(WebViewActivity.this, " " + number, Toast.LENGTH_SHORT).show();
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + number));
                if (ContextCompat.checkSelfPermission(WebViewActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                    startActivity(callIntent);

            } else {
                CallTest callTest = new CallTest(WebViewActivity.this, clientCompanyId);
                callTest.show();
                // The dialog is widened to full screen width after it has been shown.
                callTest.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }

            return true;

        }else if (id==R.id.action_edit){


            webView.clearCache(true);
            webView.clearHistory();
            // page and from are changed before invalidateOptionsMenu, so the rebuilt menu sees
            // "edit" and "editlead" and offers View instead of Edit.
            page="editlead";
            from="edit";
            invalidateOptionsMenu();

            webView.postUrl("https://crm.example/m.index.php?lid="+lead_id+"&uid="+user_id+"&cid="+company_id+"&rmode=true#/editlead", signIn());

            Log.d("jangojango","editlead "+lead_id);

        }else if (id==R.id.action_check_in) {
            // Check-in requires on/off duty to be enabled, the user to be on duty and not on a
            // long journey, and a lead other than the one already checked into.
            if(session.getAppActivity().isOn_off_duty()) {
                if(session.isOnDuty() && !session.isLongJourney()) {

                    if (!session.getLeadIdOfJourney().equals(lead_id)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                        builder.setCancelable(false);
                        builder.setTitle("Confirm");
                        builder.setMessage("Please confirm to check-in to this company.");
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // positive button logic



                                sendCheckinToLead();

                            }
                        });

                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // negative button logic
                                dialog.cancel();
                            }
                        });

                        builder.show();

                    } else {
                        Toast.makeText(WebViewActivity.this, "Already \"Check-In\" to this lead. ", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                    builder.setCancelable(true);
                    builder.setTitle("Location not available");
                    builder.setMessage("Currently you may be off duty or having a long journey so location not available during this period.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // positive button logic
                            dialog.cancel();

                        }
                    });

                    builder.show();

                }
            }
        }else if (id==R.id.action_view){
            webView.clearCache(true);
            webView.clearHistory();
            page="viewlead";
            from="view";
            invalidateOptionsMenu();

            webView.postUrl("https://crm.example/m.index.php?lid="+lead_id+"&uid="+user_id+"&cid="+company_id+"&rmode=true#/viewlead", signIn());
        }



        return super.onOptionsItemSelected(item);


    }

    /**
     * Posts one check-in record for this lead with the current GPS values and a timestamp in
     * seconds; a reply other than "[]" marks the lead as the session's journey lead.
     */
    private void sendCheckinToLead() {

        // Both keys must be present in the GPS session, because toString() on a missing value
        // throws.
        HashMap<String, Double> values = sessionGPS.getUserDetails();
        String longi=values.get("longitude").toString();
        String lati=values.get("latitude").toString();

        // Converts milliseconds to whole seconds, so 12345678 ms gives "12345".
        Long tsLong = System.currentTimeMillis()/1000;
        String cur_timestamp = tsLong.toString();


        JSONArray jsonArray=new JSONArray();
        JSONObject jsonObject=new JSONObject();


        try {
            jsonObject.put("company_id",company_id);
            jsonObject.put("user_id",user_id);
            jsonObject.put("lead_id",lead_id);
            jsonObject.put("cur_timestamp",cur_timestamp);
            jsonObject.put("latitude",longi);
            jsonObject.put("longitude",lati);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);

        // Kept in a field because getBody is called later, on Volley's thread.
        array=jsonArray.toString();

        Log.d("jsonArray",array);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://crm.example/api/CheckDetails", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Only an empty JSON array counts as failure; any other reply text is treated as
                // success.
                if (response.equals("[]")) {
                    Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();

                } else {


                    // Recording the lead makes a second check-in attempt show "Already Check-In"
                    // instead of posting again.
                    session.setLeadIdOfJourney(lead_id);
                    Toast.makeText(getApplicationContext(), "Succesfully Checked In.", Toast.LENGTH_LONG).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Overriding getBody sends this raw JSON text as the body instead of form
                    // parameters.
                    return array.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", array, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // A 6000 ms timeout with 0 retries means each check-in is attempted only once.
        strReq.setRetryPolicy(new DefaultRetryPolicy(6000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().

                addToRequestQueue(strReq, "req_login");


    }



    @Override
    public void onBackPressed() {
        // From a lead page, Back opens the lead list with an all-leads filter and passes on
        // show_type; finish() keeps this screen off the back stack.
        if(page.equals("editlead")||page.equals("viewlead")){

            Intent i = new Intent(this, AllLeadActivity.class);
            i.putExtra("type", "all_lead");
            i.putExtra("leadName", "");
            i.putExtra("priority", "0");
            i.putExtra("fromDate", "");
            i.putExtra("toDate", "");
            i.putExtra("statusId", "");
            i.putExtra("activityId", "");
            i.putExtra("show_type", showtypepassed);
            startActivity(i);
            finish();
        } else {

            finish();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // AppCompat calls this for the up arrow only when onOptionsItemSelected returns false for
        // it; it finishes without the lead-list redirect that onBackPressed does.
        finish();
        return true;
    }

    private void showDialog() {
        // The guard avoids showing the dialog a second time while it is up; hideDialog likewise
        // dismisses only a showing dialog.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Takes five strings in order (activity name, lead id, location, note and duty info), waits
     * for a GPS fix, and saves a duty row locally. It then posts the database's duty JSON and
     * deletes the rows whose ids the server returns. Its lead_id field hides the activity's field
     * of the same name.
     */
    private class FullDutyTask extends AsyncTask<String, Void, String> {

        String dutyInfo,lead_id,location,note,activityName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog.setMessage("Please Wait.......");
            showDialog();
        }

        @Override
        protected String doInBackground(String... params) {

            this.activityName = params[0];
            this.lead_id = params[1];
            this.location = params[2];
            this.note = params[3];
            this.dutyInfo = params[4];

            Long tsLong = System.currentTimeMillis()/1000;
            String currentTime = tsLong.toString();

            boolean hasInternet = common.checkInternetConnection();
            boolean hasGPS = common.checkGPSConnection();


            HashMap<String, Double> values = sessionGPS.getUserDetails();
            // wait up to 20 times for a location fix
            for (int i = 0; i < 20; ) {
                try {
                    values = sessionGPS.getUserDetails();
                    String longi = values.get("longitude").toString();
                    // Read only so that a missing latitude throws here, just as a missing
                    // longitude does.
                    values.get("latitude").toString();
                    if (longi.equals("0.0")) {
                        Thread.currentThread().sleep(2000);
                        i++;

                    } else {

                        break;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

            String longi = values.get("longitude").toString();
            String lati = values.get("latitude").toString();

            // Uses the battery level from the receiver and the connectivity checks taken at the
            // start; only a positive row id goes on to the upload.
            long rowId = db.addFullDuty(activityName,session.getActivityType(),currentTime,lead_id,location,note,dutyInfo,longi,lati,level,hasInternet,hasGPS);

            if (rowId > 0) {

                final String jsonArray;
                // The body comes from the database's JSON, not from the single row just inserted.
                jsonArray = db.getFullDutyJson();

                StringRequest strReq = new StringRequest(Request.Method.POST,
                        "https://crm.example/api/SetFullDuty2/"+user_id+"/"+company_id, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray nullOrNotarray = new JSONArray(response);

                            // The reply is a JSON array of row ids to delete; isNull(0) is also
                            // true for "[]", so an empty reply deletes nothing.
                            if(!nullOrNotarray.isNull(0)) {
                                int len = nullOrNotarray.length();
                                String[] array = new String[len];
                                for (int i = 0; i < len; i++) {

                                    array[i] = nullOrNotarray.getString(i);
                                }


                                // update leadIdOfJourney
                                session.setLeadIdOfJourney(lead_id);
                                db.deleteFullDutyById(array);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On failure the rows stay in the database, so a later upload can send
                        // them again.
                        Toast t=Toast.makeText(WebViewActivity.this, "Some Error added to offline.", Toast.LENGTH_SHORT);
                        t.show();

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user_id",user_id);
                        params.put("company_id",company_id);

                        return params;
                    }

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            // A null JSON string sends no body.
                            return jsonArray == null ? null : jsonArray.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", jsonArray, "utf-8");
                            return null;
                        }
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };

                // Like the check-in, one attempt with a 6000 ms timeout.
                strReq.setRetryPolicy(new DefaultRetryPolicy(6000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                // Adding request to request queue
                AppController.getInstance().

                        addToRequestQueue(strReq, "req_login");

            }
            // The request is only queued here, so onPostExecute hides the dialog before the server
            // replies.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideDialog();

        }

    }
    @Override
    protected void onDestroy() {

        Log.d("TAG","-------------------------onDestroy()");


        // Undoes the registration made in onCreate.
        this.unregisterReceiver(this.mBroadcastReceiver);

        super.onDestroy();



    }

    /**
     * Opens the file named by the filename field in an outside app, through a FileProvider content
     * URI with read access granted. fileType only chooses the MIME type, and any other value
     * leaves the intent without data.
     */
    public void showfile(String fileType){
       // opening downloaded files

        Log.d("openthisfile",Environment.getExternalStorageDirectory()+"/saleslogics_files/"+filename);

        File file = new File(Environment.getExternalStorageDirectory()+"/saleslogics_files/"+filename);

        // The authority string must match the provider declared for this app, or getUriForFile
        // throws.
        Uri path = FileProvider.getUriForFile(getApplicationContext(),"com.example.taldalix.bronetsales.fileprovider",file);

        Log.d("urifromfilepath",path.toString());
        Intent openIntent = new Intent(Intent.ACTION_VIEW);

        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);



        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if(fileType.equals("pdf")) {

            openIntent.setDataAndType(path, "application/pdf");
        }else if(fileType.equals("doc")||fileType.equals("docx")){

            openIntent.setDataAndType(path, "application/msword");
        }else if(fileType.equals("xls")||fileType.equals("xlsx")){

            openIntent.setDataAndType(path, "application/vnd.ms-excel");

        }

        try {
            startActivity(openIntent);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "No app found to open this file", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Streams a URL into filecreated, shows percent progress, then opens the file on success or
     * deletes it on failure.
     */
    private class downloadfile extends AsyncTask<String ,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(WebViewActivity.this);
            progressDialog.setProgressStyle(progressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);

            progressDialog.show();
            Toast.makeText(getApplicationContext(),"Downloading",Toast.LENGTH_SHORT).show();

        }

        @Override
        protected String doInBackground(String... file_url) {
            int count;

            try{
                OutputStream outputStream = null;

                outputStream = new FileOutputStream(filecreated);


                URL url=new URL(file_url[0]);
                // This connection is used only to read the content length; url.openStream() below
                // opens a second connection for the data.
                URLConnection connection=url.openConnection();
                connection.connect();
                int lenth=connection.getContentLength();

                InputStream inputStream=new BufferedInputStream(url.openStream(),8192);

                byte data[]=new byte[1024];
                long total=0;

                while ((count=inputStream.read(data))>0) {
                    total=total+count;
                    outputStream.write(data,0,count);
                    // The percent is passed as a string; with 4096 bytes expected and 1024 read so
                    // far, it is "25".
                    publishProgress(""+(int)((total*100)/ lenth));
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                return "yes";

            }catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // Any exception ends here, and onPostExecute treats everything other than "yes" as a
            // failure.
            return "No";

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            progressDialog.setProgress(Integer.parseInt(values[0]));


        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);



            // Only the exact string "yes" counts as a completed download.
            if (message.equals("yes")){

                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"download completed",Toast.LENGTH_SHORT).show();
                // open the file -- passing the filetype from here important
                showfile(filetypetoopen);

            }else{
                progressDialog.dismiss();


                Toast.makeText(getApplicationContext(),"Download Failed",Toast.LENGTH_SHORT).show();
                // Deleting the partial file makes the next tap on the link download it again
                // rather than open a broken copy.
                File deletefile=new File(Environment.getExternalStorageDirectory().toString()+"/saleslogics_files/"+filename);

                if(deletefile.exists()){
                    // deleting the incomplete file
                    deletefile.delete();
                }




            }
        }
    }


}
