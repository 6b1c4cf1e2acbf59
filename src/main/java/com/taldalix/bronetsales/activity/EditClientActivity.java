/*
 * Loads one client record, chosen by the "clientidkey" intent extra, into an edit form with its
 * contacts, and sends the edited record back with PUT requests. getClientdata's response fills the
 * views and the record fields (lat/lng, created date, full name, company, user, status, master
 * id), and also starts the branch spinner load. Those fields are read later, when the save
 * requests build their bodies. Saving is a two-step chain: the client PUT goes first, and only its
 * success handler sends the contact array (when the list is non-empty) and moves on to
 * Main2Activity. The designation spinner and the add-contact button feed new rows into the shared
 * contact list shown by the RecyclerView adapter.
 */
package com.taldalix.bronetsales.activity;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.adapter.Newclientcontact_adapter;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.bean.NewClientContactBean;
import com.taldalix.bronetsales.session.SessionLite;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditClientActivity extends AppCompatActivity {
    EditText edclientname,edprimarycontactnumber, edlocation,edopeningbalance,edcontactname,edcontactnumber,edcomments;
    /**
     * Nothing in the shown code reassigns this, so every insert at this index puts the item at the
     * front of contactinfolist.
     */
    int positionvalue=0;
    /**
     * Becomes 1 once a contact is added on this screen; saveeditedClientInfo sends it as the
     * "AddContact" string.
     */
    int morecontacts=0;
    RecyclerView contactrecyclerview;
    ImageView contactaddbtn;
    Spinner spbranch,spdesignation;
    CheckBox chwhatsapp;

    /**
     * Spinner label lists whose index 0 is a placeholder entry, so server entries sit one position
     * later than in their JSON arrays.
     */
    ArrayList<String> branchlist,desarraylist;
    ArrayList<String> regionidlist;
    /**
     * Raw server arrays kept so the spinner listeners can map a selected label back to its id.
     */
    JSONArray branchouterjsonarray,desouterjsonarray;

    //JSON
    JSONArray multipleclientarray,contactarray;
    /**
     * editclientouterobject is created once and refilled on every save; put overwrites earlier
     * values for the same keys.
     */
    JSONObject clientdetailsobject,outerobject,contactobject,editclientouterobject;
    /**
     * The adapter is built on this same list, so adds show up after notifyDataSetChanged.
     */
    ArrayList<NewClientContactBean> contactinfolist;
    List<NewClientContactBean> contactsavelist;
    Newclientcontact_adapter newclientcontactadapter;
    String contactname,contactnumber,contactdesignation;
    /**
     * "Select Type" with id "911" is the sentinel pair used while no designation is chosen; it is
     * restored whenever the spinner returns to position 0.
     */
    String selectedbranchname,selectedbranchid,selecteddesignationname="Select Type",selecteddesignationid="911";
    /**
     * Defaults to "0", is set to the client's region id, and is then replaced by the first
     * contact's client_master_id when contacts exist.
     */
    String Clientmasterid="0";
    String clientidreceived,clientidcaught="0";
    NewClientContactBean Bean;
    /**
     * Values copied from the fetched record and resent unchanged on save; globalwhatsapplinked
     * holds "1" or "0".
     */
    String company_id, createduser_id,status_id,clientmaster_id,fullnameglobal,latiglobal,longiglobal,
            createddateglobal,regionidglobal,globalwhatsapplinked="0",Companyid,Createduserid,Statusid;
    TextView tvtotalenquiries,tvclosedenquiries,tvcreateddate,tvtotalamount,tvpaidamount,tvbalanceamount;
    ImageButton location;
    SessionLite sessionLite;
    // next index to fill in contactarray
    int adaptercount=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_client);
        edclientname = findViewById(R.id.edclientname);
        edprimarycontactnumber = findViewById(R.id.edphone);
        edlocation = findViewById(R.id.edlocation);
        edopeningbalance=findViewById(R.id.edopeningbalance);
        contactaddbtn=findViewById(R.id.btadd);
        spbranch=findViewById(R.id.spbranch);
        // The branch spinner is shown but cannot be changed here; the save body takes the region
        // id from the session instead.
        spbranch.setEnabled(false);
        spbranch.setClickable(false);
        spdesignation=findViewById(R.id.spdesignation);
        edcontactname=findViewById(R.id.edcontactname);
        edcontactnumber=findViewById(R.id.edcontactnumber);

        //tv
        tvtotalenquiries=findViewById(R.id.tvtotalenquiries);
        tvclosedenquiries=findViewById(R.id.tvclosedenquiries);
        tvcreateddate=findViewById(R.id.tvcreateddate);
        tvtotalamount=findViewById(R.id.tvtotalamount);
        tvpaidamount=findViewById(R.id.tvpaidamount);
        tvbalanceamount=findViewById(R.id.tvbalanceamount);
        editclientouterobject=new JSONObject();
        edcomments=findViewById(R.id.edcomment);
        chwhatsapp=findViewById(R.id.whatsappcheckBox);
        sessionLite=new SessionLite(EditClientActivity.this);
        // Keeps globalwhatsapplinked in step with the checkbox, including the setChecked(true)
        // call made when the record loads.
        chwhatsapp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    globalwhatsapplinked="1";
                }else if(!b){
                    globalwhatsapplinked="0";
                }
            }
        });
        branchlist=new ArrayList<>();
        regionidlist=new ArrayList<>();
        contactarray=new JSONArray();
        //to set title to action bar
        getSupportActionBar().setTitle("Edit Client");

        //setting the back button to toolBar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        contactrecyclerview=findViewById(R.id.addcontactrecyclerViewid);
        contactrecyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        contactrecyclerview.setItemAnimator(new DefaultItemAnimator());
        contactrecyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        contactrecyclerview.setNestedScrollingEnabled(false);
        contactinfolist=new ArrayList<>();
        // The adapter is attached to the RecyclerView only after contacts load or the first one is
        // added.
        newclientcontactadapter=new Newclientcontact_adapter(EditClientActivity.this,contactinfolist);

        //id catch here
        clientidreceived=getIntent().getStringExtra("clientidkey");
        //fetch data
        getClientdata();
        desarraylist = new ArrayList<>();
        loaddesignationSpinnerdata();
        spbranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the session region placeholder, so only later positions are looked
                // up; selectedbranchid keeps its previous value otherwise.
                if (i != 0) {

                    try {
                        selectedbranchname = spbranch.getItemAtPosition(spbranch.getSelectedItemPosition()).toString();

                        // Linear search by region name; if two regions share a name, the last
                        // match sets the id.
                        for (int j=0;j<branchouterjsonarray.length();j++){
                            if(selectedbranchname.equals(branchouterjsonarray.getJSONObject(j).getString("region_name"))){
                                selectedbranchid=branchouterjsonarray.getJSONObject(j).getString("region_master_id");
                                Log.d("selectedbranch", " "+ selectedbranchid);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    selectedbranchname = "Select Role";
                }
                Log.d("branchname and id ",   selectedbranchname+ " "+selectedbranchid);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spdesignation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: desarraylist ["Select Type","X"] with position 1 chosen looks up "X"
                // across the full desouterjsonarray. That array includes entries of every status,
                // and the last entry with that name wins.
                if (i != 0) {

                    try {
                        selecteddesignationname = spdesignation.getItemAtPosition(spdesignation.getSelectedItemPosition()).toString();

                        for (int j=0;j<desouterjsonarray.length();j++){
                            if(selecteddesignationname.equals(desouterjsonarray.getJSONObject(j).getString("designation_name"))){
                                selecteddesignationid=desouterjsonarray.getJSONObject(j).getString("designation_id");

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    selecteddesignationid="911";
                    selecteddesignationname = "Select Type";
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });




        // Validates name then number (empty text only), then inserts the new contact at the front
        // of the list.
        contactaddbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactname=edcontactname.getText().toString();
                contactnumber=edcontactnumber.getText().toString();
                contactdesignation=selecteddesignationname;

                if (edcontactname.getText().length() == 0) {
                    Toast.makeText(EditClientActivity.this, "Please enter the contact name", Toast.LENGTH_SHORT).show();
                    edcontactname.setError("Contact name is required !");
                }else if (edcontactnumber.getText().length() == 0) {
                    Toast.makeText(EditClientActivity.this, "Please enter the phone number", Toast.LENGTH_SHORT).show();
                    edcontactnumber.setError("Contact number is required !");
                } else {
                    morecontacts=1;
                    String taketype;
                    // The placeholder becomes an empty type label, while the id stays at the "911"
                    // sentinel.
                    if(selecteddesignationname.equals("Select Type")){
                        taketype="";
                    }else {
                        taketype=selecteddesignationname;
                    }
                    contactinfolist.add(positionvalue,new NewClientContactBean("0",contactname,contactnumber,taketype,selecteddesignationid,"0","0"));
                    Log.d("printthelist",contactinfolist.toString());
                    // Setting the adapter on every add covers the case where no contacts were
                    // loaded and the adapter was never attached.
                    contactrecyclerview.setAdapter(newclientcontactadapter);
                    newclientcontactadapter.notifyDataSetChanged();
                    edcontactname.getText().clear();
                    edcontactnumber.getText().clear();
                    // Returning to position 0 lets the listener reset the designation to the
                    // sentinel pair for the next contact.
                    spdesignation.setSelection(0);

                }

            }
        });

    }
//load branch to spinner
    public void loadbranchspinner(){
        // Called only from the client data response, so regionidglobal is already set when the
        // match loop below runs.
        String branchgeturl= "https://crm.example/api/getRegionBranch";
        Log.d("branchgeturl88",branchgeturl);
        // The logged-in user's region name becomes entry 0, ahead of the server list.
        branchlist.add(0,sessionLite.getliteregionname());
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, branchgeturl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    branchouterjsonarray = new JSONArray(response);

                    for (int i=0;i<branchouterjsonarray.length();i++) {
                        String branch = branchouterjsonarray.getJSONObject(i).getString("region_name");
                        branchlist.add(branch);


                    }
                    spbranch.setAdapter(new ArrayAdapter(EditClientActivity.this, android.R.layout.simple_spinner_dropdown_item, branchlist));
                    for (int i=0;i<branchouterjsonarray.length();i++) {
                        String branchid= branchouterjsonarray.getJSONObject(i).getString("region_master_id");
                        branchouterjsonarray.getJSONObject(i).getString("region_name");
                        // A match with the client's region still selects position 0, the session
                        // region entry, so the spinner always shows that entry.
                        if(branchid.equals(regionidglobal)){
                            spbranch.setSelection(0);
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EditClientActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EditClientActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    //TO LOAD SPINNER
    public void loaddesignationSpinnerdata(){
        // Placeholder first, so server designations start at position 1.
        desarraylist.add(0,"Select Type");
        String CategoryURL = "https://crm.example/api/getDesignations/1";
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, CategoryURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("descallresponse",response.toString());
                    desouterjsonarray = new JSONArray(response);

                    for (int i=0;i<desouterjsonarray.length();i++) {
                        String designation = desouterjsonarray.getJSONObject(i).getString("designation_name");
                        String statusid = desouterjsonarray.getJSONObject(i).getString("status_id");
                        // Only designations whose status_id is "2" become spinner labels; the full
                        // array is still kept for id lookups.
                        if(statusid.equals("2")){
                            Log.d("deslist895",designation);
                            desarraylist.add(designation);
                        }


                    }
                    spdesignation.setAdapter(new ArrayAdapter(EditClientActivity.this, android.R.layout.simple_spinner_dropdown_item, desarraylist));

                } catch (JSONException e) {
                    Toast.makeText(EditClientActivity.this, "JSON exception :" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EditClientActivity.this, error.toString(), Toast.LENGTH_SHORT).show();

            }
        });
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    //TO GET THE CLIENT DATA FOR EDIT FORM
    public void getClientdata(){
        // The client id from the intent is placed in the path, followed by a literal "null"
        // segment.
        String clientdataurl= "https://crm.example/api/getclientdetailstoedit/"+clientidreceived+"/null";
        Log.d("clientdataurl88",clientdataurl);

        final StringRequest stringRequest = new StringRequest(Request.Method.GET, clientdataurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The expected shape is an object with a "clients" object and a
                    // "multiple_contact" array. Any missing key throws JSONException, which skips
                    // every later step, including the form fill at the end, and shows a toast.
                    outerobject = new JSONObject(response);
                    clientdetailsobject = outerobject.getJSONObject("clients");
                    // Read and discarded; this still throws if the key is absent.
                    clientdetailsobject.getString("client_id");
                    String client_mobile_number=clientdetailsobject.getString("client_mobile_number");
                    String whatsapp_linked=clientdetailsobject.getString("whatsapp_linked");
                    String total_enq=clientdetailsobject.getString("total_enq");
                    String closed_enq=clientdetailsobject.getString("closed_enq");
                    String grand_total=clientdetailsobject.getString("grand_total");
                    String advance=clientdetailsobject.getString("advance");
//to set values
                    globalwhatsapplinked=whatsapp_linked;
                    if(whatsapp_linked.equals("1")){
                        chwhatsapp.setChecked(true);
                    }
                    String client_name=clientdetailsobject.getString("client_name");
                    clientdetailsobject.getString("client_email");
                    String client_location=clientdetailsobject.getString("client_location");
                    String full_name=clientdetailsobject.getString("full_name");
                    fullnameglobal=full_name;
                    clientdetailsobject.getString("AddContact");
                    edcomments.setText(clientdetailsobject.getString("comments"));
                    String location_lat=clientdetailsobject.getString("location_lat");
                    latiglobal=location_lat;
                    String location_lng=clientdetailsobject.getString("location_lng");
                    longiglobal=location_lng;
                    String created_date=clientdetailsobject.getString("created_date");
                    createddateglobal=created_date;
                    String client_region_id=clientdetailsobject.getString("client_region_id");
                    String opening_balance=clientdetailsobject.getString("opening_balance");
                    edopeningbalance.setText(opening_balance);
                    tvtotalenquiries.setText(""+total_enq);
                    tvclosedenquiries.setText(closed_enq);
                    //date fetch and split
                    String[] splittedtime = created_date.split(" ");
                    String createddate = splittedtime[0];

                    tvcreateddate.setText(""+createddate);

                    // Android's org.json getString returns the text "null" for a JSON null, so an
                    // absent total shows 0.
                    if(grand_total.equals("null")){
                        tvtotalamount.setText("0");

                    }else{
                        tvtotalamount.setText(grand_total);
                    }
                    if(advance.equals("null")){
                        tvpaidamount.setText("0");

                    }else{
                        tvpaidamount.setText(advance);
                    }

                    // Balance is total minus paid, as floats, e.g. "1500" and "500" give "1000.0";
                    // it is 0 if either value is the text "null".
                    if(grand_total.equals("null") || advance.equals("null")){
                        tvbalanceamount.setText("0");
                    }else{
                        tvbalanceamount.setText((Float.parseFloat(grand_total)-Float.parseFloat(advance))+"");
                    }

                    Companyid=clientdetailsobject.getString("company_id");
                    Createduserid=clientdetailsobject.getString("created_user_id");
                    Statusid=clientdetailsobject.getString("status_id");
                    Clientmasterid=clientdetailsobject.getString("client_region_id");
                    Log.d("takethis77",client_region_id);
                    regionidglobal=client_region_id;
                    //get multiple contacts info and load to the recyclerview
                    multipleclientarray=outerobject.getJSONArray("multiple_contact");

                    // When contacts exist, the first contact's client_master_id replaces the
                    // region id assigned above.
                    if(multipleclientarray.length()!=0){
                        Clientmasterid=multipleclientarray.getJSONObject(0).getString("client_master_id");
                    }
                    // Stores company, user, status and master id for getadapterdata, which builds
                    // the contact save body.
                    getvalues(Companyid,Createduserid,Statusid,Clientmasterid);
                    // Started here rather than in onCreate so regionidglobal is known before the
                    // branch matching runs.
                    loadbranchspinner();
                    if(multipleclientarray.length()!=0){
                        // Each contact is inserted at index 0, so server order [A,B,C] ends up
                        // displayed as [C,B,A].
                        for(int c =0;c<multipleclientarray.length();c++){
                            String mulclient_id=multipleclientarray.getJSONObject(c).getString("mulclient_id");
                            String mulclient_name=multipleclientarray.getJSONObject(c).getString("mulclient_name");
                            String mulclient_mobile=multipleclientarray.getJSONObject(c).getString("mulclient_mobile");
                            String mulclient_designation=multipleclientarray.getJSONObject(c).getString("mulclient_designation");
                            String mulclient_influvence=multipleclientarray.getJSONObject(c).getString("mulclient_influvence");
                            String mulclient_master_id=multipleclientarray.getJSONObject(c).getString("client_master_id");
                            String designation_name=multipleclientarray.getJSONObject(c).getString("designation_name");
                            contactinfolist.add(positionvalue,new NewClientContactBean(mulclient_id,mulclient_name,mulclient_mobile,designation_name,mulclient_designation,mulclient_master_id,mulclient_influvence));

                        }
                        contactrecyclerview.setAdapter(newclientcontactadapter);
                        newclientcontactadapter.notifyDataSetChanged();

                    }

                    //client details toset
                    edclientname.setText(client_name);
                    edprimarycontactnumber.setText(client_mobile_number);
                    edlocation.setText(client_location);

                } catch (JSONException e) {
                    e.printStackTrace();

                    Toast.makeText(EditClientActivity.this, "json  "+e.toString(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EditClientActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });

        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }
    /**
     * Copies the fetched record's identifiers into the fields read when building each contact's
     * JSON.
     */
    private void getvalues(String company_id, String createduser_id, String status_id,String clientmaster_id){
        this.company_id = company_id;
        this.createduser_id = createduser_id;
        this.status_id = status_id;
        this.clientmaster_id= clientmaster_id;
    }

    //Adding the save menu to the activity's toolbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_lead_activity_menu, menu);

        return true;
    }

    //Home goes back, save sends the edited client
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed; save starts the client PUT chain.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_save:
                saveeditedClientInfo();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends the edited client as a JSON PUT body; the body is assembled in getBody, when Volley
     * sends the request.
     */
    public void saveeditedClientInfo() {
        String saveclienturl= "https://crm.example/api/Saveclient";
        Log.d("newclientisbeingadded",saveclienturl);


        StringRequest stringRequest = new StringRequest(Request.Method.PUT, saveclienturl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("addnewclientresponse",response);
                try {
                    JSONObject outerobject = new JSONObject(response);
                        // The toast appears for any response that parses as a JSON object, before
                        // client_id is read.
                        Toast.makeText(EditClientActivity.this, "Client details edited", Toast.LENGTH_SHORT).show();
                        //save the multiple contact info
                        clientidcaught=outerobject.getString("client_id");
                        // With no contacts, the flow goes straight to Main2Activity. Otherwise
                        // navigation waits for savemultiplecontact's response.
                        if(contactinfolist.isEmpty()){
                            Intent intent = new Intent(EditClientActivity.this, Main2Activity.class);
                            startActivity(intent);
                            finish();

                        }else {
                            savemultiplecontact(clientidcaught);
                        }



                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EditClientActivity.this, e.toString(), Toast.LENGTH_SHORT).show();

                }



            }
        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EditClientActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return null;
            }

            @Override
            public byte[] getBody() {
                try {

                    // The id comes from the intent, not from any earlier save response.
                    editclientouterobject.put("client_id", clientidreceived);
                     editclientouterobject.put("client_mobile_number", edprimarycontactnumber.getText().toString());
                    editclientouterobject.put("whatsapp_linked", globalwhatsapplinked);
                    editclientouterobject.put("client_name", edclientname.getText().toString());
                    //client_email
                    editclientouterobject.put("client_email", "");
                    editclientouterobject.put("client_location", edlocation.getText().toString());
                    // These come from the fetched record. If the fetch has not finished, they are
                    // null, and JSONObject.put with a null value removes the key instead of
                    // sending it.
                    editclientouterobject.put("created_date",createddateglobal );
                    editclientouterobject.put("location_lat", latiglobal);
                    editclientouterobject.put("location_lng", longiglobal );
                    editclientouterobject.put("full_name",fullnameglobal );
                    // "1" once any contact was added on this screen, otherwise "0".
                    editclientouterobject.put("AddContact", String.valueOf(morecontacts) );

                    editclientouterobject.put("comments",edcomments.getText().toString());
                    editclientouterobject.put("opening_balance",edopeningbalance.getText().toString());
                    // The region comes from the session, not from the branch spinner or the
                    // fetched client_region_id.
                    editclientouterobject.put("client_region_id",sessionLite.getliteRegionid());


                } catch (JSONException e) {
                    Log.e("JsonException", e.toString());
                    Toast.makeText(EditClientActivity.this, "bodyesc"+e.toString(), Toast.LENGTH_SHORT).show();
                }

                // A null body is returned if UTF-8 encoding throws.
                byte[] body = null;
                try {
                    Log.d("addnewclientbody","getit:   "+editclientouterobject.toString());
                    body = editclientouterobject.toString().getBytes("UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    //to save the multiple contact added for the clinet
    public void savemultiplecontact(String clientid) {
        // The client id returned by the client save forms the last path segment.
        String savemultipleclient = "https://crm.example/api/Multiclient/" + clientid;

        Log.d("multiclientapi8", savemultipleclient);

        //get the adapter data
        getadapterdata();
            Log.d("orderitemarray", "items" + contactarray.toString());





        StringRequest stringRequest = new StringRequest(Request.Method.PUT, savemultipleclient, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("newcontactresponse",response);
                try {

                    JSONArray jsonarray = new JSONArray(response);

                    // Navigation happens only for a non-empty JSON array. An empty array or
                    // non-array response leaves the user on the form; a parse error only reaches
                    // the stack trace.
                    if(jsonarray.length()!=0) {
                        Intent intent = new Intent(EditClientActivity.this, Main2Activity.class);
                        startActivity(intent);
                        finish();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EditClientActivity.this, "WHEN----"+error.toString(), Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return null;
            }

            @Override
            public byte[] getBody() {

                // Sends the whole rebuilt array, new and existing contacts alike, in one PUT.
                byte[] body = null;
                try {
                    Log.d("newcontactarray8","getit:   "+contactarray.toString());
                    Log.d("newcontactarray85","getit:   "+contactarray.toString());
                    body = contactarray.toString().getBytes("UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Rebuilds contactarray from the adapter's list, one JSON object per row.
     */
    public void getadapterdata(){

        contactsavelist = new ArrayList<>();
        // The save reads rows through the adapter's getNclist, and the loop below bounds on
        // getItemCount, so the returned list needs at least that many items.
        contactsavelist=newclientcontactadapter.getNclist();
        contactobject=new JSONObject();
        contactarray=new JSONArray();
        adaptercount=0;


        for (int i=0;i<(newclientcontactadapter.getItemCount());i++){
            Bean=contactsavelist.get(i);
            // A non-"0" id marks a contact loaded from the server. It keeps its id and influence,
            // and gets the record's status and clientmaster_id.
            if(!(Bean.getid().equals("0"))) {
                //details to set mulclient id,mulclient name,mulclient_mobile,mulclient_email,designation,influy,companyid,createduseid,status id

                try {
                    contactobject.put("mulclient_id", Bean.getid());
                    contactobject.put("mulclient_name", Bean.getContactname());
                    contactobject.put("mulclient_mobile", Bean.getContactnumber());
                    contactobject.put("mulclient_email", "");
                    contactobject.put("mulclient_designation", Bean.getContactdesignationid());
                    contactobject.put("mulclient_influvence", Bean.getInfluenceid());
                    contactobject.put("company_id",company_id);
                    contactobject.put("created_user_id", createduser_id);
                    contactobject.put("status_id", status_id);

                    contactobject.put("client_master_id",clientmaster_id);
                } catch (JSONException e) {

                }


            }
            else{
                //no id
                try {
                    // New contacts send numeric 0 for id and influence and status 1, and carry no
                    // client_master_id key.
                    contactobject.put("mulclient_id", 0);

                    contactobject.put("mulclient_name", Bean.getContactname());
                    contactobject.put("mulclient_mobile", Bean.getContactnumber());
                    contactobject.put("mulclient_email", "");
                    contactobject.put("mulclient_designation", Bean.getContactdesignationid());
                    contactobject.put("mulclient_influvence", 0);
                    contactobject.put("company_id",company_id);
                    contactobject.put("created_user_id", createduser_id);
                    contactobject.put("status_id", 1);
                } catch (JSONException e) {

                }
            }

            try {
                // adaptercount rises with i, so each object lands at the same index as its row.
                contactarray.put(adaptercount, contactobject);
            } catch (JSONException e) {
            }
            //reset the contact object
            contactobject = new JSONObject();
            adaptercount++;
        }




    }
    /**
     * Both the back button and the toolbar up arrow end here. This activity closes and
     * ClientsListActivity opens with "fromwhere" set to "clientscard".
     */
    @Override
    public void onBackPressed() {
        //Activity can be finished using finish()
        finish();
        Intent intent = new Intent(getApplicationContext(), ClientsListActivity.class);
        intent.putExtra("fromwhere", "clientscard");


        startActivity(intent);

    }
}
