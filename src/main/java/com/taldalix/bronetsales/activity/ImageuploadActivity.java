/*
 * Lets the user pick an image for a lead, reads the file into a Base64 string and posts it as
 * JSON, together with the lead, company and user ids and a timestamp, to a backend through Volley.
 * onCreate loads the ids and the timestamp, then opens the system file chooser, either right away
 * or after a read-storage permission request that onRequestPermissionsResult completes.
 * onActivityResult turns the picked URI into a path, derives the extension, encodes the file and,
 * after a confirmation dialog and a connectivity check, calls uploadphotostoserver. The request
 * body is built by getBody from fields set earlier, so those fields must be filled before the
 * request is queued. Most exit paths finish this screen and start AllLeadActivity with the same
 * fixed set of extras.
 */
package com.taldalix.bronetsales.activity;

import android.Manifest;
import android.app.AlertDialog;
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
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageuploadActivity extends AppCompatActivity {
    TextView uploadingtextview;
    /**
     * Request body object, rebuilt from scratch each time getBody runs.
     */
    JSONObject imageobject;
    /**
     * Assigned inside uploadphotostoserver just before the request is built.
     */
    String UPLOAD_URL;
    AlertDialog.Builder alertbuildercommon;
    /**
     * Request code that links both requestPermissions calls to the check in
     * onRequestPermissionsResult.
     */
    private final int EXTERNAL_STORAGE_PERMISSION_CALLBACK_CONSTANT = 500;
    /**
     * fileencodesstring holds the Base64 of the chosen file and is read by getBody when the
     * request is sent. extensiontopass is "jpg", "jpeg" or "png", taken from the path suffix.
     */
    String fileencodesstring,extensiontopass;
    /**
     * The company and user ids come from the local login record, and the lead id comes from the
     * launching intent. All three are sent unchanged in the body.
     */
    String Userid,Companyid,Leadid;
    private SQLiteHandler_Bronet db;
    Date now;
    Date alsoNow;
    /**
     * Formatted once in onCreate, so uploaded_date is the time the screen opened, not the time the
     * upload is sent.
     */
    String Createddate="";
    String mimetype;
    String[] splitstring;
    ProgressBar uploadprogress;
    /**
     * Loads the ids and timestamp, then gates the file chooser on READ_EXTERNAL_STORAGE. When the
     * permission is missing there are three branches: a rationale dialog, a first-time request, or
     * only a toast for a permanent refusal.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageupload);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle("Upload Image");
        uploadingtextview=findViewById(R.id.imguploadingtextid);
        uploadprogress=findViewById(R.id.imguploadprogressBar);

        db = new SQLiteHandler_Bronet(getApplicationContext());
        // The returned map is read by the keys "company_id" and "user_id".
        HashMap<String, String> user = db.getLoginDetails();
        Companyid = user.get("company_id");
        Userid = user.get("user_id");
        Leadid=getIntent().getStringExtra("leadidfromadapter");
        now = new Date();
        alsoNow = Calendar.getInstance().getTime();
        // The pattern gives year-month-day then 24-hour hours:minutes:seconds, using the device's
        // default time zone.
        Createddate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(alsoNow);
        Log.d("Createddate",Createddate);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //Manifest.permission is not granted
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need Permissions");
                builder.setMessage("We need External Storage Permissions to continue");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The result arrives in onRequestPermissionsResult with the same request
                        // code.
                        ActivityCompat.requestPermissions(ImageuploadActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Cancelling the rationale leaves this screen for the lead list, with no
                        // request made.
                        finish();
                        Intent i = new Intent(ImageuploadActivity.this, AllLeadActivity.class);
                        i.putExtra("type","all_lead");
                        i.putExtra("leadName","");
                        i.putExtra("priority","0");
                        i.putExtra("fromDate","");
                        i.putExtra("toDate","");
                        i.putExtra("statusId","");
                        i.putExtra("activityId","");
                        i.putExtra("show_type","L");
                        startActivity(i);
                    }
                });
                builder.create().show();
            } else if (isAskingReadexternalstoragepermissionforthefirsttime(ImageuploadActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                //just request the permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CALLBACK_CONSTANT);
                // When the rationale flag is false the user has either never been asked or has
                // refused for good. This stored flag tells the two apart: it starts true and is
                // set false after the first request, so later visits land in the never-ask branch.
                firsttimeaskingReadexternalstoragepermission(ImageuploadActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, false);
            } else {
                //You have requested to never ask for this permission
                Toast.makeText(ImageuploadActivity.this, "You have requested to never ask for this permission, Please grant the permission in settings", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Permission already held: go straight to the picker.
            showfilechooser();
        }
    }

    /**
     * Uses ACTION_GET_CONTENT with a wildcard type, plus EXTRA_MIME_TYPES to narrow the choice to
     * images, wrapped in a chooser. Request code 1 is the one onActivityResult handles.
     */
    private void showfilechooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    1);
        } catch (android.content.ActivityNotFoundException ex) {
            // Reached when no installed app can handle the get-content intent.
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores one boolean per permission name in a private preferences file. apply() writes
     * asynchronously, but later reads in this process already see the new value.
     */
    private void firsttimeaskingReadexternalstoragepermission(Context context, String permission, boolean isFirstTime) {
        SharedPreferences sharedPreference = context.getSharedPreferences("isexternalstoragepermissionfirsttime", MODE_PRIVATE);
        sharedPreference.edit().putBoolean(permission, isFirstTime).apply();
    }

    private boolean isAskingReadexternalstoragepermissionforthefirsttime(Context context, String permission) {
        // Defaults to true, so it reports first time until the flag has been stored as false.
        return context.getSharedPreferences("isexternalstoragepermissionfirsttime", MODE_PRIVATE).getBoolean(permission, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == EXTERNAL_STORAGE_PERMISSION_CALLBACK_CONSTANT) {
            // An empty grantResults, as happens when the request is interrupted, is treated the
            // same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showfilechooser();
            } else {
                Toast.makeText(ImageuploadActivity.this, "We need External storage permission to perform this functionality", Toast.LENGTH_SHORT).show();
                // A denial closes this screen and returns to the lead list, with a toast
                // explaining why.
                finish();
                Intent intent=new Intent(ImageuploadActivity.this,AllLeadActivity.class);
                intent.putExtra("type","all_lead");
                intent.putExtra("leadName","");
                intent.putExtra("priority","0");
                intent.putExtra("fromDate","");
                intent.putExtra("toDate","");
                intent.putExtra("statusId","");
                intent.putExtra("activityId","");
                intent.putExtra("show_type","L");
                startActivity(intent);
            }
        }
    }

    /**
     * Only the file-chooser result with request code 1 is handled. An OK result is checked,
     * resolved, encoded and confirmed, and every other outcome returns to the lead list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //result of the file chooser
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Uri pickedUri = data.getData();
                if(!(pickedUri==null)){
                    String urigotfromrecent=pickedUri+"";
                    Log.d("urigotfromrecent",urigotfromrecent);
                }
                Uri selectedImageUri = data.getData();
                // A URI whose text contains this provider authority is rejected before any path
                // resolution is tried.
                if(selectedImageUri.toString().toLowerCase().contains("com.google.android.apps.docs.storage")){
                    Toast.makeText(ImageuploadActivity.this, "Select file from a different folder (files from drive are not supported)", Toast.LENGTH_SHORT).show();
                    finish();
                    Intent intent=new Intent(ImageuploadActivity.this,AllLeadActivity.class);
                    intent.putExtra("type","all_lead");
                    intent.putExtra("leadName","");
                    intent.putExtra("priority","0");
                    intent.putExtra("fromDate","");
                    intent.putExtra("toDate","");
                    intent.putExtra("statusId","");
                    intent.putExtra("activityId","");
                    intent.putExtra("show_type","L");
                    startActivity(intent);
                }else {
                    // The returned value is used as a filesystem path. Its suffix selects the
                    // extension and it is opened as a File below.
                    String requiredpath = FilePath.getPath(ImageuploadActivity.this, selectedImageUri);
                    Log.d("finallygotit", requiredpath);
                    // The extension is taken from the end of the path only. If nothing matches,
                    // extensiontopass keeps its previous value, which is null on first use.
                    if (requiredpath.endsWith(".jpg")) {
                        // Suffix matching is case-sensitive, so a path ending in ".PNG" matches
                        // none of these branches.
                        extensiontopass = "jpg";
                    } else if (requiredpath.endsWith(".jpeg")) {
                        extensiontopass = "jpeg";
                    } else if (requiredpath.endsWith(".png")) {
                        extensiontopass = "png";
                    }

                    File file = new File(requiredpath);
                    // A file that does not exist gives the same empty string as a failed read, so
                    // both cases reach the "File Creation Error" branch.
                    fileencodesstring = file.exists() ? encodetobase64(file) : "";
                    if (!fileencodesstring.isEmpty()) {
                        Log.d("filenameyouwant", "File : " + fileencodesstring);

                        AlertDialog.Builder builder = new AlertDialog.Builder(ImageuploadActivity.this);
                        builder.setMessage("Upload Image?");

                        // The dialog cannot be dismissed by tapping outside, so the user must
                        // answer yes or no.
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Connectivity is checked only when the user confirms; no
                                        // upload starts without a network.
                                        if(checkInternetConnection()) {
                                            Log.d("encodedstring",fileencodesstring);
                                            // The label and progress bar stay visible until one of
                                            // the Volley listeners hides them.
                                            uploadingtextview.setVisibility(View.VISIBLE);
                                            uploadprogress.setVisibility(View.VISIBLE);
                                            uploadphotostoserver();
                                        }else{
                                            alerttoconnectinternet();
                                        }
                                    }
                                });

                        // Declining the upload returns to the lead list.
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                                Intent intent=new Intent(ImageuploadActivity.this,AllLeadActivity.class);
                                intent.putExtra("type","all_lead");
                                intent.putExtra("leadName","");
                                intent.putExtra("priority","0");
                                intent.putExtra("fromDate","");
                                intent.putExtra("toDate","");
                                intent.putExtra("statusId","");
                                intent.putExtra("activityId","");
                                intent.putExtra("show_type","L");
                                startActivity(intent);
                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                    } else {
                        // Shown when the encoded string is empty, whether the file was missing or
                        // could not be read.
                        Toast.makeText(ImageuploadActivity.this, "File Creation Error", Toast.LENGTH_SHORT).show();
                        finish();
                        Intent intent=new Intent(ImageuploadActivity.this,AllLeadActivity.class);
                        intent.putExtra("type","all_lead");
                        intent.putExtra("leadName","");
                        intent.putExtra("priority","0");
                        intent.putExtra("fromDate","");
                        intent.putExtra("toDate","");
                        intent.putExtra("statusId","");
                        intent.putExtra("activityId","");
                        intent.putExtra("show_type","L");
                        startActivity(intent);
                    }

                }
            }else{
                // Any non-OK result, such as the user backing out of the picker, returns to the
                // lead list.
                finish();
                Intent intent=new Intent(ImageuploadActivity.this,AllLeadActivity.class);
                intent.putExtra("type","all_lead");
                intent.putExtra("leadName","");
                intent.putExtra("priority","0");
                intent.putExtra("fromDate","");
                intent.putExtra("toDate","");
                intent.putExtra("statusId","");
                intent.putExtra("activityId","");
                intent.putExtra("show_type","L");
                startActivity(intent);
            }

        }
    }
    /**
     * Returns an empty string if the file cannot be read.
     */
    private String encodetobase64(File file){
        // Reads the whole file into memory and then encodes it. Base64.DEFAULT wraps its output
        // with line breaks, which end up inside the JSON string. For example, 3000 bytes give 4000
        // Base64 characters plus those newlines. An IOException is only logged, leaving the empty
        // default.
        String encodefile = "";
        try {
            byte[] bytes = FileUtils.readFileToByteArray(file);
            encodefile= Base64.encodeToString(bytes,Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("Encoded String: ",encodefile);
        return encodefile;
    }
    /**
     * Takes the extension that MimeTypeMap finds in the given string, lowercases it and looks up
     * its MIME type. The result is null when no extension is found or none is mapped.
     */
    private String getMimetype(String url)
    {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return type;
    }

    /**
     * Builds a POST StringRequest whose body comes from the overridden getBody. Success and
     * failure both hide the progress views before choosing where to go next.
     */
    private void uploadphotostoserver() {
        UPLOAD_URL = "https://backend.example/api/GetMobileImages";

            Log.d("imageuploadbody", "https://backend.example/api/GetMobileImages");
            StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    uploadingtextview.setVisibility(View.GONE);
                    uploadprogress.setVisibility(View.GONE);
                    Log.d("urlandbodyresponse", response);
                    try {
                        // Any response that parses as a non-empty JSON object counts as success,
                        // and an empty object counts as failure. Its content is not otherwise
                        // inspected.
                        JSONObject responsejsonobject = new JSONObject(response);
                        if(responsejsonobject.length()==0){
                            Toast.makeText(getApplicationContext(), "Upload Failed", Toast.LENGTH_SHORT).show();
                            finish();
                            Intent intent=new Intent(ImageuploadActivity.this,AllLeadActivity.class);
                            intent.putExtra("type","all_lead");
                            intent.putExtra("leadName","");
                            intent.putExtra("priority","0");
                            intent.putExtra("fromDate","");
                            intent.putExtra("toDate","");
                            intent.putExtra("statusId","");
                            intent.putExtra("activityId","");
                            intent.putExtra("show_type","L");
                            startActivity(intent);
                        }else{
                            // The toast is shown on a finishing activity; the lead list is opened
                            // after it.
                            finish();
                            Toast.makeText(ImageuploadActivity.this, "Successfully uploaded", Toast.LENGTH_SHORT).show();
                            Intent intent=new Intent(ImageuploadActivity.this,AllLeadActivity.class);
                            intent.putExtra("type","all_lead");
                            intent.putExtra("leadName","");
                            intent.putExtra("priority","0");
                            intent.putExtra("fromDate","");
                            intent.putExtra("toDate","");
                            intent.putExtra("statusId","");
                            intent.putExtra("activityId","");
                            intent.putExtra("show_type","L");
                            startActivity(intent);
                        }

                    } catch (JSONException e) {
                        // A response that is not JSON only shows the parser message. This screen
                        // stays open with the progress views already hidden.
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "jsonError: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    uploadingtextview.setVisibility(View.GONE);
                    uploadprogress.setVisibility(View.GONE);

                    // Timeout and no-connection errors get an extra toast. Every error then shows
                    // "Try Again" and returns to the lead list.
                    if(error instanceof TimeoutError||error instanceof NoConnectionError){
                        Toast.makeText(ImageuploadActivity.this, "File takes too much time to upload !", Toast.LENGTH_SHORT).show();
                    }
                    Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_SHORT).show();
                    Log.d("volleyerroronupload",error.toString());
                    finish();
                    Intent intent=new Intent(ImageuploadActivity.this,AllLeadActivity.class);
                    intent.putExtra("type","all_lead");
                    intent.putExtra("leadName","");
                    intent.putExtra("priority","0");
                    intent.putExtra("fromDate","");
                    intent.putExtra("toDate","");
                    intent.putExtra("statusId","");
                    intent.putExtra("activityId","");
                    intent.putExtra("show_type","L");
                    startActivity(intent);
                }
            }) {
                // Because getBody is overridden below, this parameter map plays no part in what is
                // sent.
                @Override
                protected Map<String, String> getParams() {
                    final Map<String, String>
                            params = new HashMap<>();
                    return null;
                }

                // Sends a JSON object with keys Data, lead_id, c_id, user_id, uploaded_date and
                // type, whose values come from the fields set in onCreate and onActivityResult.
                @Override
                public byte[] getBody() {
                    try {
                        // A new object is built on each call, so a retried send re-reads the
                        // current field values.
                        imageobject = new JSONObject();
                        imageobject.put("Data", fileencodesstring);
                        imageobject.put("lead_id", Leadid);
                        imageobject.put("c_id", Companyid);
                        imageobject.put("user_id", Userid);
                        imageobject.put("uploaded_date", Createddate);
                        imageobject.put("type", extensiontopass);
                    } catch (JSONException e) {
                        Log.d("jsonexception8", "yesitsajsonexception");
                        Log.e("JsonException", e.toString());
                        Toast.makeText(ImageuploadActivity.this, "error is here", Toast.LENGTH_SHORT).show();
                    }
                    Log.d("imageuploadbodyuu",""+extensiontopass);
                    Log.d("imageuploadbodyuu", imageobject.toString());
                    try {
                        // The JSON text is sent as UTF-8 bytes.
                        return imageobject.toString().getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };

            // The request is handed to the app-wide Volley queue held by AppController.
            AppController.getInstance().addToRequestQueue(stringRequest);
            // A 60-second timeout with one retry. With a multiplier of 1.0, Volley doubles the
            // timeout for the retry, so the attempts wait about 60 s and then 120 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
    }


    /**
     * Back always leaves for the lead list with the same extras as the other exits, rather than
     * returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent=new Intent(ImageuploadActivity.this,AllLeadActivity.class);
        intent.putExtra("type","all_lead");
        intent.putExtra("leadName","");
        intent.putExtra("priority","0");
        intent.putExtra("fromDate","");
        intent.putExtra("toDate","");
        intent.putExtra("statusId","");
        intent.putExtra("activityId","");
        intent.putExtra("show_type","L");
        startActivity(intent);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            finish();
            // close this activity and go back to the lead list
            Intent intent=new Intent(ImageuploadActivity.this,AllLeadActivity.class);
            intent.putExtra("type","all_lead");
            intent.putExtra("leadName","");
            intent.putExtra("priority","0");
            intent.putExtra("fromDate","");
            intent.putExtra("toDate","");
            intent.putExtra("statusId","");
            intent.putExtra("activityId","");
            intent.putExtra("show_type","L");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells the user there is no connection. OK opens the lead list, but unlike the other exits
     * this screen is not finished.
     */
    private void alerttoconnectinternet() {
        alertbuildercommon = new AlertDialog.Builder(ImageuploadActivity.this);
        alertbuildercommon.setTitle("Oops !");
        alertbuildercommon.setMessage("Please connect to the internet");
        alertbuildercommon.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent=new Intent(ImageuploadActivity.this,AllLeadActivity.class);
                intent.putExtra("type","all_lead");
                intent.putExtra("leadName","");
                intent.putExtra("priority","0");
                intent.putExtra("fromDate","");
                intent.putExtra("toDate","");
                intent.putExtra("statusId","");
                intent.putExtra("activityId","");
                intent.putExtra("show_type","L");
                startActivity(intent);
            }
        });
        alertbuildercommon.create().show();
    }
    //checking internet connectivity
    private boolean checkInternetConnection() {
        //checks if the device is connected to the internet
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // All three must hold: the service exists, there is an active network, and that network
        // reports both available and connected.
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
