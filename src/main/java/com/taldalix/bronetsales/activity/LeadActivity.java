/*
 * Shows a paged list of leads and starts a journey to a lead the user taps. The search filters
 * from the launching intent are built once into a JSON array string, and that string is POSTed as
 * the body of every page request. Pages are added to one shared list that the adapter reads, and
 * scrolling asks for further pages. A confirmed tap saves the lead id in the session and runs an
 * AsyncTask that polls stored coordinates for a GPS fix. Then dutySharing posts a duty record with
 * battery, network and GPS state and returns to MainActivity.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.adapter.LeadsAdapter;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.bean.LeadBean;
import com.taldalix.bronetsales.db.SQLiteHandler_Bronet;
import com.taldalix.bronetsales.recyclerview.ClickListener;
import com.taldalix.bronetsales.recyclerview.DividerItemDecoration;
import com.taldalix.bronetsales.recyclerview.EndlessRecyclerViewScrollListener;
import com.taldalix.bronetsales.recyclerview.RecyclerTouchListener;
import com.taldalix.bronetsales.session.SessionManager;
import com.taldalix.bronetsales.session.SessionManagerGPS;

import dmax.dialog.SpotsDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The battery receiver is registered in onCreate and unregistered in onDestroy, so the two calls
 * must stay paired.
 */
public class LeadActivity extends AppCompatActivity {

    /**
     * Search filters read from the intent extras. They stay null when the activity was started
     * without extras.
     */
    String leadName, priority, fromDate, toDate, statusId, activityId, show_type;
    String id, cccname;
    /**
     * Built once in onCreate. The serialized form is reused unchanged as the body of every page
     * request, so later pages use the same filters as page 0.
     */
    JSONArray jsonSearchArray;
    String stringJsonSearchArray;
    private static final String TAG = LeadActivity.class.getSimpleName();

    /**
     * Every loaded page is appended here. The adapter is built over this same list, so appending
     * and then notifying is enough to show new rows.
     */
    final List<LeadBean> allLead = new ArrayList<LeadBean>();

    LeadsAdapter adapter;

    private SQLiteHandler_Bronet db;
    private SessionManagerGPS sessionGPS;
    private SessionManager session;
    /**
     * Latest battery level from the battery broadcast. It is sent in the duty record and stays 0
     * until the receiver first runs.
     */
    private int level;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Gives -1 when the broadcast carries no level extra.
            level = intent.getIntExtra("level", -1);
        }
    };

    String user_id, company_id;

    /**
     * Item count after the last page was applied. It is used to size the next inserted range.
     */
    private int curSize;

    RecyclerView rvItems;

    private EndlessRecyclerViewScrollListener scrollListener;

    TextView txtName, txtLeadId;

    /**
     * One dialog shared by the GPS wait and the duty request. It is set to null in onDestroy,
     * which showDialog and hideDialog check for.
     */
    private AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With no bundle every filter stays null. JSONObject.put with a null value removes the
        // key, so those filters are left out of the request body.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            leadName = bundle.getString("leadName");
            priority = bundle.getString("priority");
            fromDate = bundle.getString("fromDate");
            toDate = bundle.getString("toDate");
            statusId = bundle.getString("statusId");
            activityId = bundle.getString("activityId");
            show_type = bundle.getString("show_type");
        }

        // The filters go in as a single object wrapped in an array, the shape the lead endpoint
        // receives.
        jsonSearchArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("leadName", leadName);
            jsonObject.put("priority", priority);
            jsonObject.put("fromDate", fromDate);
            jsonObject.put("toDate", toDate);
            jsonObject.put("statusId", statusId);
            jsonObject.put("activityId", activityId);
            jsonObject.put("show_type", show_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonSearchArray.put(jsonObject);

        stringJsonSearchArray = jsonSearchArray.toString();

        db = new SQLiteHandler_Bronet(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        sessionGPS = new SessionManagerGPS(getApplicationContext());
        progressDialog = new SpotsDialog(this, R.style.Custom);


        // user_id and company_id form path segments of both endpoints, so they must be read before
        // getLead runs.
        HashMap<String, String> user = db.getLoginDetails();
        user_id = user.get("user_id");
        company_id = user.get("company_id");
        registerReceiver(mBroadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        rvItems = findViewById(R.id.my_recycler_view);

        // Volley delivers responses on the main thread, so this response can only arrive after
        // onCreate returns. By then the layout manager is set, and the adapter is created when the
        // response arrives.
        getLead(0);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvItems.setLayoutManager(mLayoutManager);

        rvItems.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Each time the list nears its end, the listener passes the next page number to getLead.
        scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getLead(page);
            }
        };

        rvItems.addOnScrollListener(scrollListener);

        // The lead id and name are read from the tapped row's TextViews, not from allLead by
        // position.
        rvItems.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), rvItems, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                txtLeadId = view.findViewById(R.id.lead_id);
                txtName = view.findViewById(R.id.client_company_customer_name);

                // Kept in fields because the dialog's button listener reads them later through
                // LeadActivity.this.
                id = txtLeadId.getText().toString();
                cccname = txtName.getText().toString();

                AlertDialog.Builder builder = new AlertDialog.Builder(LeadActivity.this);

                builder.setCancelable(false);
                builder.setTitle("Confirm to start journey to :");
                builder.setMessage(cccname+"");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The lead id is saved before the GPS wait. Task arguments are flag "0",
                        // action "start", lead id, comments "null", and empty travel and journey.
                        session.setLeadIdOfJourney(LeadActivity.this.id);
                        new checkGPSValue().execute("0", "start", LeadActivity.this.id, "null", "", "", "1");
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                builder.show();
            }

            @Override
            public void onLongClick(View view, int position) {

            }

        }));


    }

    /**
     * Requests one page of leads by POSTing the search filters to a URL that holds the user,
     * company and page number. Page 0 builds the adapter, and later pages extend it.
     */
    private void getLead(int page) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/api/MobileLeadData/"+user_id+"/"+company_id+"/"+page, new Response.Listener<String>() {


            public void onResponse(String response) {
                List<LeadBean> pageLeads = new ArrayList<LeadBean>();
                try {
                    JSONArray jsonArrayResponse = new JSONArray(response);

                    // isNull(0) is true when the array is empty or starts with JSON null, which
                    // marks a page without leads.
                    if (!jsonArrayResponse.isNull(0)) {
                        findViewById(R.id.loadingLayout).setVisibility(View.GONE);
                        int size = jsonArrayResponse.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject obj = jsonArrayResponse.getJSONObject(i);
                            // A missing or mistyped key throws and jumps to the catch. Leads
                            // already parsed into pageLeads are still appended below.
                            pageLeads.add(new LeadBean(obj.getInt("lead_id"), obj.getString("customer_name"), obj.getString("client_company_name"), obj.getString("assigned_user_name"), obj.getString("lead_status_name"), obj.getString("lead_priority_name"), obj.getString("lead_folow_up_date"), obj.getString("lead_follow_up_time"), obj.getInt("client_company_id"), obj.getString("customer_contact")));
                        }
                    } else {
                        findViewById(R.id.loadingLayout).setVisibility(View.GONE);
                        ProgressBar progressBarRecycler = findViewById(R.id.progressBarRecycler);
                        if (progressBarRecycler != null)
                            progressBarRecycler.setVisibility(View.GONE);

                        // An empty first page means no results at all, so the list is swapped for
                        // the empty layout. An empty later page only reports that loading has
                        // finished.
                        if (page == 0) {
                            findViewById(R.id.oopsLayout).setVisibility(View.VISIBLE);
                            rvItems.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(getApplicationContext(), "Loading Completed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    findViewById(R.id.loadingLayout).setVisibility(View.GONE);
                    findViewById(R.id.oopsLayout).setVisibility(View.VISIBLE);
                }

                // Runs after both branches and after a parse error. An empty page adds nothing.
                allLead.addAll(pageLeads);

                // Only the page 0 response creates the adapter, so later pages rely on it already
                // existing.
                if(page == 0) {
                    adapter = new LeadsAdapter(allLead);
                    rvItems.setAdapter(adapter);
                }else {
                    // The range starts at the old end of the list and runs for the count added
                    // since curSize. For example, 20 rows shown plus a page of 10 gives start
                    // 30-10=20 and count 30-20=10, when the adapter reports allLead's size.
                    adapter.notifyItemRangeInserted(allLead.size() - pageLeads.size(), adapter.getItemCount() - curSize);
                }
                // Records the new count so the next page's inserted range starts from here.
                curSize = adapter.getItemCount();

            }
        }, new Response.ErrorListener() {
            // Any network or server error shows the empty layout, even when earlier pages are
            // already listed.
            public void onErrorResponse(VolleyError error) {
                findViewById(R.id.loadingLayout).setVisibility(View.GONE);
                findViewById(R.id.oopsLayout).setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "Something is not good....", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return stringJsonSearchArray == null ? null : stringJsonSearchArray.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", stringJsonSearchArray, "utf-8");
                    return null;
                }
            }
        };

        // Both requests in this activity are queued under the same tag.
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Posts one duty record for the lead with the current time, connectivity, GPS setting, stored
     * coordinates and battery level. A server answer or network error finishes this screen and
     * opens MainActivity. Only a JSON parse error keeps the user here.
     */
    private void dutySharing(final String action, final String lead_id, final String comments, final String travel, final String journey) {
        showDialog();
        // Epoch seconds as text, so 12345678 ms becomes "12345".
        final String time = Long.valueOf(System.currentTimeMillis() / 1000).toString();

        Boolean internet = checkInternetConnection();
        Boolean gps = checkGPSConnection();

        HashMap<String, Double> user = sessionGPS.getUserDetails();
        final String longitude = user.get("longitude").toString();
        final String latitude = user.get("latitude").toString();

        JSONArray jsonArray = new JSONArray();
        // Visit and travel mode are sent empty. The activity type is read here, before the session
        // value is reset.
        JSONObject jsonObject = getFullDutyJson(action, session.getActivityType(), time, lead_id, comments, "", "", longitude, latitude, level, internet, gps);
        jsonArray.put(jsonObject);

        Log.d("setLongJourney", session.isLongJourney()+"");
        // The reset comes after building the payload, so this request still carries the previous
        // activity type.
        session.setActivityType("1");

        final String stringJsonArray = jsonArray.toString();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/api/SetFullDuty2/" + user_id + "/" + company_id, new Response.Listener<String>() {
            public void onResponse(String response) {
                hideDialog();
                Log.d(TAG, response);

                try {
                    // JSON Parsing of data
                    JSONArray jsonArray = new JSONArray(response);
                    // A non-empty reply marks the session as on a journey. An empty reply only
                    // shows a retry hint, and both cases go back to MainActivity.
                    if (!jsonArray.isNull(0)) {
                        session.setJourney(false, true, false, false);
                        session.setOnJourney(true);

                        startActivity(new Intent(LeadActivity.this, MainActivity.class));
                        finish();
                    } else {
                        Toast.makeText(LeadActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(LeadActivity.this, MainActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Log.d(TAG, "onErrorResponse(VolleyError error.. ");
                Log.d(TAG, "Entered credentials are wrong: " + error.getMessage());
                Toast.makeText(LeadActivity.this, "Try again.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(LeadActivity.this, MainActivity.class));
                finish();

            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return stringJsonArray == null ? null : stringJsonArray.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", stringJsonArray, "utf-8");
                    return null;
                }
            }
        };
        // With a 12-second timeout and zero retries, Volley makes one attempt before calling the
        // error listener.
        int socketTimeout = 12000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);

        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Returns false when there is no active network, otherwise true only if that network is both
     * available and connected.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm.getActiveNetworkInfo() == null) {
            return false;
        } else {
            boolean isAvailable = cm.getActiveNetworkInfo().isAvailable();
            boolean isConnected = cm.getActiveNetworkInfo().isConnected();
            return isAvailable && isConnected;
        }
    }

    /**
     * Reports only whether the GPS provider is switched on, not whether a fix exists.
     */
    private boolean checkGPSConnection() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        } else
            return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lead_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // The search screen receives where it was opened from and the current show_type. This
            // screen finishes instead of staying on the back stack.
            Intent ii = new Intent(LeadActivity.this, LeadSearchActivity.class);
            ii.putExtra("from","lead");

            ii.putExtra("show_type", show_type);
            startActivity(ii);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate. The dialog is dismissed so its window does not
        // outlive the activity.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Back and Up both start MainActivity and finish, rather than returning to whatever screen
     * opened this one.
     */
    @Override
    public void onBackPressed() {
                startActivity(new Intent(LeadActivity.this, MainActivity.class));
                finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        startActivity(new Intent(LeadActivity.this, MainActivity.class));
        finish();
        return true;    }

    /**
     * Arguments are flag, action, lead id, comments, travel and journey, in that order. The flag
     * is "1" when posting should go ahead.
     */
    private class checkGPSValue extends AsyncTask<String, Void, Wrapper> {
        @Override
        protected void onPreExecute() {
            showDialog();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Wrapper response) {
            hideDialog();
            // Flag "1" comes from a found fix or from a run started with "1". The dialog appears
            // only while the activity is alive, so no window attaches to a destroyed activity.
            if (response.flag.equals("1")) {
                dutySharing(response.action, response.lead_id, response.comments, response.travel, response.journey);
            } else if (!isDestroyed()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(LeadActivity.this);

                builder.setCancelable(false);
                builder.setTitle("GPS Not Available");
                builder.setMessage("GPS not available due to low GPS signal, you can Retry or Continue.");
                // Runs the task again with flag "1". It polls again, but the duty is posted after
                // that run whether or not a fix arrives.
                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        new checkGPSValue().execute("1", response.action, response.lead_id, response.comments, response.travel, response.journey);
                        dialogInterface.cancel();
                    }
                });
                // Posts nothing, then leaves for MainActivity and finishes this screen.
                builder.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        startActivity(new Intent(LeadActivity.this, MainActivity.class));
                        finish();
                        dialogInterface.cancel();
                    }
                });
                builder.show();
            }
            super.onPostExecute(response);
        }

        // Waits for a GPS fix for up to ten tries of two seconds each
        @Override
        protected Wrapper doInBackground(String... call) {
            String flag = call[0];
            String action = call[1];
            String lead_id = call[2];
            String comments = call[3];
            String travel = call[4];
            String journey = call[5];

            String longitude = "0.0";
            int i = 0;
            // Gives at most ten two-second sleeps, about 20 seconds in all. An interrupted sleep
            // does not raise i, so it does not use up a try.
            while (i < 10) {
                HashMap<String, Double> user = sessionGPS.getUserDetails();

                // With no stored details, longitude keeps its last value, which starts at "0.0".
                if (user != null) {
                    longitude = user.get("longitude").toString();
                    String latitude = user.get("latitude").toString();

                    Log.d("-------jeevan--------", "lati : " + longitude + "\nlongi : " + latitude);
                }
                // Only longitude is checked. Double.toString(0.0) is "0.0", so an unset reading,
                // or a real longitude of exactly zero, counts as no fix.
                if (longitude.equals("0.0")) {
                    try {
                        Thread.currentThread().sleep(2000);
                        Log.d("inside sleep", "Sleeping-------------------------------------");
                        i++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    flag = "1";
                    break;
                }
            }

            // Carries the arguments and final flag to onPostExecute, which runs on the main
            // thread.
            Wrapper w = new Wrapper();
            w.flag = flag;
            w.action = action;
            w.lead_id = lead_id;
            w.comments = comments;
            w.travel = travel;
            w.journey = journey;

            return w;
        }
    }
    /**
     * Plain holder for a GPS task's result. Its fields are filled in doInBackground and read in
     * onPostExecute and the Continue handler.
     */
    public class Wrapper {
        public String flag;
        public String action;
        public String lead_id;
        public String comments;
        public String travel;
        public String journey;
    }

    /**
     * Calling it while the dialog is already showing does nothing, so the GPS task and dutySharing
     * can both call it.
     */
    private void showDialog() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Does nothing when the dialog is hidden or was cleared in onDestroy.
     */
    private void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Builds one duty record with a fixed id of "1". Battery goes in as a number and network and
     * gps as JSON booleans. A null argument leaves its key out of the object.
     */
    public JSONObject getFullDutyJson(String action, String activity_type, String time, String lead_id, String comment, String visit_mode, String travel_mode, String lattitude, String longitude, int battery, Boolean network, Boolean gps) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", "1");
            jsonObject.put("action", action);
            jsonObject.put("activity_type", activity_type);
            jsonObject.put("time", time);
            jsonObject.put("lead_id", lead_id);
            jsonObject.put("comment", comment);
            jsonObject.put("visit_mode", visit_mode);
            jsonObject.put("travel_mode", travel_mode);
            jsonObject.put("latitude", lattitude);
            jsonObject.put("longitude", longitude);
            jsonObject.put("battery", battery);
            jsonObject.put("network", network);
            jsonObject.put("gps", gps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
