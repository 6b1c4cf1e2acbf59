/*
 * Shows a paged list of orders or enquiries fetched from a sales server and lets the user act on a
 * tapped row through a bottom sheet. onCreate reads the "activity" extra to pick the mode, then
 * calls loadOrderlist or loadEnquirylist for page 0; the scroll listener requests later pages, and
 * each response appends rows to orderlist, which the adapter displays. Tapping a row stores its id
 * in enquiryid, and the bottom sheet then either opens the edit screen or, once storage permission
 * is held, opens a dialog whose buttons download the quotation or invoice PDF with downloadfile.
 * The download's onPostExecute reads whattodowiththequot and flagvalue, both set by earlier
 * clicks, to view or share the saved file. The search query lives in SessionLite, so submitting or
 * clearing it restarts this activity and the next request body carries it.
 */
package com.taldalix.bronetsales.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.adapter.Order_list_Adapter;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.bean.OrderlistBean;
import com.taldalix.bronetsales.recyclerview.EndlessRecyclerViewScrollListener;
import com.taldalix.bronetsales.session.SessionLite;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderlistActivity extends AppCompatActivity {
    /**
     * Request body shared by both loaders; each getBody call puts its keys into this one object,
     * so a key written again replaces the value from the previous request instead of adding a
     * second entry.
     */
    JSONObject orderbodyouterobject;
    /**
     * Filter arrays sent in the request bodies; they are created empty in onCreate and nothing in
     * this class adds to them.
     */
    JSONArray enquirystatusarray, assigneduserarray, regionarray;
    RecyclerView recyclerorderlist;
    SessionLite sessionLite;
    /**
     * Mirror of the rows already reported to the adapter; its size before an append marks where
     * the newly loaded rows start in orderlist.
     */
    final List<OrderlistBean> order_base_list = new ArrayList<OrderlistBean>();
    /**
     * List given to the adapter when page 0 arrives; later pages add to this same list in place
     * rather than building a new one.
     */
    ArrayList<OrderlistBean> orderlist;
    Order_list_Adapter adapter;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Size of order_base_list just before the latest append, used as the start position passed to
     * notifyItemRangeInserted.
     */
    private int cursize;
    /**
     * orderprogress is the full-screen loader shown until the first response arrives.
     */
    ProgressBar orderprogress;
    ProgressBar clientsprogress;

    TextView tvenquiryid;

    String Companyid, Loggeduserid;
    /**
     * Id text read from the tapped row's R.id.orderid view; it is passed to the edit screen and
     * used as order_id in the download URL.
     */
    String enquiryid;

    /**
     * Target file for the current download, chosen from flagvalue when a dialog button is pressed
     * and written by downloadfile on a background thread.
     */
    File filecreated;

    /**
     * Follow-up after a successful download, set to one of three strings by the dialog buttons and
     * matched in onPostExecute; while it is still empty no follow-up runs.
     */
    String whattodowiththequot="";

    /**
     * Document kind: "q" for quotation, "i" for invoice. The bottom-sheet buttons set it, and it
     * picks both the saved file name and the flag query parameter; it starts as "q".
     */
    String flagvalue="q";

    MaterialSearchView materialSearchView;

    /**
     * activity is the mode from the launching intent and is passed on whenever this screen
     * restarts itself; pagename ("enquiry" or "order") is forwarded to the edit screen.
     */
    String activity, pagename;

    /**
     * Request code that ties the requestPermissions calls to onRequestPermissionsResult.
     */
    private static final int STORAGE_PERMISSION_CALLBACK_CONSTANT = 400;


    /**
     * Index 0 is the read permission and index 1 the write permission; both must be granted before
     * the download dialog opens, while the first-time flag is stored only under index 0.
     */
    String[] storagepermission = {Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Status texts for no connection, no orders and no enquiries; the loaders show at most one of
     * them with the list hidden.
     */
    TextView nointernettext, nodatafoundtext, nodatafoundenquiries;

    /**
     * Dialog with view, messaging-share and email-share buttons, opened from either generate
     * action on the bottom sheet.
     */
    Dialog quotdialog;
    ImageView btnviewquot, btnwhatsappquot, btnemailquot;

    /**
     * Builds the dialogs and list, starts the first page load for the chosen mode and wires every
     * click handler. The handlers read shared fields at click time, so the order of user steps
     * matters: a row tap sets enquiryid, a bottom-sheet action sets flagvalue, and a dialog button
     * sets whattodowiththequot before starting the download.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlist);

        nointernettext = findViewById(R.id.txtclientsnointernetid);
        nodatafoundtext = findViewById(R.id.txtclientsnodatafoundid);
        nodatafoundenquiries = findViewById(R.id.txtnoenquiriesfoundid);
        clientsprogress = findViewById(R.id.progressclientsid);

         sessionLite = new SessionLite(this);

        Intent intent = getIntent();
        // Compared with "enquirylist" below and in onLoadMore to choose between the enquiry and
        // order endpoints; any other value selects orders.
        activity = intent.getStringExtra("activity");

        //this is for creating a dialog which displays after pressing generate quotation or quoatation
        quotdialog = new Dialog(this);
        quotdialog.setTitle("Invoice generated");
        quotdialog.setContentView(R.layout.quotdialog_layout);

        //for above dialog
        btnviewquot = quotdialog.findViewById(R.id.btnviewquotid);
        btnwhatsappquot = quotdialog.findViewById(R.id.btnwhatsappquotid);
        btnemailquot = quotdialog.findViewById(R.id.btnemailquotid);

        //this is for creating bottomsheet dialog
        View bottomSheetLayout = getLayoutInflater().inflate(R.layout.bottomsheet_orderlist_lite, null);
        // Declared final so the row click listener can show it and the bottom-sheet handlers can
        // dismiss it.
        final BottomSheetDialog dialog = new BottomSheetDialog(OrderlistActivity.this);
        dialog.setContentView(bottomSheetLayout);


        //toolbar settings
        Toolbar mTopToolbar = findViewById(R.id.ordermaterialtoolbarid);
        setSupportActionBar(mTopToolbar);
        materialSearchView = findViewById(R.id.ordermaterialsearchviewid);
        // The search field starts collapsed; the toolbar item bound in onCreateOptionsMenu opens
        // it.
        materialSearchView.closeSearch();

        materialSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is kept in SessionLite rather than in this instance because the screen
                // restarts below, and the new instance's request body reads it back as
                // S_CustromerCompany.
                sessionLite.setlitesearchquery(query);

                // Restarts this screen with the same mode so the list is fetched again from page 0
                // with the filter applied.
                Intent intent = new Intent(OrderlistActivity.this, OrderlistActivity.class);
                intent.putExtra("activity", activity);
                startActivity(intent);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone sends no request; only a submitted query filters the list.
                return false;
            }
        });



        //for setting action on toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //toolbar ends here



        //set toolbar title and hide recyclerview
        ActionBar actionBar = getSupportActionBar();

        orderprogress = findViewById(R.id.progressordersid);
        orderlist = new ArrayList<>();
        orderbodyouterobject = new JSONObject();
        recyclerorderlist = findViewById(R.id.r);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerorderlist.setLayoutManager(linearLayoutManager);
        recyclerorderlist.setItemAnimator(new DefaultItemAnimator());
        recyclerorderlist.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The list stays hidden behind the progress bar until the first response arrives.
        recyclerorderlist.setVisibility(View.GONE);
        nodatafoundtext.setVisibility(View.GONE);
        nointernettext.setVisibility(View.GONE);
        enquirystatusarray = new JSONArray();
        assigneduserarray = new JSONArray();
        regionarray = new JSONArray();

        // Ids from the session become strings: Companyid goes into each list URL path and
        // Loggeduserid into the request body as S_Login_User_ID.
        Companyid = String.valueOf(sessionLite.getliteCompanyid());
        Loggeduserid = String.valueOf(sessionLite.getliteUserid());

        // Both branches reset the two lists so the first response starts from empty, show only the
        // progress bar and request page 0; enquiries have their own empty-state text.
        if((activity.equals("enquirylist"))) {
            order_base_list.clear();
            orderlist.clear();
            orderprogress.setVisibility(View.VISIBLE);
            recyclerorderlist.setVisibility(View.GONE);
            nodatafoundtext.setVisibility(View.GONE);
            nodatafoundenquiries.setVisibility(View.GONE);
            nointernettext.setVisibility(View.GONE);
            actionBar.setTitle("Enquiries");
            loadEnquirylist(0);
            pagename = "enquiry";
        }else {
            order_base_list.clear();
            orderlist.clear();
            orderprogress.setVisibility(View.VISIBLE);
            recyclerorderlist.setVisibility(View.GONE);
            nodatafoundtext.setVisibility(View.GONE);
            nointernettext.setVisibility(View.GONE);
            actionBar.setTitle("Orders");
            loadOrderlist(0);
            pagename = "order";
        }

        //for making recyclerview load more
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // page comes from the scroll listener and goes to the same loader as the page 0
                // call above; pagename is set to the same value the initial branch chose.
                if (activity.equals("enquirylist")){
                    loadEnquirylist(page);
                    pagename = "enquiry";
                }else {
                    loadOrderlist(page);
                    pagename = "order";
                }

            }
        };
        recyclerorderlist.addOnScrollListener(scrollListener);

        //recyclerview listener
        recyclerorderlist.addOnItemTouchListener(new RecyclerTouchListener(this,
                recyclerorderlist, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The id is read from the tapped row's own view rather than from the list by
                // position, then the bottom sheet opens for that row.
                tvenquiryid = view.findViewById(R.id.orderid);
                enquiryid = tvenquiryid.getText().toString();
                dialog.show();


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        LinearLayout btneditorder = bottomSheetLayout.findViewById(R.id.editorderslinearid);
        LinearLayout btngeneratequotation = bottomSheetLayout.findViewById(R.id.quotationlinearid);
        LinearLayout btngenerateinvoice = bottomSheetLayout.findViewById(R.id.invoicelinearid);

        btngenerateinvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the next download as an invoice; it is set before the permission check, so
                // it keeps this value even when the dialog does not open.
                flagvalue="i";
                if (ContextCompat.checkSelfPermission(OrderlistActivity.this,
                        storagepermission[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(OrderlistActivity.this,
                        storagepermission[1]) == PackageManager.PERMISSION_GRANTED) {
                    // The bottom sheet is closed first so only the download dialog shows;
                    // setLayout after show widens its window to full width.
                    dialog.dismiss();
                    quotdialog.show();
                    quotdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT );

                } else {

                    // When a permission is missing: explain and ask if the system wants a
                    // rationale, ask directly on the first attempt, otherwise only point the user
                    // to the system settings.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            OrderlistActivity.this, storagepermission[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(OrderlistActivity.this, storagepermission[1])) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(OrderlistActivity.this);
                        builder.setTitle("Permissions Needed");
                        builder.setMessage("We need these permissions to continue");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Requests both permissions together; the outcome arrives in
                                // onRequestPermissionsResult with this request code.
                                ActivityCompat.requestPermissions(OrderlistActivity.this,
                                        storagepermission, STORAGE_PERMISSION_CALLBACK_CONSTANT);
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();

                    } else if (isAskingstoragepermissionforthefirsttime(
                            OrderlistActivity.this, storagepermission[0])) {

                        ActivityCompat.requestPermissions(OrderlistActivity.this,
                                storagepermission, STORAGE_PERMISSION_CALLBACK_CONSTANT);
                        // The first-time flag defaults to true; storing false after this request
                        // means a later denial with no rationale reaches the settings toast
                        // instead of asking again.
                        firsttimeAskingstoragepermission(
                                OrderlistActivity.this,
                                storagepermission[0], false);

                    } else {
                        // Reached when the permission was asked before and the system offers no
                        // rationale, which this flow treats as a permanent denial.
                        Toast.makeText(OrderlistActivity.this, "You have requested to never ask " +
                                "for this permission, Please grant the permission in settings", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        btneditorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the edit screen with the tapped id and the page kind, clearing the stored
                // search first so the next list load starts unfiltered, and finishes this screen.
                Intent goEditOrderActivity = new Intent(getApplicationContext(), Quickleadeditctivity.class);
                sessionLite.setlitesearchquery("");
                goEditOrderActivity.putExtra("Enquiryid", enquiryid);
                goEditOrderActivity.putExtra("page", pagename);
                startActivity(goEditOrderActivity);
                finish();

                dialog.dismiss();
            }
        });

        btngeneratequotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the invoice button, but the download will request the quotation
                // with flag q and save it under the quotation file name.
                flagvalue = "q";
                //permission code for storage
                //showing alert dialog and requesting permission
                if (ContextCompat.checkSelfPermission(OrderlistActivity.this,
                        storagepermission[0]) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(OrderlistActivity.this,
                        storagepermission[1]) == PackageManager.PERMISSION_GRANTED) {
                    dialog.dismiss();
                    quotdialog.show();
                    quotdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT );

                } else {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            OrderlistActivity.this, storagepermission[0])
                            || ActivityCompat.shouldShowRequestPermissionRationale(OrderlistActivity.this, storagepermission[1])) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(OrderlistActivity.this);
                        builder.setTitle("Permissions Needed");
                        builder.setMessage("We need these permissions to continue");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(OrderlistActivity.this,
                                        storagepermission, STORAGE_PERMISSION_CALLBACK_CONSTANT);
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();

                    } else if (isAskingstoragepermissionforthefirsttime(
                            OrderlistActivity.this, storagepermission[0])) {

                        ActivityCompat.requestPermissions(OrderlistActivity.this,
                                storagepermission, STORAGE_PERMISSION_CALLBACK_CONSTANT);
                        firsttimeAskingstoragepermission(
                                OrderlistActivity.this,
                                storagepermission[0], false);

                    } else {
                        Toast.makeText(OrderlistActivity.this, "You have requested to never ask " +
                                "for this permission, Please grant the permission in settings", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        btnviewquot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the three dialog buttons repeats the same steps with a different
                // follow-up: pick the file by flagvalue, create it, start downloadfile, close the
                // dialog. The follow-up itself runs later in onPostExecute.
                whattodowiththequot="justviewit";

                //creating a directory
                final String StoragePath = getExternalFilesDir(null).getAbsolutePath().toString();
                File rootpath = new File(StoragePath, "bronet_files");
                rootpath.mkdir();

               // Fixed file names, so each new download of one kind overwrites the previous file
               // of that kind.
               if(flagvalue.equals("q")) {
                   filecreated = new File(rootpath, "quotationgenerated.pdf");
               }else if (flagvalue.equals("i")){
                   filecreated = new File(rootpath, "invoicegenerated.pdf");
               }

                //downloading file from webservice
                String myurl = "https://sales-server.example/ajax/ExportQuotMobile.php?order_id="+enquiryid+"&flag="+flagvalue;

                Log.d("enquiryid888", myurl);
                try {
                    // createNewFile returns false without error when the file already exists; the
                    // FileOutputStream opened in doInBackground truncates it either way.
                    filecreated.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The download runs off the main thread; this dialog closes at once while the
                // progress dialog from onPreExecute takes over.
                new downloadfile().execute(myurl);


                quotdialog.dismiss();
            }
        });


        btnwhatsappquot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sets the messaging-share follow-up; otherwise the steps match the view button.
                whattodowiththequot="shareviawhatsapp";
                //creating a directory
                final String StoragePath = getExternalFilesDir(null).getAbsolutePath().toString();
                File rootpath = new File(StoragePath, "bronet_files");
                rootpath.mkdir();

                if(flagvalue.equals("q")) {
                    filecreated = new File(rootpath, "quotationgenerated.pdf");
                }else if (flagvalue.equals("i")){
                    filecreated = new File(rootpath, "invoicegenerated.pdf");
                }


                //downloading file from webservice
                String myurl = "https://sales-server.example/ajax/ExportQuotMobile.php?order_id="+enquiryid+"&flag="+flagvalue;

                Log.d("enquiryid888", myurl);
                try {
                    filecreated.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                new downloadfile().execute(myurl);

                quotdialog.dismiss();
            }
        });

        btnemailquot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the email-share follow-up; the remaining steps match the other two buttons.
                whattodowiththequot="shareviaemail";
                //creating a directory
                final String StoragePath = getExternalFilesDir(null).getAbsolutePath().toString();
                File rootpath = new File(StoragePath, "bronet_files");
                rootpath.mkdir();

                if(flagvalue.equals("q")) {
                    filecreated = new File(rootpath, "quotationgenerated.pdf");
                }else if (flagvalue.equals("i")){
                    filecreated = new File(rootpath, "invoicegenerated.pdf");
                }

                //downloading file from webservice
                String myurl = "https://sales-server.example/ajax/ExportQuotMobile.php?order_id="+enquiryid+"&flag="+flagvalue;

                Log.d("enquiryid888", myurl);
                try {
                    filecreated.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                new downloadfile().execute(myurl);

                quotdialog.dismiss();
            }
        });





    }




    /**
     * AsyncTask that copies the URL passed to execute into filecreated, reports percent progress
     * to a horizontal progress dialog, and returns "yes" or "No" so onPostExecute can run the
     * chosen follow-up or report failure.
     */
    private class downloadfile extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog1 = new ProgressDialog(OrderlistActivity.this);
            progressDialog1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Cancelable lets the user dismiss the dialog with back; no cancel listener is set, so
            // the task keeps running.
            progressDialog1.setCancelable(true);
            progressDialog1.show();
            Toast.makeText(OrderlistActivity.this, "Downloading", Toast.LENGTH_SHORT).show();

        }

        @Override
        protected String doInBackground(String... urls) {

            int count;
            OutputStream outWriter = null;
            InputStream inputStream = null;

            try {
                //output stream we are creating here to write the data from input url
                outWriter = new FileOutputStream(filecreated);

                //this is how we download the file
                URL url = new URL(urls[0]);
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();

                // Server-reported length in bytes, used as the denominator for the percentage
                // below.
                int lenghtoffile1 = urlConnection.getContentLength();

                //This is where we start reading the data from url connection using Input stream
                inputStream = new BufferedInputStream(url.openStream(), 8192);

                //creating a byte array for storing bytes read from input stream
                byte data[] = new byte[1024];

                long total = 0;
                // read returns -1 at end of stream, which ends the loop.
                while ((count = inputStream.read(data)) > 0) {
                    total += count;
                    // Percent of the file so far, e.g. after 3072 of 12288 bytes: 3072 * 100 /
                    // 12288 = 25. total is a long so multiplying by 100 does not overflow int on
                    // large files.
                    int progressvalue = (int) (total * 100 / lenghtoffile1);

                    // Sent as a string because the task's progress type is String;
                    // onProgressUpdate parses it back to an int.
                    publishProgress("" + progressvalue);
                    outWriter.write(data, 0, count);
                }

                outWriter.flush();
                outWriter.close();
                inputStream.close();

                // Success value matched in onPostExecute; the finally block still runs and closes
                // both streams again.
                return "yes";


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outWriter != null) outWriter.close();
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached after a caught exception; onPostExecute treats any value other than "yes" as
            // failure.
            return "No";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread with the percentage string from publishProgress.
            progressDialog1.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only the exact string "yes" counts as success; the follow-up is picked from
            // whattodowiththequot, and if none matches the dialog just closes with the toast.
            if (s.equals("yes")) {
                progressDialog1.dismiss();
                Toast.makeText(OrderlistActivity.this, "download completed", Toast.LENGTH_SHORT).show();
                if (whattodowiththequot.equals("justviewit")){
                    openfile();
                }else if(whattodowiththequot.equals("shareviawhatsapp")){
                    shareviaWhatsapp();
                }else if (whattodowiththequot.equals("shareviaemail")){
                    shareviaEmail();
                }

            } else {
                // On failure the progress dialog closes and the partly written file is left in
                // place.
                progressDialog1.dismiss();
                Toast.makeText(OrderlistActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only the first result, the read permission, is checked, and only a toast is shown; the user
     * has to tap a generate button again to reach the download dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_CALLBACK_CONSTANT) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(OrderlistActivity.this, "permission granted", Toast.LENGTH_SHORT).show();
            }
        }
    }


    //Used for checking whether we are asking for the permission for the first time or not
    public static boolean isAskingstoragepermissionforthefirsttime(Context context,
                                                          String permission){
        // Defaults to true when nothing has been stored for this permission name, that is before
        // the first request.
        return context.getSharedPreferences("isstoragefirsttime", Context.MODE_PRIVATE).getBoolean(permission, true);
    }

    //to set if the storage permission is asking for first  time or not
    public static void firsttimeAskingstoragepermission (Context context,
                                                         String permission, boolean isFirstTime){
        // apply writes asynchronously; the stored value is read back on the next tap after a
        // denial.
        context.getSharedPreferences("isstoragefirsttime", Context.MODE_PRIVATE).edit().putBoolean(permission, isFirstTime).apply();

    }

    /**
     * Shares the downloaded PDF through a content URI from the app's FileProvider, restricted with
     * setPackage to one messaging app; if it is not installed, startActivity throws
     * ActivityNotFoundException and a toast is shown. The path is rebuilt from flagvalue and must
     * match the file name chosen in the button handler.
     */
    public void shareviaWhatsapp(){
        if(flagvalue.equals("q")) {
            // The authority must match the FileProvider declared for this app; getUriForFile
            // throws IllegalArgumentException for a file outside that provider's configured paths.
            Uri contentURI = FileProvider.getUriForFile(this,
                    "com.example.taldalix.bronetsales.fileprovider", new File(getExternalFilesDir(null).getAbsolutePath()
                            +"/bronet_files/quotationgenerated.pdf"));

            //creating an intent to share
            Intent shareintentwhatsapp = new Intent();
            shareintentwhatsapp.setAction(Intent.ACTION_SEND);
            shareintentwhatsapp.setType("application/pdf");
            shareintentwhatsapp.putExtra(Intent.EXTRA_STREAM, contentURI);
            shareintentwhatsapp.setPackage("com.whatsapp");
            try {
                startActivity(shareintentwhatsapp);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(OrderlistActivity.this, "No app found to share this file", Toast.LENGTH_SHORT).show();
            }
       } else if (flagvalue.equals("i")) {
            Uri contentURI = FileProvider.getUriForFile(this,
                    "com.example.taldalix.bronetsales.fileprovider", new File(getExternalFilesDir(null).getAbsolutePath()
                            + "/bronet_files/invoicegenerated.pdf"));

            //creating an intent to share
            Intent shareintentwhatsapp = new Intent();
            shareintentwhatsapp.setAction(Intent.ACTION_SEND);
            shareintentwhatsapp.setType("application/pdf");
            shareintentwhatsapp.putExtra(Intent.EXTRA_STREAM, contentURI);
            shareintentwhatsapp.setPackage("com.whatsapp");
            try {
                startActivity(shareintentwhatsapp);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(OrderlistActivity.this, "No app found to share this file", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Same as shareviaWhatsapp, building the URI from flagvalue, but setPackage targets the mail
     * app instead.
     */
    public void shareviaEmail(){

        if(flagvalue.equals("q")) {
            Uri contentURI = FileProvider.getUriForFile(this,
                    "com.example.taldalix.bronetsales.fileprovider", new File(getExternalFilesDir(null).getAbsolutePath()
                            +"/bronet_files/quotationgenerated.pdf"));

            //creating an intent to share
            Intent shareintentemail = new Intent();
            shareintentemail.setAction(Intent.ACTION_SEND);
            shareintentemail.setType("application/pdf");
            shareintentemail.putExtra(Intent.EXTRA_STREAM, contentURI);
            shareintentemail.setPackage("com.google.android.gm");

            try {
                startActivity(shareintentemail);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(OrderlistActivity.this, "No app found to share this file", Toast.LENGTH_SHORT).show();
            }
        }else if(flagvalue.equals("i")){
            Uri contentURI = FileProvider.getUriForFile(this,
                    "com.example.taldalix.bronetsales.fileprovider", new File(getExternalFilesDir(null).getAbsolutePath()
                            +"/bronet_files/invoicegenerated.pdf"));

            //creating an intent to share
            Intent shareintentemail = new Intent();
            shareintentemail.setAction(Intent.ACTION_SEND);
            shareintentemail.setType("application/pdf");
            shareintentemail.putExtra(Intent.EXTRA_STREAM, contentURI);
            shareintentemail.setPackage("com.google.android.gm");
            try {
                startActivity(shareintentemail);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(OrderlistActivity.this, "No app found to share this file", Toast.LENGTH_SHORT).show();
            }
        }



    }

    /**
     * Opens the downloaded PDF in an app that handles ACTION_VIEW for application/pdf; the read
     * grant flag lets that app open the content URI.
     */
    public void  openfile(){
        Log.d("openthisfile",getExternalFilesDir(null).getAbsolutePath()
                +"/bronet_files/quotationgenerated.pdf");
        if(flagvalue.equals("q")) {
            Uri uri = FileProvider.getUriForFile(this,
                    "com.example.taldalix.bronetsales.fileprovider", new File(getExternalFilesDir(null).getAbsolutePath()
                            + "/bronet_files/quotationgenerated.pdf"));

            Log.d("urifromfilepath", uri.toString());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setFlags replaces any earlier flags with CLEAR_TOP, and the read grant is added
            // after it so both stay set.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/pdf");

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(OrderlistActivity.this, "No app found to open this file", Toast.LENGTH_SHORT).show();
            }
        }else if(flagvalue.equals("i")) {
            Uri uri = FileProvider.getUriForFile(this,
                    "com.example.taldalix.bronetsales.fileprovider", new File(getExternalFilesDir(null).getAbsolutePath()
                            + "/bronet_files/invoicegenerated.pdf"));

            Log.d("urifromfilepath", uri.toString());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/pdf");

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(OrderlistActivity.this, "No app found to open this file", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Finishing in onStop ends this screen whenever it leaves the foreground, including when a
     * viewer or share target opens, so this instance is not kept on the back stack.
     */
    @Override
    protected void onStop() {
        super.onStop();

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        finish();
    }

    /**
     * Fetches one page of orders with a PUT whose JSON body carries the filters, then appends the
     * parsed rows to orderlist and updates the adapter. Page 0 creates and attaches a new adapter;
     * other pages only notify the inserted range.
     */
    private void loadOrderlist(final int page) {

        // Company id and page number form the path; for company 7 and page 2 the URL ends in /7/2.
        String OrderlistUrl = "https://sales-server.example/api/orderclose/" + Companyid + "/" + page;
        Log.d("orderlisturl2", OrderlistUrl);

        StringRequest orderlistrequest = new StringRequest(Request.Method.PUT, OrderlistUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Every successful response first shows the list; the checks below switch to the
                // empty-state text when page 0 has no rows.
                orderprogress.setVisibility(View.GONE);
                recyclerorderlist.setVisibility(View.VISIBLE);
                nodatafoundtext.setVisibility(View.GONE);
                nointernettext.setVisibility(View.GONE);

                try {

                    Log.d("clientlistresponse", response);
                    JSONObject obj = new JSONObject(response);

                    JSONArray array = obj.getJSONArray("data");

                    if (array.length() == 0 && page == 0) {
                        orderprogress.setVisibility(View.GONE);
                        recyclerorderlist.setVisibility(View.GONE);
                        nodatafoundtext.setVisibility(View.VISIBLE);
                        nointernettext.setVisibility(View.GONE);

                    }

                    // isNull(0) is true for an empty array, so an empty later page hides the
                    // footer progress bar when the layout has one and shows a completion toast.
                    if (array.isNull(0)) {
                        ProgressBar progressBar = findViewById(R.id.progressBarRecycler);
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }

                        if (page != 0) {
                            Toast.makeText(OrderlistActivity.this, "Loading Completed", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        for (int i = 0; i < array.length(); i++) {

                            // getString throws JSONException when a key is missing, which skips
                            // the remaining rows of this page while keeping those already added.
                            String EnquiryId = array.getJSONObject(i).getString("enquiry_id");
                            String clientname = array.getJSONObject(i).getString("client_name");
                            String grandtotal = array.getJSONObject(i).getString("grand_total");
                            String followupdate = array.getJSONObject(i).getString("follow_up_date");
                            String status = array.getJSONObject(i).getString("enquiry_status_name");
                            String enquirystatusid = array.getJSONObject(i).getString("enquiry_status_id");
                            String assignedto = array.getJSONObject(i).getString("full_name");
                            String balance = array.getJSONObject(i).getString("balance");
                            String enquirystatusmasterid = array.getJSONObject(i).getString("enquiry_status_master_id");


                            OrderlistBean orderlistBean = new OrderlistBean(EnquiryId,
                                    clientname, followupdate, status, grandtotal, assignedto, balance,
                                    enquirystatusid, enquirystatusmasterid);

                            orderlist.add(orderlistBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // After a parse error the code below still runs, so rows parsed before the
                    // failure still reach the adapter.
                    Toast.makeText(OrderlistActivity.this, "responsejson:   " + e.toString(), Toast.LENGTH_SHORT).show();
                }

                // Worked example: page 0 brings 10 rows, so cursize is 0 and 10 rows are copied;
                // page 1 brings 10 more, orderlist then has 20, cursize is 10, rows 10 to 19 are
                // copied and notifyItemRangeInserted(10, 10) runs.
                cursize = order_base_list.size();
                order_base_list.addAll(orderlist.subList(cursize, orderlist.size()));

                if (page == 0) {
                    // Page 0 attaches a fresh adapter built on orderlist; later pages only notify
                    // the new range on the existing adapter.
                    adapter = new Order_list_Adapter(OrderlistActivity.this, orderlist);

                    recyclerorderlist.setAdapter(adapter);
                } else {
                    adapter.notifyItemRangeInserted(cursize, order_base_list.size() - cursize);
                }


            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any network or server error shows the no-internet text and hides the list and
                // progress bar.
                Toast.makeText(OrderlistActivity.this, "inclientslistresponse:   " + volleyError.toString(), Toast.LENGTH_SHORT).show();
                orderprogress.setVisibility(View.GONE);
                recyclerorderlist.setVisibility(View.GONE);
                nodatafoundtext.setVisibility(View.GONE);
                nointernettext.setVisibility(View.VISIBLE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {



                // Form parameters are not used; the request body comes from the overridden
                // getBody.
                return null;
            }


            @Override
            public byte[] getBody() {

                try {


                    // The search text from SessionLite is reread each time the body is built, so a
                    // query submitted before the restart filters every page.
                    orderbodyouterobject.put("S_CustromerCompany", sessionLite.getlitesearchquery());
                    orderbodyouterobject.put("S_enquirystatus", enquirystatusarray);

                    orderbodyouterobject.put("S_Login_User_ID", Loggeduserid);
                    orderbodyouterobject.put("S_FollowUpDate","");

                    orderbodyouterobject.put("S_assigned", assigneduserarray);
                    orderbodyouterobject.put("S_FollowUpDate_Sort_By","");
                    orderbodyouterobject.put("S_ORDERBY","");

                    orderbodyouterobject.put("S_Updated_Sort_By","");
                    orderbodyouterobject.put("S_ClosureDate_Sort_By","");
                    orderbodyouterobject.put("S_FromDate","");

                    orderbodyouterobject.put("S_ToDate","");
                    // Order requests use date-range mode 5 and also send S_Invoice; the enquiry
                    // body uses mode 1 and S_comment instead.
                    orderbodyouterobject.put("S_DateRangeMode",5);

                    orderbodyouterobject.put("S_today_followup_list",1);

                    orderbodyouterobject.put("S_Invoice", "");
                    orderbodyouterobject.put("S_region",regionarray);

                } catch (JSONException e) {
                    Toast.makeText(OrderlistActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }

                byte[] body = null;


                try {

                    Log.d("orderlistbody787", "getit:   " + orderbodyouterobject.toString());
                    // Serialized as UTF-8 JSON; body stays null only if that encoding is reported
                    // unsupported.
                    body = orderbodyouterobject.toString().getBytes("UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return body;
            }
        };

        // Added to the queue held by AppController; the 60000 ms timeout with Volley's default
        // retry count and backoff multiplier is attached right after queuing.
        AppController.getInstance().addToRequestQueue(orderlistrequest);

        orderlistrequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Same paging, parsing and adapter logic as loadOrderlist against the enquiry endpoint; the
     * differences are the empty-state view and a few body fields.
     */
    private void loadEnquirylist(final int page) {

        String EnquirylistUrl = "https://sales-server.example/api/enquirylist/" + Companyid + "/" + page;
        Log.d("url6", EnquirylistUrl);

        StringRequest enquirylistrequest = new StringRequest(Request.Method.PUT, EnquirylistUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                orderprogress.setVisibility(View.GONE);
                recyclerorderlist.setVisibility(View.VISIBLE);
                nodatafoundtext.setVisibility(View.GONE);
                nointernettext.setVisibility(View.GONE);

                try {

                    Log.d("clientlistresponse", response);
                    JSONObject obj = new JSONObject(response);

                    JSONArray array = obj.getJSONArray("data");

                    // An empty first page shows the enquiry-specific text nodatafoundenquiries
                    // instead of nodatafoundtext.
                    if (array.length() == 0 && page == 0) {
                        orderprogress.setVisibility(View.GONE);
                        recyclerorderlist.setVisibility(View.GONE);
                        nodatafoundtext.setVisibility(View.GONE);
                        nodatafoundenquiries.setVisibility(View.VISIBLE);
                        nointernettext.setVisibility(View.GONE);
                    }

                    if (array.isNull(0)) {
                        ProgressBar progressBar = findViewById(R.id.progressBarRecycler);
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }

                        if (page != 0) {
                            Toast.makeText(OrderlistActivity.this, "Loading Completed", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        for (int i = 0; i < array.length(); i++) {

                            String EnquiryId = array.getJSONObject(i).getString("enquiry_id");
                            String clientname = array.getJSONObject(i).getString("client_name");
                            String grandtotal = array.getJSONObject(i).getString("grand_total");
                            String followupdate = array.getJSONObject(i).getString("follow_up_date");
                            String status = array.getJSONObject(i).getString("enquiry_status_name");
                            String assignedto = array.getJSONObject(i).getString("full_name");
                            String balance = array.getJSONObject(i).getString("balance");
                            String enquirystatusid = array.getJSONObject(i).getString("enquiry_status_id");
                            String enquirystatsumasterid = array.getJSONObject(i).getString("enquiry_status_master_id");


                            OrderlistBean orderlistBean = new OrderlistBean(EnquiryId,
                                    clientname, followupdate, status, grandtotal, assignedto, balance,
                                    enquirystatusid, enquirystatsumasterid);

                            orderlist.add(orderlistBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(OrderlistActivity.this, "responsejson:   " + e.toString(), Toast.LENGTH_SHORT).show();
                }

                // Same append arithmetic as in loadOrderlist: rows past cursize are copied and
                // only that range is notified.
                cursize = order_base_list.size();
                order_base_list.addAll(orderlist.subList(cursize, orderlist.size()));

                if (page == 0) {
                    adapter = new Order_list_Adapter(OrderlistActivity.this, orderlist);

                    recyclerorderlist.setAdapter(adapter);
                } else {
                    adapter.notifyItemRangeInserted(cursize, order_base_list.size() - cursize);
                }


            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(OrderlistActivity.this, "inclientslistresponse:   " + volleyError.toString(), Toast.LENGTH_SHORT).show();
                orderprogress.setVisibility(View.GONE);
                recyclerorderlist.setVisibility(View.GONE);
                nodatafoundtext.setVisibility(View.GONE);
                nointernettext.setVisibility(View.VISIBLE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {



                return null;
            }


            @Override
            public byte[] getBody() {

                try {


                    // Fills the same shared body object as the order request, with S_comment added
                    // and no S_Invoice key.
                    orderbodyouterobject.put("S_CustromerCompany", sessionLite.getlitesearchquery());
                    orderbodyouterobject.put("S_enquirystatus", enquirystatusarray);

                    orderbodyouterobject.put("S_Login_User_ID", Loggeduserid);
                    orderbodyouterobject.put("S_comment", "");
                    orderbodyouterobject.put("S_FollowUpDate","");

                    orderbodyouterobject.put("S_assigned", assigneduserarray);
                    orderbodyouterobject.put("S_FollowUpDate_Sort_By","");
                    orderbodyouterobject.put("S_ORDERBY","");

                    orderbodyouterobject.put("S_Updated_Sort_By","");
                    orderbodyouterobject.put("S_ClosureDate_Sort_By","");
                    orderbodyouterobject.put("S_FromDate","");

                    orderbodyouterobject.put("S_ToDate","");
                    orderbodyouterobject.put("S_DateRangeMode",1);

                    orderbodyouterobject.put("S_today_followup_list",1);

                    orderbodyouterobject.put("S_region",regionarray);

                } catch (JSONException e) {
                    Toast.makeText(OrderlistActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }

                byte[] body = null;


                try {

                    Log.d("clientslistbody88", "getit:   " + orderbodyouterobject.toString());
                    body = orderbodyouterobject.toString().getBytes("UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return body;
            }
        };

        AppController.getInstance().addToRequestQueue(enquirylistrequest);

        enquirylistrequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    //search
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lite_orders, menu);
        // Binding the menu item lets the search view open from the toolbar icon.
        MenuItem item = menu.findItem(R.id.ordersearchitem);
        materialSearchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The toolbar up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With an active search, back clears it and restarts this screen in the same mode to show
        // the unfiltered list; otherwise it opens Main2Activity and clears the query so the next
        // list starts unfiltered.
        if (!sessionLite.getlitesearchquery().equals("")) {
            sessionLite.setlitesearchquery("");

            Intent intentbackfromsearch = new Intent(OrderlistActivity.this, OrderlistActivity.class);
            intentbackfromsearch.putExtra("activity", activity);
            startActivity(intentbackfromsearch);
            finish();
        } else {
            startActivity(new Intent(getApplicationContext(), Main2Activity.class));
            sessionLite.setlitesearchquery("");
            finish();
        }
    }

    /**
     * Callback used by RecyclerTouchListener to report a tap or long press with the child view and
     * its adapter position.
     */
    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }


    /**
     * Turns raw touch events on the list into ClickListener calls through a GestureDetector,
     * without consuming them, so scrolling and the rows' own touch handling keep working.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private ClickListener clicklistener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clicklistener) {

            this.clicklistener = clicklistener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true for the tap-up event is what makes
                    // gestureDetector.onTouchEvent return true in onInterceptTouchEvent, which
                    // triggers onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long press is reported from the detector callback, looking up the row under
                    // the press point; a press between rows finds no child and is ignored.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Every event is fed to the detector; it returns true for the up event of a single
            // tap, so onClick fires then. getChildAdapterPosition can be NO_POSITION (-1) for a
            // row that is being removed.
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false never claims the gesture, so the RecyclerView keeps receiving the
            // events for scrolling.
            return false;
        }

        /**
         * Left empty because onInterceptTouchEvent never returns true, so the list never routes
         * the rest of a gesture here.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
