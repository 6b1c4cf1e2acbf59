/*
 * Lists the company's clients for the session's region and opens the edit screen for a tapped
 * client. onCreate wires an empty list into the adapter, then loadclients fetches clients with a
 * PUT carrying a JSON body. The raw array is kept for tap lookups and the list is filled from it.
 * Back and the home arrow both go to Main2Activity and close this screen.
 */
package com.taldalix.bronetsales.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.adapter.Clintlistsearchadapter;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.bean.ClientlistsearchBean;
import com.taldalix.bronetsales.recyclerview.ClickListener;
import com.taldalix.bronetsales.recyclerview.RecyclerTouchListener;
import com.taldalix.bronetsales.session.SessionLite;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientsListActivity extends AppCompatActivity {

    RecyclerView clientsrecyclerview;
    ProgressBar clientsprogress;
    TextView noclientsfoundtext;
    SessionLite sessionLite;
    /**
     * Raw server array, kept so that a tap can read clients_id by list position.
     */
    JSONArray clientsjsonarray;
    /**
     * Backs the adapter and is filled by loadclients in server order, one bean per array element.
     */
    List<ClientlistsearchBean> clientlist;
    Clintlistsearchadapter clientlistadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clients_list);
        getSupportActionBar().setTitle("Clients");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sessionLite = new SessionLite(this);

        clientsprogress = findViewById(R.id.clientsprogress);
        noclientsfoundtext = findViewById(R.id.noclientsfoundtext);
        clientsrecyclerview = findViewById(R.id.clientsrecyclerview);
        clientsrecyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        clientsrecyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        clientlist = new ArrayList<>();
        clientlistadapter = new Clintlistsearchadapter(this, clientlist);
        clientsrecyclerview.setAdapter(clientlistadapter);

        clientsrecyclerview.addOnItemTouchListener(new RecyclerTouchListener(this, clientsrecyclerview, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                try {
                    Intent intent = new Intent(ClientsListActivity.this, EditClientActivity.class);
                    // Positions line up with clientsjsonarray because beans are added in array
                    // order. A client without clients_id throws, and the tap then does nothing.
                    intent.putExtra("clientidkey", clientsjsonarray.getJSONObject(position).getString("clients_id"));
                    startActivity(intent);
                    // Finishing makes the edit screen replace this list.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        loadclients();
    }

    /**
     * Each call appends to clientlist without clearing it, so calling it again would list every
     * client twice.
     */
    public void loadclients() {
        // The path is built from SessionLite's company id and region id, and the URL is logged
        // under the tag clientsurl.
        String clientsurl = "https://sales.example/api/Get_Client_Details_For_Enquiry/" + sessionLite.getliteCompanyid() + "/" + sessionLite.getliteRegionid();
        Log.d("clientsurl", clientsurl);

        StringRequest strreq = new StringRequest(Request.Method.PUT, clientsurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner is hidden on any response, before parsing starts.
                clientsprogress.setVisibility(View.GONE);
                try {
                    // A JSONException partway through leaves the rows added so far in clientlist.
                    // It skips the notify and the empty-list check, and shows the exception text
                    // as a toast.
                    clientsjsonarray = new JSONArray(response);
                    for (int i = 0; i < clientsjsonarray.length(); i++) {
                        JSONObject client = clientsjsonarray.getJSONObject(i);
                        clientlist.add(new ClientlistsearchBean(client.getString("clients_id"), client.getString("client_name"),
                                client.getString("client_location"), client.getString("client_mobile_number")));
                    }
                    clientlistadapter.notifyDataSetChanged();
                    // The no-clients text appears only for an empty array and is never hidden
                    // again here.
                    if (clientlist.size() == 0) {
                        noclientsfoundtext.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ClientsListActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinner goes away and the error appears as a toast, while the
                // list stays as it was.
                clientsprogress.setVisibility(View.GONE);
                Toast.makeText(ClientsListActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public byte[] getBody() {
                // The body carries company_id and user_id as strings, an empty
                // Client_Name_For_Search, and limit and flag as the number 0. For example, company
                // 7 and user 12 give "7" and "12".
                JSONObject clientsbodyobject = new JSONObject();
                try {
                    clientsbodyobject.put("company_id", String.valueOf(sessionLite.getliteCompanyid()));
                    clientsbodyobject.put("Client_Name_For_Search", "");
                    clientsbodyobject.put("limit", 0);
                    clientsbodyobject.put("flag", 0);
                    clientsbodyobject.put("user_id", String.valueOf(sessionLite.getliteUserid()));
                    return clientsbodyobject.toString().getBytes("UTF-8");
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Reached only after an exception, in which case null is returned as the body.
                return null;
            }
        };
        // Queued without a tag, unlike the requests in the lead screens.
        AppController.getInstance().addToRequestQueue(strreq);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow takes the same route as back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back reopens Main2Activity and finishes this screen.
        startActivity(new Intent(getApplicationContext(), Main2Activity.class));
        finish();
    }
}
