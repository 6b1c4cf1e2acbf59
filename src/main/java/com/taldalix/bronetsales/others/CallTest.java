/*
 * Shows a dialog listing the users of one client company. The client company id comes from the
 * constructor, and onCreate reads company_id from the stored login details. onCreate then sets up
 * a vertical RecyclerView and sends one GET request. The Volley success callback parses the
 * returned JSON array into ClientCompanyBean objects, appends them to allBean and attaches a fresh
 * adapter over that list. A request error only shows a toast.
 */
package com.taldalix.bronetsales.others;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.adapter.ClientComapnyAdapter;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.bean.ClientCompanyBean;
import com.taldalix.bronetsales.db.SQLiteHandler_Bronet;
import com.taldalix.bronetsales.recyclerview.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallTest extends Dialog implements View.OnClickListener {
    private SQLiteHandler_Bronet db;
    RecyclerView rvItems;
    private EndlessRecyclerViewScrollListener scrollListener;

    // adapter for rvItems
    private static ClientComapnyAdapter adapter;

    String company_id,client_company_id;

    /**
     * Collects every bean received so far; each response appends to it rather than replacing it,
     * and each adapter is built over this same list.
     */
    final List<ClientCompanyBean> allBean = new ArrayList<>();

    public CallTest(@NonNull Context context,String client_company_id) {
        super(context);
        this.client_company_id = client_company_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // no title for this dialog
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // set layout
        setContentView(R.layout.alert_box_call);

        db = new SQLiteHandler_Bronet(getContext());
        // Only company_id is used from the stored login map, and it must be read before
        // getClientCompanyUsers builds the request path.
        final HashMap<String, String> bronet = db.getLoginDetails();
        company_id = bronet.get("company_id");

        rvItems = findViewById(R.id.call_recycler_view);

        rvItems.setLayoutManager(new LinearLayoutManager(getContext()));

        Log.d("---------------------"," in here");
        // Called last because the response callback sets an adapter on rvItems, which must already
        // be found and have its layout manager.
        getClientCompanyUsers();
    }

    private void getClientCompanyUsers(){
        // company_id and client_company_id become the last two path segments, so company 4 and
        // client company 17 give a path ending in /4/17.
        StringRequest strReq = new StringRequest(Request.Method.GET, "https://crm.app-backend.example/api/getClientCompanyUsers/" + company_id + "/"+client_company_id, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ClientCompanyBean bean;
                List<ClientCompanyBean> moreBean = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(response);
                    // isNull is also true for an index past the end, so an empty array [] takes
                    // this branch and shows the completion toast instead of adding rows.
                    if (array.isNull(0)){
                        Toast.makeText(getContext(),"Lead Loading Completed",Toast.LENGTH_LONG).show();
                    }else {
                        for (int i = 0;i<array.length();i++){
                            JSONObject object = array.getJSONObject(i);
                            bean = new ClientCompanyBean(
                                    object.getInt("client_company_user_id"),
                                    object.getInt("company_id"),
                                    object.getInt("client_company_user_id"),
                                    object.getString("created_date"),
                                    object.getString("customer_name"),
                                    object.getString("customer_designation"),
                                    object.getString("customer_mobile_number"),
                                    object.getString("customer_email_id"),
                                    object.getString("customer_land_line"));
                            // Beans go into moreBean first so that one addAll below merges the
                            // whole response into allBean.
                            moreBean.add(bean);
                        }
                    }
                } catch (JSONException e) {
                    // If parsing fails partway, moreBean keeps the beans read before the bad
                    // element, and those are still added below.
                    e.printStackTrace();
                    Toast.makeText(getContext(),"Something went wrong.",Toast.LENGTH_LONG).show();
                }
                // Runs after both the parsed and the failed path, so the list is shown even when
                // it is empty or only partly filled.
                allBean.addAll(moreBean);
                adapter = new ClientComapnyAdapter(allBean);
                rvItems.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, whether network, timeout or server status, gives this same
                // message.
                Toast.makeText(getContext(),"Please enable your internet",Toast.LENGTH_LONG).show();
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    @Override
    public void onClick(View view) {

    }
}
