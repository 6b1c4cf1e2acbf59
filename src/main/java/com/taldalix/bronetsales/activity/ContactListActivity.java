/*
 * Lists the contacts of one client company and lets the user add a contact to it. onCreate reads
 * the client company id from the intent extra "s" and the company id from the locally stored
 * login, builds the GET URL from both, sets up the list and the add dialog, then calls fetchdata.
 * fetchdata turns the JSON array reply into Contactlistsbean rows for ContactlistAdapter, or
 * switches to an empty or error panel. The add menu item opens the dialog, whose button checks the
 * input, copies it into fields and calls addcontact, which sends it as a JSON PUT. When the server
 * confirms the same client company, the activity finishes and starts itself again with the same
 * extra, so onCreate fetches the list afresh.
 */
package com.taldalix.bronetsales.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.taldalix.bronetsales.adapter.ContactlistAdapter;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.bean.Contactlistsbean;
import com.taldalix.bronetsales.db.SQLiteHandler_Bronet;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactListActivity extends AppCompatActivity {

    /**
     * Used only in onCreate, to read the saved login details that hold the company id.
     */
    private SQLiteHandler_Bronet db;


    //ccui - clientcompanyuserid
    String Clientcompanyid,Companyid,Contactnumber,Clientcompanyuserid,requesturl,Clientcompany_id
            ,Contactname,ContactNo,Designationname,ContactName,EmailID,Designation="",Email="",addcontacturl;

    /**
     * nocontactstoshow is shown when the server returns an empty array, and noresultsfound when
     * the request fails, so the user can tell "no contacts" from "could not load".
     */
    LinearLayout nocontactstoshow,noresultsfound;
    /**
     * contactjsonobject is created once and reused by every getBody call; put overwrites the same
     * six keys, so each body carries the latest values.
     */
    JSONObject jsonObject,contactjsonobject=new JSONObject();
    JSONArray jsonArray;
    private ContactlistAdapter contactadapter;
    RecyclerView recyclerView;
    /**
     * Replaced by a new list on each successful fetch instead of being cleared.
     */
    private List<Contactlistsbean> lists = new ArrayList<>();
    /**
     * Built once in onCreate and shown again each time the add menu item is tapped.
     */
    Dialog alertdialoguefor_contact;
    EditText contactno,contactname,email,designation;
    Button addcontact;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        getSupportActionBar().setTitle("Contacts");

        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        nocontactstoshow=findViewById(R.id.nocontactsfoundlinearid);
        noresultsfound=findViewById(R.id.noresultsfoundid);

        Intent in = getIntent();
        // The key "s" carries the client company id; addcontact restarts this activity with the
        // same key and value.
        Clientcompanyid = in.getStringExtra("s");



        //get the company id from local SQLite
        db = new SQLiteHandler_Bronet(getApplicationContext());
        // The company id from the stored login goes both into the GET URL and into the PUT body as
        // c_id.
        HashMap<String, String> user = db.getLoginDetails();
        Companyid = user.get("company_id");


        //request url to get contacts based on company and client company ids
        requesturl="https://crm.example/api/btbnumber/"+Companyid+"/"+Clientcompanyid;

        //url to add contact
        addcontacturl="https://crm.example/api/addbtbnumber";


        //Contacts of a client company using recyclerview
        recyclerView = findViewById(R.id.r);

        // The list's size in the layout does not depend on its contents, so RecyclerView can skip
        // relayout of itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);



        // A plain Dialog, not an AlertDialog, so its whole look comes from the contact_dialogue
        // layout set below.
        alertdialoguefor_contact=new Dialog(this);
        //To remove title
        alertdialoguefor_contact.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contactno=alertdialoguefor_contact.findViewById(R.id.edcontactno);
        designation=alertdialoguefor_contact.findViewById(R.id.eddesignation);
        email=alertdialoguefor_contact.findViewById(R.id.edemail);
        addcontact=alertdialoguefor_contact.findViewById(R.id.btadd);
        //set view of alert dialog with .xml file
        alertdialoguefor_contact.setContentView(R.layout.contact_dialogue);


        //API Call To Display Contacts based on Company & Client company ids
        fetchdata(requesturl);

    }

    //using arraylists to add contacts
    private void fetchdata(String url) {
        // Logs the full URL, which holds both ids, for each fetch.
        Log.d("clientcontactsbyid", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("contactresponseeeeeee", response.toString());

                        try {
                            // A new list for each reply, so a repeated fetch shows only the latest
                            // rows and does not append to older ones.
                            lists = new ArrayList<>();
                            jsonArray = new JSONArray(response);
                            // For a reply of "[]" this hides the list and shows the "no contacts"
                            // panel; the loop then runs zero times and the isEmpty check below
                            // also shows a toast.
                            if (jsonArray.length()==0){
                                recyclerView.setVisibility(View.GONE);
                                nocontactstoshow.setVisibility(View.VISIBLE);
                                noresultsfound.setVisibility(View.GONE);
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {
                                // optJSONObject gives null for an element that is not an object,
                                // and getString throws JSONException for a missing key; either
                                // ends the whole parse in the catch below before any adapter is
                                // set.
                                jsonObject= jsonArray.optJSONObject(i);

                                // These shared fields are overwritten on every pass, so after the
                                // loop they hold the last contact's values.
                                Contactnumber=jsonObject.getString("customer_mobile_number");
                                Clientcompanyuserid=jsonObject.getString("client_company_user_id");
                                Clientcompany_id=jsonObject.getString("client_company_id");
                                Contactname=jsonObject.getString("customer_name");
                                Designationname=jsonObject.getString("customer_designation");
                                EmailID=jsonObject.getString("customer_email_id");

                                //use set getter method of a bean
                                Contactlistsbean contactlistsbean = new Contactlistsbean();

                                contactlistsbean.setContactno(Contactnumber);
                                contactlistsbean.setClientcompanyuserid(Clientcompanyuserid);
                                contactlistsbean.setClientcompanyid(Clientcompany_id);
                                // The company id comes from the login, not from the reply, so
                                // every row carries the same value.
                                contactlistsbean.setCompanyid(Companyid);
                                contactlistsbean.setContactname(Contactname);
                                contactlistsbean.setDesignation(Designationname);
                                contactlistsbean.setEmail(EmailID);

                                lists.add(contactlistsbean);
                            }


                            // A new adapter wraps this reply's list; setAdapter below makes the
                            // view bind all rows from it.
                            contactadapter = new ContactlistAdapter(ContactListActivity.this, lists);
                            Log.d("arraylistanna", lists.toString());

                            //To Notify the updated data using notifydatasetchanged in adapter class
                            contactadapter.notifyDataSetChanged();
                            recyclerView.setAdapter(contactadapter);

                            // Reached with an empty list only when the reply was an empty array,
                            // since a parse failure jumps to the catch first.
                            if(lists.isEmpty())
                            {
                                recyclerView.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(),"please add contacts",Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {

                            // On a parse failure the panels keep whatever visibility they had and
                            // the error text is shown as a toast.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }



                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure hides the list and the empty panel and shows the "no
                // results" panel instead.
                Toast.makeText(getApplicationContext(),error.getMessage(),Toast.LENGTH_SHORT).show();

                recyclerView.setVisibility(View.GONE);
                nocontactstoshow.setVisibility(View.GONE);
                noresultsfound.setVisibility(View.VISIBLE);

            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }



    /**
     * Supplies the action bar item whose id is handled as the add-contact entry in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_addclients_addcontact, menu);

        return true;
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();



        switch (id){

            // The up arrow goes through onBackPressed, so it opens AllLeadActivity the same way as
            // the back key.
            case android.R.id.home:
                onBackPressed();

                return true;


            case R.id.addcontact_menu_item_id:

                // The dialog is shown first and then its window is stretched to the full screen
                // width with height fitting its content.
                alertdialoguefor_contact.show();
                alertdialoguefor_contact.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                // The views are looked up here, after setContentView has given the dialog its
                // layout, so these references point at the fields in that layout.
                contactno=alertdialoguefor_contact.findViewById(R.id.edcontactno);
                contactname=alertdialoguefor_contact.findViewById(R.id.edcontactname);
                designation=alertdialoguefor_contact.findViewById(R.id.eddesignation);
                email=alertdialoguefor_contact.findViewById(R.id.edemail);
                addcontact=alertdialoguefor_contact.findViewById(R.id.btadd);
                // Setting a listener replaces the previous one, so opening the dialog several
                // times still leaves one handler on the button.
                addcontact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The text is copied into fields because getBody reads them later, when
                        // Volley sends the request.
                        ContactNo=contactno.getText().toString();
                        ContactName=contactname.getText().toString();
                        Designation=designation.getText().toString();
                        Email=email.getText().toString();

                        // Only the number and the name are required; an empty designation or email
                        // is sent as an empty string. On an error the dialog stays open.
                        if (contactno.getText().toString().equals("")){
                            contactno.setError("Enter ContactNumber");
                        }
                        else if(contactname.getText().toString().equals("")){
                            contactname.setError("Enter ContactName");
                        }
                        else {
                            // The request runs asynchronously, so the dialog closes at once,
                            // before the server answers.
                            addcontact();
                            alertdialoguefor_contact.dismiss();
                        }

                    }
                });




                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    //ADD CONTACT API
    private void addcontact() {

        // A PUT whose body is the JSON built in getBody, not form parameters.
        StringRequest updateRequest = new StringRequest(Request.Method.PUT,addcontacturl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("UpdateResponse", response);

                        try {
                            // Parsing json object response
                            // response will be a json object
                            JSONObject jObj = new JSONObject(response);
                            // The reply must echo the client company id; a match means the contact
                            // was stored for the company shown here.
                            String addedClientCompanyId=jObj.getString("client_company_id");
                            if (addedClientCompanyId.equals(Clientcompanyid)){
                                // Finishing and starting a new instance with the same "s" makes
                                // onCreate fetch the list again, now with the new contact. If the
                                // ids differ, nothing happens and no message is shown.
                                finish();
                                Toast.makeText(getApplicationContext(),"contact added",Toast.LENGTH_LONG).show();
                                Intent intent=new Intent(getApplicationContext(),ContactListActivity.class);
                                intent.putExtra("s",Clientcompanyid);
                                startActivity(intent);


                            }
                        } catch (Exception e) {
                            // Catches a reply that is not JSON or lacks client_company_id, and
                            // shows a generic failure.
                            Toast.makeText(getApplicationContext(),"failure", Toast.LENGTH_LONG).show();

                        }


                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Every Volley error shows this same message, whatever the cause.
                Toast.makeText(getApplicationContext(), "Please enable your internet", Toast.LENGTH_SHORT).show();



            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<String,String>();


                return null;
            }

            // Builds the body from the fields set in the button's click handler, with keys c_id,
            // cc_id, mobile_number, customer_name, email and designation.
            @Override
            public byte[] getBody() {


                //Creating JSONObject
                try {
                    // keys are c_id,cc_id,mobile_number,customer_name,
                    // email,designation
                    contactjsonobject.put("c_id", Companyid);
                    contactjsonobject.put("cc_id", Clientcompanyid);
                    contactjsonobject.put("mobile_number", ContactNo);
                    contactjsonobject.put("customer_name",ContactName);
                    contactjsonobject.put("email", Email);
                    contactjsonobject.put("designation", Designation);
                    Log.d("contactobjectsent", contactjsonobject.toString());
                } catch (JSONException e) {
                    Log.e("JsonException", e.toString());
                    // If a put fails, the body still gets built below from whatever the object
                    // holds.
                    Toast.makeText(ContactListActivity.this,e.toString(),Toast.LENGTH_SHORT).show();
                }

                //Creating byte array
                byte[] mrequestBody = null;
                try {

                    Log.i("savesearchjson",contactjsonobject.toString());
                    // Java guarantees UTF-8, so the catch below is not reached in practice and the
                    // body is not null.
                    mrequestBody = contactjsonobject.toString().getBytes("UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return mrequestBody;
            }
        };
        // disable Cache
        updateRequest.setShouldCache(false);

        // Adding request to request queue

        AppController.getInstance().addToRequestQueue(updateRequest);
    }


    @Override
    public void onBackPressed() {

        // Does not call super; it closes this screen and opens AllLeadActivity with its lead
        // filters.
        finish();
        Intent intent=new Intent(ContactListActivity.this, AllLeadActivity.class);
        // These extras ask for all leads with blank name, date, status and activity filters,
        // priority "0" and show_type "L".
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
