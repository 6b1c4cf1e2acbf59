/*
 * Lets the user take a photo for a lead and upload it to a server. On start it checks the camera
 * permission, creates an empty JPEG file on external storage and launches the system camera to
 * write into it. The file path is kept in the saved instance state so it survives recreation. When
 * the camera returns, the file is read and Base64-encoded, and after the user confirms, a Volley
 * PUT sends a JSON body with the lead, company, user, creation time and image data. The local file
 * is deleted once the server replies or the request fails. Most exits finish this activity and
 * open AllLeadActivity with the same fixed filter extras.
 */
package com.taldalix.bronetsales.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.db.SQLiteHandler_Bronet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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

public class CameraActivity extends AppCompatActivity {

    /**
     * Request code for the permission prompt; onRequestPermissionsResult acts only when the
     * callback carries this value.
     */
    private final int CAMERA_PERMISSION_CALLBACK_CONSTANT = 500;
    ImageView  imageviewone;
    FileOutputStream fileoutputstream;
    AlertDialog.Builder alertbuildercommon;
    String filename="";
    /**
     * pictureFilePath is set by createImageFile or restored in onCreate, and is read when the
     * camera returns and when the file is deleted after upload. imageoneencoded holds the Base64
     * photo that getBody sends, and Createddate is fixed once in onCreate.
     */
    String pictureFilePath,Leadid, imageoneencoded = "",Createddate="";
    JSONObject imageobject;
    Date now;
    Date alsoNow;
    String Userid,Companyid;
    String typeid="1";
    ProgressBar uploadprogress;
    TextView uploadingtextview;
    String IMAGE_UPLOAD_URL;
    private final static int FILE_SELECT_CODE = 500;


    /**
     * Request code passed to startActivityForResult for the camera; onActivityResult treats any
     * other code like a cancel and leaves for the lead list.
     */
    private final static int CAMERA_REQUEST = 1888;


    private SQLiteHandler_Bronet db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        if (savedInstanceState != null) {
            // recreated while the camera app was open: the photo goes to the file asked for then
            pictureFilePath = savedInstanceState.getString("pictureFilePath");
        }

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getSupportActionBar().setTitle("Upload Photo");

        // loading uploading view in the ui thread, until the imageupload details are uploaded to the database.

        uploadingtextview = findViewById(R.id.imguploadingtextid) ;
        uploadprogress = findViewById(R.id.imguploadprogressBar) ;



        // also get the company id of the activity and user id of the activity from the logged in details for successful upload
        db = new SQLiteHandler_Bronet(getApplicationContext());
        HashMap<String,String> maptoget= new HashMap<String, String>();
        // The login details map supplies company_id and user_id, and both go into the upload body
        // unchanged. A missing key gives null, which org.json's put removes from the object
        // instead of sending.
        maptoget = db.getLoginDetails();
        Companyid= maptoget.get("company_id");
        Userid = maptoget.get("user_id");

        // The lead id comes from the launching intent; without that extra it is null and the
        // lead_id key is left out of the body.
        Leadid = getIntent().getStringExtra("leadidfromadapter");


        now = new Date();
        alsoNow = Calendar.getInstance().getTime();


        /*alsoNow and now hold the same time*/

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Formatted only here, so uploaded_date in the body is the time this activity was created
        // in yyyy-MM-dd HH:mm:ss form, not the moment the request is sent; a recreation formats it
        // again.
        Createddate = sdf.format(alsoNow);
        Log.d("Createddate",Createddate);




        // When the permission is missing there are three paths: a rationale dialog, a first-time
        // request, or a toast and exit once the system no longer shows the prompt. onCreate opens
        // the camera itself only when the permission is already granted; otherwise
        // onRequestPermissionsResult does it.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                AlertDialog.Builder permissionalert = new AlertDialog.Builder(this);
                permissionalert.setTitle("Need Permissions");
                permissionalert.setMessage("We need camera permission to continue");
                permissionalert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The user's answer arrives in onRequestPermissionsResult under
                        // CAMERA_PERMISSION_CALLBACK_CONSTANT.
                        ActivityCompat.requestPermissions(CameraActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                CAMERA_PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                permissionalert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Refusing the rationale closes this screen and opens the lead list with
                        // the same default extras used by the other exits.
                        dialogInterface.dismiss();
                        finish();
                        Intent intent_allleads = new Intent(CameraActivity.this,AllLeadActivity.class);
                        intent_allleads.putExtra("type", "all_lead");
                        intent_allleads.putExtra("leadName", "");
                        intent_allleads.putExtra("priority",  "0");
                        intent_allleads.putExtra("fromDate",  "");
                        intent_allleads.putExtra("toDate", "");
                        intent_allleads.putExtra("statusId", "");
                        intent_allleads.putExtra("activityId", "");
                        intent_allleads.putExtra("show_type", "L");
                        startActivity(intent_allleads);
                    }
                });
                AlertDialog alertDialog = permissionalert.create();
                alertDialog.show();

            } else {

                // shouldShowRequestPermissionRationale returns false both before the first request
                // and after the user chose not to be asked again, so a shared-preferences flag
                // that defaults to true tells the two cases apart.
                if (isAskingcamerapermissionforthefirsttime(CameraActivity.this,Manifest.permission.CAMERA)){
                    ActivityCompat.requestPermissions(CameraActivity.this ,
                            new String[]{Manifest.permission.CAMERA},
                            CAMERA_PERMISSION_CALLBACK_CONSTANT);

                    // remember in shared preferences that the permission has been asked once
                    firsttimeaskingcamerapermission(CameraActivity.this,Manifest.permission.CAMERA,false);
                } else {
                    // Reached when the flag was already cleared and no rationale is offered, so
                    // requesting again would show no prompt.
                    Toast.makeText(this, "You have requested to never ask for this permission, Please grant the permission in settings", Toast.LENGTH_SHORT).show();
                    // onBackPressed is overridden below to finish and open the lead list.
                    onBackPressed();
                }



            }
        } else if (pictureFilePath == null) {
            // permission already granted and no photo asked for before a recreation: open the camera
            Intent takepictureintent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // resolveActivity returns null when no installed app handles image capture; then
            // nothing is launched.
            if (takepictureintent.resolveActivity(getPackageManager()) != null){
                File photofile = null;
                try {
                    // createImageFile also stores the absolute path in pictureFilePath, which
                    // onActivityResult needs because the camera writes the photo to that file
                    // instead of returning it.
                    photofile = createImageFile();
                } catch (IOException ex){
                    Toast.makeText(this, "Photo file can't be created, please try again", Toast.LENGTH_SHORT).show();
                }
                if (photofile != null){
                    // On API 21 and below a plain file URI is passed. Newer versions get a content
                    // URI from FileProvider, since handing file URIs to other apps raises
                    // FileUriExposedException from API 24 on.
                    if ( Build.VERSION.SDK_INT <= 21 ) {
                        Uri photoURI =  Uri.fromFile(photofile);
                        takepictureintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        takepictureintent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                        startActivityForResult(takepictureintent, CAMERA_REQUEST);

                    }else{
                        // The authority must match a FileProvider declared for the app and the
                        // file must lie in one of its configured paths, or getUriForFile fails.
                        Uri imagefileuri = FileProvider.getUriForFile(
                                CameraActivity.this,
                                "com.example.taldalix.bronetsales.fileprovider",photofile);
                        takepictureintent.putExtra(MediaStore.EXTRA_OUTPUT, imagefileuri);
                        startActivityForResult(takepictureintent, CAMERA_REQUEST);
                    }
                }
            }
        }



    }


    // creates the file the camera writes the photo to

    private File createImageFile() throws IOException {
        // Photos go into a fixed folder under the external storage root, such as
        // <root>/saleslogics_photos_taken.
        String root =  Environment.getExternalStorageDirectory().toString();

        // With this pattern the prefix is Filetoupload_ followed by 14 digits. createTempFile adds
        // a random number between the prefix and .jpg, so two photos taken in the same second
        // still get distinct names.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName =  "Filetoupload_" + timeStamp;

        File myDir = new File(root, "saleslogics_photos_taken");
        // mkdir's result is ignored because it returns false when the folder already exists. If
        // the folder truly can't be made, createTempFile throws the IOException that callers turn
        // into a toast.
        myDir.mkdir();
        File imagefile = File.createTempFile(imageFileName, ".jpg", myDir);
        // The rest of the activity relies on this side effect: the path is read by
        // onActivityResult, the saved instance state and the deletions after upload.
        pictureFilePath = imagefile.getAbsolutePath();
        return imagefile;

    }

    /**
     * Sends the encoded photo as a PUT whose JSON body is built in getBody. The listeners hide the
     * progress views, delete the local file and usually finish and open the lead list. It is
     * called only after the user confirms and the connection check passes.
     */
    private void uploadphotostoserver() {

        IMAGE_UPLOAD_URL =   "https://uploads.example/api/GetMobileImages";
        Log.d("imageuploadbody", IMAGE_UPLOAD_URL);

        StringRequest postRequest = new StringRequest(Request.Method.PUT, IMAGE_UPLOAD_URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("urlandbodyresponse", response);


                        // The progress views are hidden before parsing, so they disappear even
                        // when the response is not JSON.
                        uploadingtextview.setVisibility(View.GONE);
                        uploadprogress.setVisibility(View.GONE);





                        try {
                            // A response that is not a JSON object throws JSONException, which the
                            // catch below reports in a toast while this screen stays open.
                            JSONObject testobject = new JSONObject(response);

                            // An empty object {} counts as a failed upload, and any other object,
                            // e.g. {"id":5}, counts as success. Both branches delete the local
                            // file and leave for the lead list, differing only in the toast.
                            if (testobject.length()==0){


                                // delete the local file

                                File filetoDelete= new File(pictureFilePath);
                                if (filetoDelete.exists()){

                                    // delete's boolean result is ignored; a file that can't be
                                    // removed stays on storage.
                                    filetoDelete.delete();


                                }

                                Toast.makeText(getApplicationContext(), "Upload Failed", Toast.LENGTH_SHORT).show();
                                finish();
                                Intent lead_intent_to_open = new Intent(CameraActivity.this,AllLeadActivity.class);
                                lead_intent_to_open.putExtra("type", "all_lead");
                                lead_intent_to_open.putExtra("leadName", "");
                                lead_intent_to_open.putExtra("priority",  "0");
                                lead_intent_to_open.putExtra("fromDate",  "");
                                lead_intent_to_open.putExtra("toDate", "");
                                lead_intent_to_open.putExtra("statusId", "");
                                lead_intent_to_open.putExtra("activityId", "");
                                lead_intent_to_open.putExtra("show_type", "L");
                                startActivity(lead_intent_to_open);


                            } else {

                                File filetoDelete= new File(pictureFilePath);
                                if (filetoDelete.exists()){

                                    filetoDelete.delete();


                                }

                                Toast.makeText(CameraActivity.this, "Successfully uploaded", Toast.LENGTH_SHORT).show();
                                finish();
                                Intent lead_intent_to_open = new Intent(CameraActivity.this,AllLeadActivity.class);
                                lead_intent_to_open.putExtra("type", "all_lead");
                                lead_intent_to_open.putExtra("leadName", "");
                                lead_intent_to_open.putExtra("priority",  "0");
                                lead_intent_to_open.putExtra("fromDate",  "");
                                lead_intent_to_open.putExtra("toDate", "");
                                lead_intent_to_open.putExtra("statusId", "");
                                lead_intent_to_open.putExtra("activityId", "");
                                lead_intent_to_open.putExtra("show_type", "L");
                                startActivity(lead_intent_to_open);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The file is also removed on any Volley error, so trying again means
                        // taking a new photo.
                        File filetoDelete= new File(pictureFilePath);
                        if (filetoDelete.exists()){

                            filetoDelete.delete();


                        }

                        uploadingtextview.setVisibility(View.GONE);
                        uploadprogress.setVisibility(View.GONE);

                        // Timeouts and missing connections get an extra toast before the general
                        // Try Again one; other errors, such as HTTP error statuses, get only the
                        // latter.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                            Toast.makeText(CameraActivity.this, "File takes too much time to upload !", Toast.LENGTH_SHORT).show();
                        }

                        Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_SHORT).show();

                        Log.d("volleyerroroccured",error.toString());

                        // on a volley error, navigate back to all leads
                        finish();
                        Intent lead_intent_to_open = new Intent(CameraActivity.this,AllLeadActivity.class);
                        lead_intent_to_open.putExtra("type", "all_lead");
                        lead_intent_to_open.putExtra("leadName", "");
                        lead_intent_to_open.putExtra("priority",  "0");
                        lead_intent_to_open.putExtra("fromDate",  "");
                        lead_intent_to_open.putExtra("toDate", "");
                        lead_intent_to_open.putExtra("statusId", "");
                        lead_intent_to_open.putExtra("activityId", "");
                        lead_intent_to_open.putExtra("show_type", "L");
                        startActivity(lead_intent_to_open);





                    }
                }
        ){


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return null;
            }

            @Override
            public byte[] getBody() {

                try {
                    imageobject = new JSONObject();
                    imageobject.put("lead_id", Leadid);
                    imageobject.put("c_id", Companyid);
                    imageobject.put("user_id", Userid);
                    imageobject.put("uploaded_date", Createddate);
                    // Data carries the text from fileImagetoString. With Base64.DEFAULT it
                    // contains line breaks, which JSONObject escapes as \n inside the string.
                    imageobject.put("Data", imageoneencoded);
                    imageobject.put("type", "jpeg");


                } catch (JSONException e) {
                    Log.d("jsonexception8", "yesitsajsonexception");
                    Log.e("JsonException", e.toString());
                    Toast.makeText(CameraActivity.this, "error is here", Toast.LENGTH_SHORT).show();
                }




                Log.d("imageuploadbody",Leadid);
                Log.d("imageuploadbody", imageobject.toString());

                try {
                    // The JSON text is sent as UTF-8 bytes. Every Java platform must support
                    // UTF-8, so the catch below is not reached in practice.
                    return  imageobject.toString().getBytes("UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                return null;
            }
        };


        // Adding request to request queue
      AppController.getInstance().addToRequestQueue(postRequest);
      // With DefaultRetryPolicy(60000, 1, 1.0f), the first attempt times out after 60 s. Then one
      // retry runs with the timeout grown by 60000 × 1.0, to 120 s.
      postRequest.setRetryPolicy(new DefaultRetryPolicy(
              60000,
              1,
              1.0f
              )
      );  // 60 second timeout with one retry


    }



    /**
     * Only a successful camera result goes on to the upload prompt; a cancel or any other request
     * code finishes and opens the lead list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == CAMERA_REQUEST) && (resultCode == RESULT_OK)) {
            // The photo is read from pictureFilePath because the camera wrote it there; after a
            // recreation the path comes from the saved state.
            File photofile = new File(pictureFilePath);
            imageoneencoded = fileImagetoString(photofile);
            Log.d("isimageadded","yes..yes..yes");
            // An empty string means the read threw an IOException or the file held zero bytes,
            // e.g. when the camera saved nothing, so there is nothing to upload.
            if (imageoneencoded.isEmpty()) {
                Toast.makeText(this, "Photo can't be read, please try again", Toast.LENGTH_SHORT).show();
                onBackPressed();
                return;
            }



            // show the image upload confirmation dialog

            android.app.AlertDialog.Builder imageuploadalertdialog = new android.app.AlertDialog.Builder(this);
            imageuploadalertdialog.setMessage("Upload image?");

            imageuploadalertdialog.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // if the user agrees, hide the dialog and resume uploading the image.

                    dialog.dismiss();

                    // upload only when connected to the internet

                    if (checkInternetConnection()){

                        // These views stay visible until a listener in uploadphotostoserver hides
                        // them.
                        uploadingtextview.setVisibility(View.VISIBLE);
                        uploadprogress.setVisibility(View.VISIBLE);

                        uploadphotostoserver();


                    } else{

                        // Without a connection no request is made and the local file is left in
                        // place.
                        alerttoconnectinternet();
                    }



                }
            });

            // Declining skips the upload; only the upload listeners delete the photo file.
            imageuploadalertdialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // if the user disagrees, hide the dialog and navigate to allleads.

                    dialog.dismiss();

                    finish();
                    Intent lead_intent_to_open = new Intent(CameraActivity.this,AllLeadActivity.class);
                    lead_intent_to_open.putExtra("type", "all_lead");
                    lead_intent_to_open.putExtra("leadName", "");
                    lead_intent_to_open.putExtra("priority",  "0");
                    lead_intent_to_open.putExtra("fromDate",  "");
                    lead_intent_to_open.putExtra("toDate", "");
                    lead_intent_to_open.putExtra("statusId", "");
                    lead_intent_to_open.putExtra("activityId", "");
                    lead_intent_to_open.putExtra("show_type", "L");
                    startActivity(lead_intent_to_open);


                }
            });


            AlertDialog alertDialog = imageuploadalertdialog.create();
            alertDialog.show();



        } else {

            finish();
            Intent lead_intent_to_open = new Intent(CameraActivity.this,AllLeadActivity.class);
            lead_intent_to_open.putExtra("type", "all_lead");
            lead_intent_to_open.putExtra("leadName", "");
            lead_intent_to_open.putExtra("priority",  "0");
            lead_intent_to_open.putExtra("fromDate",  "");
            lead_intent_to_open.putExtra("toDate", "");
            lead_intent_to_open.putExtra("statusId", "");
            lead_intent_to_open.putExtra("activityId", "");
            lead_intent_to_open.putExtra("show_type", "L");
            startActivity(lead_intent_to_open);

        }
    }



    /**
     * Saves the photo path so that a recreation while the camera app is in front still knows which
     * file to read in onActivityResult. onCreate also uses the restored path to avoid launching
     * the camera a second time.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pictureFilePath", pictureFilePath);
    }

    /**
     * Reads the whole file into memory and returns it as Base64.DEFAULT text, which ends with a
     * newline. For example, a 3-byte file gives 4 characters plus that newline. On an IOException
     * it returns the empty string, which onActivityResult treats as failure.
     */
    private String fileImagetoString(File filetoUpload) {


        byte[] byteArray = null;
        String encodedimage = "";
        try {
            byteArray =  FileUtils.readFileToByteArray(filetoUpload);
            encodedimage = Base64.encodeToString(byteArray, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();

        }

        return encodedimage;
    }


    private String ImagetoString(Bitmap photo) {
        ByteArrayOutputStream bb = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, bb);
        return android.util.Base64.encodeToString(bb.toByteArray(), android.util.Base64.DEFAULT);

    }


    // for asking the camera permission for the first time
    public static void firsttimeaskingcamerapermission(Context context, String permission, boolean isNeedAsk){
        // Stores the flag under the permission name in a private preference file; passing false
        // records that the prompt has been shown once. apply writes asynchronously.
        context.getSharedPreferences("iscamerapermissionfirsttime",MODE_PRIVATE).edit().putBoolean(permission,isNeedAsk).apply();
    }

    // obtain if this is the first time of asking the camera permission
    public static boolean isAskingcamerapermissionforthefirsttime (Context context,String permission){
        // Returns true until firsttimeaskingcamerapermission has stored false for this permission,
        // since true is the default for a missing key.
        return context.getSharedPreferences("iscamerapermissionfirsttime",MODE_PRIVATE).getBoolean(permission,true);
    }


    // the callback activity after the permission dialog has shown up.

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Callbacks with other request codes are ignored here.
        if(requestCode == CAMERA_PERMISSION_CALLBACK_CONSTANT){
            //check if the permission is granted
            boolean allgranted = false;
            // Only the first result is checked because only the camera permission is requested. An
            // empty array, which Android delivers when the request is interrupted, counts as
            // denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                allgranted = true;
            } else{
                allgranted=false;
            }

            if (allgranted){

                // permission granted, open the camera

                Intent takepictureintent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takepictureintent.resolveActivity(getPackageManager()) != null){
                    File photofile = null;
                    try {
                        photofile = createImageFile();
                    } catch (IOException ex){
                        Toast.makeText(this, "Photo file can't be created, please try again", Toast.LENGTH_SHORT).show();
                    }
                    if (photofile != null){

                        // Unlike onCreate, this path uses a FileProvider URI on every API level.
                        Uri imagefileuri = FileProvider.getUriForFile(
                                CameraActivity.this, "com.example.taldalix.bronetsales.fileprovider", photofile);
                        takepictureintent.putExtra(MediaStore.EXTRA_OUTPUT, imagefileuri);
                        startActivityForResult(takepictureintent, CAMERA_REQUEST);
                    }
                }


            } else{

                // On a denial, the toast is shown, this screen closes and the lead list opens.
                Toast.makeText(this, "We need camera permission to perform this functionality", Toast.LENGTH_SHORT).show();

                finish();
                Intent intent_to_open_all_leads = new Intent(this,AllLeadActivity.class);
                intent_to_open_all_leads.putExtra("type", "all_lead");
                intent_to_open_all_leads.putExtra("leadName", "");
                intent_to_open_all_leads.putExtra("priority", "0" );
                intent_to_open_all_leads.putExtra("fromDate", "");
                intent_to_open_all_leads.putExtra("toDate", "");
                intent_to_open_all_leads.putExtra("statusId", "");
                intent_to_open_all_leads.putExtra("activityId", "");
                intent_to_open_all_leads.putExtra("show_type", "L");
                startActivity(intent_to_open_all_leads);

            }
        }
    }





    @Override
    public void onBackPressed() {
        // Back finishes this screen and opens a new lead list with the default extras, rather than
        // only returning to the previous screen.
        finish();
        Intent intent_to_open_all_leads = new Intent(CameraActivity.this,AllLeadActivity.class);
        intent_to_open_all_leads.putExtra("type", "all_lead");
        intent_to_open_all_leads.putExtra("leadName", "");
        intent_to_open_all_leads.putExtra("priority", "0" );
        intent_to_open_all_leads.putExtra("fromDate", "");
        intent_to_open_all_leads.putExtra("toDate", "");
        intent_to_open_all_leads.putExtra("statusId", "");
        intent_to_open_all_leads.putExtra("activityId", "");
        intent_to_open_all_leads.putExtra("show_type", "L");
        startActivity(intent_to_open_all_leads);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in onCreate, takes the same exit as back; other items
        // go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                Intent intent_to_open_all_leads = new Intent(CameraActivity.this,AllLeadActivity.class);
                intent_to_open_all_leads.putExtra("type", "all_lead");
                intent_to_open_all_leads.putExtra("leadName", "");
                intent_to_open_all_leads.putExtra("priority", "0" );
                intent_to_open_all_leads.putExtra("fromDate", "");
                intent_to_open_all_leads.putExtra("toDate", "");
                intent_to_open_all_leads.putExtra("statusId", "");
                intent_to_open_all_leads.putExtra("activityId", "");
                intent_to_open_all_leads.putExtra("show_type", "L");
                startActivity(intent_to_open_all_leads);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }




    private void alerttoconnectinternet(){
        // The builder is kept in a field and replaced on each call.
        alertbuildercommon = new AlertDialog.Builder(this);
        alertbuildercommon.setTitle("Oops !");
        alertbuildercommon.setMessage("Please connect to the internet");
        alertbuildercommon.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface finishdialog, int id) {
                finishdialog.dismiss();

                Intent intent_to_open_all_leads = new Intent(CameraActivity.this,AllLeadActivity.class);
                intent_to_open_all_leads.putExtra("type", "all_lead");
                intent_to_open_all_leads.putExtra("leadName", "");
                intent_to_open_all_leads.putExtra("priority", "0" );
                intent_to_open_all_leads.putExtra("fromDate", "");
                intent_to_open_all_leads.putExtra("toDate", "");
                intent_to_open_all_leads.putExtra("statusId", "");
                intent_to_open_all_leads.putExtra("activityId", "");
                intent_to_open_all_leads.putExtra("show_type", "L");
                startActivity(intent_to_open_all_leads);

            }

        });
        AlertDialog commonalertdialog = alertbuildercommon.create();
        commonalertdialog.show();
    }

    private boolean checkInternetConnection() {
        // Get Connectivity Manager
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no ConnectivityManager or no active network; otherwise the
        // active network must be both available and connected.
        return (cm != null && cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected());

    }
}
