/*
 * Shows the documents uploaded for one lead and lets the user preview, download or open them. The
 * list comes from a server call whose path is built from the logged-in user's company and user ids
 * and the lead id passed in the launching intent. Tapping a row reads the file name and type from
 * that row's views: images are previewed in a reusable dialog that has a download button, while
 * PDF, Word and Excel files are opened from the public Downloads folder if already there, or else
 * queued with DownloadManager. A receiver registered in onCreate and unregistered in onDestroy
 * matches each finished download against downloadID and opens document types once they arrive. The
 * tap handler and the receiver share Fileextension, Filename and downloadID, so a completion
 * always acts on whatever the latest tap left in them.
 */
package com.taldalix.bronetsales.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.adapter.UploadlistAdapter;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.bean.Uploadlistbean;
import com.taldalix.bronetsales.db.SQLiteHandler_Bronet;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadhistoryActivity extends AppCompatActivity {
    /**
     * Fileextension and Filename hold the last tapped row's type and name. The download receiver
     * reads them when a download finishes, so a newer tap made before that point changes which
     * file gets opened.
     */
    String uploadlisturl,Leadid,leadid,filename,uploadeddate,url,Fileextension,Filename;
    JSONObject jsonObject, contactjsonobject = new JSONObject();
    JSONArray jsonArray;
    String Loggeduserid,Companyid;
    RecyclerView recyclerView;
    private UploadlistAdapter uploadlistAdapter;
    LinearLayout nouploadstoshow,noresultsfound;
    Dialog alertdialog_image;
    ImageView image, closedialogue;
    AlertDialog.Builder alertbuildercommon;
    private AlertDialog progressDialog;
    String filenamefromadapter;
    TextView tvfilename,tvfiletype;
    /**
     * Id returned by the latest enqueue call. It stays 0 until the first download, and any
     * broadcast carrying a different id is ignored.
     */
    long downloadID;
    FloatingActionButton downloadimage;
    private SQLiteHandler_Bronet db;

    private List<Uploadlistbean> lists = new ArrayList<>();
    /**
     * The completion broadcast can name any download, so this receiver first compares the id with
     * downloadID and does nothing otherwise.
     */
    BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Fetching the download id received with the broadcast
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Log.d("downloadID", "" + id);
            Log.d("downloadID", "" + id);
            //Checking if the received broadcast is for our enqueued download by matching download id
            if (downloadID == id) {
                // The progress dialog shown at enqueue time is dismissed whether the download
                // succeeded or failed.
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // the broadcast also tells of a failed download: only a successful one is opened
                Cursor cursor = ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(id));
                // If DownloadManager no longer has a row for this id, moveToFirst returns false
                // and the download is reported as failed.
                boolean done = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                cursor.close();
                Toast.makeText(UploadhistoryActivity.this, done ? "Download Completed" : "Download Failed", Toast.LENGTH_SHORT).show();
                // Images are only saved to Downloads. Only the document types are handed to
                // openfile.
                if(done && (Fileextension.equals("PDF") || Fileextension.equals("DOC") || Fileextension.equals("DOCX") || Fileextension.equals("XLS") || Fileextension.equals("XLSX"))){
                 openfile(Fileextension,Filename);
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadhistory);
        getSupportActionBar().setTitle("Upload List");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        nouploadstoshow=findViewById(R.id.nouploadsfoundlinearid);
        noresultsfound=findViewById(R.id.noresultsfoundid);
        db = new SQLiteHandler_Bronet(getApplicationContext());

        // Fetching user details from SQLite
        HashMap<String, String> user = db.getLoginDetails();
        Companyid = user.get("company_id");
        Loggeduserid = user.get("user_id");
        // Progress indicator for downloads: it is shown when a request is enqueued and dismissed
        // by the completion receiver.
        progressDialog = new SpotsDialog(UploadhistoryActivity.this, R.style.Custom1);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras holding the leadidfromadapter key; without any
        // extras, getExtras returns null and this call throws.
        Leadid = extras.getString("leadidfromadapter");
        // Path segments follow in the order company id, user id, lead id. For company 3, user 17
        // and lead 42, the path ends in /3/17/42.
        uploadlisturl="https://crm.example/api/getUploaddocs/"+Companyid+"/"+Loggeduserid+"/"+Leadid;

        recyclerView = findViewById(R.id.r);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(UploadhistoryActivity.this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(UploadhistoryActivity.this, LinearLayoutManager.VERTICAL));
        // The image dialog and its image, close and download views are created once here and
        // reused for every image tap.
        alertdialog_image= new Dialog(UploadhistoryActivity.this);
        alertdialog_image.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertdialog_image.setContentView(R.layout.dialogue_layout);
        image=alertdialog_image.findViewById(R.id.dailogueimage);
        closedialogue=alertdialog_image.findViewById(R.id.close);
        downloadimage=alertdialog_image.findViewById(R.id.download);
        // Registered before any download can be enqueued. The matching unregister in onDestroy
        // must stay paired with this call.
        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Asynchronous: the adapter is attached only when the response arrives, so rows can appear
        // after the screen shows.
        getuploadlist();

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(UploadhistoryActivity.this, recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Name and type come from the tapped row's text views, not from lists, so they
                // match what the adapter displayed. The comparisons below are case-sensitive
                // against upper-case tokens, and any other type does nothing.
                tvfilename=view.findViewById(R.id.filename);
                tvfiletype=view.findViewById(R.id.type);
                Fileextension=tvfiletype.getText().toString();
                if(Fileextension.equals("JPEG") || Fileextension.equals("JPG") || Fileextension.equals("PNG")) {
                    Filename=tvfilename.getText().toString();
                    // The file name is appended unencoded to the uploads base address, both for
                    // the preview and for the download.
                    url= "https://crm.example/uploads/"+Filename;
                    Log.d("imageurl",url);
                    if(checkInternetConnection()){
                        // Picasso shows the placeholder while loading, then fits the image into
                        // 1400 by 1400 by centre cropping. Both callbacks are empty, so a failed
                        // load leaves the placeholder in place.
                        Picasso.with(getApplicationContext())
                                .load(url)
                                .placeholder(R.drawable.noitempreviewavatar)
                                .resize(1400,1400)
                                .centerCrop()
                                .rotate(0f)
                                .into(image, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError() {
                                    }
                                });

                        // The window size is set after show so the dialog window already exists:
                        // full width and 800 pixels high.
                        alertdialog_image.show();
                        alertdialog_image.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 800);
                    }else {
                        alerttoconnectinternet();
                    }
                    // Both button listeners are replaced on every image tap. The download listener
                    // reads tvfilename, which points at the row tapped most recently.
                    closedialogue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertdialog_image.dismiss();
                        }
                    });
                    downloadimage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The name is read again when the button is clicked, so it reflects
                            // the current row view.
                            Filename=tvfilename.getText().toString();
                            url= "https://crm.example/uploads/"+Filename;
                            Uri imageUri = Uri.parse(url);
                            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), Filename);
                            // Rejects names that resolve outside Downloads, such as one containing
                            // ../, before anything is written or downloaded.
                            if(!isInDownloads(file)){
                                Toast.makeText(UploadhistoryActivity.this, "Unknown FilePath", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Existence is judged by file name alone, so any file of the same name
                            // in Downloads counts as already downloaded.
                            if(file.exists()){
                                Toast.makeText(UploadhistoryActivity.this, "Already Downloaded", Toast.LENGTH_SHORT).show();
                            }else {
                                if (checkInternetConnection()) {
                                    if (!progressDialog.isShowing()) {
                                        progressDialog.show();
                                    }
                                    DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                    DownloadManager.Request request = new DownloadManager.Request(imageUri);
                                    // Either Wi-Fi or mobile data may carry the download.
                                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                                    request.allowScanningByMediaScanner();
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                                    // The destination name matches the File checked above, so a
                                    // later tap on the same row finds the file and skips
                                    // downloading.
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,Filename);
                                    // The MIME type follows the row's type token; JPEG and JPG are
                                    // given different strings.
                                    if(Fileextension.equals("JPEG")) {
                                        request.setMimeType("image/jpeg");
                                    }else if(Fileextension.equals("JPG")){
                                        request.setMimeType("image/jpg");
                                    }else if(Fileextension.equals("PNG")){
                                        request.setMimeType("image/png");
                                    }

                                    // Stored so the completion receiver can recognise this
                                    // download.
                                    downloadID = downloadManager.enqueue(request);
                                }
                                else {
                                    alerttoconnectinternet();
                                }
                            }
                        }
                    });
                }
                else if(Fileextension.equals("PDF") || Fileextension.equals("DOC") || Fileextension.equals("DOCX") || Fileextension.equals("XLS") || Fileextension.equals("XLSX")){

                    // Same URL scheme as the image branch; the file is never previewed, only
                    // opened from local storage.
                    Filename=tvfilename.getText().toString();
                    url= "https://crm.example/uploads/"+Filename;
                    Uri imageUri = Uri.parse(url);
                    if(imageUri.toString().equals("") || imageUri.toString().equals("null") || imageUri.toString().equals(null)){
                        Toast.makeText(UploadhistoryActivity.this, "Unknown FilePath", Toast.LENGTH_SHORT).show();
                        finish();
                        Intent intent = new Intent(UploadhistoryActivity.this, AllLeadActivity.class);
                        intent.putExtra("type", "all_lead");
                        intent.putExtra("leadName", "");
                        intent.putExtra("priority", "0");
                        intent.putExtra("fromDate", "");
                        intent.putExtra("toDate", "");
                        intent.putExtra("statusId", "");
                        intent.putExtra("activityId", "");
                        intent.putExtra("show_type", "L");
                        startActivity(intent);
                    }else {
                        // The document's local copy is expected under the same name in the public
                        // Downloads folder.
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), Filename);
                        if(!isInDownloads(file)){
                            Toast.makeText(UploadhistoryActivity.this, "Unknown FilePath", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(file.exists()){
                            // A file that is already present opens straight away without any
                            // network check.
                            openfile(Fileextension,Filename);
                        }else {
                            if (checkInternetConnection()) {
                                if (!progressDialog.isShowing()) {
                                    progressDialog.show();
                                }
                                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                DownloadManager.Request request = new DownloadManager.Request(imageUri);
                                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                                request.allowScanningByMediaScanner();
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Filename);
                                // DOCX shares the msword type with DOC, and XLSX shares the
                                // ms-excel type with XLS, both here and in openfile.
                                if (Fileextension.equals("PDF")) {
                                    request.setMimeType("application/pdf");
                                } else if (Fileextension.equals("DOC") || Fileextension.equals("DOCX")) {
                                    request.setMimeType("application/msword");
                                } else if (Fileextension.equals("XLS") || Fileextension.equals("XLSX")) {
                                    request.setMimeType("application/vnd.ms-excel");
                                }

                                // When this download finishes, the receiver opens it because the
                                // type is a document type.
                                downloadID = downloadManager.enqueue(request);
                            }
                            else {
                                alerttoconnectinternet();
                            }
                        }
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }



    @Override
    protected void onDestroy() {
        unregisterReceiver(onDownloadComplete);
        super.onDestroy();
    }

    /**
     * A fresh builder is made on each call, and the dialog only dismisses itself on OK.
     */
    private void alerttoconnectinternet() {
        alertbuildercommon = new AlertDialog.Builder(UploadhistoryActivity.this);
        alertbuildercommon.setTitle("Oops !");
        alertbuildercommon.setMessage("Please connect to the internet");
        alertbuildercommon.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertbuildercommon.create().show();
    }
    /**
     * Issues a GET on the shared Volley queue. The body must be a JSON array of objects holding
     * lead_master_id, attach_po_doc_uuid and uploaded_date. An empty array shows the no-uploads
     * view, and a network error shows the no-results view.
     */
    private void getuploadlist() {
        Log.d("uploadlisturl", uploadlisturl);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                uploadlisturl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("uploadlistresponse", response);

                try {
                    // Each response rebuilds the list from scratch rather than appending to
                    // earlier results.
                    lists = new ArrayList<>();
                    jsonArray = new JSONArray(response);
                    // For an empty array the loop does not run, and an empty adapter is still
                    // attached to the hidden list.
                    if (jsonArray.length()==0) {
                        recyclerView.setVisibility(View.GONE);
                        nouploadstoshow.setVisibility(View.VISIBLE);
                        noresultsfound.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {

                        jsonObject = jsonArray.optJSONObject(i);

                        // A missing key throws JSONException. That ends the whole parse, and rows
                        // read before it are dropped because the adapter is never replaced.
                        leadid = jsonObject.getString("lead_master_id");
                        filename = jsonObject.getString("attach_po_doc_uuid");
                        uploadeddate = jsonObject.getString("uploaded_date");

                        Uploadlistbean uploadlistbean = new Uploadlistbean();
                        uploadlistbean.setId(leadid);
                        uploadlistbean.setFilename(filename);
                        uploadlistbean.setUploadeddate(uploadeddate);

                        lists.add(uploadlistbean);
                    }
                    uploadlistAdapter = new UploadlistAdapter(UploadhistoryActivity.this, lists);
                    Log.d("arraylist", lists.toString());

                    uploadlistAdapter.notifyDataSetChanged();
                    recyclerView.setAdapter(uploadlistAdapter);



                } catch (JSONException e) {
                    // On a parse failure the previous adapter, if any, stays on screen, and the
                    // message is shown in a toast.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
                // Errors hide the list and show the no-results view instead of the no-uploads
                // view.
                recyclerView.setVisibility(View.GONE);
                nouploadstoshow.setVisibility(View.GONE);
                noresultsfound.setVisibility(View.VISIBLE);

            }
        });
        // Volley delivers both callbacks on the main thread, so they can touch the views directly.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Opens a file from Downloads in an external viewer. It passes a FileProvider content URI with
     * a read grant, so the viewer needs no file-path access. The authority must match a
     * FileProvider declared for the app, and the MIME type is chosen from filetype.
     */
    private void openfile(String filetype,String filename) {
        Log.d("FILEEE", filetype);
        Log.d("FILEEE", filename);
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), filename);
        // Same containment check as the tap handler, repeated because the receiver also calls this
        // with the stored name.
        if (!isInDownloads(file)) {
            Toast.makeText(UploadhistoryActivity.this, "Unknown FilePath", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri pdfPath= FileProvider.getUriForFile(getApplicationContext(),"com.example.taldalix.bronetsales.fileprovider", file);
        Log.d("urifromfilepath", pdfPath.toString());
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Every caller passes only PDF, DOC, DOCX, XLS or XLSX, so one of these branches always
        // sets the data.
        if(filetype.equals("PDF")) {
            pdfIntent.setDataAndType(pdfPath, "application/pdf");
        }
        else if(filetype.equals("DOC") || filetype.equals("DOCX")) {
            pdfIntent.setDataAndType(pdfPath, "application/msword");
        }
        else if(filetype.equals("XLS") || filetype.equals("XLSX")) {
            pdfIntent.setDataAndType(pdfPath, "application/vnd.ms-excel");
        }
        // When no installed app handles the type, a toast is shown instead of crashing.
        try{
            startActivity(pdfIntent);
        } catch(ActivityNotFoundException e){
            Toast.makeText(UploadhistoryActivity.this, "No Apps to view this File", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back finishes this screen and opens the all-leads list with its default filters. The Up
     * button repeats the same extras.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(UploadhistoryActivity.this, AllLeadActivity.class);
        intent.putExtra("type", "all_lead");
        intent.putExtra("leadName", "");
        intent.putExtra("priority", "0");
        intent.putExtra("fromDate", "");
        intent.putExtra("toDate", "");
        intent.putExtra("statusId", "");
        intent.putExtra("activityId", "");
        intent.putExtra("show_type", "L");
        startActivity(intent);
    }

    /**
     * Up is handled like Back. Any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                Intent intent = new Intent(UploadhistoryActivity.this, AllLeadActivity.class);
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
     * Row callbacks receive the tapped child view and its adapter position; only onClick does
     * anything in this activity.
     */
    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    /**
     * Turns raw touches on the RecyclerView into tap and long-press callbacks by feeding them to a
     * GestureDetector.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clicklistener) {

            this.clicklistener = clicklistener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long press is resolved against the child under the press point, and
                    // nothing happens between rows.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // Always returns false, so the RecyclerView keeps scrolling normally and taps are
            // observed rather than consumed.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }

            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
    /**
     * Compares canonical paths against the Downloads folder plus a trailing separator. If
     * Downloads is /sdcard/Download, the name ../a.pdf resolves to /sdcard/a.pdf and fails. An
     * empty name resolves to the folder itself, which lacks the separator, so it fails too. An
     * IOException also yields false.
     */
    private boolean isInDownloads(File file) {
        try {
            File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getCanonicalFile();
            return file.getCanonicalFile().getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * True only when an active network exists and reports both available and connected; a missing
     * ConnectivityManager counts as offline.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm != null &&
                cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected());

    }
}
