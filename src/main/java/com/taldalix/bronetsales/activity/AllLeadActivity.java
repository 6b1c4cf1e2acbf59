/*
 * Shows the user's leads page by page in a list filtered by search values passed in the intent.
 * onCreate turns those extras into a one-element JSON array kept as a string, reads the user and
 * company ids from the local login table, and asks for page 0. The scroll listener asks for later
 * pages as the user nears the end. Each response is parsed into LeadBean rows appended to allLead,
 * and an empty or null-headed answer ends loading. Search, back and up all leave through a new
 * activity and finish this one.
 */
package com.taldalix.bronetsales.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.adapter.AllLeadsAdapter;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.bean.LeadBean;
import com.taldalix.bronetsales.db.SQLiteHandler_Bronet;
import com.taldalix.bronetsales.recyclerview.DividerItemDecoration;
import com.taldalix.bronetsales.recyclerview.EndlessRecyclerViewScrollListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllLeadActivity extends AppCompatActivity {

    /**
     * Filter values from the intent extras; each stays null when the extras or its key are absent.
     */
    String leadName, priority, fromDate, toDate, statusId, activityId, show_type;
    /**
     * Request body sent unchanged with every page request, built once in onCreate.
     */
    String stringJsonSearchArray;

    /**
     * Grows across pages. The adapter is built over it when page 0 answers, and later pages only
     * notify that adapter.
     */
    final List<LeadBean> allLead = new ArrayList<LeadBean>();

    AllLeadsAdapter adapter;

    private SQLiteHandler_Bronet db;

    String user_id, company_id;

    RecyclerView rvItems;

    private EndlessRecyclerViewScrollListener scrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_lead);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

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

        JSONArray jsonSearchArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        // In org.json a null value removes the key, so an absent extra leaves that filter out of
        // the body. With MainActivity's defaults the body becomes
        // [{"leadName":"","priority":"0","fromDate":"","toDate":"","statusId":"","activityId":"","show_type":"L"}].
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
        // These ids come from the stored login row and go into the path of every page request.
        HashMap<String, String> user = db.getLoginDetails();
        user_id = user.get("user_id");
        company_id = user.get("company_id");

        rvItems = findViewById(R.id.all_lead_recycler_view);

        // The response is delivered later on the main thread, after the layout manager below has
        // been set.
        getLead(0);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvItems.setLayoutManager(mLayoutManager);
        rvItems.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // onLoadMore passes the page number the listener computes, and getLead appends that page
        // to the list.
        scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getLead(page);
            }
        };
        rvItems.addOnScrollListener(scrollListener);
    }

    /**
     * POSTs the filter body to the lead endpoint with user id, company id and page in the path. It
     * then appends the parsed leads and creates or refreshes the adapter.
     */
    private void getLead(final int page) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/api/MobileLeadData/" + user_id + "/" + company_id + "/" + page, new Response.Listener<String>() {

            public void onResponse(String response) {
                List<LeadBean> pageLeads = new ArrayList<LeadBean>();
                // The loading overlay is hidden on any response, with or without leads.
                findViewById(R.id.loadingLayout).setVisibility(View.GONE);
                try {
                    JSONArray jsonArrayResponse = new JSONArray(response);
                    // isNull(0) is also true for an empty array, so both [] and [null] mean no
                    // more leads. Page 0 then shows the empty layout and hides the list, and later
                    // pages show a completion toast.
                    if (!jsonArrayResponse.isNull(0)) {
                        for (int i = 0; i < jsonArrayResponse.length(); i++) {
                            JSONObject obj = jsonArrayResponse.getJSONObject(i);
                            pageLeads.add(new LeadBean(obj.getInt("lead_id"), obj.getString("customer_name"), obj.getString("client_company_name"), obj.getString("assigned_user_name"), obj.getString("lead_status_name"), obj.getString("lead_priority_name"), obj.getString("lead_folow_up_date"), obj.getString("lead_follow_up_time"), obj.getInt("client_company_id"), obj.getString("customer_contact")));
                        }
                    } else {
                        ProgressBar progressBarRecycler = findViewById(R.id.progressBarRecycler);
                        if (progressBarRecycler != null)
                            progressBarRecycler.setVisibility(View.GONE);
                        if (page == 0) {
                            findViewById(R.id.oopsLayout).setVisibility(View.VISIBLE);
                            rvItems.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(getApplicationContext(), "Loading Completed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed row stops parsing, but rows read before it are still appended
                    // below.
                    e.printStackTrace();
                }

                allLead.addAll(pageLeads);
                // The adapter exists only after page 0 has answered; later pages just notify it
                // once allLead has grown.
                if (page == 0) {
                    adapter = new AllLeadsAdapter(allLead, show_type);
                    rvItems.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // A failed request shows the empty layout and a toast whatever the page number,
                // while rows already shown stay in allLead.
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
                    // Sends the same bytes for every page. UTF-8 is always supported, so the null
                    // return for an encoding error is not reached in practice.
                    return stringJsonSearchArray.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", stringJsonSearchArray, "utf-8");
                    return null;
                }
            }
        };

        // Queued under the tag req_login, the same tag MainActivity uses for its requests.
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * True when the microphone may be used; otherwise asks for it and gives false.
     */
    public boolean checkMicPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Uses request code 1. False is returned before the user answers, so a caller must check
        // again later.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lead_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // The search screen is told it came from all_lead and receives show_type. Finishing
            // here makes it replace this list instead of stacking on top of it.
            Intent ii = new Intent(AllLeadActivity.this, LeadSearchActivity.class);
            ii.putExtra("from", "all_lead");
            ii.putExtra("show_type", show_type);
            startActivity(ii);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and closes this screen instead of returning through the
        // back stack.
        startActivity(new Intent(AllLeadActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow takes the same route as back.
        onBackPressed();
        return true;
    }
}
