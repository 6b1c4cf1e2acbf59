/*
 * Lets the user pick a Word, PDF or Excel document for a lead and reads the whole file into a
 * Base64 string. After the user confirms, it PUTs the file as a JSON body with the lead, company,
 * user, timestamp and extension. onCreate loads the logged-in company and user ids, takes the lead
 * id from the launching intent and fixes the timestamp. It then opens the picker directly or goes
 * through the storage-permission request, whose grant callback opens the picker. onActivityResult
 * fills extstring and fileencodesstring, which getBody reads later, so an upload only makes sense
 * after a successful pick. Most exit paths open AllLeadActivity with one fixed set of extras for
 * the full lead list.
 */
package com.taldalix.bronetsales.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.Utility.FilePath;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.db.SQLiteHandler_Bronet;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FilemanagerActivity extends AppCompatActivity {
    Date now;
    Date alsoNow;

    /**
     * Set once in onCreate, so the upload carries the time this screen opened, not the time the
     * request is sent.
     */
    String Createddate = "";
    String Companyid, Userid;

    String typeid = "1";
    JSONObject imageobject;
    ProgressBar progressBar;
    /**
     * Base64 text of the picked file, filled in onActivityResult and read by getBody as the "Data"
     * field.
     */
    String fileencodesstring;
    String UPLOAD_URL;
    String Leadid;
    AlertDialog.Builder alertbuildercommon;
/**
 * Request code that ties each requestPermissions call here to its case in
 * onRequestPermissionsResult.
 */
private final int EXTERNAL_STORAGE_PERMISSION_CALLBACK_CONSTANT=500;
    String unusedString;
    String mimetype;
    /**
     * Starts as "pdf" and is overwritten for each accepted file, so it always matches the
     * extension of the file being sent as "type".
     */
    String extstring="pdf";
    TextView txtuploading;
    private SQLiteHandler_Bronet db;
    String[] splitstring;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filemanager);

        db = new SQLiteHandler_Bronet(getApplicationContext());
        // The company and user ids come from the locally stored login, not from the intent.
        HashMap<String, String> user = db.getLoginDetails();

        Companyid = user.get("company_id");
        Userid = user.get("user_id");

        progressBar = findViewById(R.id.progressBar);
        txtuploading = findViewById(R.id.uploadingtextid);
        Intent i  = getIntent();
        // If the extra is absent this is null, and JSONObject.put with a null value removes the
        // key, so "lead_id" would be left out of the body.
        Leadid = i.getStringExtra("leadidfromadapter");
        Log.d("Credentials",Companyid);
        Log.d("Credentials",Userid);

        now = new Date();

        alsoNow = Calendar.getInstance().getTime();

        // Local time as a 19-character "yyyy-MM-dd HH:mm:ss" string, sent as "uploaded_date".
        Createddate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(alsoNow);

        // Four outcomes: permission already held opens the picker at once; a rationale is due
        // after a plain denial, which shows an explain dialog; the first ever ask requests
        // directly; otherwise the user blocked future prompts, and only a toast is shown while the
        // screen stays open.
        if (ContextCompat.checkSelfPermission(FilemanagerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need Permissions");
                builder.setMessage("We need External Storage Permissions to continue");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String []permissionfortext= new  String []{Manifest.permission.READ_EXTERNAL_STORAGE};
                        // The result arrives in onRequestPermissionsResult, which opens the picker
                        // on grant.
                        ActivityCompat.requestPermissions(FilemanagerActivity.this,permissionfortext,EXTERNAL_STORAGE_PERMISSION_CALLBACK_CONSTANT);
                    }
                });


                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining the rationale leaves this screen and returns to the full lead
                        // list.
                        finish();
                        Toast.makeText(getApplicationContext(),"Couldn't perform upload",Toast.LENGTH_SHORT).show();
                        Intent i=new Intent(FilemanagerActivity.this,AllLeadActivity.class);
                        i.putExtra("type", "all_lead");
                        i.putExtra("leadName", "");
                        i.putExtra("priority", "0");
                        i.putExtra("fromDate", "");
                        i.putExtra("toDate", "");
                        i.putExtra("statusId", "");
                        i.putExtra("activityId", "");
                        i.putExtra("show_type", "L");
                        startActivity(i);


                    }
                });
                builder.create().show();
            }else if (isAskingReadexternalstoragepermissionforthefirsttime(FilemanagerActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE)){


                String[] permissionfortext = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(FilemanagerActivity.this, permissionfortext, EXTERNAL_STORAGE_PERMISSION_CALLBACK_CONSTANT);

                firsttimeaskingReadexternalstoragepermission(FilemanagerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, false);
            }else{
                Toast.makeText(this, "You have requested to never ask for this permission, Please grant the permission in settings", Toast.LENGTH_SHORT).show();
            }

        }else{
            showfilechooser();
        }

    }

    /**
     * The result comes back to onActivityResult under request code 1.
     */
    private void showfilechooser() {

        Intent intent=new Intent(Intent.ACTION_OPEN_DOCUMENT);

        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String [] mimetypes={"application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/msword", "application/pdf", "application/vnd.ms-excel"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES,mimetypes);
        try{
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 1);

        }
        catch(ActivityNotFoundException e){
            Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code 1 is handled here; other codes fall through unchanged.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();

                if(uri!=null){
                    Log.d("urigotfromrecent",uri.toString());
                }
              // Picks whose URI text contains this document-provider authority are refused
              // outright. The URI is lowercased first, so the match ignores case.
              if(uri.toString().toLowerCase().contains("com.google.android.apps.docs.storage")){
                  Toast.makeText(this,"Select file from a different folder (files from drive are not supported)",Toast.LENGTH_SHORT).show();

                  finish();
                  Intent i=new Intent(FilemanagerActivity.this,AllLeadActivity.class);
                  i.putExtra("type", "all_lead");
                  i.putExtra("leadName", "");
                  i.putExtra("priority", "0");
                  i.putExtra("fromDate", "");
                  i.putExtra("toDate", "");
                  i.putExtra("statusId", "");
                  i.putExtra("activityId", "");
                  i.putExtra("show_type", "L");
                  startActivity(i);

              }else {

                  // The extension is taken from the end of the path. Only all-lower or all-upper
                  // case matches, so "a.Pdf" falls through to "not Supported".
                  String path = FilePath.getPath(this, uri);
                  Log.d("finallygotit", "+" + path);
                   // ".docx" is tested before ".doc" and ".xlsx" before ".xls". Because endsWith
                   // compares the full suffix, "a.docx" still cannot match ".doc", so each name
                   // maps to one extension.
                   if (path.endsWith(".docx") || path.endsWith(".DOCX")){
                       extstring = "docx";
                   }else if (path.endsWith(".doc") || path.endsWith(".DOC")){
                       extstring = "doc";
                   }else if (path.endsWith(".pdf") || path.endsWith(".PDF")){
                       extstring = "pdf";
                   }else if (path.endsWith(".xlsx") || path.endsWith(".XLSX")){
                       extstring=  "xlsx";
                   }else if (path.endsWith(".xls") || path.endsWith(".XLS")){
                       extstring = "xls";
                   }else{
                       Toast.makeText(this, " File format is not Supported", Toast.LENGTH_SHORT).show();
                       finish();
                       Intent i=new Intent(FilemanagerActivity.this,AllLeadActivity.class);
                       i.putExtra("type", "all_lead");
                       i.putExtra("leadName", "");
                       i.putExtra("priority", "0");
                       i.putExtra("fromDate", "");
                       i.putExtra("toDate", "");
                       i.putExtra("statusId", "");
                       i.putExtra("activityId", "");
                       i.putExtra("show_type", "L");
                       startActivity(i);
                       return;
                   }

                  Log.d("mimetype",""+extstring);

                  File file = new File(path);
                  // A path that does not exist on disk gives "" without reading, which takes the
                  // same refusal branch as a failed read.
                  fileencodesstring = file.exists() ? encodetobase64(file) : "";
                  if (!fileencodesstring.isEmpty()) {

                      // The whole file is read into memory and encoded before the user confirms.
                      // Base64 grows it by 4/3: 3 MB of bytes becomes about 4 MB of text, plus
                      // line breaks. If reading fails this is "", and the file is refused below.
                      Log.d("filenameyouwant", "File : " + fileencodesstring);

                      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                      // set dialog message
                      alertDialogBuilder
                              .setMessage("Upload file?")
                              .setCancelable(false)
                              .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {

                                      // Connectivity is checked before the progress views appear.
                                      // With no network, the user only sees the connect prompt.
                                      if(checkInternetConnection()){
                                          Log.d("encodedstring",fileencodesstring);
                                          progressBar.setVisibility(View.VISIBLE);
                                          txtuploading.setVisibility(View.VISIBLE);
                                          uploadfiletoserver();
                                      }else {

                                          alerttoconnectinternet();
                                      }


                                  }
                              })
                              .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {
                                      // Unlike the other exits, this one does not call finish, so
                                      // this screen stays on the back stack under the lead list.
                                      dialog.dismiss();
                                      Intent i=new Intent(FilemanagerActivity.this,AllLeadActivity.class);
                                      i.putExtra("type", "all_lead");
                                      i.putExtra("leadName", "");
                                      i.putExtra("priority", "0");
                                      i.putExtra("fromDate", "");
                                      i.putExtra("toDate", "");
                                      i.putExtra("statusId", "");
                                      i.putExtra("activityId", "");
                                      i.putExtra("show_type", "L");
                                      startActivity(i);
                                  }
                              });

                      // create alert dialog
                      AlertDialog alertDialog = alertDialogBuilder.create();

                      // show it
                      alertDialog.show();

                  } else {

                      Toast.makeText(this,"file creation Error",Toast.LENGTH_SHORT).show();
                      finish();
                      Intent i=new Intent(FilemanagerActivity.this,AllLeadActivity.class);
                      i.putExtra("type", "all_lead");
                      i.putExtra("leadName", "");
                      i.putExtra("priority", "0");
                      i.putExtra("fromDate", "");
                      i.putExtra("toDate", "");
                      i.putExtra("statusId", "");
                      i.putExtra("activityId", "");
                      i.putExtra("show_type", "L");
                      startActivity(i);

                  }

              }


            }else {
                finish();
                Intent i=new Intent(FilemanagerActivity.this,AllLeadActivity.class);
                i.putExtra("type", "all_lead");
                i.putExtra("leadName", "");
                i.putExtra("priority", "0");
                i.putExtra("fromDate", "");
                i.putExtra("toDate", "");
                i.putExtra("statusId", "");
                i.putExtra("activityId", "");
                i.putExtra("show_type", "L");
                startActivity(i);
            }
        }

    }

    /**
     * Takes the extension from the URL text and maps it through the platform table; for example,
     * "x/report.pdf" gives "pdf" and then "application/pdf". It returns null when the extension is
     * empty or unknown.
     */
    private String getMimetype(String url) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }


    /**
     * Stores the flag under the permission name in a private preference file, so one file can
     * track several permissions.
     */
    private void firsttimeaskingReadexternalstoragepermission(Context context, String permission, boolean isFirstTime)
    {
        SharedPreferences sharedPreference = context.getSharedPreferences("isexternalstoragepermissionfirsttime", Context.MODE_PRIVATE);
        sharedPreference.edit().putBoolean(permission,isFirstTime).apply();
    }

    /**
     * Returns true until firsttimeaskingReadexternalstoragepermission has stored false for this
     * permission.
     */
    private boolean isAskingReadexternalstoragepermissionforthefirsttime(Context context, String permission) {
        SharedPreferences sharedPreference = context.getSharedPreferences("isexternalstoragepermissionfirsttime", Context.MODE_PRIVATE);
        return sharedPreference.getBoolean(permission,true);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){

            case EXTERNAL_STORAGE_PERMISSION_CALLBACK_CONSTANT:
                // An empty result array, which can happen when the request is interrupted, is
                // treated as a denial.
                if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED)
                {

                    showfilechooser();

                }
                else
                {
                    Toast.makeText(this, "We need External storage permission to perform this functionality", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Reads all bytes at once and encodes them with Base64.DEFAULT. It returns "" on an
     * IOException, and callers treat that empty result as a failure.
     */
    private String encodetobase64(File file) {

        String encodedImage="";

        byte[] buffer=null;

        try {
            buffer = FileUtils.readFileToByteArray(file);
           encodedImage = Base64.encodeToString(buffer, Base64.DEFAULT);

        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("Encoded String: ", encodedImage);

        return encodedImage;
    }

    private void uploadfiletoserver() {

        // The endpoint is fixed here on each call rather than configured elsewhere.
        UPLOAD_URL = "https://upload.example/api/GetMobileImages";
        Log.d("imageuploadbody",UPLOAD_URL);

        // The server's reply decides the outcome. An empty JSON object "{}" counts as failure, any
        // object with at least one key counts as success, and a non-JSON reply raises
        // JSONException, which shows the error and leaves this screen open.
        StringRequest stringRequest = new StringRequest(Request.Method.PUT, UPLOAD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The progress views are hidden before the reply is parsed, so they clear
                        // on both success and failure.
                        progressBar.setVisibility(View.GONE);
                        txtuploading.setVisibility(View.GONE);
                        Log.d("urlandbodyresponse",response);
                            try {
                                JSONObject object = new JSONObject(response);
                                // For example, "{}" has length 0 and gives "Upload Failed", while
                                // a reply with one key, such as {"status":1}, has length 1 and
                                // counts as a success.
                                if (object.length() == 0) {
                                    Toast.makeText(getApplicationContext(),"Upload Failed",Toast.LENGTH_SHORT).show();
                                    Intent i=new Intent(FilemanagerActivity.this,AllLeadActivity.class);
                                    i.putExtra("type", "all_lead");
                                    i.putExtra("leadName", "");
                                    i.putExtra("priority", "0");
                                    i.putExtra("fromDate", "");
                                    i.putExtra("toDate", "");
                                    i.putExtra("statusId", "");
                                    i.putExtra("activityId", "");
                                    i.putExtra("show_type", "L");
                                    startActivity(i);

                                } else if(object.length()>0){
                                    finish();
                                    Toast.makeText(FilemanagerActivity.this,"Successfully uploaded",Toast.LENGTH_SHORT).show();
                                    Intent i=new Intent(FilemanagerActivity.this,AllLeadActivity.class);
                                    i.putExtra("type", "all_lead");
                                    i.putExtra("leadName", "");
                                    i.putExtra("priority", "0");
                                    i.putExtra("fromDate", "");
                                    i.putExtra("toDate", "");
                                    i.putExtra("statusId", "");
                                    i.putExtra("activityId", "");
                                    i.putExtra("show_type", "L");
                                    startActivity(i);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        txtuploading.setVisibility(View.GONE);
                        // Timeouts and lost connections get an extra toast before the shared "Try
                        // again" message, and both paths then return to the lead list.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(FilemanagerActivity.this, "File takes too much time to upload !", Toast.LENGTH_SHORT).show();
                        }
                        Toast.makeText(getApplicationContext(),"Try again",Toast.LENGTH_SHORT).show();
                        finish();
                        Intent i=new Intent(FilemanagerActivity.this,AllLeadActivity.class);
                        i.putExtra("type", "all_lead");
                        i.putExtra("leadName", "");
                        i.putExtra("priority", "0");
                        i.putExtra("fromDate", "");
                        i.putExtra("toDate", "");
                        i.putExtra("statusId", "");
                        i.putExtra("activityId", "");
                        i.putExtra("show_type", "L");
                        startActivity(i);

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                return null;
            }

            @Override
            public byte[] getBody() {
                try {

                    imageobject = new JSONObject();

                    imageobject.put("lead_id",Leadid);
                    imageobject.put("c_id",Companyid);
                    imageobject.put("user_id",Userid);
                    imageobject.put("uploaded_date",Createddate);
                    imageobject.put("Data",fileencodesstring);
                    imageobject.put("type",extstring);

                } catch (JSONException e) {
                    Log.d("jsonexception8","yesitsajsonexception");
                    Log.e("JsonException", e.toString());
                }
                Log.d("imageuploadbody",extstring);
                Log.d("imageuploadbody",imageobject.toString());

                return imageobject.toString().getBytes(Charset.forName("UTF-8"));
            }
        };

        // The request runs on the app-wide Volley queue, and its callbacks above are delivered on
        // the main thread.
        AppController.getInstance().addToRequestQueue(stringRequest);

        // The request waits 60000 ms and allows 1 retry with a backoff multiplier of 1. The retry
        // timeout grows by the multiplier: 60000 + 60000×1 = 120000 ms, so the worst case is about
        // 3 minutes.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                1, 1));



    }

    @Override
    public void onBackPressed() {

        finish();
        Intent i=new Intent(FilemanagerActivity.this,AllLeadActivity.class);
        i.putExtra("type", "all_lead");
        i.putExtra("leadName", "");
        i.putExtra("priority", "0");
        i.putExtra("fromDate", "");
        i.putExtra("toDate", "");
        i.putExtra("statusId", "");
        i.putExtra("activityId", "");
        i.putExtra("show_type", "L");
        startActivity(i);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's home/up button behaves like back.
            case android.R.id.home:
                finish();
               Intent intent=new Intent(FilemanagerActivity.this, AllLeadActivity.class);
                intent.putExtra("type", "all_lead");
                intent.putExtra("leadName", "");
                intent.putExtra("priority", "0");
                intent.putExtra("fromDate", "");
                intent.putExtra("toDate", "");
                intent.putExtra("statusId", "");
                intent.putExtra("activityId", "");
                intent.putExtra("show_type", "L");
               startActivity(intent);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shown when the user confirms an upload with no network. OK goes to the lead list without
     * calling finish.
     */
    private void alerttoconnectinternet() {
        alertbuildercommon =new AlertDialog.Builder(FilemanagerActivity.this);
        alertbuildercommon.setTitle("Oops !");
        alertbuildercommon.setMessage("Please connect to the internet");
        alertbuildercommon.setPositiveButton("OK",new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent i=new Intent(FilemanagerActivity.this,AllLeadActivity.class);
                i.putExtra("type", "all_lead");
                i.putExtra("leadName", "");
                i.putExtra("priority", "0");
                i.putExtra("fromDate", "");
                i.putExtra("toDate", "");
                i.putExtra("statusId", "");
                i.putExtra("activityId", "");
                i.putExtra("show_type", "L");
                startActivity(i);
            }
        });

        AlertDialog internetdialog=alertbuildercommon.create();
        internetdialog.show();
    }

    /**
     * Connected only when the service exists and the active network is both available and
     * connected. A null service or no active network gives false.
     */
    private boolean checkInternetConnection() {

        ConnectivityManager conMgr = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr != null
                && conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {

            return true;

        } else {

            return false;

        }

    }
}
