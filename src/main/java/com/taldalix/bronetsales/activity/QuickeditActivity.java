/*
 * Shows one sales lead in an editable form and sends the edits back to the server as a JSON PUT.
 * onCreate reads the user and company ids from the local login store and the lead id from the
 * intent. It then queues asynchronous Volley GETs: one fills the status spinner, and another loads
 * the lead and in turn starts the assignee list, the status and sub-status positions and, for a
 * company lead, the company phone. Loaded values sit in fields that serve as fallbacks, while the
 * spinner listeners record the user's picks in fields where "0" means no pick; Updatedetails
 * merges the two before building the body. Up, back and every save response close this screen and
 * open AllLeadActivity with empty filters.
 */
package com.taldalix.bronetsales.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.db.SQLiteHandler_Bronet;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickeditActivity extends AppCompatActivity
    {
    /**
     * Id of the assignee sent as lead_assigned_user_id on save. It starts as the lead's loaded
     * assignee and changes only when another user is picked in the assignee spinner.
     */
    public String exstasuserid, exstasusername;
    TextView phoneno, Text;
    String lead_id, user_id, leadststusid = "0";
    String company_id;
    String leadurl, b2bdetailsurl, statusurl, substatusurl, Clientcompanyid;
    /**
     * Parsed server arrays kept between callbacks. The spinner listeners index jarryLeadStatus,
     * jarrySubStatus and jarryAssignedUser directly, so their order must match the spinner lists
     * built from them.
     */
    JSONArray jsonArray, jarraylead, jarryb2bdetails, jarrayb2b, jarryAssignedUser, jarryLeadStatus, jarrySubStatus, jarrayStatus;
    JSONObject jsonobject, jsonObject, jsonb2b, Status;
    /**
     * Fields starting with a capital hold what the lead responses loaded, and the save fields hold
     * what Updatedetails sends. The loaded values are the fallbacks when a form value is null.
     */
    String Fullname, Companyname, CompanyPhonenumber, Phonenumber, Location, Followupdate, saveTime, saveDate, CompanyLocation, savePhone, saveLocation, saveName, Followuptime, Comment;
    /**
     * Raw text read from the form at save time, before the Edit helpers turn it into the save
     * fields.
     */
    String fullname, location, phonenumber, followupdate, followuptime, comment, saveComment;
    EditText name, loc, date, time, commentText;
    private AlertDialog progressDialog;
    private SQLiteHandler_Bronet db;
    private static final String TAG = QuickeditActivity.class
            .getSimpleName();
    private Spinner leadStatusSpinner, subStatusSpinner, statusSpinner, assignedUserSpinner;
    ArrayList<String> leadStatusList, subStatusList, ststusList, assignedUserList;
    ArrayAdapter<String> leadStatusAdapter, subStatusAdapter, statusAdapter, assignedUserAdapter;
    /**
     * Ids picked in the spinners. "0" means nothing was picked, and the Edit helpers then send the
     * lead's loaded id instead.
     */
    String status_id="0", sub_status_id="0", assignedUserId="0";

    /**
     * Ids settled by the Edit helpers just before the PUT is built. selectedPriorityId comes from
     * whichever priority button is checked.
     */
    String selectedLeadStatusId, selectedSubStatusId, selectedUserId, updateurl, asuseridselected, selectedStatusId;
    String selectedPriorityId;
    /**
     * Ids as loaded from the lead. Priorityid stays null until the lead response has parsed that
     * far, and Updatedetails relies on this to refuse a save before the lead is loaded.
     */
    String Leadstatusid, Assigneduserid, storedStatusId, storedSubStatusId, Priorityid, Assignedusername;
    String client_company_id;
    String asuserselected;
    /**
     * Spinner indexes worked out from the server arrays. The status and sub-status positions
     * include the +1 for the leading SELECT entry; the assignee position does not.
     */
    int statusposition, leadstatusposition,substatusposition, assigneduserposition;
    int position,subStatusIndex,statusIndex;
    JSONObject Assigneduser,LeadStatus,SubStatus;

    DatePickerDialog.OnDateSetListener dateSetListener;
    TimePickerDialog.OnTimeSetListener timeSetListener;
    /**
     * Shared by both pickers: it seeds each dialog and holds the picked date and time that the two
     * labels are formatted from. It starts at the moment the activity is created.
     */
    Calendar dateTime = Calendar.getInstance();

    ImageView search;
    RadioButton b2b, b2c, hot, warm, cold;
    String[] splitcompanyname;
    String ccid;

        /**
         * Binds the form, reads the ids, queues the first two loads and wires every listener. The
         * loads only run asynchronously, so each field a response fills is still unset when this
         * method returns.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState)
            {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.quickedit);


            name = findViewById(R.id.nameText);
            phoneno = findViewById(R.id.phone);
            loc = findViewById(R.id.location);
            date = findViewById(R.id.date);
            time = findViewById(R.id.time);
            commentText = findViewById(R.id.comment);
            Text = findViewById(R.id.text);
            b2b = findViewById(R.id.b2bradioButton);
            b2c = findViewById(R.id.b2cradioButton);
            hot = findViewById(R.id.hotradiobutton);
            warm = findViewById(R.id.warmradiobutton);
            cold = findViewById(R.id.coldradiobutton);
            search = findViewById(R.id.search);


            Text.setText("QUICK EDIT");

            // The B2B and B2C buttons only display the lead type taken from the loaded record, and
            // clicks cannot change them. That type later chooses which body layout the save sends.
            b2c.setClickable(false);
            b2b.setClickable(false);

            leadStatusSpinner = findViewById(R.id.product_category_spinner);
            subStatusSpinner = findViewById(R.id.products_by_category_spinner);
            assignedUserSpinner = findViewById(R.id.assignedUserSpinner);

            if (getSupportActionBar() != null)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }


            // The login store supplies user_id and company_id, which appear in every request URL
            // below.
            db = new SQLiteHandler_Bronet(getApplicationContext());
            HashMap<String, String> user = db.getLoginDetails();
            user_id = user.get("user_id");
            company_id  = user.get("company_id");

            // Expects the extras "leadid" and "s"; the value of "s" becomes the client-company
            // segment of the update URL.
            Bundle extras = getIntent().getExtras();
            lead_id = extras.getString("leadid");
            client_company_id = extras.getString("s");


            leadurl = "https://api.leadhub.example/api/getLeadbyId/" + lead_id;

            // statusurl is shared by LoadLeadStatusspinner and getLeadStatusidposition, which both
            // fetch the same status list.
            statusurl = "https://api.leadhub.example/api/getLeadStatus/" + company_id;

            // Both calls only queue requests. getLeadStatusidposition, started from the lead
            // response, selects into the adapter that the status request installs, so that adapter
            // must be in place by then.
            LoadLeadStatusspinner();
            LoadLeadDetailsbyID();

            Log.d("downunder", " "+ Assigneduserid);

            // Each priority button checks itself and clears the other two, so at most one priority
            // shows as checked. Updatedetails maps hot, warm and anything else to ids 1, 2 and 3.
            hot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hot.setChecked(true);
                    warm.setChecked(false);
                    cold.setChecked(false);
                }
            });

            warm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    warm.setChecked(true);
                    cold.setChecked(false);
                    hot.setChecked(false);
                }
            });

            cold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cold.setChecked(true);
                    warm.setChecked(false);
                    hot.setChecked(false);
                }
            });

            // DatePicker months are zero-based like Calendar.MONTH, so they are stored unchanged
            // before the field is relabelled as yyyy-MM-dd.
            dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    dateTime.set(Calendar.YEAR, year);
                    dateTime.set(Calendar.MONTH, month);
                    dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabel();
                }
            };

            // The hour arrives in 0–23 form and is stored as HOUR_OF_DAY; updateTimePlace then
            // renders it in 12-hour form.
            timeSetListener = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                    dateTime.set(Calendar.HOUR_OF_DAY, hour);
                    dateTime.set(Calendar.MINUTE, minute);
                    updateTimePlace();
                }
            };

            // Hides any soft keyboard the edit field may have raised, then opens the date picker
            // instead of typing.
            date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                    updateDate();
                }
            });

            // Same as the date field: hides the keyboard and opens the time picker.
            time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                    updateTime();
                }
            });


            // Index 0 of this spinner is the lead's current assignee, as LoadAssigneduserspinner
            // puts it there, so choosing it leaves exstasuserid as it is. Any other choice is
            // matched by full name against jarryAssignedUser to find the user id.
            assignedUserSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                        {
                            if (position != 0)
                                {
                                    try
                                        {
                                            // Reads the label shown at the current selection,
                                            // which is the label at position.
                                            asuserselected = assignedUserSpinner.getItemAtPosition(assignedUserSpinner.getSelectedItemPosition()).toString();

                                            // The loop does not stop at a match, so if two users
                                            // share a full name, the later one's id is kept.
                                            for (int k = 0; k < jarryAssignedUser.length(); k++)
                                                {
                                                    if (asuserselected.equals(jarryAssignedUser.getJSONObject(k).getString("full_name")))
                                                        {
                                                            asuseridselected = jarryAssignedUser.getJSONObject(k).getString("user_id");
                                                            exstasuserid = asuseridselected;
                                                        }
                                                }
                                        } catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }
                                }
                        }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent)
                        {

                        }
                });


              // Index 0 is the SELECT entry, so spinner index n maps to jarryLeadStatus element
              // n-1. For example, position 3 reads element 2.
              leadStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                            {
                                if (position != 0)
                                    {
                                        try
                                            {
                                                JSONObject statusObject = jarryLeadStatus.getJSONObject(position - 1);
                                                status_id  = statusObject.getString("lead_status_id");

                                                // Loads that status's sub-statuses. The return skips
                                                // the reset below, because both branches of
                                                // LoadSubStatus's response install a new adapter
                                                // anyway.
                                                LoadSubStatus(status_id);
                                                return;

                                            } catch (JSONException e)
                                            {
                                                e.printStackTrace();
                                            }
                                    }
                                // No category chosen (or it could not be read): reset the sub-status list
                                subStatusList = new ArrayList<>();
                                subStatusList.add("SELECT");

                                subStatusAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, subStatusList);
                                subStatusAdapter.setDropDownViewResource(R.layout.spinner_item);
                                subStatusSpinner.setAdapter(subStatusAdapter);
                                subStatusAdapter.notifyDataSetChanged();
                            }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent)
                            {
                            }
                    });

              // Uses the same SELECT offset as the status spinner. Position 0 leaves sub_status_id
              // unchanged, so the last pick, or "0", stays.
              subStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                            {
                                Log.d("-------------","onItemSelected --------------------------");
                                if (position != 0)
                                    {
                                        try
                                            {
                                                JSONObject statusObject = jarrySubStatus.getJSONObject(position - 1);
                                                sub_status_id =  statusObject.getString("lead_status_sub_list_id");
                                            } catch (JSONException e)
                                            {
                                                e.printStackTrace();
                                            }
                                    }
                            }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent)
                            {

                            }
                    });

            }


        /**
         * Inflates the menu that carries the save action handled below.
         */
        @Override
        public boolean onCreateOptionsMenu(Menu menu)
            {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.add_lead_activity_menu, menu);
                return true;
            }

        @Override
        public boolean onOptionsItemSelected(MenuItem item)
            {
                switch (item.getItemId())
                    {
                        // Save only queues the PUT; leaving the screen happens in the response
                        // callback. The break falls through to the final super call.
                        case R.id.action_save:

                            Updatedetails();
                            break;

                        // finish() only marks this activity to close, so the startActivity call
                        // after it still runs from here. It opens the lead list with the same
                        // empty filter extras used by back and by the save response.
                        case android.R.id.home:
                            finish();

                            Intent intent = new Intent(QuickeditActivity.this, AllLeadActivity.class);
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
                return super.onOptionsItemSelected(item);
            }

        /**
         * Turns the form into the update request. It reads the fields, lets the Edit helpers
         * settle each value against what was loaded, picks the priority id, then queues a PUT
         * whose JSON body is built later in getBody.
         */
        private void Updatedetails()
            {
                if (Priorityid == null)
                    {
                        // the lead's details have not come in (or could not be read): saving would blank the lead
                        Toast.makeText(QuickeditActivity.this, "Lead details not loaded.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                // Each value comes straight from its form field; the Edit helpers fall back to the
                // loaded value only when given null.
                fullname = name.getText().toString();
                location = loc.getText().toString();
                followupdate = date.getText().toString();
                followuptime = time.getText().toString();
                comment = commentText.getText().toString();

                EditnameFunction(fullname);
                Editlocation(location);
                Editdate(followupdate);
                Edittime(followuptime);
                Editcomment(comment);
                // Each helper writes its selected id field. A spinner value of "0" means no pick,
                // so the loaded id is used instead.
                EditAssigneduser();
                Editleadstatus();
                Editsubstatus();

                // Priority ids are hot 1 and warm 2; cold, or no checked button, gives 3.
                if (hot.isChecked())
                    {
                        selectedPriorityId = "1";
                    } else if (warm.isChecked())
                    {
                        selectedPriorityId = "2";
                    } else
                    {
                        selectedPriorityId = "3";
                    }
                Log.d("bodyyyy", lead_id);
                Log.d("bodyyyy", saveLocation);
                Log.d("bodyyyy", saveDate);
                Log.d("bodyyyy", saveTime);
                Log.d("bodyyyy", saveComment);
                Log.d("bodyyyy", saveLocation);

                Log.d("bodyyyy", selectedUserId);
                Log.d("bodyyyy", selectedLeadStatusId);
                Log.d("bodyyyy", selectedSubStatusId);

                // URL segments are the login company, the client company passed in as extra "s",
                // and the lead id.
                updateurl = "https://api.leadhub.example/api/UpdateLeadMobileData/" + company_id + "/" + client_company_id + "/" + lead_id;

                Log.d("jsonobject", updateurl);
                // Any non-empty response body counts as success and an empty one as failure; the
                // text itself is not parsed. Both outcomes close the screen and reopen the lead
                // list.
                StringRequest strReq = new StringRequest(Request.Method.PUT, updateurl, new Response.Listener<String>()
                    {

                        @Override
                        public void onResponse(final String response)
                            {
                                Log.d("UpdateResponse", response);
                                if (!response.isEmpty()) {
                                    Toast.makeText(QuickeditActivity.this, "Update Success", Toast.LENGTH_SHORT).show();
                                    finish();
                                    Intent intent = new Intent(QuickeditActivity.this, AllLeadActivity.class);
                                    intent.putExtra("type", "all_lead");
                                    intent.putExtra("leadName", "");
                                    intent.putExtra("priority", "0");
                                    intent.putExtra("fromDate", "");
                                    intent.putExtra("toDate", "");
                                    intent.putExtra("statusId", "");
                                    intent.putExtra("activityId", "");
                                    intent.putExtra("show_type", "L");
                                    startActivity(intent);

                                } else {
                                    Toast.makeText(QuickeditActivity.this, "Update Failed", Toast.LENGTH_SHORT).show();
                                    finish();
                                    Intent intent = new Intent(QuickeditActivity.this, AllLeadActivity.class);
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
                            }
                    }, new Response.ErrorListener()
                    {

                        // A network or HTTP error only shows a toast and keeps the screen open
                        // with the edits, so the user can press save again.
                        @Override
                        public void onErrorResponse(VolleyError error)
                            {
                                Toast.makeText(getApplicationContext(), "Please enable your internet", Toast.LENGTH_SHORT).show();
                            }
                    })
                    {

                        // Because getBody is overridden below, Volley does not build the body from
                        // these params. Returning null here has no effect on what is sent.
                        @Override
                        protected Map<String, String> getParams()
                            {
                                // Creating Map String Params.
                                Map<String, String> params = new HashMap<String, String>();

                                return null;

                            }

                        // Volley calls this when it sends the request, so the body reflects the
                        // save fields and the B2C button as they stand at that moment.
                        @Override
                        public byte[] getBody()
                            {
                                try
                                    {
                                        jsonobject = new JSONObject();
                                        // A personal (B2C) lead sends the name and location as
                                        // customer fields. Otherwise they go out as the client
                                        // company's name and location, with the customer fields
                                        // blanked.
                                        if (b2c.isChecked())
                                            {

                                                jsonobject.put("customer_name", saveName);
                                                jsonobject.put("customer_location", saveLocation);
                                                jsonobject.put("lead_folow_up_date", saveDate);
                                                jsonobject.put("lead_follow_up_time", saveTime);
                                                jsonobject.put("timeline_comments", saveComment);
                                                // The assignee comes from exstasuserid, which holds
                                                // the loaded assignee unless another user was picked
                                                // in the spinner.
                                                jsonobject.put("lead_assigned_user_id", exstasuserid);
                                                jsonobject.put("lead_status_id", selectedLeadStatusId);
                                                jsonobject.put("lead_substatusid", selectedSubStatusId);
                                                jsonobject.put("priority_id", selectedPriorityId);


                                            } else
                                            {
                                                jsonobject.put("customer_name", "");
                                                jsonobject.put("customer_location", "");
                                                jsonobject.put("client_company_name", saveName);
                                                jsonobject.put("client_company_location", saveLocation);
                                                jsonobject.put("lead_folow_up_date", saveDate);
                                                jsonobject.put("lead_follow_up_time", saveTime);
                                                jsonobject.put("timeline_comments", saveComment);
                                                jsonobject.put("lead_assigned_user_id", exstasuserid);
                                                jsonobject.put("lead_status_id", selectedLeadStatusId);
                                                jsonobject.put("lead_substatusid", selectedSubStatusId);
                                                jsonobject.put("priority_id", selectedPriorityId);

                                            }
                                        Log.d("jsonobject", jsonobject.toString());

                                    } catch (JSONException e)
                                    {
                                        // A failed put leaves jsonobject with only the keys added
                                        // so far, and that partial object is still encoded below.
                                        Log.e("JsonException", e.toString());
                                        Toast.makeText(QuickeditActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                                    }
                                byte[] body = null;
                                try
                                    {
                                        Log.i("savesearchjson", jsonobject.toString());
                                        // Every Java platform supports UTF-8, so body is non-null
                                        // once jsonobject has been created above.
                                        body = jsonobject.toString().getBytes("UTF-8");
                                    } catch (UnsupportedEncodingException e)
                                    {
                                        e.printStackTrace();
                                    }
                                return body;
                            }
                    };
                // With caching off, Volley neither answers this request from its cache nor stores
                // the response.
                strReq.setShouldCache(false);
                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(strReq, "req_login");

            }

    /**
     * Applies the same fallback rule to a general status. A leadststusid of "0" means no pick, so
     * Leadstatusid is used; any other value wins.
     */
    private void Editstatus() {

        if (leadststusid.equals("0")) {
            selectedStatusId = Leadstatusid;

        } else {
            selectedStatusId = leadststusid;
        }

    }

    /**
     * A "0" in assignedUserId means no pick and gives the loaded Assigneduserid. The body's
     * assignee, though, is taken from exstasuserid.
     */
    private void EditAssigneduser() {

        if (assignedUserId.equals("0")) {
            selectedUserId = Assigneduserid;

        } else {
            selectedUserId = assignedUserId;
        }

    }

    /**
     * Uses the picked status id, or the lead's stored status while status_id is still "0". For
     * example, status_id "0" with storedStatusId "4" sends "4".
     */
    private void Editleadstatus() {

        if (status_id.equals("0")) {
            selectedLeadStatusId = storedStatusId;

        } else {
            selectedLeadStatusId = status_id;
        }

    }

    /**
     * Applies the same rule to the sub-status. LoadSubStatus sets both sub_status_id and
     * storedSubStatusId to "0" when another status is picked or a status has no sub-statuses, so
     * the body then carries "0".
     */
    private void Editsubstatus() {

        if (sub_status_id.equals("0")) {
            selectedSubStatusId = storedSubStatusId;

        } else {
            selectedSubStatusId = sub_status_id;
        }

    }

    /**
     * Maps a null comment to an empty string so the body always holds a string; any other text is
     * sent as it is.
     */
    private void Editcomment( String comment) {
        if (comment == null || comment.equals("")) {
            saveComment = "";
        } else {
            saveComment = comment;
        }
    }

    /**
     * The parameter shadows the lower-case field. On null, the value loaded from the lead
     * (this.Followuptime) is used instead.
     */
    private void Edittime(String followuptime ) {

        if (followuptime == null ) {
            saveTime = this.Followuptime;
        } else {
            saveTime = followuptime;
        }

    }

    /**
     * Same rule for the date: null falls back to the loaded Followupdate.
     */
    private void Editdate(String followupdate)  {

        if (followupdate == null ) {
            saveDate = this.Followupdate;

        } else {
            saveDate = followupdate;
        }

    }

    /**
     * Same null fallback for the phone, using the loaded Phonenumber.
     */
    private void Editphonenumber(String phonenumber ) {

        if (phonenumber == null) {
            savePhone = this.Phonenumber;

        } else {
            savePhone = phonenumber;
        }
    }

    /**
     * Same rule for the location, falling back to the loaded Location.
     */
    private void Editlocation(String location ) {
        if (location == null ) {
            saveLocation = this.Location;
        } else {
            saveLocation = location;
        }

    }

    /**
     * Same rule for the name, falling back to the loaded Fullname.
     */
    private void EditnameFunction(String fullname) {

        if (fullname == null ) {
            saveName = this.Fullname;
        } else {
            saveName = fullname;
        }
    }

    /**
     * Fetches the lead and fills the form from the first element of the returned array. It then
     * starts the requests that depend on the lead: the assignee list and position, the status
     * position, the sub-status position and, for a company lead, the phone. An empty array or a
     * missing key throws JSONException, which stops the filling at that point, so Priorityid may
     * stay null and block saving.
     */
    private void LoadLeadDetailsbyID()
        {
            Log.d("leaddetailsbyidurl" , "https://api.leadhub.example/api/getLeadbyId/" + lead_id);
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    "https://api.leadhub.example/api/getLeadbyId/" + lead_id, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "lead response: " + response);

                    try {
                        jarraylead = new JSONArray(response);

                        jsonObject = jarraylead.getJSONObject(0);

                        Clientcompanyid = jsonObject.getString("client_company_id");

                        // A client_company_id of "0" marks a personal (B2C) lead that has its own
                        // name, location and phone. Any other id marks a company (B2B) lead whose
                        // phone is fetched separately.
                        if (Clientcompanyid.equals("0")) {
                            Fullname = jsonObject.getString("customer_name");
                            Location = jsonObject.getString("customer_location");
                            Phonenumber = jsonObject.getString("customer_contact");

                            b2c.setChecked(true);
                            b2b.setChecked(false);

                            name.setText(Fullname);
                            loc.setText(Location);
                            phoneno.setText(Phonenumber);

                        } else
                            {

                                b2b.setChecked(true);
                                b2c.setChecked(false);

                                CompanyLocation = jsonObject.getString("client_company_location");
                                Companyname = jsonObject.getString("client_company_name");
                                name.setText(Companyname);
                                loc.setText(CompanyLocation);
                                loadclientcompanydetails();

                            }

                        Followupdate = jsonObject.getString("lead_folow_up_date");
                        Followuptime = jsonObject.getString("lead_follow_up_time");
                        Comment = jsonObject.getString("lead_comments");
                        Assigneduserid = jsonObject.getString("lead_assigned_user_id");
                        Assignedusername = jsonObject.getString("assigned_user_name");
                        exstasusername = Assignedusername;


                        // Builds the assignee spinner with this lead's assignee as its first
                        // entry.
                        LoadAssigneduserspinner(Assigneduserid, Assignedusername);

                        storedStatusId = jsonObject.getString("lead_status_id");
                        storedSubStatusId = jsonObject.getString("lead_status_sub_category_id");
                        // This is set only after the earlier keys have parsed, so a non-null
                        // Priorityid tells Updatedetails that the lead loaded.
                        Priorityid = jsonObject.getString("lead_priority_id");

                        Log.d("jsonobject", storedStatusId);
                        Log.d("jsonobject", storedSubStatusId);

                        date.setText(Followupdate);
                        time.setText(Followuptime);

                        // An empty comment, or the text "null" that org.json's getString returns
                        // for a JSON null, shows as an empty field.
                        if (!Comment.equals(null) && !Comment.equals("") && !Comment.equals("null")) {
                            commentText.setText(Comment);
                        } else {
                            commentText.setText("");
                        }



                        // Maps 1 to hot and 2 to warm, with anything else cold, matching the ids
                        // Updatedetails sends back.
                        if (Priorityid.equals("1")) {
                            hot.setChecked(true);
                            warm.setChecked(false);
                            cold.setChecked(false);

                        } else if (Priorityid.equals("2")) {
                            warm.setChecked(true);
                            hot.setChecked(false);
                            cold.setChecked(false);

                        } else {
                            cold.setChecked(true);
                            hot.setChecked(false);
                            warm.setChecked(false);

                        }

                        // Looks up the assignee's index through a second fetch of the company
                        // users. This also replaces jarryAssignedUser, which the assignee listener
                        // reads, and whichever of the two user requests answers last leaves its
                        // array there.
                        getassigneduseridposition();
                        Log.d(TAG, "productBYCategoryListResponse: "+ storedStatusId);

                        // A stored status of "0" means the lead has none, so the status spinner
                        // stays on SELECT.
                        if (!storedStatusId.equals("0"))
                            {
                                getLeadStatusidposition();
                            }

                        // The stored sub-status is looked up in its parent status's list, and the
                        // index is only recorded here. LoadSubStatus applies it once the stored
                        // status is selected, so this response must arrive before that sub-status
                        // list does.
                        if (!storedSubStatusId.equals("0"))
                            {
                                substatusurl = "https://api.leadhub.example/api/getLeadStatus_SubList/" + company_id + "/" + storedStatusId;
                                Log.d("substatusurl" , "productBYCategoryListResponse: " +substatusurl);
                                StringRequest strReq_B2B = new StringRequest(Request.Method.GET, "https://api.leadhub.example/api/getLeadStatus_SubList/" + company_id + "/" + storedStatusId,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                try {

                                                    Log.d(TAG, "productBYCategoryListResponse: "+ response);

                                                    jarrySubStatus = new JSONArray(response);
                                                    for (subStatusIndex = 0; subStatusIndex < jarrySubStatus.length();
                                                         subStatusIndex++) {

                                                        SubStatus = jarrySubStatus.getJSONObject(subStatusIndex);


                                                        // Ids are compared as text, so they must match the
                                                        // stored string exactly.
                                                        String idSubStatus = SubStatus.getString("lead_status_sub_list_id");
                                                        if (idSubStatus.equals(storedSubStatusId)) {
                                                            // Spinner index is offset by the leading "SELECT" entry
                                                            substatusposition  = subStatusIndex + 1;
                                                            break;

                                                        }
                                                    }




                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(getApplicationContext(), "Please enable your internet", Toast.LENGTH_LONG).show();
                                    }
                                }) {
                                };

                                AppController.getInstance().addToRequestQueue(strReq_B2B, "req_login");

                            }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "Please enable your internet", Toast.LENGTH_LONG).show();
                }
            }) {
            };
            AppController.getInstance().addToRequestQueue(strReq, "req_login");
        }


    /**
     * Fetches the client company record and shows the first element's customer_mobile_number as
     * the phone. Failures are silent and leave the phone field as it was.
     */
    private void loadclientcompanydetails()
        {
            Log.d("leadB2Bdetailsbyidurl" , "https://api.leadhub.example/api/getSearchBtB/" + company_id + "/" + Clientcompanyid);
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    "https://api.leadhub.example/api/getSearchBtB/" + company_id + "/" + Clientcompanyid, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "lead response: " + response);

                    try {
                        jarrayb2b = new JSONArray(response);

                        jsonb2b = jarrayb2b.getJSONObject(0);

                        CompanyPhonenumber =  jsonb2b.getString("customer_mobile_number");

                        phoneno.setText(CompanyPhonenumber);
                    }
                    catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
            };
            AppController.getInstance().addToRequestQueue(strReq, "req_login");
        }

/**
 * Builds the assignee spinner: the current assignee's name at index 0, then every company user's
 * full_name in server order. For example, current "User A" with users [User A, User B] gives [User
 * A, User A, User B], and after removal [User A, User B]. The listener treats index 0 as keeping
 * the current assignee.
 */
public void LoadAssigneduserspinner(String exstasuserid, String exstasusername) {

    // Stores the loaded assignee, so the save body sends it unless another user is picked.
    this.exstasuserid = exstasuserid;
    this.exstasusername = exstasusername;
    assignedUserList=new ArrayList<>();

    Log.d("exsuser"," here..: "+exstasusername);
    assignedUserList.add(0, this.exstasusername);

    Log.d("assigneduserdropdownurl" , "https://api.leadhub.example/api/getCompanyUsers/" + company_id + "/" + user_id);
    StringRequest strReq_B2B = new StringRequest(Request.Method.GET,
            "https://api.leadhub.example/api/getCompanyUsers/" + company_id + "/" + user_id, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d(TAG, "assignedUserList Response: " + response);

            try {

                // Replaces the array that the assignee listener matches names against.
                jarryAssignedUser = new JSONArray(response);

                int usercount = jarryAssignedUser.length();

                // An empty user array leaves only the current assignee in the list.
                if (usercount > 0)
                    for (int i = 0; i < usercount; i++) {

                        assignedUserList.add(jarryAssignedUser.getJSONObject(i).getString("full_name"));
                    }
                // The current assignee is already at index 0; drop it from the rest of the list
                int postitionspinner = 1;
                // Starts at index 1 so the top entry, the current assignee, is never removed.
                while (postitionspinner < assignedUserList.size()) {
                    if (exstasusername.equals(assignedUserList.get(postitionspinner)))
                        {
                            assignedUserList.remove(postitionspinner);
                        }
                    postitionspinner++;
                }

                assignedUserAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, assignedUserList);
                assignedUserAdapter.setDropDownViewResource(R.layout.spinner_item);
                assignedUserSpinner.setAdapter(assignedUserAdapter);
                assignedUserAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }) {
    };
    AppController.getInstance().addToRequestQueue(strReq_B2B, "req_login");


}


    /**
     * Refetches the company users and records the zero-based array index of the lead's assignee in
     * assigneduserposition, with no SELECT offset. If no user matches, the field keeps its
     * previous value, which is 0 at the start.
     */
    private void getassigneduseridposition()
        {
            StringRequest strReq_B2B = new StringRequest(Request.Method.GET,
                    "https://api.leadhub.example/api/getCompanyUsers/" + company_id + "/" + user_id, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "assignedUserListposition Response: " + response);

                    try {
                        jarryAssignedUser = new JSONArray(response);
                        for (position = 0; position < jarryAssignedUser.length();
                             position++) {
                            Assigneduser = jarryAssignedUser.getJSONObject(
                                    position);
                            String assignedauserid = Assigneduser.getString("user_id");

                            if (assignedauserid.equals(Assigneduserid))
                                {
                                    assigneduserposition  = position;
                                    break;
                                }
                        }
                    } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
            };

            AppController.getInstance().addToRequestQueue(strReq_B2B, "req_login");
        }

    /**
     * Fills the status spinner with SELECT followed by each lead_status_name in server order. Both
     * the listener's position-1 lookup and getLeadStatusidposition's +1 depend on this order.
     */
    private void LoadLeadStatusspinner() {

        leadStatusList=new ArrayList<>();
        leadStatusList.add("SELECT");

        Log.d("productCategoryListurl" , statusurl);
        StringRequest strReq_B2B = new StringRequest(Request.Method.GET,
                statusurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "productCategoryList Response: " + response);

                try {

                    jarryLeadStatus = new JSONArray(response);

                    int statuscount = jarryLeadStatus.length();

                    if (statuscount > 0)
                        for (int i = 0; i < statuscount; i++) {

                            leadStatusList.add(jarryLeadStatus.getJSONObject(i).getString("lead_status_name"));
                        }

                    leadStatusAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, leadStatusList);
                    leadStatusAdapter.setDropDownViewResource(R.layout.spinner_item);
                    leadStatusSpinner.setAdapter(leadStatusAdapter);
                    leadStatusAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Please enable your internet", Toast.LENGTH_LONG).show();
            }
        }) {
        };
AppController.getInstance().addToRequestQueue(strReq_B2B, "req_login");
    }

    /**
     * Replaces the sub-status spinner with SELECT plus the sub-statuses of the given status. For
     * the lead's stored status it selects substatusposition; for any other status it clears both
     * sub-status ids, so the save sends "0" until the user picks one.
     */
    private void LoadSubStatus(String status_id)
        {
            substatusurl =     "https://api.leadhub.example/api/getLeadStatus_SubList/"+ company_id+ "/" + status_id;

            StringRequest strReq_B2B = new StringRequest(Request.Method.GET,
                    substatusurl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        Log.d(TAG, "productsByCategoryList :" + response);

                        // Replaces the array that the sub-status listener indexes.
                        jarrySubStatus = new JSONArray(response);
                        subStatusList = new ArrayList<>();
                        subStatusList.add("SELECT");

                        int substatuscount = jarrySubStatus.length();

                        if (substatuscount > 0) {
                            for (int i = 0; i < substatuscount; i++) {
                                subStatusList.add( jarrySubStatus.getJSONObject(i).getString("lead_status_sub_list_name"));
                            }

                            subStatusAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, subStatusList);
                            subStatusAdapter.setDropDownViewResource(R.layout.spinner_item);
                            subStatusSpinner.setAdapter(subStatusAdapter);
                            // the lead's own sub-status is pre-selected in its own status only; another status starts with none
                            if (status_id.equals(storedStatusId)) {
                                // substatusposition is 0, which selects SELECT, unless the stored
                                // sub-status was found earlier.
                                subStatusSpinner.setSelection(substatusposition);
                            } else {
                                sub_status_id = "0";
                                storedSubStatusId = "0";
                            }
                            subStatusAdapter.notifyDataSetChanged();
                        } else
                            {

                                // An empty list leaves only SELECT in the spinner.
                                Toast.makeText(getApplicationContext(), "Only category available.", Toast.LENGTH_LONG).show();
                                // no sub-status for this status: none shown, none saved
                                subStatusAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, subStatusList);
                                subStatusAdapter.setDropDownViewResource(R.layout.spinner_item);
                                subStatusSpinner.setAdapter(subStatusAdapter);
                                sub_status_id = "0";
                                storedSubStatusId = "0";
                            }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "Please enable your internet", Toast.LENGTH_LONG).show();
                }
            }) {
            };
            AppController.getInstance().addToRequestQueue(strReq_B2B, "req_login");
        }
    /**
     * Refetches the status list and selects the lead's stored status at array index + 1 because of
     * SELECT; for example, a match at element 2 selects position 3. A changed selection fires the
     * status listener, which loads that status's sub-statuses and so pre-selects the stored
     * sub-status. The adapter from LoadLeadStatusspinner must already be set.
     */
    private void getLeadStatusidposition()
        {
            StringRequest strReq_B2B = new StringRequest(Request.Method.GET,
                    statusurl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "productCategoryList Response: " + response);

                    try {
                        // Also replaces jarryLeadStatus, which the status listener indexes.
                        jarryLeadStatus = new JSONArray(response);
                        for (statusIndex= 0; statusIndex < jarryLeadStatus.length();
                             statusIndex++) {
                            LeadStatus = jarryLeadStatus.getJSONObject(
                                    statusIndex);
                            String idStatus = LeadStatus.getString("lead_status_id");

                            if (idStatus.equals(storedStatusId)) {
                                statusposition  = statusIndex + 1;
                                leadStatusSpinner.setSelection(statusposition);
                                break;
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "Please enable your internet", Toast.LENGTH_LONG).show();
                }
            }) {
            };

            AppController.getInstance().addToRequestQueue(strReq_B2B, "req_login");


        }


    /**
     * Formats the picked time in 12-hour form with an English AM/PM marker. For example, hour 14
     * and minute 5 give "02:05 PM".
     */
    private void updateTimePlace()
        {
            String timeFormat = "hh:mm a";
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.ENGLISH);

            time.setText(sdf.format(dateTime.getTime()));
        }

    /**
     * Formats the picked date as yyyy-MM-dd. For example, month index 2 and day 9 give text ending
     * in "-03-09".
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        date.setText(sdf.format(dateTime.getTime()));
    }

    /**
     * Opens the date picker at dateTime, which starts at today and afterwards holds the last
     * picked date. The loaded follow-up date in the field is not parsed into it.
     */
    private void updateDate() {
        new DatePickerDialog(this, dateSetListener,
                dateTime.get(Calendar.YEAR),
                dateTime.get(Calendar.MONTH),
                dateTime.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Opens a 12-hour time picker at dateTime's hour and minute, matching the hh:mm a label.
     */
    private void updateTime() {
        new TimePickerDialog(this, timeSetListener,
                dateTime.get(Calendar.HOUR_OF_DAY),
                dateTime.get(Calendar.MINUTE), false).show();
    }

    /**
     * Back does not simply pop this screen. It closes it and opens the lead list with empty
     * filters, like Up and the save response.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(QuickeditActivity.this, AllLeadActivity.class);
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


}
