/*
 * Edits a stored enquiry or order: it loads the record by the id passed in the Intent, fills the
 * form, the status, assigned-user and branch spinners and the product list, then lets the user
 * change products, quantities, discount, follow-up date and location before sending the whole
 * record back with a PUT. Running totals are not kept in numeric fields but in the text of
 * tvnetamount, tvdeduction, tvgrandtotal and tvbalance; most handlers parse those texts, change
 * them and write them back, so each step relies on the one before having left a number there. A
 * discount is a percentage when rd1 is checked and a fixed amount when rd2 is checked. Saving runs
 * validation, then a phone-number check, then SavenewEnquiry, which either posts the request after
 * a delay or first runs a status lookup whose reply sends it. All network calls go through
 * Volley's shared queue and answer on the main thread in whatever order they finish.
 */
package com.taldalix.bronetsales.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.Utility.RecyclerItemTouchHelper;
import com.taldalix.bronetsales.adapter.AdditemAdapter;
import com.taldalix.bronetsales.adapter.Clintlistsearchadapter;
import com.taldalix.bronetsales.adapter.Productlistsearchadapter;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.bean.AdditemBean;
import com.taldalix.bronetsales.bean.ClientlistsearchBean;
import com.taldalix.bronetsales.bean.ProductlistsearchBean;
import com.taldalix.bronetsales.db.SQLiteHandler_Bronet;
import com.taldalix.bronetsales.session.SessionLite;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Google API client connection callbacks, which start the location settings check, and
 * swipe callbacks from RecyclerItemTouchHelper through onSwiped, which removes product rows.
 * Nearly all screen state lives in the fields below and is shared between the click handlers, text
 * watchers and Volley responses wired up in onCreate.
 */
public class Quickleadeditctivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
    /**
     * Values copied from the details response in getDetailsbyID; most are neither shown nor edited
     * here but are sent back unchanged in the save body. They stay null until that response
     * arrives, and the handlers that call Advance.equals need it to be set, so the form only works
     * once loading is done.
     */
    String Advance,Aging_date_left,Assigned_user_id,Assigned_user_name,Assigneduserid,Balance,Balancetobody,
            Branchid,Branchidvalue,Client_Email,Client_Id,Client_location,Client_mobile_number,Client_name,
            Clientlocation,Clientname,Closedenquiries,Coments_coments,Comment_name,Comment_types_id,Company_Id,
            Companyid,Contactnumber,Created_Userid,Createde_Date,Currency_id,Currency_shortform,Currency_symbol,
            Discount_percentage,Discount_type;
    /**
     * DiscountType sent with the save: SavenewEnquiry sets 1 for a non-zero percentage deduction
     * and 2 for a fixed amount or no deduction, and leaves it at 0 when neither radio button is
     * checked.
     */
    int Discounttype;
    String Enquiry_id,Enquiry_status_master_id,Enquiry_status_name,Enquiryid,Enquirystatusid,Enquirystatusmasterid,
            Enquirystatusname,Expected_closure,Expected_closure_left,Follow_up_date_left,Followup_date,Followupdate,
            Followupdateandtime,Followuptime,Full_name,Innvoice_id,Last_updated_date_left,Last_updated_user_id,
            Lastupdated_date,Lattitude,Loggeduserid,Longitude,Lostenquiries,OverallBalance,OverallPaidamount,
            Overalltotal,Region_id,Regionidvaluetobody,Returned,Roundof,Sale_date,Sale_date_left,Source_id,
            Source_name,Status_id,Sub_status,Substatus_name,Total_Itemcount,Total_enq,Total_products,Totalenquiries,
            Unopened_enquiry,Whatsapp_Linked;
    AdditemBean currentItem;
    AdditemAdapter adapter;
    private List<AdditemBean> adapterdatalist;
    /**
     * List handed to AdditemAdapter in onCreate; loaded and picked products are inserted into it,
     * and the quantity watcher replaces entries at the edited row's position.
     */
    List<AdditemBean> addItemList;
    List<Address> addresses;
    ArrayAdapter<String> assignedUserAdapter;
    ArrayList<String> assignedUserList;
    private Spinner assignedUserSpinner;
    String assigneduserurl;
    LinearLayout paidlayout,balancelayout;
    ArrayAdapter<String> branchAdapter;
    ArrayList<String> branchList;
    private Spinner spbranch;
    String branchidstring,branchidvalue;
    /**
     * Spinner position of the session branch: one more than its index in jarraybranch, because
     * position 0 holds the SELECT placeholder.
     */
    int branchposition;
    String branchurl;
    String clienname, clientlocation, clientphonenumber;
    LinearLayout clientLoadinglayout,productLoadinglayout;
    JSONObject jsonObject, clientObject, enquiryObject, productObject, productlistobject, clientlistbodyobject;
    ConstraintLayout clientOopslayout,productoopslayout;
    Dialog client_alertdialog,product_alertdialog;
    RecyclerView recyclerView,client_alertdialog_recyclerview,product_alertdialog_recyclerview;
    ProgressBar client_progress,product_progress;
    TextView client_txtnothingtoshow,product_txtnothingtoshow;
    TextView client_txtnointernet,product_txtnointernet;
    private Clintlistsearchadapter clientlistadapter;
    private Productlistsearchadapter productlistadapter;
    String clientlisturl,productlisturl;
    ImageView clientsearch,clientsearchicon,productsearchicon,location,tvinc,tvdec,productsearch;
    EditText clientsearchname,productsearchname;
    ConstraintLayout constraintLayout;
    String currentdate;
    String[] datearray;
    String datestring;
    private SQLiteHandler_Bronet db;
    TextView totalprize,default_prize,tvhiddenquantity,tv_taxvalueid,tv_taxincludedexcluded,tv_taxpercentage;
    String productname,defaultprize,productid,taxvalueid,taxincludedexcluded,taxpercentage;
    EditText edclientname, edlocation, edcomment, edprimaryphonenumber,edfollowupdate,edfollowuptime,edinvoiceid,eddeducion;
    EditText edquantity;
    TextWatcher quantitywatcher;
    String enq_status_id,enq_status_name;
    String productidvalue,enquiryproductid,previousquantityvalue,previousbranchidvalue,regionidvalue;
    String enquirystatus_name_spinner;
    Geocoder geocoder;
    String statusId,statusName;
    LinearLayout invoicedatelayout,invoiceidlayout;
    String saledatetobody,invoiceidtobody;
    /**
     * Raw arrays from the server, kept so that a spinner position p maps back to element p - 1,
     * with position 0 taken by the SELECT placeholder.
     */
    JSONArray jarryAssignedUser,jarrayStatus,jarrayStatus1,jarraybranch;
    JSONObject json_object,jsonclientobj,jsoninnerobj;
    JSONArray jsonarray;
    private FusedLocationProviderClient mFusedLocationClient;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    LocationRequest mLocationRequest;
    int previousquantity,newquantity;
    String page;
    JSONArray productarray;
    TextView productnameText;
    AlertDialog progressdialog;
    RadioButton rd1,rd2;
    SessionLite sessionLite;
    ArrayList<String> statusList;
    ArrayAdapter<String> statusAdapter;
    private Spinner statusSpinner;
    int statusposition;
    String statusurl;
    String taxvalueidstring,taxincluedexcludedstring,taxpercentagestring;
    String time,timein12Format,timestring;
    TextView tv_productid,tvenquiryproductid;
    TextView tvnetamount, tvdeduction,tvgrandtotal,tvassigneduser,tvpaid,tvbalance,tvsalesdate;
    TextView tvclientname, tvclientlocation, tvclientphonenumber;
    TextView tvproductname,tvdefaultprize,tvproductid,tvtaxvalueid,tvtaxincludedexcluded,tvtaxpercentage;
    TextView tvtotalitems,tvtotalenquiries,tvclosedenquiries,tvlostenquiries,tvtotalamount,tvpaidamount,
            tvbalanceamount,tvhiddencount;
    String searchclientname ="",searchproductname="";
    /**
     * Index at which new rows go into addItemList. The details loader inserts every product at
     * this index without changing it, so with 0 each loaded product lands in front of the previous
     * one; each product picked from the dialog increments it, so picks follow one another from the
     * top.
     */
    int positionvalue=0;
    float netamount=0,floatvalueof_editext=0,grandtotal=0;
    int assignedUserPosition = 0;
    float totalprizevalue=0;
    /**
     * Divisor for percentage deductions: 10 percent of 500 is 500 * 10 / 100 = 50.
     */
    float hundred = 100;
    float deductionamount=0,overallgrandtotal=0;
    int totalitemcount=0;
    int adaptercount =0;
    String Comments = "";
    float Discount = 0,Discountpercentage=0;
    /**
     * One Calendar shared by the follow-up date, follow-up time and sales date pickers; each
     * picker opens at its current value, so choosing a sales date also moves the date the
     * follow-up picker starts from.
     */
    Calendar dateTime = Calendar.getInstance();
    private List<ClientlistsearchBean> clientlistArrayList = new ArrayList<>();
    private List<ProductlistsearchBean> productlistArrayList = new ArrayList<>();
    /**
     * Coordinates of the latest fix as strings; they stay "0" until mLocationCallback writes them,
     * and SavenewEnquiry reads "0" in both as no fix taken.
     */
    String latitude = "0",longitude = "0";
    /**
     * Ids chosen in the three spinners; "0" means no choice was made, and SavenewEnquiry then
     * falls back to the values of the loaded enquiry.
     */
    String assigneduserid_spinner="0",enquirystatusid_spinner="0",branchid_spinner="0",enquirystatus_masterid_spinner="0";
    /**
     * Starts empty rather than null so onCreateOptionsMenu and the swipe and radio handlers can
     * compare it before the details response has set it.
     */
    String Enquiry_status_id = "";
    String latitudetobody = "0",longitudetobody="0";
    float Balancetobodyfloat = 0;
    float Net_amount = 0,Grand_Total = 0,Discount_amount = 0;
    /**
     * 1 while a save is in progress, which makes onCreateOptionsMenu inflate liteemptyorders_menu
     * instead of the edit menu; offerSaveAgain and the duplicate-client warning put it back to 0.
     */
    int abouttosave = 0;
    /**
     * Request sender built by SavenewEnquiry; it is run either by a delayed handler post or by
     * getstatusdata_ofmasterid once the status lookup answers.
     */
    Runnable saveenquiry;
    /**
     * Receives the fixes requested by startLocationUpdates. For each location it stores the
     * coordinates as strings, reverse-geocodes them into the first address line for edlocation,
     * closes the busy dialog and stops updates, so one tap on the location icon yields one fix.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {
                Log.i("ExpectedActivity", "Location: "
                        + location.getLatitude() + " "
                        + location.getLongitude());
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
                Log.d("latilongi()",latitude);
                Log.d("latilongi()",longitude);
                if(latitude.equals("")||latitude.equals(" ")||latitude.equals(null))
                {
                    // The dialog offers Retry, which restarts updates, or Continue anyway, which
                    // writes "0.0" coordinates; SavenewEnquiry tests for "0", so "0.0" passes
                    // through its last branch and is sent as given.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Quickleadeditctivity.this);
                    builder.setTitle("Warning");
                    builder.setMessage("Couldn't fetch the location");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startLocationUpdates();
                        }
                    });
                    builder.setNegativeButton("Continue anyway", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            latitude = "0.0";
                            longitude = "0.0";
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    stopLocationUpdates();
                }
                else {
                    geocoder = new Geocoder(Quickleadeditctivity.this, Locale.getDefault());
                    try {
                        // Asks for at most one address; get(0) needs at least one result, and the
                        // catch below covers only IOException.
                        addresses = geocoder.getFromLocation(location.getLatitude(),location.getLongitude(),1);
                        Log.d("correctaddress",addresses.get(0).getAddressLine(0)+" "+addresses.get(0).getLocality()+" "+addresses.get(0).getAdminArea());
                        edlocation.getText().clear();
                        edlocation.setText(addresses.get(0).getAddressLine(0) + " ");
                        // The busy dialog opened by the location icon is closed only on this path;
                        // when geocoding throws it stays up.
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        } } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Updates stop after this fix, so later fixes from the 5-second request
                    // interval do not overwrite what the user types into edlocation.
                    stopLocationUpdates();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound and both search dialogs built before getDetailsbyID starts, because its
        // response writes into those views and into the product list set up here.
        setContentView(R.layout.quickleadnewedit);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        assignedUserList = new ArrayList<>();
        tvassigneduser = findViewById(R.id.tvassigneduserid);
        // SpotsDialog serves as the busy indicator for both the location pickup and the save.
        progressdialog = new SpotsDialog(Quickleadeditctivity.this, R.style.Custom);
        assignedUserSpinner = findViewById(R.id.assignedUserspinner);
        statusSpinner = findViewById(R.id.statusspinner);
        edclientname = findViewById(R.id.edclientname);
        edlocation = findViewById(R.id.edlocation);
        edcomment = findViewById(R.id.comment);
        edprimaryphonenumber = findViewById(R.id.edphone);
        edfollowupdate=findViewById(R.id.followupdate);
        edfollowuptime=findViewById(R.id.followuptime);
        tvnetamount=findViewById(R.id.tvnetamount);
        tvdeduction=findViewById(R.id.tvdeduction);
        tvgrandtotal=findViewById(R.id.tvgrandtotal);
        tvpaid=findViewById(R.id.tvpaid);
        tvbalance=findViewById(R.id.tvbalance);
        tvsalesdate=findViewById(R.id.tvsalesdate);
        tvtotalitems = findViewById(R.id.tvtotalitems);
        tvtotalenquiries = findViewById(R.id.tvtotalenquiries);
        tvclosedenquiries = findViewById(R.id.tvclosedenquiries);
        tvlostenquiries = findViewById(R.id.tvlostenquiries);
        tvtotalamount = findViewById(R.id.tvtotalamount);
        tvpaidamount= findViewById(R.id.tvpaidamount);
        tvbalanceamount = findViewById(R.id.tvbalanceamount);
        tvhiddencount = findViewById(R.id.tvhiddencount);
        edinvoiceid = findViewById(R.id.edinvoiceid);
        eddeducion = findViewById(R.id.eddeductamount);
        clientsearch = findViewById(R.id.search);
        productsearch = findViewById(R.id.productsearch);
        rd1 = findViewById(R.id.rd1);
        rd2 = findViewById(R.id.rd2);
        location = findViewById(R.id.imglocationid);
        paidlayout = findViewById(R.id.linearLayout24);
        balancelayout = findViewById(R.id.linearLayout25);
        spbranch = findViewById(R.id.spbranchspinner);
        invoicedatelayout = findViewById(R.id.linearLayout29);
        invoiceidlayout = findViewById(R.id.linearLayout28);
        productnameText = findViewById(R.id.productnameText);
        constraintLayout=findViewById(R.id.constraintlayout);

        recyclerView = findViewById(R.id.recyclerView2);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // No drag directions and only right swipes are enabled; a swipe ends in onSwiped below.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.RIGHT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);
        // The assigned-user and branch spinners are display only here; their selections are set
        // from code when their lists load.
        assignedUserSpinner.setEnabled(false);
        assignedUserSpinner.setClickable(false);
        spbranch.setEnabled(false);
        spbranch.setClickable(false);

        addItemList = new ArrayList<>();
        adapter = new AdditemAdapter(this,addItemList);
        db = new SQLiteHandler_Bronet(getApplicationContext());
        sessionLite = new SessionLite(this);
        db.getLoginDetails();
        Companyid = String.valueOf(sessionLite.getliteCompanyid());
        Loggeduserid = String.valueOf(sessionLite.getliteUserid());
        Intent enquiryIntent = getIntent();
        // Both extras are required: page is compared with "order" here and again when leaving the
        // screen, and a missing extra makes those equals calls throw on null.
        Enquiryid = enquiryIntent.getStringExtra("Enquiryid");
        page = enquiryIntent.getStringExtra("page");
        regionidvalue = String.valueOf(sessionLite.getliteRegionid());
        branchidvalue = String.valueOf(sessionLite.getliteBranchid());
        // Built from session values; setassigneduserto_spinner fetches it once the details have
        // loaded.
        assigneduserurl = "https://sales.example/api/GetAssigneduserswith_previllages/"+Companyid+"/"+branchidvalue+"/"+Loggeduserid;
        Log.d("assignedurl",assigneduserurl);
        // The page extra picks the status set that the spinner and getstatusdata_ofmasterid read:
        // new_order for "order", new_enquiry for anything else.
        if(page.equals("order"))
        {
            statusurl ="https://sales.example/api/getEnquiryStatus/"+Companyid+"/1/new_order";
        }
        else {
            statusurl ="https://sales.example/api/getEnquiryStatus/"+Companyid+"/1/new_enquiry";
        }
        Log.d("statusurl",statusurl);
        // Built once and reused: every open starts a fresh search, and a row tap closes it.
        client_alertdialog = new Dialog(Quickleadeditctivity.this);
        client_alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        client_alertdialog.setContentView(R.layout.client_alertdialogue_recyclerview);
        client_alertdialog_recyclerview = client_alertdialog.findViewById(R.id.clientrecyclerinsidedialogid);
        clientLoadinglayout = client_alertdialog.findViewById(R.id.loadingLayout2);
        clientOopslayout = client_alertdialog.findViewById(R.id.oopsLayout);
        clientsearchicon = client_alertdialog.findViewById(R.id.imsearchicon);
        clientsearchname = client_alertdialog.findViewById(R.id.edsearchname);
        client_txtnointernet = client_alertdialog.findViewById(R.id.ctxtnointernetid);
        client_txtnothingtoshow = client_alertdialog.findViewById(R.id.ctxtnothingtoshow);
        client_progress = client_alertdialog.findViewById(R.id.cprogressid);
        client_alertdialog_recyclerview.setHasFixedSize(true);
        client_alertdialog_recyclerview.setLayoutManager(new LinearLayoutManager(Quickleadeditctivity.this));
        client_alertdialog_recyclerview.setItemAnimator(new DefaultItemAnimator());
        client_alertdialog_recyclerview.addItemDecoration(new DividerItemDecoration(Quickleadeditctivity.this, DividerItemDecoration.VERTICAL));

        product_alertdialog = new Dialog(Quickleadeditctivity.this);
        product_alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        product_alertdialog.setContentView(R.layout.product_alertdialogue_recyclerview);
        product_alertdialog_recyclerview = product_alertdialog.findViewById(R.id.productrecyclerinsidedialogid);
        productLoadinglayout = product_alertdialog.findViewById(R.id.loadingLayout2);
        productoopslayout = product_alertdialog.findViewById(R.id.oopsLayout);
        productsearchicon = product_alertdialog.findViewById(R.id.imsearchicon);
        productsearchname = product_alertdialog.findViewById(R.id.edsearchname);
        product_txtnointernet = product_alertdialog.findViewById(R.id.ptxtnointernetid);
        product_txtnothingtoshow = product_alertdialog.findViewById(R.id.ptxtnothingtoshow);
        product_progress = product_alertdialog.findViewById(R.id.pprogressid);
        product_alertdialog_recyclerview.setHasFixedSize(true);
        product_alertdialog_recyclerview.setLayoutManager(new LinearLayoutManager(Quickleadeditctivity.this));
        product_alertdialog_recyclerview.setItemAnimator(new DefaultItemAnimator());
        product_alertdialog_recyclerview.addItemDecoration(new DividerItemDecoration(Quickleadeditctivity.this, DividerItemDecoration.VERTICAL));

        // getDetailsbyID starts getStatus and setassigneduserto_spinner from its response, while
        // the branch list is fetched in parallel, so the spinner loads can finish in any order.
        getDetailsbyID();
        buildGoogleApiClient();
        setbranchspinner(regionidvalue,branchidvalue);
        // Created once per screen and refilled in the save request's getBody, so a second save
        // after a failure overwrites the same keys rather than starting from empty objects.
        jsonObject = new JSONObject();
        clientObject = new JSONObject();
        enquiryObject = new JSONObject();
        productObject = new JSONObject();
        productarray = new JSONArray();
        // Hides the soft keyboard before opening the date picker so the picker is not shown
        // beneath it.
        tvsalesdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

                updateSalesDate();
    } });
        // Switches to percentage mode. It acts only when rd2 was checked, unchecks rd2 by hand
        // and, unless the deduction shown is "0", reads eddeducion as a percentage of the net
        // amount: net 500 with 10 gives a deduction of 50.0 and a grand total of 450.0.
        rd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        if(rd2.isChecked())
        {
            rd2.setChecked(false);
            if(tvdeduction.getText().toString().equals("0"))
            {}

            else {

                float deductionamounts = Float.parseFloat(tvnetamount.getText().toString())*Float.valueOf(eddeducion.getText().toString())/hundred;
                tvdeduction.setText(""+deductionamounts);
                float grandtotals = Float.parseFloat(tvnetamount.getText().toString())-Float.parseFloat(tvdeduction.getText().toString());
                tvgrandtotal.setText(""+grandtotals);
               // The balance follows the grand total only for status id 11 with no advance paid;
               // otherwise it is left as it was.
               if(Enquiry_status_id.equals("11")&&(Advance.equals("0")||Advance.equals("0.0"))) {
                   tvbalance.setText("" + tvgrandtotal.getText().toString());
               }
            }
        }
    }}); rd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        if(rd1.isChecked())
        {
            rd1.setChecked(false);
            if(tvdeduction.getText().toString().equals("0"))
            {}
            else {
                float deductionamounts = Float.parseFloat(eddeducion.getText().toString());
                tvdeduction.setText(""+deductionamounts);
                float grandtotals = Float.parseFloat(tvnetamount.getText().toString())-Float.parseFloat(eddeducion.getText().toString());
                tvgrandtotal.setText(""+grandtotals);
                if(Enquiry_status_id.equals("11")&&(Advance.equals("0")||Advance.equals("0.0"))) {
                    tvbalance.setText("" + tvgrandtotal.getText().toString());
                } }
        }
    }}); location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        startLocationUpdates();
        progressdialog.show();
    }});
        // Position 0 is the placeholder, so position p maps to jarryAssignedUser[p - 1]. Choosing
        // a user other than the enquiry's own reloads the branch list for that user.
        assignedUserSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    try {
                        JSONObject jobject = jarryAssignedUser.getJSONObject(position - 1);
                         assigneduserid_spinner = jobject.getString("user_id");
                         if(!assigneduserid_spinner.equals(Assigned_user_id))
                         {
                           getbranchspinner( assigneduserid_spinner);
                         }
                    } catch (JSONException e)
                    { e.printStackTrace();
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Records the chosen branch's id for SavenewEnquiry; the placeholder keeps whatever id was
        // recorded before.
        spbranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    try {
                        JSONObject jobject = jarraybranch.getJSONObject(position - 1);
                        branchid_spinner = jobject.getString("branch_master_id");
                    } catch (JSONException e)
                    { e.printStackTrace();
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Records id, master id and name of the chosen status. The invoice fields appear only for
        // master id "3": if the enquiry was not already at "3" the sales date is prefilled with
        // today as yyyy-MM-dd, if it was the loaded date and invoice stay, and any other master id
        // hides both fields.
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
           @Override
           public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               if (position != 0) {
                   try {
                       JSONObject jobject = jarrayStatus.getJSONObject(position - 1);
                        enquirystatusid_spinner = jobject.getString("enquiry_status_id");
                        enquirystatus_masterid_spinner = jobject.getString("enquiry_master_id");
                        enquirystatus_name_spinner= jobject.getString("enquiry_status_name");


                        if (jobject.getString("enquiry_master_id").equals("3") && !Enquiry_status_master_id.equals("3")) {
                     invoicedatelayout.setVisibility(View.VISIBLE);
                     invoiceidlayout.setVisibility(View.VISIBLE);
                                  Date c = Calendar.getInstance().getTime();
                                  @SuppressLint("SimpleDateFormat")
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    currentdate = sdf.format(c);
                                 tvsalesdate.setText(currentdate);
                                  } else if (jobject.getString("enquiry_master_id").equals("3")&&Enquiry_status_master_id.equals("3")){
                            invoicedatelayout.setVisibility(View.VISIBLE);
                            invoiceidlayout.setVisibility(View.VISIBLE); }
                            else {
                     invoicedatelayout.setVisibility(View.GONE);
                     invoiceidlayout.setVisibility(View.GONE); }
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }
           }
           @Override
           public void onNothingSelected(AdapterView<?> parent) {
           }
       });
        // Searches with the last term entered in the dialog, empty at first, and opens the dialog
        // at full-screen size.
        clientsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clientsearch(searchclientname);
                client_alertdialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                client_alertdialog.show();
            }
        });

        // Keeps the term in searchclientname so the next opening of the dialog repeats the same
        // search.
        clientsearchicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchclientname = clientsearchname.getText().toString();
                clientsearch(searchclientname);
            }
        });

        // The product name label and the product search icon open the product dialog in the same
        // way.
        productnameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productsearch(searchproductname);
                product_alertdialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                product_alertdialog.show();
            }
        });

        productsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productsearch(searchproductname);
                product_alertdialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                product_alertdialog.show();
            }
        }); productsearchicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchproductname = productsearchname.getText().toString();
                productsearch(searchproductname);

            }
        });
        // Copies the tapped row's name, location and phone from its views into the form and closes
        // the dialog.
        client_alertdialog_recyclerview.addOnItemTouchListener(new RecyclerTouchListener(Quickleadeditctivity.this, client_alertdialog_recyclerview, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                tvclientname = view.findViewById(R.id.name);
                tvclientlocation = view.findViewById(R.id.location);
                tvclientphonenumber = view.findViewById(R.id.phonenumber);
                clienname = tvclientname.getText().toString();
                clientlocation = tvclientlocation.getText().toString();
                clientphonenumber = tvclientphonenumber.getText().toString();
                edclientname.setText(clienname); edlocation.setText(clientlocation);
                edprimaryphonenumber.setText(clientphonenumber); client_alertdialog.dismiss();
            } @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Reads the picked product from the tapped row's views rather than from
        // productlistArrayList, adds it as a row of quantity 1 and raises the totals by its price.
        product_alertdialog_recyclerview.addOnItemTouchListener(new RecyclerTouchListener(Quickleadeditctivity.this, product_alertdialog_recyclerview, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                tvproductname = view.findViewById(R.id.productname);
                tvdefaultprize = view.findViewById(R.id.unitprize);
                tvproductid= view.findViewById(R.id.productid);
                tvtaxvalueid =view.findViewById(R.id.tvtax);
                tvtaxincludedexcluded = view.findViewById(R.id.tvtaxincluded_excluded);
                tvtaxpercentage = view.findViewById(R.id.tvtaxpercentage);
                productname = tvproductname.getText().toString();
                defaultprize = tvdefaultprize.getText().toString();
                productid = tvproductid.getText().toString();
                taxvalueid = tvtaxvalueid.getText().toString();
                taxincludedexcluded = tvtaxincludedexcluded.getText().toString();
                taxpercentage = tvtaxpercentage.getText().toString();
                Log.d("hhhhh","+"+taxvalueid);
                float prizevalue = 0;
                // A tax id of "0" takes the unit price as it is; otherwise tax mode "0" adds tax
                // and any other mode keeps the price unchanged.
                if(taxvalueid.equals("0"))
                {
                    prizevalue = Float.parseFloat(defaultprize);
                }
                else {
                    if(taxincludedexcluded.equals("0"))
                    {
                        // tax is added on top of the unit price
                        float defaultprizeinfloat = Float.parseFloat(tvdefaultprize.getText().toString());
                        // The tax is rounded to two decimals before it is added: a unit price of
                        // 100 at 18 percent gives 18.00, so the row is priced at 118.0.
                        float taxamountvalue = Float.valueOf(String.format(Locale.US, "%.2f",
                               Float.parseFloat(taxpercentage) *defaultprizeinfloat / 100));
                         prizevalue = defaultprizeinfloat + taxamountvalue;

                    }
                    else {
                         prizevalue = Float.parseFloat(defaultprize);
                    }
                }

                // New rows carry "0" as enquiry id and enquiry product id, which getadapterdata
                // reads as products not yet stored with the enquiry.
                addItemList.add(positionvalue,new AdditemBean("0","0",productname,defaultprize,"1", prizevalue,productid,taxvalueid,taxincludedexcluded,taxpercentage));
                Log.d("arrrrrayyyy",addItemList.toString());
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                product_alertdialog.dismiss();
                positionvalue ++;
               // tvhiddencount holds the quantity summed over all rows as text, and tvtotalitems
               // shows it as "( n items )"; one pick adds 1.
               int countint = Integer.parseInt(tvhiddencount.getText().toString());
               countint++;
                String itemcount = "( "+countint+" items )";
                tvtotalitems .setText(itemcount);
                tvhiddencount.setText(""+countint);
                // The net amount grows by the row price; grand total and balance are then
                // recomputed for the checked discount mode.
                float netamount12 = Float.parseFloat(tvnetamount.getText().toString())+prizevalue;
                tvnetamount.setText(""+netamount12);
                if(rd1.isChecked())
                {
                    // Here only the exact text "0" counts as no deduction.
                    if(eddeducion.getText().toString().equals("0"))
                    {
                        tvgrandtotal.setText(""+netamount12);
                        // With no advance the balance equals the grand total; otherwise it is
                        // grand total minus advance, so 450 with an advance of 100 leaves 350.0.
                        if(Advance.equals("0")||Advance.equals("0.0"))
                        {
                            tvbalance.setText(tvgrandtotal.getText().toString());
                        }
                        else {
                            float grandtotaltofloat = Float.parseFloat(tvgrandtotal.getText().toString());
                            float remainingbalance = grandtotaltofloat-Float.parseFloat(Advance);
                            tvbalance.setText(""+remainingbalance);
                        }
                    }

                    else {

                        // Percentage mode: the deduction is recomputed on the new net amount, so
                        // net 600 at 10 gives 60.0 and a grand total of 540.0.
                        deductionamount = Float.parseFloat(tvnetamount.getText().toString())*Float.valueOf(eddeducion.getText().toString())/hundred;
                        tvdeduction.setText(""+deductionamount);
                        grandtotal = Float.parseFloat(tvnetamount.getText().toString())-deductionamount;
                        tvgrandtotal.setText(""+grandtotal);
                        if(Advance.equals("0")||Advance.equals("0.0"))
                        {
                            tvbalance.setText(""+grandtotal);
                        }
                        else {
                            float grandtotaltofloat = Float.parseFloat(tvgrandtotal.getText().toString());
                            float remainingbalance = grandtotaltofloat-Float.parseFloat(Advance);
                            tvbalance.setText(""+remainingbalance);
                        }
                    }
                }else {
                    if(eddeducion.getText().toString().equals("0"))
                    {
                        tvgrandtotal.setText(""+netamount12);
                        if(Advance.equals("0")||Advance.equals("0.0"))
                        {
                            tvbalance.setText(tvgrandtotal.getText().toString());
                        }
                        else {
                            float grandtotaltofloat = Float.parseFloat(tvgrandtotal.getText().toString());
                            float remainingbalance = grandtotaltofloat-Float.parseFloat(Advance);
                            tvbalance.setText(""+remainingbalance);
                        }
                    }

                    else {

                         // Fixed-amount mode: the deduction stays the entered amount and only the
                         // grand total moves.
                         deductionamount = Float.parseFloat(eddeducion.getText().toString());
                        tvdeduction.setText(""+deductionamount);
                        grandtotal = Float.parseFloat(tvnetamount.getText().toString())-deductionamount;
                        tvgrandtotal.setText(""+grandtotal);
                        if(Advance.equals("0")||Advance.equals("0.0"))
                        {
                            tvbalance.setText(""+grandtotal);
                        }
                        else {
                            float grandtotaltofloat = Float.parseFloat(tvgrandtotal.getText().toString());
                            float remainingbalance = grandtotaltofloat-Float.parseFloat(Advance);
                            tvbalance.setText(""+remainingbalance);
                        }
                    }
                }
            }
            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        edprimaryphonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A tap on a product row points the shared row fields, such as edquantity, totalprize and
        // the hidden tax and id views, at that row and attaches the plus, minus and typing
        // handlers to it. Those controls therefore act on the row tapped last, and a row's buttons
        // respond only after the row has been tapped once.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(Quickleadeditctivity.this,recyclerView, new ClickListener() {
            @Override
            public void onClick(final View view, int position) {
                tvinc = view.findViewById(R.id.tvinc);//increment
                tvdec = view.findViewById(R.id.tvdec);
                tvproductname = view.findViewById(R.id.tvproductname);
                // Detaches the watcher from the previously tapped row first; otherwise it would
                // keep firing for that row while the shared fields already point at the new one,
                // mixing both rows' numbers into the totals.
                if (quantitywatcher != null) edquantity.removeTextChangedListener(quantitywatcher);
                edquantity = view.findViewById(R.id.tvquantity);
                totalprize = view.findViewById(R.id.tvtotalprize);
                default_prize = view.findViewById(R.id.tvdefaultprize);
                tv_productid =view.findViewById(R.id.tv_productid);
                tvenquiryproductid = view.findViewById(R.id.tv_enquiryproductid);
                tvhiddenquantity = view.findViewById(R.id.hiddencount);
                tv_taxvalueid = view.findViewById(R.id.tv_taxvalueid);
                tv_taxincludedexcluded=view.findViewById(R.id.tv_taxincludedexcluded);
                tv_taxpercentage = view.findViewById(R.id.tv_taxpercentagevalue);
                productidvalue = tv_productid.getText().toString();
                enquiryproductid = tvenquiryproductid.getText().toString();
                previousquantityvalue = edquantity.getText().toString();
                taxvalueidstring = tv_taxvalueid.getText().toString();
                taxincluedexcludedstring = tv_taxincludedexcluded.getText().toString();
                taxpercentagestring = tv_taxpercentage.getText().toString();
                tvinc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Takes this row out of the net amount, prices the new quantity and adds
                        // it back: net 500 with this row at 200 (2 x 100) becomes 300 + 300 = 600
                        // after the increment.
                        previousquantity = Integer.parseInt(edquantity.getText().toString());
                        newquantity = previousquantity + 1;
                        float totalamount = Float.parseFloat(tvnetamount.getText().toString())-Float.valueOf(totalprize.getText().toString());
                        String defaultprizestring = null ;
                        // Setting the quantity text fires the row's watcher at once, which already
                        // rewrites the row total, net amount, item count and list entry.
                        // tvhiddenquantity must still hold the old quantity during that call,
                        // because the watcher subtracts it from the item count, so it is updated
                        // only afterwards; the lines below reach the same net from totalamount,
                        // read before the change.
                        edquantity.setText("" + newquantity);
                        tvhiddenquantity.setText("" + newquantity);
                        if(tv_taxvalueid.getText().toString().equals("0"))
                        {
                            defaultprizestring = default_prize.getText().toString();
                        }
                        else {
                            if(tv_taxincludedexcluded.getText().toString().equals("0"))
                            {
                                float defaultprizeinfloat = Float.parseFloat(default_prize.getText().toString());
                                float taxamountvalue = Float.valueOf(String.format(Locale.US, "%.2f",
                                         Float.parseFloat(taxpercentagestring)* defaultprizeinfloat / 100));
                                defaultprizestring = String.valueOf(defaultprizeinfloat + taxamountvalue);
                            } else {
                                defaultprizestring = default_prize.getText().toString();
                            }
                        }
                        totalprizevalue = Float.valueOf(defaultprizestring)*newquantity;
                        totalprize.setText(""+totalprizevalue);
                        float netprize = totalamount+totalprizevalue;
                        tvnetamount.setText(""+netprize);
                        previousquantityvalue = edquantity.getText().toString();
                        if(rd1.isChecked())
                        {
                            // In the plus and minus handlers an empty deduction field means no
                            // deduction, and the grand total equals the net amount.
                            if(eddeducion.getText().toString().isEmpty())
                            {
                                tvgrandtotal.setText(""+netprize);
                                if(Advance.equals("0")||Advance.equals("0.0"))
                                {
                                    tvbalance.setText(tvgrandtotal.getText().toString());
                                }
                                else {
                                    float grandtotaltofloat = Float.parseFloat(tvgrandtotal.getText().toString());
                                    float remainingbalance = grandtotaltofloat-Float.parseFloat(Advance);
                                    tvbalance.setText(""+remainingbalance);
                                }
                            }

                            else {

                                // Percentage of the new net: 10 percent of 600 is 60.0, leaving
                                // 540.0.
                                deductionamount = Float.valueOf(eddeducion.getText().toString())*netprize/hundred;
                                tvdeduction.setText(""+deductionamount);
                                grandtotal = netprize-deductionamount;
                                tvgrandtotal.setText(""+grandtotal);
                                if(Advance.equals("0")||Advance.equals("0.0"))
                                {
                                    tvbalance.setText(""+grandtotal);
                                }
                                else {
                                    float grandtotaltofloat = Float.parseFloat(tvgrandtotal.getText().toString());
                                    float remainingbalance = grandtotaltofloat-Float.parseFloat(Advance);
                                    tvbalance.setText(""+remainingbalance);
                                }
                            }
                        }
                        else {
                            if(eddeducion.getText().toString().isEmpty())
                            {
                                tvgrandtotal.setText(""+netprize);
                                if(Advance.equals("0")||Advance.equals("0.0"))
                                {
                                    tvbalance.setText(tvgrandtotal.getText().toString());
                                }
                                else {
                                    float grandtotaltofloat = Float.parseFloat(tvgrandtotal.getText().toString());
                                    float remainingbalance = grandtotaltofloat-Float.parseFloat(Advance);
                                    tvbalance.setText(""+remainingbalance);
                                }
                            }

                            else {
                                // Fixed amount: a net of 600 minus 25 gives 575.0.
                                deductionamount = Float.parseFloat(eddeducion.getText().toString());
                                tvdeduction.setText(""+deductionamount);
                                grandtotal = netprize-deductionamount;
                                tvgrandtotal.setText(""+grandtotal);
                                if(Advance.equals("0")||Advance.equals("0.0"))
                                {
                                    tvbalance.setText(""+grandtotal);
                                }
                                else {
                                    float grandtotaltofloat = Float.parseFloat(tvgrandtotal.getText().toString());
                                    float remainingbalance = grandtotaltofloat-Float.parseFloat(Advance);
                                    tvbalance.setText(""+remainingbalance);
                                }
                            }
                        }
                    }
                });
                tvdec.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                     previousquantity = Integer.parseInt(edquantity.getText().toString());
                        newquantity = previousquantity- 1;
                    // Quantity never goes below 1: a minus tap at 1 changes nothing.
                    if (newquantity < 1) {

                    } else {
                        String defaultprizestringdec = null ;
                        float  totalamount = Float.valueOf(tvnetamount.getText().toString())-Float.valueOf(totalprize.getText().toString());
                        edquantity.setText("" + newquantity);
                        tvhiddenquantity.setText("" + newquantity);
                        if(tv_taxvalueid.getText().toString().equals("0"))
                        {
                            defaultprizestringdec = default_prize.getText().toString();
                        }
                        else {
                            if(tv_taxincludedexcluded.getText().toString().equals("0"))
                            {
                                float defaultprizeinfloat = Float.parseFloat(default_prize.getText().toString());
                                float taxamountvalue = Float.valueOf(String.format(Locale.US, "%.2f",
                                        Float.parseFloat(taxpercentagestring)* defaultprizeinfloat / 100));
                                defaultprizestringdec = String.valueOf(defaultprizeinfloat + taxamountvalue);
                            } else {
                                defaultprizestringdec = default_prize.getText().toString();
                            }
                        }
                        totalprizevalue = Float.valueOf(defaultprizestringdec)*newquantity;
                        totalprize.setText(""+totalprizevalue);
                        float netprize = totalamount+totalprizevalue;
                        tvnetamount.setText(""+netprize);
                        previousquantityvalue = edquantity.getText().toString();
                        if(rd1.isChecked())
                        {
                            if(eddeducion.getText().toString().isEmpty())
                            {
                                tvgrandtotal.setText(""+netprize);
                                if(Advance.equals("0")||Advance.equals("0.0"))
                                {
                                    tvbalance.setText(tvgrandtotal.getText().toString());
                                }
                                else {
                                    float grandtotaltofloat = Float.parseFloat(tvgrandtotal.getText().toString());
                                    float remainingbalance = grandtotaltofloat-Float.parseFloat(Advance);
                                    tvbalance.setText(""+remainingbalance);
                                }
                            }

                            else {

                                deductionamount = Float.valueOf(eddeducion.getText().toString())*netprize/hundred;
                                tvdeduction.setText(""+deductionamount);
                                grandtotal = netprize-deductionamount;
                                tvgrandtotal.setText(""+grandtotal);
                                if(Advance.equals("0")||Advance.equals("0.0"))
                                {
                                    tvbalance.setText(""+grandtotal);
                                }
                                else {
                                    float grandtotaltofloat = Float.parseFloat(tvgrandtotal.getText().toString());
                                    float remainingbalance = grandtotaltofloat-Float.parseFloat(Advance);
                                    tvbalance.setText(""+remainingbalance);
                                }
                            }
                        }
                        else {
                            if(eddeducion.getText().toString().isEmpty())
                            {
                                tvgrandtotal.setText(""+netprize);
                                if(Advance.equals("0")||Advance.equals("0.0"))
                                {
                                    tvbalance.setText(tvgrandtotal.getText().toString());
                                }
                                else {
                                    float grandtotaltofloat = Float.parseFloat(tvgrandtotal.getText().toString());
                                    float remainingbalance = grandtotaltofloat-Float.parseFloat(Advance);
                                    tvbalance.setText(""+remainingbalance);
                                }
                            }

                            else {
                                deductionamount = Float.parseFloat(eddeducion.getText().toString());
                                tvdeduction.setText(""+deductionamount);
                                grandtotal = netprize-deductionamount;
                                tvgrandtotal.setText(""+grandtotal);
                                if(Advance.equals("0")||Advance.equals("0.0"))
                                {
                                    tvbalance.setText(""+tvgrandtotal.getText().toString());
                                }
                                else {
                                    float grandtotaltofloat = Float.parseFloat(tvgrandtotal.getText().toString());
                                    float remainingbalance = grandtotaltofloat-Float.parseFloat(Advance);
                                    tvbalance.setText(""+remainingbalance);
                                }
                            }
                        }
                    }
                }});
                // Kept in quantitywatcher so the next row tap can detach it.
                edquantity.addTextChangedListener(quantitywatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // A cleared field changes nothing, so the totals keep their last values
                        // until a number is typed; text that is not an integer makes parseInt
                        // throw.
                        if(s.toString().length()!=0) {
                            // the row's line now: lines above it may have been swiped away since the tap
                            int line = recyclerView.getChildAdapterPosition(view);
                            String quantitystring = s.toString();
                            int quantityvalue = Integer.parseInt(quantitystring);
                            String defaultprizestring = null;
                            if (tv_taxvalueid.getText().toString().equals("0")) {
                                defaultprizestring = default_prize.getText().toString();
                            } else {
                                if (tv_taxincludedexcluded.getText().toString().equals("0")) {
                                    float defaultprizeinfloat = Float.parseFloat(default_prize.getText().toString());
                                    float taxamountvalue = Float.valueOf(String.format(Locale.US, "%.2f",
                                            Float.parseFloat(taxpercentagestring) * defaultprizeinfloat / 100));
                                    defaultprizestring = String.valueOf(defaultprizeinfloat + taxamountvalue);
                                } else {
                                    defaultprizestring = default_prize.getText().toString();
                                }
                            }
                            // Swaps the row's old total for the new one: net 600 with this row at
                            // 300, typed quantity 5 at 100, gives 300 + 500.00 = 800.0. The row
                            // total is formatted with Locale.US so its decimal point survives
                            // parseFloat.
                            float totalamountofitem = Float.parseFloat(totalprize.getText().toString());
                            float netamount = Float.parseFloat(tvnetamount.getText().toString()) -
                                    totalamountofitem;
                            String totalamountof_item = String.format(Locale.US, "%.2f",
                                    (Float.parseFloat(quantitystring) * Float.parseFloat(defaultprizestring)));
                            totalprize.setText("" + totalamountof_item);
                            float netamount_1 = netamount + Float.parseFloat(totalprize.getText().toString());
                            tvnetamount.setText(String.valueOf(netamount_1));
                            // The item count moves by the difference: 6 in all with this row at 2,
                            // typed 4, gives 6 - 2 + 4 = 8.
                            int countint_hidden = Integer.parseInt(tvhiddencount.getText().toString());
                            countint_hidden = countint_hidden - Integer.parseInt(tvhiddenquantity.getText().toString());
                            countint_hidden = countint_hidden + quantityvalue;
                            String itemcount = "( " + countint_hidden + " items )";
                            tvtotalitems.setText(itemcount);
                            tvhiddencount.setText("" + countint_hidden);
                            tvhiddenquantity.setText("" + quantityvalue);
                            // Replaces the row's entry at its current position, keeping the old
                            // entry's enquiry id so getadapterdata still sends it as a stored or
                            // as a new product; quantity and total come from this edit.
                            String lineenquiryid = addItemList.remove(line).getEnquiryid();
                            addItemList.add(line, new AdditemBean(lineenquiryid, tvenquiryproductid.getText().toString(), tvproductname.getText().toString(), default_prize.getText().toString(), String.valueOf(s), Float.parseFloat(totalamountof_item), tv_productid.getText().toString(),
                                    taxvalueidstring, taxincluedexcludedstring, taxpercentagestring));
                            if (rd1.isChecked()) {
                                if (eddeducion.getText().toString().isEmpty()) {
                                    tvgrandtotal.setText(tvnetamount.getText().toString());

                                } else {

                                    float deductionamounts = Float.parseFloat(tvnetamount.getText().toString()) * Float.valueOf(eddeducion.getText().toString()) / hundred;
                                    tvdeduction.setText("" + deductionamounts);
                                    float grandtotals = Float.parseFloat(tvnetamount.getText().toString()) - deductionamounts;
                                    tvgrandtotal.setText("" + grandtotals);

                                }
                            } else {
                                if (eddeducion.getText().toString().isEmpty()) {
                                    tvgrandtotal.setText(tvnetamount.getText().toString());

                                } else {

                                    float deductionamounts = Float.parseFloat(eddeducion.getText().toString());
                                    tvdeduction.setText("" + deductionamounts);
                                    float grandtotals = Float.parseFloat(tvnetamount.getText().toString()) - deductionamounts;
                                    tvgrandtotal.setText("" + grandtotals);

                                }
                            }
                        }                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // Recomputes deduction and grand total while the user types, but only when products exist,
        // the text is not empty and a mode is checked: rd1 reads it as a percentage, rd2 as an
        // amount, and with neither checked nothing changes.
        eddeducion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!(s.equals("")))
                {
                    String deductionamountstring = s.toString();
                    if(rd1.isChecked() && !addItemList.isEmpty()&&!deductionamountstring.isEmpty())
                    {
                         // Net 800 at 12.5 percent gives a deduction of 100.0 and a grand total of
                         // 700.0.
                         deductionamount = Float.parseFloat(tvnetamount.getText().toString())*
                                Float.parseFloat(deductionamountstring)/hundred;
                        tvdeduction.setText(""+deductionamount);
                         grandtotal = Float.parseFloat(tvnetamount.getText().toString())-deductionamount;
                        tvgrandtotal.setText(""+grandtotal);
                        if(Advance.equals("0")||Advance.equals("0.0"))
                        {
                            tvbalance.setText(""+tvgrandtotal.getText().toString());
                        }
                        else {
                            float grandtotaltofloat = Float.parseFloat(tvgrandtotal.getText().toString());
                            float remainingbalance = grandtotaltofloat-Float.parseFloat(Advance);
                            tvbalance.setText(""+remainingbalance);
                        }
                    }
                    else if (rd2.isChecked() && !addItemList.isEmpty()&&!deductionamountstring.isEmpty())
                    {
                        floatvalueof_editext = Float.valueOf(deductionamountstring);
                         deductionamount = Float.parseFloat(deductionamountstring);
                        tvdeduction.setText(""+deductionamount);
                        grandtotal = Float.parseFloat(tvnetamount.getText().toString())-deductionamount;
                        tvgrandtotal.setText(""+grandtotal);

                        if(Advance.equals("0")||Advance.equals("0.0"))
                        {
                            tvbalance.setText(""+tvgrandtotal.getText().toString());
                        }
                        else {
                            float grandtotaltofloat = Float.parseFloat(tvgrandtotal.getText().toString());
                            float remainingbalance = grandtotaltofloat-Float.parseFloat(Advance);
                            tvbalance.setText(""+remainingbalance);
                        }
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Hides the keyboard and opens a date picker seeded from dateTime; followupDateListener
        // writes the chosen date back.
        edfollowupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                updateDate();
            }
        });
        // Hides the keyboard and opens a time picker seeded from dateTime; followupTimeListener
        // writes the chosen time back.
        edfollowuptime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                updateTime();
            }
        });
        client_alertdialog_recyclerview.addOnItemTouchListener(new RecyclerTouchListener(Quickleadeditctivity.this, client_alertdialog_recyclerview, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                TextView clientnameview = view.findViewById(R.id.name);
                TextView clientlocationview = view.findViewById(R.id.location);
                TextView clientphonenumberview = view.findViewById(R.id.phonenumber);
                String clientname = clientnameview.getText().toString();
                String clientlocation = clientlocationview.getText().toString();
                String clientphonenumber = clientphonenumberview.getText().toString();
                edclientname.setText(clientname); edlocation.setText(clientlocation);
                edprimaryphonenumber.setText(clientphonenumber); client_alertdialog.dismiss();
            }
            @Override
            public void onLongClick(View view, int position) {
            }
        }));

    }
    /**
     * Reloads the branches for a newly chosen assigned user. Setting a new adapter puts the
     * spinner back on the SELECT placeholder and nothing reselects a branch here, so saving then
     * asks for one; jarraybranch is replaced, so later spinner positions map into the new list.
     */
    private void getbranchspinner(String assignedUserid) {
        branchurl = "https://sales.example/api/GetBranchs/"+Companyid+"/"+regionidvalue+"/"+assignedUserid;

        branchList = new ArrayList<>();
        branchList.add("SELECT");
        StringRequest strReq = new StringRequest(Request.Method.GET,
                branchurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "statusList Response: " + response);
                try {
                    jarraybranch = new JSONArray(response);
                    int arraylength = jarraybranch.length();
                    if (arraylength > 0) {
                        for (int i = 0; i < arraylength; i++) {
                            JSONObject jobject = jarraybranch.getJSONObject(i);
                            String branchname = jobject.getString("branch_name");
                            branchList.add(branchname);
                        }
                    }
                    branchAdapter= new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_customized_layout, branchList);
                    branchAdapter.setDropDownViewResource(R.layout.spinner_item);
                    spbranch.setAdapter(branchAdapter);
                    branchAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }
    /**
     * Removes the swiped row and takes its total out of the net amount. With no deduction, "0" or
     * "0.0", the grand total drops by the same amount; otherwise the deduction is recomputed for
     * the checked mode. The undo action re-inserts the row at its old index and adds the total
     * back the same way.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof AdditemAdapter.MyViewHolder) {
            // get the removed item name to display it in snack bar
            String name = addItemList.get(viewHolder.getAdapterPosition()).getProductname();
            // All row data is read before removeItem, since the adapter position no longer points
            // at this row afterwards.
            float totalprize = addItemList.get(viewHolder.getAdapterPosition()).getTotalprize();
            // backup of removed item for undo purpose
            final AdditemBean deletedItem = addItemList.get(viewHolder.getAdapterPosition());
            // The index is kept so undo can restore the row where it was.
            final int deletedIndex = viewHolder.getAdapterPosition();
            adapter.removeItem(viewHolder.getAdapterPosition());
            // Net 800 with a removed row of 300 leaves 500.0.
            float TotalAmount = Float.parseFloat(tvnetamount.getText().toString()) - totalprize;
            tvnetamount.setText("" + TotalAmount);
            if (tvdeduction.getText().toString().equals("0") || tvdeduction.getText().toString().equals("0.0")) {
                float grandtotals = Float.parseFloat(tvgrandtotal.getText().toString()) - totalprize;
                tvgrandtotal.setText("" + grandtotals);
                if(Enquiry_status_id.equals("11")&&(Advance.equals("0")||Advance.equals("0.0"))) {
                    tvbalance.setText("" + tvgrandtotal.getText().toString());
                }
            } else {
                if (rd1.isChecked()) {

                    float deductionamount = Float.parseFloat(tvnetamount.getText().toString()) * Float.valueOf(eddeducion.getText().toString()) / hundred;
                    tvdeduction.setText("" + deductionamount);
                    float grandtotal = Float.parseFloat(tvnetamount.getText().toString()) - deductionamount;
                    tvgrandtotal.setText("" + grandtotal);
                    if(Enquiry_status_id.equals("11")&&(Advance.equals("0")||Advance.equals("0.0"))) {
                        tvbalance.setText("" + tvgrandtotal.getText().toString());
                    }
                } else if (rd2.isChecked()) {
                    float deductionamount = Float.parseFloat(eddeducion.getText().toString());
                    tvdeduction.setText("" + deductionamount);
                    float grandtotal = Float.parseFloat(tvnetamount.getText().toString()) - deductionamount;
                    tvgrandtotal.setText("" + grandtotal);
                    if(Enquiry_status_id.equals("11")&&(Advance.equals("0")||Advance.equals("0.0"))) {
                        tvbalance.setText("" + tvgrandtotal.getText().toString());
                    }
                }
            }

            // showing snack bar with Undo option
            Snackbar snackbar = Snackbar
                    .make(constraintLayout, name + " removed from cart!", Snackbar.LENGTH_LONG);
            // totalprize here is the local float read from the removed row, not the field of the
            // same name.
            snackbar.setAction("UNDO", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // undo is selected, restore the deleted item
                    adapter.restoreItem(deletedItem, deletedIndex);
                    float TotalAmount = Float.parseFloat(tvnetamount.getText().toString()) + totalprize;
                    tvnetamount.setText("" + TotalAmount);
                    if (tvdeduction.getText().toString().equals("0") || tvdeduction.getText().toString().equals("0.0")) {
                        float grandtotals = Float.parseFloat(tvgrandtotal.getText().toString()) + totalprize;
                        tvgrandtotal.setText("" + grandtotals);
                        if(Enquiry_status_id.equals("11")&&(Advance.equals("0")||Advance.equals("0.0"))) {
                            tvbalance.setText("" + tvgrandtotal.getText().toString());
                        }
                    } else {
                        if (rd1.isChecked()) {
                            float deductionamount = Float.parseFloat(tvnetamount.getText().toString()) * Float.valueOf(eddeducion.getText().toString()) / hundred;
                            tvdeduction.setText("" + deductionamount);
                            float grandtotal = Float.parseFloat(tvnetamount.getText().toString()) - deductionamount;
                            tvgrandtotal.setText("" + grandtotal);
                            if(Enquiry_status_id.equals("11")&&(Advance.equals("0")||Advance.equals("0.0"))) {
                                tvbalance.setText("" + tvgrandtotal.getText().toString());
                            }
                        } else if (rd2.isChecked()) {
                            float deductionamount = Float.parseFloat(eddeducion.getText().toString());
                            tvdeduction.setText("" + deductionamount);
                            float grandtotal = Float.parseFloat(tvnetamount.getText().toString()) - deductionamount;
                            tvgrandtotal.setText("" + grandtotal);
                            if(Enquiry_status_id.equals("11")&&(Advance.equals("0")||Advance.equals("0.0"))) {
                                tvbalance.setText("" + tvgrandtotal.getText().toString());
                            }
                        }
                    }

                }
            });
            snackbar.setActionTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    /**
     * Loads the enquiry by id and fills the screen. The response has three parts: "enquiry" holds
     * the editable values and most of what the save sends back, "client" holds the WhatsApp flag,
     * stored coordinates and the client's overall figures, and "products" holds the rows. A
     * JSONException shows a toast and leaves the form partly filled; a network error only shows a
     * toast.
     */
    private void getDetailsbyID() {
        String detailsurl = "https://sales.example/api/GetEnquiryByID/"+Enquiryid;
        Log.d("url,,,,,,,",detailsurl);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                detailsurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "assignedUserList Response: " + response);
                try {
                   json_object = new JSONObject(response);
                   jsoninnerobj = json_object.getJSONObject("enquiry");
                   jsonclientobj = json_object.getJSONObject("client");
                    Enquiry_id = jsoninnerobj.getString("enquiry_id");
                    Client_name = jsoninnerobj.getString("client_name");
                    Client_Id = jsoninnerobj.getString("client_id");
                    Client_location = jsoninnerobj.getString("client_location");
                    Client_Email = jsoninnerobj.getString("client_email");
                    Client_mobile_number = jsoninnerobj.getString("client_mobile_number");
                    Whatsapp_Linked = jsonclientobj.getString("whatsapp_linked");
                    Followup_date =jsoninnerobj.getString("follow_up_date");
                    Assigned_user_id = jsoninnerobj.getString("assigned_user_id");
                    Assigned_user_name = jsoninnerobj.getString("full_name");
                    Enquiry_status_id = jsoninnerobj.getString("enquiry_status_id");
                    Enquiry_status_name =jsoninnerobj.getString("enquiry_status_name");
                    Enquiry_status_master_id = jsoninnerobj.getString("enquiry_status_master_id");
                    // These amounts go through parseFloat, which throws NumberFormatException on
                    // non-numeric text; the catch below handles only JSONException.
                    Net_amount = Float.parseFloat(jsoninnerobj.getString("total"));
                    Grand_Total = Float.parseFloat(jsoninnerobj.getString("grand_total"));
                    Coments_coments = jsoninnerobj.getString("comments");
                    Discount_type = jsoninnerobj.getString("DiscountType");
                    Discount_percentage = jsoninnerobj.getString("discount_percentage");
                    Discount_amount = Float.parseFloat(jsoninnerobj.getString("discount"));
                    Createde_Date = jsoninnerobj.getString("created_date");
                    Created_Userid = jsoninnerobj.getString("created_user_id");
                    Company_Id = jsoninnerobj.getString("company_id");
                    // Rebuilds the menu once Enquiry_status_id is known, since onCreateOptionsMenu
                    // picks a different menu for status id 21.
                    invalidateOptionsMenu();
                    Last_updated_user_id = jsoninnerobj.getString("last_updated_user_id");
                    Last_updated_date_left = jsoninnerobj.getString("last_updated_date_left");
                    Lastupdated_date = jsoninnerobj.getString("last_updated_date");
                    Sale_date = jsoninnerobj.getString("sale_date");
                    Sale_date_left = jsoninnerobj.getString("sale_date_left");
                    Innvoice_id = jsoninnerobj.getString("innvoice_id");
                    Follow_up_date_left = jsoninnerobj.getString("follow_up_date_left");
                    Advance = jsoninnerobj.getString("advance");
                    Balance = jsoninnerobj.getString("balance");
                    Roundof = jsoninnerobj.getString("roundof");
                    Status_id = jsoninnerobj.getString("status_id");
                    Full_name = jsoninnerobj.getString("full_name");
                    Region_id = jsoninnerobj.getString("region_id");
                    Branchid = jsoninnerobj.getString("branch_id");
                    Lattitude = jsonclientobj.getString("location_lat");
                    Longitude = jsonclientobj.getString("location_lng");
                    Totalenquiries = jsonclientobj.getString("total_enq");
                    Closedenquiries = jsonclientobj.getString("closed_enq");
                    Lostenquiries = jsonclientobj.getString("lost_enq");
                    Overalltotal = jsonclientobj.getString("grand_total");
                    OverallPaidamount  = jsonclientobj.getString("advance");
                    Total_Itemcount  = jsoninnerobj.getString("total_products");
                    setgrandtotalvalue(Grand_Total);
                    Log.d("enquiry_status_name",Enquiry_status_name);
                    tvassigneduser.setText(Assigned_user_name);
                    edclientname.setText(Client_name);
                    edlocation.setText(Client_location);
                    edprimaryphonenumber.setText(Client_mobile_number);
                    tvnetamount.setText(""+Net_amount);
                    tvgrandtotal.setText(""+Grand_Total);
                    edcomment.setText(Coments_coments);
                    tvtotalenquiries.setText(Totalenquiries);
                    tvclosedenquiries.setText(Closedenquiries);
                    tvlostenquiries.setText(Lostenquiries);
                    tvtotalamount.setText(Overalltotal);
                    tvpaidamount.setText(OverallPaidamount);
                    // The client's balance across enquiries is grand total minus advance: 1000 and
                    // 400 show 600.0.
                    tvbalanceamount.setText(""+(Float.parseFloat(Overalltotal) - Float.parseFloat(OverallPaidamount)));
                    // Sales date and invoice id are shown only for an enquiry already at master id
                    // "3"; choosing that master id in the status spinner can show them again.
                    if(Enquiry_status_master_id.equals("3")){
                        tvsalesdate.setText(Sale_date);
                        edinvoiceid.setText(Innvoice_id);
                    } else {
                        invoicedatelayout.setVisibility(View.GONE);
                        invoiceidlayout.setVisibility(View.GONE);
                    }
                    // Sent only after Enquiry_status_id is set, because its response preselects
                    // the matching status.
                    getStatus();
                         // A zero discount writes "0" into both fields, the text the radio, swipe
                         // and pick handlers test for no deduction.
                         if(Discount_amount==0) {
                            tvdeduction.setText("0");
                            eddeducion.setText("0");
                        } else {
                            tvdeduction.setText("" + Discount_amount);
                            // eddeducion receives discount_percentage whichever discount type is
                            // stored.
                            eddeducion.setText(""+Discount_percentage);
                        }
                    setassigneduserto_spinner(Assigned_user_id);
                    // DiscountType "1" checks rd1; "2" checks rd2 when there is a discount and
                    // neither button when there is none; any other value leaves the buttons as the
                    // layout sets them.
                    if(Discount_type.equals("1")) {
                        rd1.setChecked(true);
                        rd2.setChecked(false);
                    } else if (Discount_type.equals("2")){
                            if(Discount_amount==0) {
                                rd1.setChecked(false);
                                rd2.setChecked(false);
                            } else {
                            rd1.setChecked(false);
                            rd2.setChecked(true);
                        }
                    }
                    // Paid and balance are shown for master ids "3" and "4", taken from the stored
                    // advance and balance.
                    if(Enquiry_status_master_id.equals("3") || Enquiry_status_master_id.equals("4")) {
                        paidlayout.setVisibility(View.VISIBLE);
                        balancelayout.setVisibility(View.VISIBLE);
                        tvpaid.setText(Advance);
                        tvbalance.setText(Balance);
                    } else {
                        paidlayout.setVisibility(View.GONE);
                        balancelayout.setVisibility(View.GONE); }
                    // follow_up_date must hold a date and a time separated by one space; without a
                    // space datearray has one element and index 1 throws.
                    datearray = Followup_date.split(" ");
                    datestring = datearray[0];
                    timestring = datearray[1];
                    edfollowupdate.setText(datestring);
                    try {
                        // Converts the stored 24-hour time into the 12-hour form the time field
                        // and datefunction use: "14:30:00" becomes "02:30 PM". On a parse failure
                        // timein12Format keeps its earlier value, which is null on the first load.
                        SimpleDateFormat from24Format = new SimpleDateFormat("H:mm:ss");
                        Date hrs24format = from24Format.parse(timestring);
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        timein12Format = sdf.format(hrs24format);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } edfollowuptime.setText(timein12Format);
                    jsonarray = json_object.getJSONArray("products");
                    for (int i =0; i<jsonarray.length();i++){
                        JSONObject jsonObject_jsonarray = jsonarray.getJSONObject(i);
                        String product_name1=jsonObject_jsonarray.getString("product");
                        String enquiryproductsId = jsonObject_jsonarray.getString("enquiry_products_id");
                        String rate =jsonObject_jsonarray.getString("rate");
                        String quantityvalue =jsonObject_jsonarray.getString("quantity");
                        String saleValue =jsonObject_jsonarray.getString("sale_value");
                        String tax =jsonObject_jsonarray.getString("tax");
                        String taxamountvalue =jsonObject_jsonarray.getString("taxamountvalue");
                        String taxmode =jsonObject_jsonarray.getString("tax_mode");

                        // Loaded rows carry the enquiry's id, so getadapterdata sends them as
                        // stored products with their enquiry_products_id; the product id is not in
                        // the response and is set to "0".
                        addItemList.add(positionvalue,new AdditemBean(Enquiry_id,enquiryproductsId,product_name1,rate,
                                quantityvalue, Float.valueOf(saleValue),"0",tax,taxmode,taxamountvalue));
                        // The count sums quantities, not rows: two rows of 3 and 1 show "( 4 items
                        // )".
                        int countint12 = Integer.parseInt(quantityvalue);
                        totalitemcount = totalitemcount+ countint12;
                    }

                    String total_itemcount = "( "+totalitemcount+" items )";
                    tvtotalitems .setText(total_itemcount);
                    tvhiddencount.setText(""+totalitemcount);
                    Log.d("arrrrrayyyy",addItemList.toString());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                    Toast.makeText(Quickleadeditctivity.this, e.toString(),
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Quickleadeditctivity.this, error.toString(),
                        Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }
    /**
     * Copies the loaded grand total into the netamount field.
     */
    private void setgrandtotalvalue(float grand_Total) {
        netamount = grand_Total;
    }

    /**
     * Loads the branches visible to the logged-in user in the given region and selects the one
     * whose branch_master_id equals branchidvalue. If several match, the last one wins; if none
     * does, the spinner stays on SELECT and saving asks for a branch.
     */
    private void setbranchspinner(String regionidvalue, String branchidvalue) {

        branchurl = "https://sales.example/api/GetBranchs/"+Companyid+"/"+regionidvalue+"/"+Loggeduserid;
        branchList = new ArrayList<>();
        branchList.add("SELECT");
        StringRequest strReq = new StringRequest(Request.Method.GET,
                branchurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "statusList Response: " + response);
                try {
                    jarraybranch = new JSONArray(response);
                    int arraylength = jarraybranch.length();
                    if (arraylength > 0) {
                        for (int i = 0; i < arraylength; i++) {
                            JSONObject jobject = jarraybranch.getJSONObject(i);
                            String branchname = jobject.getString("branch_name");
                            branchList.add(branchname);
                        }
                    }
                    branchAdapter= new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_customized_layout, branchList);
                    branchAdapter.setDropDownViewResource(R.layout.spinner_item);
                    spbranch.setAdapter(branchAdapter);
                    branchAdapter.notifyDataSetChanged();
                    if (arraylength > 0) {
                        for(int j=0;j<arraylength;j++) {

                            final JSONObject branchDetailObject = jarraybranch.getJSONObject(j);
                            final String branch_master_id =branchDetailObject.getString("branch_master_id");
                            if(branch_master_id.equals(branchidvalue)){
                                branchposition = j + 1;
                                spbranch.setSelection(branchposition);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Fetches the assignable users, keeps the array for the spinner listener, and moves the
     * spinner to the entry whose user_id equals Assigned_user_id, at index + 1 to skip the
     * placeholder.
     */
    private void setassigneduserto_spinner(String assigneduserid) {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                assigneduserurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "assignedUserList Response: " + response);
                try {
                    jarryAssignedUser = new JSONArray(response);
                    int arraylength = jarryAssignedUser.length();
                    if(arraylength>0) {
                        for(int j=0;j<arraylength;j++) {
                            final JSONObject userDetailObject = jarryAssignedUser.getJSONObject(j);
                            final String userid =userDetailObject.getString("user_id");
                            if(userid.equals(Assigned_user_id)){
                                assignedUserPosition = j;
                                assignedUserSpinner.setSelection(assignedUserPosition+1);
                            }

                        }}

                } catch (JSONException e) {
                    Toast.makeText(Quickleadeditctivity.this,
                            e.toString(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(Quickleadeditctivity.this, error.toString(),
                        Toast.LENGTH_SHORT).show();

            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    private void setstatusto_spinner(String enquiry_status_id) {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                statusurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "statusList Response: " + response);
                try {
                    statusposition = 0;
                    jarrayStatus = new JSONArray(response);
                    int arraylength = jarrayStatus.length();
                    if(arraylength>0) {
                        for(int j=0;j<arraylength;j++) {
                            final JSONObject statusDetailObject = jarrayStatus.getJSONObject(j);
                            final String statusid1 =statusDetailObject.getString("enquiry_status_id");
                            if(statusid1.equals(Enquiry_status_id)){
                                statusposition = j+1;
                                statusSpinner.setSelection(statusposition);
                            }
                        }}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    } private String datefunction(String date) {
        // Turns the 12-hour field text into a 24-hour time with zero seconds: "02:30 PM" becomes
        // "14:30:00". Parsing with a ParsePosition returns null instead of throwing on text that
        // does not match, and formatting that null throws, so the time field must hold text in the
        // "hh:mm a" form.
        String temp = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(date, new ParsePosition(0)));
        String time24 = temp + ":00";
        Log.d("dateformat","+"+date);
        return time24;
    }

    /**
     * Connecting here leads to onConnected and so to the location settings check on every start;
     * onStop disconnects the client again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(mGoogleApiClient !=null){
            mGoogleApiClient.connect();
        }
        else {
            Toast.makeText(this,"Not Connected to Google Play Service",Toast.LENGTH_SHORT).show();
        }
        Log.d("lifecycle","onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("lifecycle","onResume");
    }

    @Override
    protected void onStop() {
        if(mGoogleApiClient !=null){
            mGoogleApiClient.disconnect();
        }
        super.onStop();
        Log.d("lifecycle","onStop");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("lifecycle","onRestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("lifecycle","onDestroy");
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }




    /**
     * Builds the client for the location API with this activity as both connection callback and
     * failure listener; onStart connects it.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Each connection rebuilds the location request and checks the device settings again.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        settingRequest();

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Shows a toast, then starts the resolution the result offers if there is one, or otherwise
     * logs the error code.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        Toast.makeText(this,"Connection Failed to Google Play Service", Toast.LENGTH_LONG).show();

        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(this, 90000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("Current Location", "Location services connection failed with code " + connectionResult.getErrorCode());
        }

    }

    /**
     * Creates a high-accuracy request with a 5-second interval and a 2-second fastest interval,
     * then asks the settings client whether the device settings allow it. When they do,
     * getLocation runs; when they need a change the user can make, the system dialog opens with
     * request code 1000 and its answer comes to onActivityResult; any other status is ignored.
     */
    public void settingRequest()
    {
        Log.d("","------------------------settingRequest()");
        mLocationRequest = LocationRequest.create();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this.getApplicationContext());
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(2000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(false);
        SettingsClient client = LocationServices.getSettingsClient(this);

        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {

                try {
                    // getResult throws the ApiException when the check fails, so getLocation runs
                    // only on success.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    getLocation();
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(Quickleadeditctivity.this, 1000);
                            } catch (IntentSender.SendIntentException | ClassCastException ex) {

                            }
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings dialog's code 1000 with RESULT_OK is handled; cancelling leaves
        // location off and nothing else happens.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Location Service Enabled", Toast.LENGTH_SHORT).show();
                getLocation();
            } }
    }

    /**
     * Needs fine or coarse permission already granted; the activity does not ask for it, so
     * without either nothing happens. The last known location goes into mLastLocation and is used
     * here only to reconnect the client; the form's coordinates come from mLocationCallback.
     */
    public void getLocation()
    {
        if(ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.flushLocations();
            mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    mLastLocation = location;
                    if(mLastLocation!= null ){
                        if(!mGoogleApiClient.isConnected()) {
                            mGoogleApiClient.connect();
                        }
                    }
                }
            });

        }
    }

    /**
     * Fixes arrive on the calling thread's Looper, the main thread when started from the icon
     * click, so mLocationCallback can update views. Without a granted permission no updates start
     * and the busy dialog stays open.
     */
    public void startLocationUpdates() {
        Log.d("","-------------------------startLocationUpdates");
        if(ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback,
                    Looper.myLooper());
        }
    }

    /**
     * Called from mLocationCallback after one fix has been handled.
     */
    public void stopLocationUpdates() {
        Log.d("----------","-------------------------stopLocationUpdates");
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Searches products with a PUT whose JSON body holds the term with the session company,
     * region, branch and user, plus limit and flag both 0. An empty array shows the
     * nothing-to-show text, a non-empty one fills the dialog list through a new adapter over
     * productlistArrayList, and a network error shows the no-internet text.
     */
    private void productsearch(String productSearchString) {
        productlisturl = "https://sales.example/api/Get_Product_Details_For_Enquiry/"+Companyid;
        Log.d("productlisturl",productlisturl);
        productlistArrayList.clear();
        if(branchid_spinner.equals("0"))
        {
            branchidstring = previousbranchidvalue;
        }
        else {
            branchidstring = branchid_spinner;
        }
        StringRequest strReq = new StringRequest(Request.Method.PUT, productlisturl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("urlandbodyresponse",response);
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // An empty result sets no new adapter; only the status texts change.
                            if(jsonArray.length()==0){
                                productLoadinglayout.setVisibility(View.GONE);
                                product_txtnothingtoshow.setVisibility(View.VISIBLE);
                                product_txtnointernet.setVisibility(View.GONE);
                                product_progress.setVisibility(View.GONE);
                            }else{
                                productLoadinglayout.setVisibility(View.GONE);
                                product_txtnothingtoshow.setVisibility(View.GONE);
                                product_txtnointernet.setVisibility(View.GONE);
                                product_progress.setVisibility(View.GONE);
                                for(int i=0;i<jsonArray.length();i++) {
                                    JSONObject getObject = jsonArray.optJSONObject(i);
                                    ProductlistsearchBean pl = new ProductlistsearchBean(
                                            getObject.getString("product_id"),
                                            getObject.getString("product_name"),
                                            getObject.getString("default_price"),
                                            getObject.getString("_path"),
                                            getObject.getString("tax_value_id"),
                                            getObject.getString("include_exclude_tax"),
                                            getObject.getString("tax_value"));
                                    productlistArrayList.add(pl);
                                }
                                // A new adapter is built on every non-empty response rather than
                                // notifying the previous one.
                                productlistadapter = new Productlistsearchadapter(Quickleadeditctivity.this, productlistArrayList);
                                Log.d("arraylistsearch",productlistArrayList.toString());
                                productlistadapter.notifyDataSetChanged();
                                product_alertdialog_recyclerview.setAdapter(productlistadapter);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "jsonError: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                product_txtnothingtoshow.setVisibility(View.GONE);
                product_txtnointernet.setVisibility(View.VISIBLE);
                product_progress.setVisibility(View.GONE);

            }
        }) {

            // Returning null sends no form parameters; the request body comes from getBody alone.
            @Override
            protected Map<String, String> getParams() {
                return null;
            }

            @Override
            public byte[] getBody() {
                try {

                    productlistobject = new JSONObject();
                    productlistobject.put("company_id", String.valueOf(sessionLite.getliteCompanyid()));
                    productlistobject.put("Client_Name_For_Search", productSearchString);
                    productlistobject.put("limit", 0);
                    productlistobject.put("flag", 0);
                    productlistobject.put("region_id", regionidvalue);
                    productlistobject.put("branch_id", branchidvalue);
                    productlistobject.put("user_id", Loggeduserid);
                } catch (JSONException e) {
                    Log.d("jsonexception8", "yesitsajsonexception");
                    Log.e("JsonException",e.toString());
                    Toast.makeText(Quickleadeditctivity.this,"error is here", Toast.LENGTH_SHORT).show();
                }


                try {
                    return productlistobject.toString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Java platforms must support UTF-8, so this null return is not reached in
                // practice.
                return null;
            }

        };


        AppController.getInstance().addToRequestQueue(strReq);
        // A 60-second timeout with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Searches clients the same way as productsearch, with the region in the path and a body
     * holding the term, company and user; a row tap in the dialog then copies the client into the
     * form.
     */
    private void clientsearch(String searchclientname) {
        clientlisturl = "https://sales.example/api/Get_Client_Details_For_Enquiry/"+Companyid+"/"+regionidvalue;
        Log.d("clientlisturl",clientlisturl);
        clientlistArrayList.clear();
        StringRequest strReq = new StringRequest(Request.Method.PUT, clientlisturl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("urlandbodyresponse",response);
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if(jsonArray.length()==0){
                                clientLoadinglayout.setVisibility(View.GONE);
                                client_txtnothingtoshow.setVisibility(View.VISIBLE);
                                client_txtnointernet.setVisibility(View.GONE);
                                client_progress.setVisibility(View.GONE);
                            }else{
                                clientLoadinglayout.setVisibility(View.GONE);
                                client_txtnothingtoshow.setVisibility(View.GONE);
                                client_txtnointernet.setVisibility(View.GONE);
                                client_progress.setVisibility(View.GONE);
                                for(int i=0;i<jsonArray.length();i++) {
                                    JSONObject getObject = jsonArray.optJSONObject(i);
                                    ClientlistsearchBean cl = new ClientlistsearchBean(
                                            getObject.getString("clients_id"),
                                            getObject.getString("client_name"),
                                            getObject.getString("client_location"),
                                            getObject.getString("client_mobile_number"));
                                    clientlistArrayList.add(cl);
                                }
                                clientlistadapter = new Clintlistsearchadapter(Quickleadeditctivity.this, clientlistArrayList);
                                Log.d("arraylistsearch",clientlistArrayList.toString());
                                clientlistadapter.notifyDataSetChanged();
                                client_alertdialog_recyclerview.setAdapter(clientlistadapter);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "jsonError: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                client_txtnothingtoshow.setVisibility(View.GONE);
                client_txtnointernet.setVisibility(View.VISIBLE);
                client_progress.setVisibility(View.GONE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return null;
            }

            @Override
            public byte[] getBody() {
                try {

                    clientlistbodyobject = new JSONObject();
                    clientlistbodyobject.put("company_id", String.valueOf(sessionLite.getliteCompanyid()));
                    clientlistbodyobject.put("Client_Name_For_Search", searchclientname);
                    clientlistbodyobject.put("limit", 0);
                    clientlistbodyobject.put("flag", 0);
                    clientlistbodyobject.put("user_id", Loggeduserid);
                } catch (JSONException e) {
                    Log.d("jsonexception8", "yesitsajsonexception");
                    Log.e("JsonException",e.toString());
                    Toast.makeText(Quickleadeditctivity.this,"error is here", Toast.LENGTH_SHORT).show();
                }
                try {
                    byte[] body = clientlistbodyobject.toString().getBytes("UTF-8");
                    Log.d("clientlisturl",clientlistbodyobject.toString());
                    return body;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                return null;
            }

        };


        AppController.getInstance().addToRequestQueue(strReq);
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
 /**
  * Fetches the statuses for statusurl, lists their names after the SELECT placeholder and selects
  * the one whose id equals Enquiry_status_id. That selection reaches the spinner listener in
  * onCreate, which copies the current status into the spinner fields, so a save without a change
  * sends the loaded status.
  */
 private void getStatus() {
     statusList = new ArrayList<>();
     statusList.add("SELECT");
     Log.d("dhdhdh", statusurl);
     StringRequest strReq = new StringRequest(Request.Method.GET,
             statusurl, new Response.Listener<String>() {
         @Override
         public void onResponse(String response) {
             Log.d("Response", "statusList Response: " + response);
             Log.d("insidestatuss", "+" + Enquiry_status_id + Enquiry_status_name);
             try {
                 jarrayStatus = new JSONArray(response);
                 int arraylength = jarrayStatus.length();
                 if (arraylength > 0) {
                     for (int i = 0; i < arraylength; i++) {
                         JSONObject jobject = jarrayStatus.getJSONObject(i);
                         String statusname = jobject.getString("enquiry_status_name");
                         statusList.add(statusname);
                       }

                 }
                 statusAdapter= new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_customized_layout, statusList);
                 statusAdapter.setDropDownViewResource(R.layout.spinner_item);
                 statusSpinner.setAdapter(statusAdapter);
                 statusAdapter.notifyDataSetChanged();
                 if (arraylength > 0) {
                     for (int j = 0; j < arraylength; j++) {

                         final JSONObject statusDetailObject = jarrayStatus.getJSONObject(j);
                         final String statusid1 = statusDetailObject.getString("enquiry_status_id");
                         if (statusid1.equals(Enquiry_status_id)) {
                             statusposition = j + 1;
                             statusSpinner.setSelection(statusposition);
                         }
                     }
                 }
             } catch (JSONException e) {
                 e.printStackTrace();
             }
         }
     }, new Response.ErrorListener() {

         @Override
         public void onErrorResponse(VolleyError error) {

         }
     });
     AppController.getInstance().addToRequestQueue(strReq, "req_login");
 }

    /**
     * Chooses the menu: liteemptyorders_menu while a save is in progress,
     * menu_ordercompleted_editlead for status id 21, and add_lead_activity_menu otherwise; each
     * invalidateOptionsMenu call reruns this choice.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(abouttosave == 1)
        {
            getMenuInflater().inflate(R.menu.liteemptyorders_menu, menu);

        }else if (Enquiry_status_id.equals("21"))
        {
            getMenuInflater().inflate(R.menu.menu_ordercompleted_editlead, menu);
        }
        else {
            getMenuInflater().inflate(R.menu.add_lead_activity_menu, menu);
        }
        return true;
    }
    /**
     * Save runs its checks in order and stops at the first failure: name, phone, location and
     * products all missing marks every field; then name, phone, location, products and branch are
     * checked one at a time. Only when all pass does it mark the save as running, swap the menu,
     * show the busy dialog and start the client check.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_save:
                if ((edclientname.getText().toString().length() == 0) && (edprimaryphonenumber.getText().toString().length() == 0)
                        && (edlocation.getText().toString().length() == 0)&&(adapter.getClist().isEmpty())) {

                    edclientname.setError("Contact name is required");
                    edprimaryphonenumber.setError("Contact number is required");
                    edlocation.setError("Location is required");
                     Toast.makeText(Quickleadeditctivity.this, "Please fill the mandatory fields", Toast.LENGTH_SHORT).show();
                }
                 else if ((edclientname.getText().toString().length() == 0)) {

                    edclientname.setError("Contact name is required");}

                else if ((edprimaryphonenumber.getText().toString().length() == 0)) {

                    edprimaryphonenumber.setError("Contact number is required");
                } else if ((edlocation.getText().toString().length() == 0)) {

                    edlocation.setError("Location is required");
                }   else if ((adapter.getClist().isEmpty())){
                    Toast.makeText(Quickleadeditctivity.this, "Please Add Product", Toast.LENGTH_SHORT).show();
                }
                else if(spbranch.getSelectedItem().toString().equals("SELECT")){
                    Toast.makeText(Quickleadeditctivity.this, "Please Select Branch", Toast.LENGTH_SHORT).show();
                }else if ((enquirystatus_masterid_spinner.equals("3") && !Enquiry_status_master_id.equals("3")) && (edinvoiceid.getText().toString().length()==0)){
                    if((edinvoiceid.getText().toString().length()==0)){
                    edinvoiceid.setError("Invoice id  is required");
                 }
                } else {

                 abouttosave = 1;
                 invalidateOptionsMenu();

                   // The client check decides whether SavenewEnquiry runs; the busy dialog shown
                   // next is closed by offerSaveAgain or by that check.
                   checkifclientexists();
                    if (!progressdialog.isShowing()) {
                        progressdialog.show();
                    }
                }
                break;
            // Up leaves for Main2Activity, while the back key goes to the order list.
            case android.R.id.home:
                finish();
                startActivity(new Intent(getApplicationContext(), Main2Activity.class));

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        // The save branch breaks out to here and returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server which clients already use this phone number. No match, or exactly one match
     * with this enquiry's own client id, goes on to SavenewEnquiry. Otherwise the busy dialog
     * closes and the matches are walked in order: the first whose name and phone equal the form's
     * triggers the save and ends the walk, and each non-matching one before it shows its own
     * warning, so matches [other, same] give one warning and then a save.
     */
    private void checkifclientexists()

        {

            String phone = edprimaryphonenumber.getText().toString();
            Log.d("phonenumber88", "number--" + phone);
            Log.d("isthistheone8", "here:    " + "https://sales.example/api//getmobileexistency/" + phone+"/6");
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    "https://sales.example/api//getmobileexistency/" + phone+"/6", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("Response", "assignedUserList Response: " + response);
                    try {
                        JSONArray jsonarry1 = new JSONArray(response);
                        int count = jsonarry1.length();
                        if (count == 0) {
                            SavenewEnquiry();
                        }
                        else if((count == 1) && (jsonarry1.getJSONObject(0).getString("client_id").equals(Client_Id)))
                        {
                            SavenewEnquiry();
                        }
                        else
                        {
                            if(progressdialog.isShowing())
                            {
                                progressdialog.dismiss();
                            }
                             for (int i = 0; i < jsonarry1.length(); i++) {

                                JSONObject jsonobj_1 = jsonarry1.getJSONObject(i);
                                String name_string = jsonobj_1.getString("client_name");
                                String phone_string = jsonobj_1.getString("client_mobile_number");

                                if (name_string.equals(edclientname.getText().toString()) && phone_string.equals(edprimaryphonenumber.getText().toString())) {
                                    SavenewEnquiry();
                                    break;
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(Quickleadeditctivity.this);
                                    builder.setTitle("Warning");
                                    builder.setCancelable(false);
                                    builder.setMessage(" client named  " + name_string + " already exists with this number.");
                                    // Dismissing the warning clears the phone field and offers
                                    // Save again, so the user has to enter a different number.
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                           dialog.dismiss();
                                            edprimaryphonenumber.getText().clear();
                                            abouttosave = 0;
                                            invalidateOptionsMenu();
                                        }
                                    });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                }
                            }

                    }



                    } catch (JSONException e) {
                        Toast.makeText(Quickleadeditctivity.this, e.toString(),
                                Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Quickleadeditctivity.this, error.toString(),
                            Toast.LENGTH_SHORT).show();
                    // A failed check returns the screen to its editable state.
                    offerSaveAgain();
                }
            });
            AppController.getInstance().addToRequestQueue(strReq, "req_login");
        }

    /**
     * Gathers the form into the values the save body reads, falling back to the loaded enquiry
     * wherever a spinner was left unchanged, then settles discount, balance and product array and
     * sends the update either after a delay or through the status lookup.
     */
    private void SavenewEnquiry() {

        Clientname = edclientname.getText().toString();
        Contactnumber = edprimaryphonenumber.getText().toString();
        Clientlocation = edlocation.getText().toString();
        Comments = edcomment.getText().toString();
        Followupdate = edfollowupdate.getText().toString();
        time = edfollowuptime.getText().toString();
        // Followupdateandtime is the date field text, a space and the 24-hour time, such as
        // "14:30:00".
        Followuptime = datefunction(time);
        Followupdateandtime = Followupdate +" "+Followuptime;
        if(assigneduserid_spinner.equals("0"))
        {
            Assigneduserid = Assigned_user_id;
        }
        else {
            Assigneduserid = assigneduserid_spinner;
        }
        if(branchid_spinner.equals("0"))
        {
            Branchidvalue = previousbranchidvalue;
        }
        else {
            Branchidvalue = branchid_spinner;
        }
        if(enquirystatusid_spinner.equals("0"))
        {
            Enquirystatusid = Enquiry_status_id;
            Enquirystatusmasterid = Enquiry_status_master_id;
            Enquirystatusname = Enquiry_status_name;
        }
        else {
            Enquirystatusid = enquirystatusid_spinner;
            Enquirystatusmasterid = enquirystatus_masterid_spinner;
            Enquirystatusname = enquirystatus_name_spinner;
        }
        Log.d("addnewclientbody",enquirystatus_masterid_spinner);
        Log.d("addnewclientbody",Enquirystatusmasterid);
        // Sale date and invoice id come from the form only when the status moves to master id "3"
        // from another; otherwise the stored values are sent back.
        if((enquirystatus_masterid_spinner.equals("3")&&!Enquiry_status_master_id.equals("3")))
        {
            saledatetobody = tvsalesdate.getText().toString();
            invoiceidtobody = edinvoiceid.getText().toString();
        }
        else {
            saledatetobody =Sale_date;
            invoiceidtobody =Innvoice_id;
        }
        // An unchanged location text keeps the client's stored coordinates; a changed one uses the
        // latest fix, or "0" for both when none was taken.
        if(Clientlocation.equals(Client_location))
        {
            latitudetobody =Lattitude;
            longitudetobody = Longitude;
        } else if((latitude.equals("0"))&&(longitude.equals("0"))){
            latitudetobody = "0";
            longitudetobody = "0";
        } else {
            latitudetobody = latitude;
            longitudetobody = longitude;
        }
        // a sale moved to closed takes its status from a lookup, whose answer sends the enquiry
        final boolean statusfromlookup = Enquiry_status_master_id.equals("3")&&enquirystatus_masterid_spinner.equals("4");
        if(statusfromlookup)
        {
            // Any balance text other than exactly "0" counts as unpaid, so "0.0" also warns and
            // keeps master id "3"; the warning does not stop the save.
            if(!tvbalance.getText().toString().equals("0")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Quickleadeditctivity.this);
                builder.setTitle("Warning");
                builder.setMessage("Payment not Completed yet!");
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                Enquirystatusmasterid = "3";
            } else {
                Enquirystatusmasterid = "4";
            }
            // the status lookup takes its values and sends the enquiry once it has answered
            getstatusdata_ofmasterid(Enquirystatusmasterid);
        }
        // Maps the radio buttons to DiscountType: rd1 with a non-zero deduction sends 1 with
        // amount and percentage, rd1 with "0" and both rd2 cases send 2; with neither checked the
        // three values keep whatever they held before.
        if(rd1.isChecked())
        {
            if(tvdeduction.getText().toString().equals("0"))
            {
                Discounttype = 2;
                Discount= 0;
                Discountpercentage = 0;
            }else {
                Discounttype = 1;
                Discount = Float.parseFloat(tvdeduction.getText().toString());
                Discountpercentage = Float.parseFloat(eddeducion.getText().toString());
            }
        }else  if(rd2.isChecked())
        {
            if(rd2.isChecked() && tvdeduction.getText().toString().equals("0"))
            {
                Discounttype = 2;
                Discount= 0;
                Discountpercentage = 0;
            }
            else {
                Discounttype = 2;
                Discount = Float.parseFloat(tvdeduction.getText().toString());
                Discountpercentage = Float.parseFloat(eddeducion.getText().toString());
            }
        }
        // The balance sent is grand total minus advance: 540 with 100 paid gives "440.0"; with no
        // advance it is the grand total text.
        if(Advance.equals("0")||Advance.equals("0.0"))
        {
            Balancetobody = tvgrandtotal.getText().toString();
        } else {

            Balancetobodyfloat = Float.parseFloat(tvgrandtotal.getText().toString())-Float.parseFloat(Advance);
            Balancetobody = String.valueOf(Balancetobodyfloat);
        }
                       // Rebuilds productarray from the adapter's list just before the request is
                       // prepared.
                       getadapterdata();
                       Log.d("orderitemarray","items"+productarray.toString());
        // The handler is bound to the main thread, which runs this method, so the delayed send
        // also runs there.
        final Handler handler = new Handler();
        final long saveDelay = 1000;
        saveenquiry = new Runnable() {
            @Override
            public void run() {

        // Sends the whole record with a PUT; getBody fills the shared JSON objects at the moment
        // Volley asks for the body.
        StringRequest strReq = new StringRequest(Request.Method.PUT,
                "https://sales.example/api/clientenqadd", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("addnewclientresponse", response);
                try {

                    JSONObject json_object = new JSONObject(response);
                    String authstatus = json_object.getString("auth");
                    // A successful update whose returned master id is "3" with a non-zero balance
                    // asks whether to take payment now: Yes opens PaymentActivity with the enquiry
                    // id and pagename "O" or "E", No goes to the order list; any other success
                    // goes to the list directly.
                    if (authstatus.equals("success")) {
                        String enquirystatusmasterid1 = json_object.getString("enquiry_status_master_id");
                        JSONObject jsonObject1 = json_object.getJSONObject("res");
                        String Balance = jsonObject1.getString("Balance");
                        Toast.makeText(getApplicationContext(),"Update Success",Toast.LENGTH_SHORT).show();
                          if(enquirystatusmasterid1.equals("3") && (!Balance.equals("0.0") && !Balance.equals("0")))
                          {
                              AlertDialog.Builder builder = new AlertDialog.Builder(Quickleadeditctivity.this);
                              builder.setCancelable(false);
                              builder.setMessage("Do you want to continue  Payment?");
                              builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {
                                      dialog.dismiss();
                                      finish();
                                      Intent paymentIntent = new Intent(getApplicationContext(), PaymentActivity.class);
                                      paymentIntent.putExtra("Enquiryid", Enquiry_id);
                                      if(page.equals("order"))
                                      {
                                          paymentIntent.putExtra("pagename","O");
                                      }
                                      else {
                                          paymentIntent.putExtra("pagename","E");
                                      }
                                      startActivity(paymentIntent);
                                  }
                              });
                              builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {
                                      dialog.dismiss();
                                      finish();
                                      Intent intent = new Intent(getApplicationContext(), OrderlistActivity.class);
                                      if (page.equals("order")) {
                                          intent.putExtra("activity", "orderlist");
                                      } else {
                                          intent.putExtra("activity", "enquirylist");
                                      }
                                      startActivity(intent);
                                  }
                              });
                              AlertDialog alertDialog = builder.create();
                              alertDialog.show();
                          }
                          else {
                              finish();
                              Intent intent = new Intent(getApplicationContext(), OrderlistActivity.class);
                              if (page.equals("order")) {
                                  intent.putExtra("activity", "orderlist");
                              } else {
                                  intent.putExtra("activity", "enquirylist");
                              }
                              startActivity(intent);
                          }
                    } else {

                          // A rejected update offers Save again.
                          Toast.makeText(getApplicationContext(), "Update Failed", Toast.LENGTH_SHORT).show();
                          offerSaveAgain();
                    }

                }catch(JSONException e){
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Quickleadeditctivity.this,error.toString(),
                        Toast.LENGTH_SHORT).show();
                offerSaveAgain();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return null;
            }

            // Fills the client and enquiry objects from the gathered values and the loaded fields;
            // fields this screen does not edit are sent as fixed values, and the products go in as
            // productarray from getadapterdata.
            @Override
            public byte[] getBody() {
                try{
                    clientObject.put("client_id",Client_Id);
                    clientObject.put("client_name",Clientname);
                    clientObject.put("whatsapp_linked",Whatsapp_Linked);
                    clientObject.put("client_mobile_number",Contactnumber);
                    clientObject.put("client_email",Client_Email);
                    clientObject.put("client_location",Clientlocation);
                    clientObject.put("location_lat", latitudetobody);
                    clientObject.put("location_lng",longitudetobody);
                    clientObject.put("created_user_id",Created_Userid);
                    jsonObject.put("client", clientObject);
                    enquiryObject.put("enquiry_id", Enquiry_id);
                    enquiryObject.put("client_id", Client_Id);
                    enquiryObject.put("client_name",Clientname);
                    enquiryObject.put("client_location", Clientlocation);
                    enquiryObject.put("company_id",Company_Id);
                    enquiryObject.put("created_date", Createde_Date);
                    enquiryObject.put("created_user_id",Created_Userid);
                    enquiryObject.put("last_updated_date",Lastupdated_date);
                    enquiryObject.put("last_updated_date_left",Last_updated_date_left);
                    enquiryObject.put("last_updated_user_id",Last_updated_user_id );
                    enquiryObject.put("updated_user",null);
                    enquiryObject.put("follow_up_date",Followupdateandtime);
                    enquiryObject.put("follow_up_date_left",Follow_up_date_left);
                    enquiryObject.put("budget_id","0");
                    enquiryObject.put("budget_value",null);
                    enquiryObject.put("priority_id","3");
                    enquiryObject.put("enquiry_status_id",Enquirystatusid);
                    enquiryObject.put("enquiry_status_name", Enquirystatusname);
                    enquiryObject.put("enquiry_status_master_id",Enquirystatusmasterid);
                    enquiryObject.put("sale_date",saledatetobody);
                    enquiryObject.put("sale_date_left",Sale_date_left);
                    enquiryObject.put("innvoice_id",invoiceidtobody);
                    enquiryObject.put("substatus", "0");
                    enquiryObject.put("substatus_name",null);
                    enquiryObject.put("assigned_user_id", Assigneduserid);
                    enquiryObject.put("full_name",Full_name);
                    enquiryObject.put("expected_closure","0000-00-00");
                    enquiryObject.put("expected_closure_left",null);
                    enquiryObject.put("aging_date_left",null);
                    enquiryObject.put("source_id","0");
                    enquiryObject.put("source_name",null);
                    // total_products counts rows, not quantities: rows of 3 and 1 send "2".
                    enquiryObject.put("total_products",String.valueOf(productarray.length()));
                    enquiryObject.put("grand_total", tvgrandtotal.getText().toString());
                    enquiryObject.put("advance",Advance);
                    // total and grand_total are the texts of the totals views as they stand when
                    // the body is built.
                    enquiryObject.put("total", tvnetamount.getText().toString());
                    enquiryObject.put("discount", String.valueOf(Discount));
                    enquiryObject.put("roundof",Roundof);
                    enquiryObject.put("DiscountType", String.valueOf(Discounttype));
                    enquiryObject.put("discount_percentage", String.valueOf(Discountpercentage));
                    enquiryObject.put("balance",Balancetobody);
                    enquiryObject.put("comments",Comments);
                    enquiryObject.put("comment_types_id","0");
                    enquiryObject.put("comment_name",null);
                    enquiryObject.put("Unopened_enquiry","0");
                    enquiryObject.put("status_id",Status_id);
                    enquiryObject.put("client_mobile_number", Contactnumber);
                    enquiryObject.put("client_email",Client_Email);
                    enquiryObject.put("whatsapp_linked", Whatsapp_Linked);
                    enquiryObject.put("total_enq","1");
                    enquiryObject.put("text_box_1","");
                    enquiryObject.put("text_box_2","");
                    enquiryObject.put("text_box_3","");
                    enquiryObject.put("text_box_4","");
                    enquiryObject.put("drop_down_1","0");
                    enquiryObject.put("drop_down_2","0");
                    enquiryObject.put("drop_down_3","0");
                    enquiryObject.put("drop_down_4","0");
                    enquiryObject.put("currency_id","1");
                    enquiryObject.put("currency_symbol","fa-inr");
                    enquiryObject.put("currency_shortform","INR");
                    enquiryObject.put("returned","0");
                    enquiryObject.put("branch_id",Branchidvalue);
                    enquiryObject.put("region_id",Region_id);
                    jsonObject.put("enquiry", enquiryObject);
                    jsonObject.put("products", productarray);
                } catch (JSONException e){
                    Log.e("JsonException",e.toString());
                    Toast.makeText(Quickleadeditctivity.this,"bodyesc"+e.toString(), Toast.LENGTH_SHORT).show();
                }
                try {
                    Log.d("addnewclientbody","getit:   "+jsonObject.toString());
                    return jsonObject.toString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
            }
    };
        // When the status lookup is needed, its response runs saveenquiry instead, so the request
        // is sent once either way. That response comes on a later turn of the main thread, after
        // saveenquiry has been assigned above.
        if(!statusfromlookup) {
            handler.postDelayed(saveenquiry, saveDelay);
        }
    }

    /** A save that did not go through: the dialog closes and Save is offered again. */
    private void offerSaveAgain() {
        progressdialog.dismiss();
        abouttosave = 0;
        invalidateOptionsMenu();
    }

    /**
     * Finds the status for the given master id in the same list the spinner uses; if several share
     * it the last one wins, and if none does, enq_status_id and enq_status_name keep earlier
     * values, null on the first run. Any response then runs the save, even after a JSONException;
     * a network error offers Save again instead.
     */
    private void getstatusdata_ofmasterid(String enquirystatusmasterid) {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                statusurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "statusList Response: " + response);
                try {
                    jarrayStatus1 = new JSONArray(response);
                    int arraylength = jarrayStatus1.length();
                    if (arraylength > 0) {
                        for (int i = 0; i < arraylength; i++) {
                            JSONObject jobject = jarrayStatus1.getJSONObject(i);
                            String masterid = jobject.getString("enquiry_master_id");
                            if(masterid.equals(enquirystatusmasterid))
                            {
                                String enquirystatusname = jobject.getString("enquiry_status_name");
                                String enquirysstatusid = jobject.getString("enquiry_status_id");
                                enq_status_name = enquirystatusname;
                                enq_status_id = enquirysstatusid;
                                Log.d("VVVVVVVVVVVVVV",enquirystatusname);
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("VVVVVVVVVVVVVV", "hhhh" + enq_status_name);
                Enquirystatusid = enq_status_id;
                Enquirystatusname = enq_status_name;
                saveenquiry.run();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Quickleadeditctivity.this, error.toString(),
                        Toast.LENGTH_SHORT).show();
                offerSaveAgain();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Turns each adapter row into a product object. Rows with enquiry id "0" were added on this
     * screen and go out with numeric values and the extra keys product_id, enquiry_id,
     * tax_exclusive_rateamount and company_id; stored rows go out as strings keyed by
     * enquiry_products_id. A fresh JSONObject per row keeps rows from sharing one object.
     */
    private void getadapterdata()
    { productObject = new JSONObject();
        productarray = new JSONArray();
        adaptercount = 0;
        adapterdatalist = adapter.getClist();
        for (int i=0;i<adapter.getItemCount();i++){
            currentItem= adapterdatalist.get(i);
            try {
                    // items added in this screen have no enquiry yet
                    if (currentItem.getEnquiryid().equals("0"))
                    {

                        productObject.put("enquiry_products_id",0);
                        productObject.put("enquiry_id",0);
                        productObject.put("product",currentItem.getProductname());
                        productObject.put("product_id",currentItem.getProductid());
                        // New rows send quantity, rate and price as numbers: quantity 2 at rate
                        // 100 gives a price of 200.0.
                        productObject.put("quantity",Float.valueOf(currentItem.getQuantity()));
                        productObject.put("rate",Float.valueOf(currentItem.getDefaultprize()));
                        productObject.put("price",(Float.valueOf(currentItem.getQuantity()))* (Float.valueOf(currentItem.getDefaultprize())));
                        productObject.put("tax",Integer.parseInt(currentItem.getTaxvalueid()));
                        productObject.put("tax_mode",Integer.parseInt(currentItem.getTaxincludedexcluded()));
                        float multiplyvaluetototalprice = (Float.valueOf(currentItem.getQuantity()))* (Float.valueOf(currentItem.getDefaultprize())) ;

                             if((currentItem.getTaxincludedexcluded().equals("0")||(currentItem.getTaxincludedexcluded().equals("false"))))
                             {
                                 // Tax mode "0" or "false" adds tax on top: 2 x 100 at 18 percent
                                 // gives 36.0. Mode "1" or "true" has it inside the price: 236 at
                                 // 18 gives 236 - 236 / 1.18 = 36.0. Any other mode sends no
                                 // TaxAmount.
                                 float taxAmount = multiplyvaluetototalprice* Float.parseFloat(currentItem.getTaxpercentage())/100;
                                 productObject.put("TaxAmount",taxAmount);
                             }
                             else if((currentItem.getTaxincludedexcluded().equals("1")||(currentItem.getTaxincludedexcluded().equals("true"))))
                             {
                                 float taxAmount = multiplyvaluetototalprice - multiplyvaluetototalprice/(Float.valueOf(currentItem.getTaxpercentage())/100+1);
                                 productObject.put("TaxAmount",taxAmount);
                             }
                        productObject.put("taxamountvalue",Float.parseFloat(currentItem.getTaxpercentage()));
                        // tax_exclusive_rateamount and sale_value both take the row total as shown
                        // in the list.
                        productObject.put("tax_exclusive_rateamount",currentItem.getTotalprize());
                        productObject.put("sale_value",currentItem.getTotalprize());
                        productObject.put("status_id",1);
                        productObject.put("company_id",Companyid);
                        productObject.put("returned",0);
                    }
                        else
                        {
                            // Stored rows send their enquiry_products_id and string values;
                            // product_id and enquiry_id are left out.
                            productObject.put("enquiry_products_id",currentItem.getEnquiryproductsid());
                        productObject.put("product",currentItem.getProductname());
                        productObject.put("quantity",currentItem.getQuantity());
                        productObject.put("rate",currentItem.getDefaultprize());
                        float multiplyvaluetototalprice = (Float.valueOf(currentItem.getQuantity()))* (Float.valueOf(currentItem.getDefaultprize())) ;
                        productObject.put("price",String.valueOf(multiplyvaluetototalprice));
                        productObject.put("tax",currentItem.getTaxvalueid());
                        if((currentItem.getTaxincludedexcluded().equals("0")||(currentItem.getTaxincludedexcluded().equals("false"))))
                        {
                            float taxAmount = multiplyvaluetototalprice* Float.parseFloat(currentItem.getTaxpercentage())/100;
                            productObject.put("TaxAmount",String.valueOf(taxAmount));
                        }
                        else if((currentItem.getTaxincludedexcluded().equals("1")||(currentItem.getTaxincludedexcluded().equals("true"))))
                        {
                            float taxAmount = multiplyvaluetototalprice - multiplyvaluetototalprice/(Float.valueOf(currentItem.getTaxpercentage())/100+1);
                            productObject.put("TaxAmount",String.valueOf(taxAmount));
                        }
                        productObject.put("sale_value",String.valueOf(currentItem.getTotalprize()));
                        productObject.put("serial_num","");
                         productObject.put("status_id","1");
                        productObject.put("returned","0");

                    }
            } catch (JSONException e)
            {

            }

            try {

                // Placed at adaptercount, which runs in step with i; a JSONException from put is
                // dropped.
                productarray.put(adaptercount,productObject);
            } catch (JSONException e) {
            }
            productObject = new JSONObject();

            adaptercount++;


        }

    }

    /**
     * Seeds the date picker with dateTime; followupDateListener writes the choice back.
     */
    private void updateDate() {
        new DatePickerDialog(Quickleadeditctivity.this, followupDateListener, dateTime.get(Calendar.YEAR),
                dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH)).show();
    }
    /**
     * The final false shows the time picker in 12-hour mode, matching the "hh:mm a" text of the
     * field.
     */
    private void updateTime() {
        new TimePickerDialog(Quickleadeditctivity.this, followupTimeListener, dateTime.get(Calendar.HOUR_OF_DAY),dateTime.get(Calendar.MINUTE),false).show();
    }

    /**
     * Locale.US keeps Western digits in the yyyy-MM-dd text whatever the device locale.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        edfollowupdate.setText(sdf.format(dateTime.getTime()));
    }
    /**
     * Writes the "hh:mm a" form that datefunction parses at save time, so a picked time converts
     * back to 24 hours.
     */
    private void updateTimePlace() {
        String myTimeFormat = "hh:mm a";
        SimpleDateFormat stf = new SimpleDateFormat(myTimeFormat, Locale.ENGLISH);
        edfollowuptime.setText(stf.format(dateTime.getTime()));
    }
    /**
     * Stores the picked date in dateTime and shows it in the follow-up date field.
     */
    DatePickerDialog.OnDateSetListener followupDateListener = new  DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();

        }
    };
    /**
     * Stores hour and minute in dateTime and shows them in the follow-up time field.
     */
    TimePickerDialog.OnTimeSetListener followupTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateTime.set(Calendar.MINUTE, minute);

            updateTimePlace();
        }
    };

    /**
     * Finishes this screen and opens the order list, telling it through the activity extra, chosen
     * from page, whether orders or enquiries are shown.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(getApplicationContext(), OrderlistActivity.class);
        if (page.equals("order")) {
            intent.putExtra("activity", "orderlist");
        } else {
            intent.putExtra("activity", "enquirylist");
        }
        startActivity(intent);
    }

    /**
     * Same picker as the follow-up date, but answered by salesDateListener.
     */
    private void updateSalesDate() {
        new DatePickerDialog(Quickleadeditctivity.this, salesDateListener, dateTime.get(Calendar.YEAR),
                dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH)).show();
    }
    DatePickerDialog.OnDateSetListener salesDateListener = new  DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateSalesDateLabel();

        }
    };

    /**
     * The sales date is written as yyyy-MM-dd, the same form the status listener uses for today's
     * date.
     */
    private void updateSalesDateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvsalesdate.setText(sdf.format(dateTime.getTime()));
    }
    /**
     * Stores a status id and name in statusId and statusName.
     */
    public void setstatusidandname(String statusid, String statusName) {
        this.statusName = statusName;
        this.statusId = statusid;
    }



    /**
     * Callback given to RecyclerTouchListener; position is the adapter position of the touched
     * row.
     */
    public interface ClickListener
    {
        void onClick(View view, int position);
        void onLongClick(View view, int position);
    }
    /**
     * Turns touches on a RecyclerView into row taps and long presses without consuming them. Each
     * event is fed to a GestureDetector; onSingleTapUp returns true, so a finished tap makes
     * onTouchEvent report true and the row under the finger goes to onClick.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener
    {

        private GestureDetector gestureDetector;
        private ClickListener clicklistener;
        public RecyclerTouchListener(Context context, final RecyclerView recycleView,final ClickListener clicklistener)
        {
            this.clicklistener=clicklistener;
            gestureDetector = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onSingleTapUp(MotionEvent e)
                {
                    return true;
                }
                @Override
                public void onLongPress(MotionEvent e)
                {
                    // Long presses are reported from the detector's own callback, using the row
                    // under the press point.
                    View child = recycleView.findChildViewUnder(e.getX(),e.getY());
                    if(child!= null&& clicklistener!=null)
                    {
                        clicklistener.onLongClick(child,recycleView.getChildAdapterPosition(child));
                    }
                }
            });

        }
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(),e.getY());
            if( child!= null && clicklistener!= null && gestureDetector.onTouchEvent(e))
            {
                clicklistener.onClick(child,rv.getChildAdapterPosition(child));

            }
            // Always false, so the RecyclerView and the views inside rows, such as the plus and
            // minus buttons, still receive every event.
            return false;
        }
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }





}
