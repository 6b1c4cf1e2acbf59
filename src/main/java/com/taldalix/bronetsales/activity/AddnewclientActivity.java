/*
 * Builds a screen for entering a new client with optional extra contacts, then saves them to a
 * remote API in a chain of Volley requests. Saving first checks whether the primary phone number
 * already belongs to a client, then PUTs the client as JSON. The returned client_id is used to PUT
 * the contacts, which are collected in newcontactarray and mirrored in the RecyclerView list. A
 * Google API client connection drives location setup, and a location button fills the address
 * field from one reverse-geocoded fix. Shared mutable fields such as morecontacts, inc,
 * clientidcaught and the JSON objects carry state between the click handlers and the network
 * callbacks.
 */
package com.taldalix.bronetsales.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.Utility.RecyclerItemTouchHelperAddcontact;
import com.taldalix.bronetsales.adapter.Newclientcontact_adapter;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.bean.NewClientContactBean;
import com.taldalix.bronetsales.session.SessionLite;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Google API connection callbacks, the platform LocationListener callbacks and swipe
 * events from RecyclerItemTouchHelperAddcontact through onSwiped.
 */
public class AddnewclientActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        RecyclerItemTouchHelperAddcontact.RecyclerItemTouchHelperListener
{

    /**
     * Runs once when the class loads, before any instance inflates its layout, so vector drawables
     * from resources are allowed in the widgets this screen uses.
     */
    static
    {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Stays null until settingRequest runs after the Google API client connects, which is why the
     * location button checks it before requesting updates.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    ArrayList<String> branchlist;
    Spinner spbranch;
    Spinner spdesignation;
    EditText edclientname,edlocation,edprimaryphonenumber,edcontactname,edcontactnumber,edcomments,edopeningbalance;
    ImageButton locationbutton;
    SessionLite sessionLite;
    /**
     * outerjsonarray and desouterjsonarray keep the raw branch and designation responses so
     * spinner selections can be mapped back to ids; newcontactarray is the request body for the
     * contacts PUT.
     */
    JSONArray outerjsonarray,desouterjsonarray,newcontactarray;
    /**
     * selecteddesignationname starts as the spinner placeholder text, and every designation check
     * compares against that same literal, so a contact added before any designation is chosen gets
     * an empty designation.
     */
    String Clientname,Location,Primaryphonenumber,Contactname,Contactnumber,selectedbranchname,selectedbranchid,Comments,
            contactname,contactnumber,contactdesignation,selecteddesignationid,selecteddesignationname="Select Type";
    LocationRequest mLocationRequest;
    JSONObject contactobject,addclientouterobject,contactobjecttochan;
    Geocoder geocoder;
    List<Address> addresses;
    String latitude,longitude;
    AlertDialog progressdialog;
    RecyclerView contactrecyclerview;
    ImageView contactaddbtn;
    CheckBox whatsappcheck;
    NewClientContactBean ncbean;

    /**
     * Flag of 0 or 1 sent as AddContact in the client body and read after the client is saved to
     * decide whether the contacts request is made.
     */
    int morecontacts=0;
    /**
     * Mirrors the WhatsApp checkbox as 0 or 1 so it can be put straight into the client JSON as
     * whatsapp_linked.
     */
    int whatsappchecked=0;
    /**
     * Holds the client_id returned by the save call; addnewcontact appends it to its URL, so it
     * must be set before contacts are sent.
     */
    String clientidcaught="0";
    ArrayList<NewClientContactBean> contactinfolist;
    Newclientcontact_adapter newclientcontactadapter;
    ConstraintLayout constraintLayout;
    ArrayList<String> desarraylist;
    /**
     * Next index to write in newcontactarray; it rises with each added contact and moves with
     * swipe removals and undos, so it tracks the array length.
     */
    int inc=0;
    private GoogleApiClient mGoogleApiClient;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnewclient);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        getSupportActionBar().setTitle("Add New Client");
        sessionLite = new SessionLite(this);

        // One progress dialog serves both the location lookup and the save chain; each path checks
        // isShowing before showing or dismissing it.
        progressdialog=new SpotsDialog(this,R.style.Custom);
        branchlist = new ArrayList<>();
        contactobject = new JSONObject();
        addclientouterobject= new JSONObject();
        newcontactarray = new JSONArray();
        edclientname = findViewById(R.id.edclientname);
        edlocation = findViewById(R.id.edlocation);
        edprimaryphonenumber = findViewById(R.id.edphone);
        edcontactname = findViewById(R.id.edcontactname);
        edopeningbalance = findViewById(R.id.edopeningbalance);
        edcontactnumber = findViewById(R.id.edcontactnumber);
        locationbutton = findViewById(R.id.imglocationbuttonid);
        edcomments = findViewById(R.id.edcomment);
        constraintLayout = findViewById(R.id.constraintlayout);

        // Called before spbranch is looked up, yet this works because the request is asynchronous
        // and Volley delivers its response on the main thread only after onCreate has finished.
        loadbranchspinner();
        spbranch = findViewById(R.id.spbranch);
        // The branch spinner is shown but cannot be changed, so it keeps whatever its adapter
        // selects first.
        spbranch.setEnabled(false);
        spdesignation = findViewById(R.id.spdesignation);

        contactrecyclerview = findViewById(R.id.addcontactrecyclerViewid);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        contactrecyclerview.setLayoutManager(mLayoutManager);
        contactrecyclerview.setItemAnimator(new DefaultItemAnimator());
        contactrecyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        contactrecyclerview.setNestedScrollingEnabled(false);
        // Only right swipes are reported; each one reaches onSwiped below.
        RecyclerItemTouchHelperAddcontact itemTouchHelpercontact = new RecyclerItemTouchHelperAddcontact(0,ItemTouchHelper.RIGHT,this);
        new ItemTouchHelper(itemTouchHelpercontact).attachToRecyclerView(contactrecyclerview);

        // Only builds the client; connect is called in onStart, and a successful connection starts
        // the location settings check.
        buildGoogleApiClient();
        whatsappcheck = findViewById(R.id.whatsappcheckBox);
        whatsappcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked){
                    // The stored value is read when the save body is built, not at the moment the
                    // box is ticked.
                    whatsappchecked=1;
                }
                else if (!isChecked){
                    whatsappchecked=0;
                }
            }
        });

        contactaddbtn = findViewById(R.id.btadd);
        contactinfolist= new ArrayList<>();
        newclientcontactadapter=new Newclientcontact_adapter(this,contactinfolist);
        // Must exist before loaddesignationSpinnerdata runs, because that method adds the
        // placeholder to it synchronously.
        desarraylist = new ArrayList<>();

        loaddesignationSpinnerdata();

        spdesignation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 0 is the placeholder that loaddesignationSpinnerdata inserts first, so
                // only later positions map to real designations.
                if(position!=0)
                {
                    try
                    {

                            // The spinner holds only designations whose status passed the filter,
                            // so its positions do not line up with desouterjsonarray and the id is
                            // found by matching the name instead.
                            selecteddesignationname=spdesignation.getItemAtPosition(spdesignation.getSelectedItemPosition()).toString();
                            for (int j = 0; j < desouterjsonarray.length(); j++) {

                                // The loop does not stop at the first match, so if two
                                // designations share a name the id of the last one wins.
                                if(selecteddesignationname.equals(desouterjsonarray.getJSONObject(j).getString("designation_name")))
                                {
                                    selecteddesignationid = desouterjsonarray.getJSONObject(j).getString("designation_id");

                                }
                            }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
                else
                {
                    // Resets both values whenever the placeholder is selected, including when the
                    // contact button resets the spinner to 0.
                    selecteddesignationid = "911";
                    selecteddesignationname = "Select Type";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        locationbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mFusedLocationClient is created only in settingRequest after a successful
                // connection, so before that the lookup cannot start.
                if (mFusedLocationClient == null) {
                    Toast.makeText(AddnewclientActivity.this, "Not Connected to Google Play Service", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Results arrive in mLocationCallback, which dismisses the dialog once it has
                // handled a location.
                startLocationUpdates();
                progressdialog.show();
            }
        });

        contactaddbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                contactname=edcontactname.getText().toString();
                contactnumber=edcontactnumber.getText().toString();
                contactdesignation=selecteddesignationname;

                // Name is checked before number, so with both empty only the name error is shown.
                if(edcontactname.getText().length()==0)
                {
                    Toast.makeText(AddnewclientActivity.this, "Please enter the contact name", Toast.LENGTH_SHORT).show();
                    edcontactname.setError("Contact name is required !");
                }
                else if(edcontactnumber.getText().length()==0)
                {
                    Toast.makeText(AddnewclientActivity.this, "Please enter the phone number", Toast.LENGTH_SHORT).show();
                    edcontactnumber.setError("Contact number is required !");
                }

                else {

                    // Marks that at least one contact was added, so the save chain will send
                    // newcontactarray.
                    morecontacts=1;

                    // With no designation chosen both the list row and the JSON get an empty
                    // designation; otherwise the row shows the name while the JSON carries the id.
                    if(contactdesignation.equals("Select Type"))
                    {
                        ncbean=new NewClientContactBean(contactname,contactnumber,"");

                    }
                    else
                        {
                            ncbean=new NewClientContactBean(contactname,contactnumber,contactdesignation);
                        }

                    try {
                        contactobject.put("mulclient_id",0);
                        contactobject.put("mulclient_name",contactname);
                        contactobject.put("mulclient_mobile",contactnumber);
                        contactobject.put("mulclient_email","");
                        if(contactdesignation.equals("Select Type"))
                            {
                                contactobject.put("mulclient_designation","");
                            }
                        else
                            {
                                contactobject.put("mulclient_designation",selecteddesignationid);
                            }
                        contactobject.put("mulclient_influvence",0);
                        // company_id is put twice; the later string put replaces this numeric
                        // value, so the string form is what gets sent.
                        contactobject.put("company_id",sessionLite.getliteCompanyid());
                        contactobject.put("status_id",1);
                        contactobject.put("created_user_id",String.valueOf(sessionLite.getliteUserid()));
                        contactobject.put("company_id",String.valueOf(sessionLite.getliteCompanyid()));


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        Log.d("newobject55",contactobject.toString());

                        // Writing at index inc appends because inc equals the array length; e.g.
                        // after two contacts inc is 2 and this fills slot 2.
                        newcontactarray.put(inc,contactobject);
                         inc++;
                         // The array keeps a reference to the object just stored, so a fresh
                         // object is needed or the next contact would overwrite this one's fields.
                         contactobject=new JSONObject();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.d("newcontactarray",newcontactarray.toString());

                    // New contacts go to the top of the list while newcontactarray appends to the
                    // end, so the two are in reverse order; onSwiped relies on this.
                    contactinfolist.add(0,ncbean);
                    Log.d("printthelist",contactinfolist.toString());
                    // The adapter is attached on the first add and reattached each time; it wraps
                    // contactinfolist, so adding to the list and notifying refreshes the rows.
                    contactrecyclerview.setAdapter(newclientcontactadapter);
                    newclientcontactadapter.notifyDataSetChanged();
                    edcontactname.getText().clear();
                    edcontactnumber.getText().clear();
                    // Moving back to the placeholder fires the designation listener when the
                    // position changes, resetting the chosen id and name for the next contact.
                    spdesignation.setSelection(0);
                }
            }
        });


        spbranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 0 is the session region label added in loadbranchspinner, so branch
                // entries start at position 1.
                if(position!=0)
                {
                    try {
                        selectedbranchname=spbranch.getItemAtPosition(spbranch.getSelectedItemPosition()).toString();

                        // Every branch from the response is listed with no filtering, so position
                        // p maps to array index p-1; e.g. position 3 reads entry 2.
                        selectedbranchid=outerjsonarray.getJSONObject(position-1).getString("region_master_id");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                else
                {

                    // selectedbranchid is left as it was; only the name changes.
                    selectedbranchname="Select Role";
                }

                Log.d("branchname and id ",selectedbranchname+" "+selectedbranchid);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Connecting here leads to onConnected and then settingRequest, so the location setup is
        // repeated each time the screen starts.
        if (mGoogleApiClient != null)
        {
            mGoogleApiClient.connect();
        }
        else
        {
            Toast.makeText(this, "Not Connected to Google Play Service", Toast.LENGTH_SHORT).show();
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
        // Disconnects on every stop; the next onStart connects again and redoes the settings
        // check.
        if (mGoogleApiClient != null) {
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
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.add_lead_activity_menu, menu);
        // Returning true makes the inflated menu, including the save action, visible.
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_save)
        {

            // Client name is checked before the primary phone, so only the first missing one is
            // reported.
            if(edclientname.getText().toString().length()==0)
            {
                Toast.makeText(this, "Client name is mandatory !", Toast.LENGTH_SHORT).show();
            }

            else if(edprimaryphonenumber.getText().toString().length()==0)
            {

            Toast.makeText(this, "Primary contact number is mandatory !", Toast.LENGTH_SHORT).show();
            }

            else
            {
                // If either contact field is empty, any half-typed contact is ignored and only
                // contacts already added with the button are sent.
                if(edcontactname.getText().length()==0 || edcontactnumber.getText().length()==0) {
                }

                else {

                    contactname = edcontactname.getText().toString();
                    contactnumber = edcontactnumber.getText().toString();
                    contactdesignation = selecteddesignationname;

                    // A contact still typed in the fields counts as a contact to send, even if
                    // none was added with the button.
                    morecontacts = 1;

                    if (contactdesignation.equals("Select Type")) {
                        ncbean = new NewClientContactBean(contactname, contactnumber, "");

                    } else {
                        ncbean = new NewClientContactBean(contactname, contactnumber, contactdesignation);
                    }

                    try {
                        contactobject.put("mulclient_id", 0);
                        contactobject.put("mulclient_name", contactname);
                        contactobject.put("mulclient_mobile", contactnumber);
                        contactobject.put("mulclient_email", "");
                        if (contactdesignation.equals("Select Type")) {
                            contactobject.put("mulclient_designation", "");
                        } else {
                            contactobject.put("mulclient_designation", selecteddesignationid);
                        }
                        contactobject.put("mulclient_influvence", 0);
                        contactobject.put("company_id", sessionLite.getliteCompanyid());
                        contactobject.put("status_id", 1);
                        contactobject.put("created_user_id", String.valueOf(sessionLite.getliteUserid()));
                        contactobject.put("company_id", String.valueOf(sessionLite.getliteCompanyid()));


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        Log.d("newobject55", contactobject.toString());

                        // inc is not advanced and contactobject is not replaced, so saving again
                        // rewrites this same slot with the current field values instead of
                        // appending a duplicate.
                        newcontactarray.put(inc, contactobject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Starts the request chain: existence check, then client save, then contacts save,
                // each step called from the previous response.
                checkifclientexists();

                // Shown after the request is queued, which works because the response is delivered
                // on the main thread only after this handler returns.
                if(!progressdialog.isShowing())
                {
                    progressdialog.show();
                }



            }
        }
        else if (id == android.R.id.home)
        {
            // Home and the back key both open Main2Activity and close this screen, so unsaved
            // input is dropped.
            finish();
            startActivity(new Intent(getApplicationContext(),Main2Activity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * First step of the save chain; an empty JSON array from the server means the number is free
     * and the client is saved, otherwise the user is warned and nothing is saved.
     */
    public void checkifclientexists()
    {
        final String Phonenumbertosent = edprimaryphonenumber.getText().toString();

        Log.d("phonenumber88","number--"+Phonenumbertosent);

        // The number is URL-encoded because it is placed inside the path, where characters such as
        // spaces or a leading plus sign would otherwise alter the URL.
        String link = "https://backend.example/api/getmobileexistency/"+Uri.encode(Phonenumbertosent)+"/6";

        Log.d("isthistheone8","here:    "+link);

        StringRequest strreq = new StringRequest(Request.Method.GET, link, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {

                Log.d("Response", "assignedUserList Response: " + response);
                try
                {
                    JSONArray ja = new JSONArray(response);

                    // Only the empty-array case moves on to addnewClient; the progress dialog
                    // stays up until that call answers.
                    if(ja.length()==0)
                    {
                        addnewClient();
                    }
                    else
                    {

                        String foundclient = "";
                        // The dialog is dismissed here because this branch ends the chain.
                        if(progressdialog.isShowing())
                        {
                            progressdialog.dismiss();
                        }

                        // Runs once with i = 0, so only the first matching client's name appears
                        // in the warning.
                        for(int i=0;i<1;i++)
                        {
                            foundclient=ja.getJSONObject(i).getString("client_name");

                        }

                        final AlertDialog.Builder builder = new AlertDialog.Builder(AddnewclientActivity.this);
                        builder.setTitle("Warning");
                        builder.setMessage("A client named '"+foundclient+"' already exists with this number.");

                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                // Clearing the number forces the user to type a different one
                                // before the next save passes this check.
                                edprimaryphonenumber.getText().clear();
                            }
                        });

                        builder.create().show();

                    }

                } catch (JSONException e)
                {
                    // A response that is not a JSON array lands here, and the chain stops with the
                    // dialog still showing.
                    Toast.makeText(AddnewclientActivity.this,"clientexistsjson "+ e.toString(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(AddnewclientActivity.this,error.toString(), Toast.LENGTH_SHORT).show();
            }
        } );
        // The request is queued with a tag string; the other requests here use the overload
        // without one.
        AppController.getInstance().addToRequestQueue(strreq,"req_login");
    }
    
    /**
     * Fills the designation spinner asynchronously; the placeholder is added at once so it is
     * always at position 0 whatever the server returns.
     */
    public void loaddesignationSpinnerdata(){

        desarraylist.add(0, "Select Type");

        String designationlink="https://backend.example/api/getDesignations/1";
        Log.d("getdesignationsapi",designationlink);

        StringRequest strreq = new StringRequest(Request.Method.GET,designationlink,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response)
                    {
                        try {
                            Log.d("descallresponse",response.toString());

                            desouterjsonarray= new JSONArray(response);

                            for (int i = 0; i <desouterjsonarray.length() ; i++) {

                                String desname = desouterjsonarray.getJSONObject(i).getString("designation_name");

                                String statusid = desouterjsonarray.getJSONObject(i).getString("status_id");

                                // Only designations whose status_id is the string "2" are listed;
                                // others are skipped but remain in desouterjsonarray for the name
                                // lookup.
                                if(statusid.equals("2"))
                                {
                                    Log.d("deslist895",desname);
                                    desarraylist.add(desname);
                                }
                            }

                            // If the request fails or parsing throws, this is never reached and
                            // the spinner has no adapter.
                            spdesignation.setAdapter(new ArrayAdapter<String>(AddnewclientActivity.this, android.R.layout.simple_spinner_dropdown_item, desarraylist));

                        }
                        catch (JSONException e)
                           {
                            Toast.makeText(AddnewclientActivity.this, "JSON exception :"+e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                  }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(AddnewclientActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });

        AppController.getInstance().addToRequestQueue(strreq);

    }

    /**
     * Registers this activity for both connection outcomes and adds the LocationServices API so
     * settingRequest can use the location clients.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks( this)
                .addOnConnectionFailedListener( this)
                .addApi(LocationServices.API)
                .build();

    }

    @Override
    public void onConnected(Bundle bundle) {

        // Every successful connect, including reconnects from getLocation and onStart, runs the
        // settings check again and recreates the location client.
        settingRequest();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(this, "Connection Failed to Google Play Service", Toast.LENGTH_LONG).show();

        // When Play services offers a fix it is started with request code 90000; onActivityResult
        // acts only on 1000, so nothing is done there after this resolution.
        if (connectionResult.hasResolution()) {
            try {

                connectionResult.startResolutionForResult( this, 90000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
        else
        {

            Log.i("Current Location", "Location services connection failed with code " + connectionResult.getErrorCode());
        }
    }

    /**
     * Builds the location request used by startLocationUpdates, creates the fused client, then
     * asks whether device settings satisfy it.
     */
    public void settingRequest() {
        Log.d("", "------------------------settingRequest()");
        mLocationRequest = LocationRequest.create();
        // This is where mFusedLocationClient first becomes non-null, which enables the location
        // button.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        // Asks for fixes every 5 seconds but accepts them as often as every 2 seconds at high
        // accuracy; the callback stops updates after handling one batch.
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(2000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        // false lets the settings dialog show its usual never option rather than forcing only yes
        // or no.
        builder.setAlwaysShow(false);

        com.google.android.gms.tasks.Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows the task's failure as ApiException, so reaching the next
                    // line means the settings already satisfy the request.
                    task.getResult(ApiException.class);
                    getLocation();
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        // Only this status gets a prompt; other failures are silently ignored and
                        // location stays unused until the next connection.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // The user's answer comes back through onActivityResult with this
                                // same request code 1000.
                                resolvable.startResolutionForResult(AddnewclientActivity.this, 1000);
                            } catch (IntentSender.SendIntentException ignored) {
                            } catch (ClassCastException ignored) {
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings prompt started with code 1000 is handled, and only an accepted prompt
        // goes on to read the location.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(AddnewclientActivity.this, "Location Service Enabled", Toast.LENGTH_SHORT).show();
                getLocation();
            }
        }
    }

    private Location mLastLocation;
    /**
     * Reads the cached last location; it does not fill any field, it only reconnects the API
     * client when a location exists and the client has dropped.
     */
    public void getLocation() {
        // Either precise or approximate permission is enough; with neither, the method does
        // nothing and no permission is requested here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Flushing first asks the fused provider to deliver any batched locations before the
            // last known location is read.
            mFusedLocationClient.flushLocations();

            mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    mLastLocation = location;

                    if (mLastLocation != null){
                        // A reconnect leads back through onConnected to settingRequest, so the
                        // settings check is repeated.
                        if (!mGoogleApiClient.isConnected())
                        {
                            mGoogleApiClient.connect();
                        }
                    }
                }
            });
        }
    }



    /**
     * Receives the updates started by the location button; every branch stops updates, so each
     * button press yields at most one handled batch.
     */
    LocationCallback mLocationCallback = new LocationCallback()
    {
        @Override
        public void onLocationResult(LocationResult locationResult)
        {

            Log.d("locationresult88", "entered");

            // latitude and longitude are overwritten for each location in the batch, so the last
            // one processed is kept.
            for (Location location : locationResult.getLocations())
            {
                Log.i("ExpectedActivity", "Location: " + location.getLatitude() + " " + location.getLongitude());
                latitude= String.valueOf(location.getLatitude());
                longitude= String.valueOf(location.getLongitude());
                Log.d("latilongi()",latitude);
                Log.d("latilongi()",longitude);

                if( latitude.equals("")|| latitude.equals(" ") || latitude.equals(null))
                {
                    progressdialog.dismiss();

                    AlertDialog.Builder builder = new AlertDialog.Builder(AddnewclientActivity.this);
                    builder.setTitle("Warning");
                    builder.setMessage("Couldn't fetch the location");

                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener()
                    {
                        public void onClick (DialogInterface dialog, int which)
                        {
                            startLocationUpdates();
                        }

                    });

                    builder.setNegativeButton("Continue anyway", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Choosing to continue stores zero coordinates as text and stops the
                            // updates.
                            latitude="0.0";
                            longitude="0.0";
                            stopLocationUpdates();
                        }

                    });
                    builder.create().show();
                    // Updates are stopped as soon as the dialog is shown, so Retry starts a fresh
                    // request.
                    stopLocationUpdates();

                }
                else
                {
                    // Asks for a single address for this fix; a null or empty result leaves the
                    // location field unchanged.
                    geocoder = new Geocoder(AddnewclientActivity.this, Locale.getDefault());
                    try
                    {
                        addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            String address = addresses.get(0).getAddressLine(0);
                            String city = addresses.get(0).getLocality();
                            String state = addresses.get(0).getAdminArea();
                            Log.d("correctaddress", address + " " + city + " " + state);
                            edlocation.getText().clear();
                            // The first address line is written with a trailing space, replacing
                            // whatever was in the field.
                            edlocation.setText(addresses.get(0).getAddressLine(0)+" ");
                        }
                    } catch (IOException e)
                    {
                        // A geocoder I/O failure only shows a toast; the dialog is still dismissed
                        // and updates stopped below.
                        e.printStackTrace();
                        Toast.makeText(AddnewclientActivity.this, "Couldn't fetch the address", Toast.LENGTH_SHORT).show();
                    }
                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    // Stopping after the first handled fix keeps the 5 second updates from
                    // rewriting the field while the user edits it.
                    stopLocationUpdates();
                }
            }
        }
    };


    /**
     * Uses the request built in settingRequest; without either location permission nothing is
     * requested, and no callback will dismiss the progress dialog.
     */
    public void startLocationUpdates() {
        Log.d("", "-------------------------startLocationUpdates");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Looper.myLooper() is the main looper when called from the button or dialog, so
            // callbacks run on the UI thread and may touch the views.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
        }
    }

    /**
     * Removes the single callback object, so any later start registers it again from scratch.
     */
    public void stopLocationUpdates()
    {
        Log.d("----------", "-------------------------stopLocationUpdates");
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

   /**
    * Second step of the save chain; PUTs the client JSON built in getBody and, on success, decides
    * whether to send contacts or leave the screen.
    */
   public void addnewClient()
   {

       String url="https://backend.example/api/Saveclient";
       Log.d("newclientisbeingadded",url);


       StringRequest strreq = new StringRequest(Request.Method.PUT, url, new Response.Listener<String>() {
           @Override
           public void onResponse(String response)
           {
               Log.d("addnewclientresponse",response);

               try {

                   JSONObject jsonObject = new JSONObject(response);

                   // The success toast is shown before client_id is read, so a response without
                   // that key still shows it, then takes the catch path with the dialog left up.
                   Toast.makeText(AddnewclientActivity.this, "New client added", Toast.LENGTH_SHORT).show();

                   // Stored for addnewcontact, which builds its URL from this id.
                   clientidcaught = jsonObject.getString("client_id");

                   if(progressdialog.isShowing())
                   {
                       progressdialog.dismiss();
                   }

                   // morecontacts is 0 only when no contact was added by button and the save path
                   // found a contact field empty; the fields are checked again here before
                   // deciding.
                   if(morecontacts==0)
                   {
                       if(edcontactname.getText().length()!=0 && edcontactnumber.getText().length()!=0)
                       {
                           addnewcontact();
                           // The flag is set after addnewcontact has been called and does not
                           // change the body of the request already queued.
                           morecontacts=1;
                       }
                       else {
                           Intent intent = new Intent(AddnewclientActivity.this, Main2Activity.class);
                           startActivity(intent);
                           finish();
                       }
                   }

                   else {

                       addnewcontact();
                   }
               }
               catch (JSONException e)
               {
                   e.printStackTrace();
                   Toast.makeText(AddnewclientActivity.this,e.toString(), Toast.LENGTH_SHORT).show();
               }
           }

       }, new Response.ErrorListener() {
           @Override
           public void onErrorResponse(VolleyError error)
           {
               Toast.makeText(AddnewclientActivity.this, error.toString(), Toast.LENGTH_SHORT).show();

           }
       }) {

           // Returns null, so no form parameters are produced; the request body comes only from
           // getBody.
           @Override
           protected Map<String, String> getParams() {

               Map<String,String> params = new HashMap<>();

               return null;

           }

           // Called by Volley when the request is sent; it refills the shared addclientouterobject
           // from the current field values, so a retry sends what is on screen at that moment.
           @Override
           public byte[] getBody() {
               try {

                   addclientouterobject.put("client_id",0);
                   addclientouterobject.put("client_name",edclientname.getText().toString());
                   // Sent as 1 or 0 from the checkbox listener, not as a boolean.
                   addclientouterobject.put("whatsapp_linked",whatsappchecked);
                   addclientouterobject.put("client_mobile_number",edprimaryphonenumber.getText().toString());
                   addclientouterobject.put("client_email","");
                   addclientouterobject.put("client_location",edlocation.getText().toString());

                   addclientouterobject.put("created_user_id",String.valueOf(sessionLite.getliteUserid()));
                   addclientouterobject.put("company_id",String.valueOf(sessionLite.getliteCompanyid()));
                   addclientouterobject.put("total_enq",0);
                   addclientouterobject.put("closed_enq",0);
                   addclientouterobject.put("status_id",1);
                   // Tells the server whether contacts will follow, matching the morecontacts flag
                   // at send time.
                   addclientouterobject.put("AddContact",morecontacts);
                   addclientouterobject.put("assigned_user_id",String.valueOf(sessionLite.getliteUserid()));
                   // The region comes from the session, not from the branch spinner selection.
                   addclientouterobject.put("client_region_id",sessionLite.getliteRegionid());
                   addclientouterobject.put("comments",edcomments.getText().toString());
                   // Opening balance is sent as the raw text typed, so an empty field sends an
                   // empty string.
                   addclientouterobject.put("opening_balance",edopeningbalance.getText().toString());

               } catch (JSONException e) {
                   Log.e("JsonException", e.toString());
                   Toast.makeText(AddnewclientActivity.this, "bodyesc"+e.toString(), Toast.LENGTH_SHORT).show();
               }

               byte[] body = null;

               try {

                   Log.d("addnewclientbody","getit:   "+addclientouterobject.toString());
                   // JSON is encoded as UTF-8 so non-ASCII names survive; the catch only runs if
                   // the charset is unknown, leaving body null.
                   body =addclientouterobject.toString().getBytes("UTF-8");

               } catch (UnsupportedEncodingException e) {
                   e.printStackTrace();

               }

               return body;
           }
       };
       AppController.getInstance().addToRequestQueue(strreq);
   }

    /**
     * Last step of the chain; PUTs the whole newcontactarray in one request for the client saved
     * just before.
     */
    public void addnewcontact()
    {
        Log.d("bodyishere",newcontactarray.toString());

       // Relies on clientidcaught having been set from the save response; before that it still
       // holds "0".
       String multiclienturl="https://backend.example/api/Multiclient/"+clientidcaught;

        Log.d("multiclientapi8",multiclienturl);

       StringRequest strreq = new StringRequest(Request.Method.PUT, multiclienturl, new Response.Listener<String>() {
           @Override
           public void onResponse(String response)
           {
               Log.d("newcontactresponse",response.toString());

               // Leaving the screen only on success means a failed contacts request keeps the user
               // here with a toast.
               Intent intent = new Intent(AddnewclientActivity.this,Main2Activity.class);
               startActivity(intent);
               finish();

           }
       }, new Response.ErrorListener()
       {
           @Override
           public void onErrorResponse(VolleyError error)
           {
               Toast.makeText(AddnewclientActivity.this,"Erroraddcontact"+error.toString(), Toast.LENGTH_SHORT).show();
           }
       }){

           @Override
           protected Map<String, String> getParams() {



               Map<String,String> params = new HashMap<>();



               return null;

           }

           @Override
           public byte[] getBody() {


               byte[] body = null;

               Log.d("newcontactarray8","getit:   "+newcontactarray.toString());

               try
               {
                   Log.d("newcontactarray85","getit:   "+newcontactarray.toString());
                   // The array is sent as it stands when the request is sent, in oldest-first
                   // order, including any contact the save path wrote at index inc.
                   body =newcontactarray.toString().getBytes("UTF-8");
               } catch (UnsupportedEncodingException e) {
                   e.printStackTrace();

               }

               return body;
           }
       };



       AppController.getInstance().addToRequestQueue(strreq);


    }

    /**
     * Fills the branch spinner asynchronously; the session region label is added first so it is at
     * position 0, with branches from the server after it.
     */
    public void loadbranchspinner()
    {
            // The session region name is shown with a suffix so it is clearly not one of the
            // branches below it.
            branchlist.add(0,sessionLite.getliteregionname()+" (Region)");

            Log.d("regionnamecaught","get this:    "+sessionLite.getliteregionname());

                String branchlink= "https://backend.example/api/getRegionBranch";

                StringRequest strreq = new StringRequest(Request.Method.GET,branchlink,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response)
                            {

                                try {
                                    outerjsonarray= new JSONArray(response);

                                    for (int i = 0; i <outerjsonarray.length() ; i++) {

                                        String regionname = outerjsonarray.getJSONObject(i).getString("region_name");
                                        // Branches are added in response order with no filtering,
                                        // which is what lets the selection listener use position-1
                                        // as the array index.
                                        branchlist.add(regionname);
                                    }
                                    spbranch.setAdapter(new ArrayAdapter<String>(AddnewclientActivity.this, android.R.layout.simple_spinner_dropdown_item, branchlist));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(AddnewclientActivity.this,e.toString(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Toast.makeText(AddnewclientActivity.this, error.toString(), Toast.LENGTH_SHORT).show();

                    }
                });
                AppController.getInstance().addToRequestQueue(strreq);



    }

    //*****************************************SWIPE CONTACT RECYCLER*****************************************

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position)
    {
        // Only the contact row type is handled; other holders are ignored.
        if (viewHolder instanceof Newclientcontact_adapter.Contactlistviewholder)
        {

            final String contactname= contactinfolist.get(viewHolder.getAdapterPosition()).getContactname();
            // The list size is read before removeItem, e.g. with three contacts list [C,B,A] and
            // array [A,B,C], swiping row 0 removes array index 3-1-0 = 2, which is C.
            final NewClientContactBean deletedItem= contactinfolist.get(viewHolder.getAdapterPosition());
            // the rows show the newest contact first, newcontactarray holds them oldest first
            final JSONObject removedcontact = (JSONObject) newcontactarray.remove(contactinfolist.size() - 1 - viewHolder.getAdapterPosition());
            // One fewer entry means the next added contact must go one slot lower to keep
            // appending at the end.
            inc--;
            final int deletedIndex = viewHolder.getAdapterPosition();
            // The list row index is kept in deletedIndex above so undo can put the row back where
            // it was.
            newclientcontactadapter.removeItem(viewHolder.getAdapterPosition());

            Snackbar snackbar = Snackbar.make(constraintLayout,contactname+" removed !", Snackbar.LENGTH_LONG);
            // Undo puts the row back and reinserts the JSON object, so the array must shift to
            // make room rather than simply append.
            snackbar.setAction("UNDO", new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    newclientcontactadapter.restoreItem(deletedItem, deletedIndex);
                    // Mirrors the index used when removing, computed from the list size after
                    // restoreItem has run.
                    int at = contactinfolist.size() - 1 - deletedIndex;
                    try {
                        // Shifts entries one step right from the end down to at, then writes the
                        // removed object there; e.g. with array [B,C] and at = 0, C moves to slot
                        // 2, B to slot 1, and A fills slot 0, giving [A,B,C].
                        for (int i = newcontactarray.length(); i > at; i--) newcontactarray.put(i, newcontactarray.opt(i - 1));
                        newcontactarray.put(at, removedcontact);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Restores inc to the array length so the next contact still appends.
                    inc++;

                }
            });
            snackbar.setActionTextColor(Color.YELLOW);
            snackbar.show();

        }


    }
    @Override
    public void onBackPressed()
    {

        // Opens Main2Activity and finishes, as the home button does, so returning never goes back
        // to whatever preceded this screen.
        startActivity(new Intent(getApplicationContext(),Main2Activity.class));
        finish();
    }

    /**
     * Location fixes arrive through mLocationCallback instead, so these platform listener methods
     * do nothing here.
     */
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
    public void onProviderDisabled(String provider)
    {
    }
}
