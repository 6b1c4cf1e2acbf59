/*
 * Lets a user either end a short-distance stop or start a longer journey by choosing from lists
 * loaded from the server, then posts a duty record with location, battery, network and GPS state.
 * onCreate reads the "for" extra, hides the controls the other flow uses, and starts two GET
 * requests that fill spinners. Each list starts with a "SELECT" placeholder, and each spinner's
 * listener copies the chosen item's id into a hidden TextView. Submit checks those ids, then
 * checkGPSValue waits in the background for a stored location before dutySharing posts a JSON
 * array, updates session journey flags and returns to MainActivity. Battery level comes from a
 * receiver registered in onCreate and unregistered in onDestroy.
 */
package com.taldalix.bronetsales.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.app.CommonClass;
import com.taldalix.bronetsales.db.SQLiteHandler_Bronet;
import com.taldalix.bronetsales.session.SessionManager;
import com.taldalix.bronetsales.session.SessionManagerGPS;

import dmax.dialog.SpotsDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chosen ids live as text in hidden TextViews rather than in fields, so an empty string is how
 * every check below recognises "nothing selected".
 */
public class StopSummaryActivity extends AppCompatActivity {

    private static final String TAG = LeadActivity.class.getSimpleName();
    private SQLiteHandler_Bronet db;
    private SessionManager session;
    private SessionManagerGPS sessionGPS;

    EditText summaryEditText;
    Button submit;
    TextView hidden_view_type;
    TextView hidden_travel_mode;
    TextView hidden_activity_type;
    TextView visitTextView;
    EditText destinationEditText;
    TextView activityTypeTextView;
    TextView startLongTextView;
    Spinner viewTypeSpinner;
    ArrayAdapter<String> travelModeAdapter;
    ArrayAdapter<String> viewTypeAdapter;
    ArrayAdapter<String> activityTypeAdapter;
    ArrayList<String> travelModeList;
    ArrayList<String> viewTypeList;
    ArrayList<String> activityTypeList;
    /**
     * Raw server arrays are kept so that spinner position p maps to element p - 1; the offset
     * skips the "SELECT" placeholder at position 0.
     */
    JSONArray jarryViewType;
    JSONArray jarryTravelType;
    JSONArray jarryActivityType;
    Spinner travelModeSpinner;
    Spinner activityTypeSpinner;

    private String user_id;
    private String company_id;
    /**
     * Holds the "for" extra; "short_distance" selects the stop flow, and any other value selects
     * the journey-start flow.
     */
    private String type;
    private AlertDialog progressDialog;
    /**
     * Written by mBroadcastReceiver from battery broadcasts; it stays 0 until one arrives, and
     * becomes -1 if a broadcast lacks the "level" extra.
     */
    private int level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_summary);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // SqLite database handler
        db = new SQLiteHandler_Bronet(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        sessionGPS = new SessionManagerGPS(getApplicationContext());
        progressDialog = new SpotsDialog(this, R.style.Custom);
        // Fetching user details from sqlite
        HashMap<String, String> user = db.getLoginDetails();
        // company_id goes into both list URLs, and user_id plus company_id into the path of the
        // duty POST.
        this.user_id = user.get("user_id");
        this.company_id = user.get("company_id");
        // Registering for the sticky battery broadcast delivers the current value soon after, so
        // level is normally filled before the user submits; onDestroy removes this receiver.
        this.registerReceiver(this.mBroadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        Intent i = getIntent();
        // The launching intent must carry extras with a "for" entry, because type is dereferenced
        // a few lines below without a null check.
        type = i.getExtras().getString("for");
        visitTextView = findViewById(R.id.visitTextView);
        startLongTextView = findViewById(R.id.startLongTextView);
        destinationEditText = findViewById(R.id.destinationEditText);
        summaryEditText = findViewById(R.id.summary_textArea);
        hidden_view_type = findViewById(R.id.view_type_id_hidden);
        hidden_travel_mode = findViewById(R.id.travel_mode_id_hidden);
        hidden_activity_type = findViewById(R.id.activity_type_id_hidden);
        activityTypeTextView = findViewById(R.id.activityTypeTextView);
        // All three hidden ids start empty, so submit sees every selection as missing until a
        // listener writes a real id.
        hidden_view_type.setText("");
        hidden_travel_mode.setText("");
        hidden_activity_type.setText("");
        submit = findViewById(R.id.submit_button);
        travelModeSpinner = findViewById(R.id.travel_mode_spinner);
        viewTypeSpinner = findViewById(R.id.view_type_spinner);
        activityTypeSpinner = findViewById(R.id.activity_type_spinner);
        // The short flow shows visit type and travel mode, while the long flow shows activity
        // type, travel mode and destination; the travel-mode spinner stays visible in both.
        if (type.equals("short_distance")) {
            activityTypeTextView.setVisibility(View.GONE);
            activityTypeSpinner.setVisibility(View.GONE);
            destinationEditText.setVisibility(View.GONE);
            startLongTextView.setVisibility(View.GONE);
        } else {
            viewTypeSpinner.setVisibility(View.GONE);
            visitTextView.setVisibility(View.GONE);
        }
        // Download Activity Type
        downloadActivityType();
        //Download View Type and Travel Mode
        downloadViewType();
        //manage travel type id
        travelModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("-------------", "onItemSelected --------------------------");
                // Position 0 is the "SELECT" placeholder; for example, position 3 reads element 2
                // of jarryTravelType and stores its "mode_id".
                if (position != 0) {
                    try {
                        hidden_travel_mode.setText(jarryTravelType.getJSONObject(position - 1).getString("mode_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    hidden_travel_mode.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //manage view type id
        viewTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("-------------", "onItemSelected --------------------------");
                if (position != 0) {
                    try {
                        // Same position-minus-one mapping as the travel spinner, reading
                        // "view_type_id" from the view-type array.
                        hidden_view_type.setText(jarryViewType.getJSONObject(position - 1).getString("view_type_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    hidden_view_type.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //manage activity type id
        activityTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("-------------", "onItemSelected --------------------------");
                if (position != 0) {
                    try {
                        // Same position-minus-one mapping, reading "journey_type_id" from the
                        // activity-type array.
                        hidden_activity_type.setText(jarryActivityType.getJSONObject(position - 1).getString("journey_type_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    hidden_activity_type.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Ids come from the hidden views, not the spinners, so an item whose id lookup
                // failed still counts as unselected.
                String visitId = hidden_view_type.getText().toString();
                String activityTypeId = hidden_activity_type.getText().toString();
                String modeId = hidden_travel_mode.getText().toString();
                String summary = summaryEditText.getText().toString();
                String destination = destinationEditText.getText().toString();

                if (type.equals("short_distance")) {
                    // The short flow needs visit type and travel mode; the summary may be empty.
                    if (!visitId.equals("") && !modeId.equals("")) {
                        // Disabling submit stops a second send while the GPS wait runs; only the
                        // Retry button in the GPS dialog enables it again.
                        submit.setEnabled(false);
                        CommonClass.hideKeyboardFrom(StopSummaryActivity.this, v);
                        // Arguments are, in order, flag, action, lead id, comments, travel, visit
                        // and activity; flag "0" means no location has been confirmed yet.
                        new checkGPSValue().execute("0", "stop", session.getLeadIdOfJourney(), summary, modeId, visitId, "1");
                    } else {
                        if (visitId.equals("") && modeId.equals("")) {
                            Toast.makeText(StopSummaryActivity.this, "Select Visit type and Travel Mode", Toast.LENGTH_SHORT).show();
                        } else if (visitId.equals("")) {
                            Toast.makeText(StopSummaryActivity.this, "Select Visit type", Toast.LENGTH_SHORT).show();
                        } else if (modeId.equals("")) {
                            Toast.makeText(StopSummaryActivity.this, "Select Travel Mode", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The long flow needs destination, summary and activity type; travel mode and
                    // visit type are not checked and may be sent as empty strings.
                    if (!destination.equals("") && !summary.equals("") && !activityTypeId.equals("")) {
                        // The destination is joined after a "@@@" separator, so summary "ok" with
                        // destination "depot" is sent as "ok@@@depot".
                        summary = summary + "@@@" + destination;
                        // Session values are written before the request; dutySharing reads the
                        // activity type back from the session for the first record.
                        session.setLeadIdOfJourney("0");
                        session.setJourneyMode(modeId);
                        session.setActivityType(activityTypeId);
                        submit.setEnabled(false);
                        // A start carries lead id "0", matching the lead id just stored in the
                        // session.
                        new checkGPSValue().execute("0", "start", "0", summary, modeId, visitId, activityTypeId);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please all fields", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    //download activity type
    public void downloadActivityType() {
        // The list is rebuilt on every call so the placeholder always sits at position 0.
        activityTypeList = new ArrayList<>();
        activityTypeList.add("SELECT");
        Log.d("brucewayne", "Activity type  : https://backend.example/api/getJourneyTypeMob/" + company_id);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                "https://backend.example/api/getJourneyTypeMob/" + company_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "viewTypeList Response: " + response);
                try {
                    // The response must be a JSON array of objects with a "type" field; any parse
                    // failure skips the adapter, leaving the spinner empty.
                    jarryActivityType = new JSONArray(response);
                    int size = jarryActivityType.length();
                    // An empty array still produces an adapter holding only "SELECT", so the long
                    // flow cannot pass validation.
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            activityTypeList.add(jarryActivityType.getJSONObject(i).getString("type"));
                        }
                    }
                    // A new adapter is built per response and bound to the spinner, which resets
                    // its selection to position 0.
                    activityTypeAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, activityTypeList);
                    activityTypeAdapter.setDropDownViewResource(R.layout.spinner_item);
                    activityTypeSpinner.setAdapter(activityTypeAdapter);
                    activityTypeAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only a toast is shown; with no adapter the activity-type id stays empty, and the
                // long-flow submit is refused.
                Toast.makeText(getApplicationContext(), "Please enable your internet", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", "kkk");
                params.put("password", "kkkll");
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    //download the travel mode & visit type
    public void downloadViewType() {
        // Both lists get their placeholder here, before the request, because one response fills
        // both spinners.
        viewTypeList = new ArrayList<String>();
        viewTypeList.add("SELECT");
        travelModeList = new ArrayList<String>();
        travelModeList.add("SELECT");
        Log.d("brucewayne", "viewtype : https://backend.example/api/m.getViewTypeMode/" + company_id);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                "https://backend.example/api/m.getViewTypeMode/" + company_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The response must be an object with a "type" array for visit types and a
                    // "travel" array for travel modes.
                    JSONObject jObj = new JSONObject(response);
                    int size = jObj.length();
                    // size counts the object's keys, so an empty object skips both loops and
                    // leaves only the placeholders; a missing array throws and skips both
                    // adapters.
                    if (size > 0) {
                        //download view types
                        jarryViewType = jObj.getJSONArray("type");
                        for (int i = 0; i < jarryViewType.length(); i++) {
                            viewTypeList.add(jarryViewType.getJSONObject(i).getString("view_type_name"));
                        }
                        //download travel mode
                        jarryTravelType = jObj.getJSONArray("travel");
                        for (int j = 0; j < jarryTravelType.length(); j++) {
                            travelModeList.add(jarryTravelType.getJSONObject(j).getString("mode"));
                        }
                    }
                    // Both adapters are set only after both arrays have parsed, so a fault in
                    // either leaves both spinners empty.
                    viewTypeAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, viewTypeList);
                    viewTypeAdapter.setDropDownViewResource(R.layout.spinner_item);
                    viewTypeSpinner.setAdapter(viewTypeAdapter);
                    viewTypeAdapter.notifyDataSetChanged();
                    travelModeAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, travelModeList);
                    travelModeAdapter.setDropDownViewResource(R.layout.spinner_item);
                    travelModeSpinner.setAdapter(travelModeAdapter);
                    travelModeAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path only logs and shows a toast; no retry is queued.
                Log.d(TAG, "Entered credentials are wrong: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Please enable your internet", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", "kkk");
                params.put("password", "kkkll");
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Carries the seven string arguments from doInBackground to onPostExecute, so the result can
     * be sent or re-run with the same values.
     */
    public class Wrapper {
        public String action;
        public String flag;
        public String lead_id;
        public String comments;
        public String travel;
        public String visit;
        public String activity;
    }

    /**
     * Expects exactly seven string parameters in the order flag, action, lead id, comments,
     * travel, visit, activity; a first "1" forces sending whether or not a location was found.
     */
    private class checkGPSValue extends AsyncTask<String, Void, Wrapper> {

        @Override
        protected void onPreExecute() {
            // The progress dialog covers the background wait of up to about 20 seconds.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final Wrapper w) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Only flag "1" sends the records; any other value asks the user, if the screen is still
            // there, to continue or retry.
            if (w.flag.equals("1")) {
                dutySharing(w.action, w.lead_id, w.comments, w.travel, w.visit, w.activity);
            } else if (!isDestroyed()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(StopSummaryActivity.this);
                builder.setCancelable(false);
                builder.setTitle("GPS Not Available");
                builder.setMessage("GPS not available due to low GPS signal, you can Retry or Continue.");
                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continue re-runs the task with flag "1", so after the same polling the
                        // result is sent even if the stored coordinate is still zero.
                        new checkGPSValue().execute("1", w.action, w.lead_id, w.comments, w.travel, w.visit, w.activity);
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry only resets state and lets the user press submit again; nothing is
                        // re-sent automatically.
                        submit.setEnabled(true);
                        // An "offDuty" action restores duty to true; every other action, including
                        // the "stop" and "start" sent from here, sets duty false, clears the
                        // first-coordinates flag and wipes the stored location.
                        if (w.action.equals("offDuty")) {
                            session.setDuty(true);
                        } else {
                            session.setDuty(false);
                            session.setFirstCoordinates(false);
                            sessionGPS.clearLocation();
                        }
                        dialog.cancel();
                    }
                });
                builder.show();
            }
            super.onPostExecute(w);
        }

        @Override
        protected Wrapper doInBackground(String... params) {
            // Polls up to 10 times with a 2-second sleep, about 20 seconds at most; an interrupted
            // sleep leaves i unchanged, so that attempt repeats.
            int i = 0;
            String flag = params[0];
            String action = params[1];
            String lead_id = params[2];
            String comments = params[3];
            String travel = params[4];
            String visit = params[5];
            String activity = params[6];
            // Wait up to 10 times 2 seconds for a stored location
            while (i < 10) {
                HashMap<String, Double> userDetails = sessionGPS.getUserDetails();
                String latitude = userDetails.get("longitude").toString();
                String longitude = userDetails.get("latitude").toString();
                Log.d("-------sam--------", "lati : " + latitude + "\n" + "longi : " + longitude);
                // "0.0" is the text form of a zero double and is taken to mean no location is
                // stored yet.
                if (latitude.equals("0.0")) {
                    try {
                        Thread.sleep(2000);
                        Log.d("inside sleep", "Sleeping-------------------------------------");
                        i++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A nonzero value forces flag "1"; otherwise the incoming flag is kept, "0" on
                    // the first pass or "1" after Continue.
                    flag = "1";
                    break;
                }
            }
            Wrapper wrapper = new Wrapper();
            wrapper.flag = flag;
            wrapper.action = action;
            wrapper.lead_id = lead_id;
            wrapper.comments = comments;
            wrapper.travel = travel;
            wrapper.visit = visit;
            wrapper.activity = activity;
            return wrapper;
        }
    }

    /**
     * Builds one or two duty records from the stored location and device state, then POSTs them
     * once; the response decides the session flags.
     */
    private void dutySharing(final String action, final String lead_id, final String comments, final String travel, final String visit, final String activity_type_id) {
        showDialog();
        // Time is in whole seconds; the reach record gets one second more, so with tsLong 1000 the
        // records carry "1000" and "1001".
        Long tsLong = System.currentTimeMillis() / 1000;
        final Long now = tsLong + 1;
        final String time = tsLong.toString();
        final String ts_now = now.toString();
        // Network and GPS state are captured at send time, not when the user pressed submit.
        final Boolean network = checkInternetConnection();
        final Boolean gps = checkGPSConnection();

        // Location is read again here rather than reused from the wait, so it reflects the latest
        // stored values.
        HashMap<String, Double> userDetails = sessionGPS.getUserDetails();
        String latitude = userDetails.get("longitude").toString();
        String longitude = userDetails.get("latitude").toString();

        JSONArray array = new JSONArray();
        // The first record takes its activity type from the session, not from activity_type_id; in
        // the long flow both were set from the same value.
        array.put(getFullDutyJson(action, session.getActivityType(), time, lead_id, comments, visit, travel, latitude, longitude, level, network, gps));

        // A "reach" record is added only in the long flow and only when the activity id is neither
        // "6" nor "2"; for example, id "3" sends [start, reach], while id "2" sends only start.
        if (!(activity_type_id.equals("6") || type.equals("short_distance") || activity_type_id.equals("2"))) {
            array.put(getFullDutyJson("reach", activity_type_id, ts_now, lead_id, "", visit, travel, latitude, longitude, level, network, gps));
        }

        Log.d("setLongJourney", "" + session.isLongJourney());
        final String jsonArray = array.toString();
        Log.d(TAG, "jsonArray : " + jsonArray);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/api/SetFullDuty2/" + user_id + "/" + company_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                Log.d(TAG, response);
                try {
                    JSONArray jarry = new JSONArray(response);
                    // A non-null first element counts as success; "[]" and "[null]" both fall to
                    // the Try Again branch, and a non-array reply throws and keeps the user on
                    // this screen with submit still disabled.
                    if (!jarry.isNull(0)) {
                        // The short flow calls setJourney with only the fourth flag true and
                        // clears the on-journey flag; the long flow sets the second flag for
                        // activity "2" and the third otherwise, and both long cases mark a long
                        // journey.
                        if (type.equals("short_distance")) {
                            session.setJourney(false, false, false, true);
                            session.setOnJourney(false);
                        } else {
                            if (activity_type_id.equals("2")) {
                                session.setJourney(false, true, false, false);
                                session.setLongJourney(true);
                            } else {
                                session.setJourney(false, false, true, false);
                                session.setLongJourney(true);
                            }
                        }
                        // Success and the Try Again branch both end the same way, by opening
                        // MainActivity and finishing this screen.
                        Intent intent = new Intent(StopSummaryActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(StopSummaryActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(StopSummaryActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also returns to MainActivity without resending, so the user
                // must start the action again from there.
                hideDialog();
                Log.d(TAG, "onErrorResponse(VolleyError error.. ");
                Log.d(TAG, "Entered credentials are wrong: " + error.getMessage());
                Toast.makeText(StopSummaryActivity.this, "Try again.", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(StopSummaryActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return jsonArray.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", jsonArray, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // A 12-second timeout with zero retries means Volley sends the POST at most once.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // Stores the raw "level" extra without dividing by the "scale" extra, so it is a
            // percentage only where the device's scale is 100.
            level = intent.getIntExtra("level", -1);

        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate; without it the receiver
        // would leak.
        this.unregisterReceiver(this.mBroadcastReceiver);
        super.onDestroy();
        // The dialog is dismissed so its window does not outlive the activity, and nulling it
        // makes showDialog and hideDialog skip later calls.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back and Up both start MainActivity and finish this screen, rather than returning to
        // whatever was below it on the stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        return true;
    }

    /**
     * The null check lets this run safely after onDestroy has cleared the dialog.
     */
    private void showDialog() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private boolean checkInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports both available and connected.
        if (cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    private boolean checkGPSConnection() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Reports only whether the GPS provider is switched on, not whether it currently has a
        // fix.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

    /**
     * Builds one duty record. "id" is always "1", battery is sent as an int and the two states as
     * booleans; if a put throws, the partly filled object is still returned.
     */
    public JSONObject getFullDutyJson(String status, String activity_id, String time, String lead, String comment, String visit_type_id, String job_mode_id, String latitude, String longitude, int battery_percent, Boolean online, Boolean gps) {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("id", "1");
            jsonobj.put("action", status);
            jsonobj.put("activity_type", activity_id);
            jsonobj.put("time", time);
            jsonobj.put("lead_id", lead);
            jsonobj.put("comment", comment);
            jsonobj.put("visit_mode", visit_type_id);
            jsonobj.put("travel_mode", job_mode_id);
            jsonobj.put("latitude", latitude);
            jsonobj.put("longitude", longitude);
            jsonobj.put("battery", battery_percent);
            jsonobj.put("network", online);
            jsonobj.put("gps", gps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonobj;
    }
}
