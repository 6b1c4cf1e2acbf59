/*
 * Holds both the login form and the home screen and switches between them by visibility. A
 * successful login stores the user in the SQLite login table, SessionManager and SessionLite, then
 * shows home. Home shows duty and journey status, asks for missing location, phone-state and
 * call-log permissions, and starts a location fix that reaches SessionManagerGPS through
 * onSuccess. The duty button flips duty, stores a duty record and uploads every pending record,
 * deleting the ones the server returns. The other buttons open journey, lead and order screens,
 * and most of them finish this one.
 */
package com.taldalix.bronetsales.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.taldalix.bronetsales.Globals.GpsLocation;
import com.taldalix.bronetsales.Globals.LocSuccessListener;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.app.CommonClass;
import com.taldalix.bronetsales.db.SQLiteHandler_Bronet;
import com.taldalix.bronetsales.session.SessionLite;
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

public class MainActivity extends AppCompatActivity implements LocSuccessListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Requested together in showHome under request code 1, but only the ones not yet granted are
     * asked for.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};

    private SQLiteHandler_Bronet db;
    private SessionManager session;
    private SessionManagerGPS sessionGPS;
    private SessionLite sessionLite;
    /**
     * Spinner dialog shown while the login request runs.
     */
    private AlertDialog progressDialog;
    /**
     * Null until showHome runs, which onDestroy checks for.
     */
    private GpsLocation gpsLocation;

    EditText username, password;
    TextView statusText;
    Button dutyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        db = new SQLiteHandler_Bronet(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        sessionGPS = new SessionManagerGPS(getApplicationContext());
        sessionLite = new SessionLite(getApplicationContext());
        progressDialog = new SpotsDialog(this, R.style.Custom);

        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        statusText = findViewById(R.id.status_text);
        dutyButton = findViewById(R.id.duty_button);

        findViewById(R.id.signin_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed but the password is sent as typed. If either one is empty,
                // no request is made.
                String name = username.getText().toString().trim();
                String pass = password.getText().toString();
                if (name.isEmpty() || pass.isEmpty()) {
                    Toast.makeText(MainActivity.this, "Please enter username and password", Toast.LENGTH_SHORT).show();
                } else {
                    checkLogin(name, pass);
                }
            }
        });

        dutyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Duty is flipped first so that addDuty and showStatus both see the new state;
                // going on duty therefore sends onDuty.
                session.setDuty(!session.isOnDuty());
                addDuty(session.isOnDuty() ? "onDuty" : "offDuty");
                showStatus();
            }
        });
        findViewById(R.id.start_journey_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LeadActivity receives the default lead filters, and this screen is finished.
                startActivity(leadList(new Intent(MainActivity.this, LeadActivity.class)));
                finish();
            }
        });
        findViewById(R.id.stop_journey_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StopSummaryActivity receives short_distance here and long_distance from the
                // button below, in the for extra.
                startActivity(new Intent(MainActivity.this, StopSummaryActivity.class).putExtra("for", "short_distance"));
                finish();
            }
        });
        findViewById(R.id.long_journey_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, StopSummaryActivity.class).putExtra("for", "long_distance"));
                finish();
            }
        });
        findViewById(R.id.leads_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // putExtra returns the same intent, so the type extra is added on top of the
                // default filters.
                startActivity(leadList(new Intent(MainActivity.this, AllLeadActivity.class)).putExtra("type", "all_lead"));
                finish();
            }
        });
        findViewById(R.id.orders_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not finished, so this screen stays below Main2Activity.
                startActivity(new Intent(MainActivity.this, Main2Activity.class));
            }
        });

        // A stored login skips the form; otherwise only the login layout is made visible.
        if (session.isLoggedIn()) {
            showHome();
        } else {
            findViewById(R.id.login_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the lead filter extras with their defaults and returns the same intent for chaining.
     * The defaults are an empty name, dates, status and activity, priority "0" and show_type "L".
     */
    private Intent leadList(Intent i) {
        i.putExtra("leadName", "");
        i.putExtra("priority", "0");
        i.putExtra("fromDate", "");
        i.putExtra("toDate", "");
        i.putExtra("statusId", "");
        i.putExtra("activityId", "");
        i.putExtra("show_type", "L");
        return i;
    }

    private void checkLogin(final String name, final String pass) {
        // The dialog is hidden again in both the success and the error listener.
        showDialog();
        JSONObject body = new JSONObject();
        try {
            body.put("username", name);
            body.put("password", pass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A two-key object such as {"username":"u1","password":"p1"}, built once before the
        // request is made.
        final String stringBody = body.toString();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/api/mobileLogin", new Response.Listener<String>() {
            public void onResponse(String response) {
                hideDialog();
                Log.d(TAG, "Login Response: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Any other status shows the server's message. A missing field anywhere below
                    // throws and shows the Json error toast, and steps already run stay done, such
                    // as a login row that was already written.
                    if (jObj.getString("status").equals("success")) {
                        JSONObject u = jObj.getJSONObject("user");
                        // The local login row keeps name, password, ids and token; addDuty and
                        // AllLeadActivity read user_id and company_id through getLoginDetails.
                        db.addUserLogin(name, pass, u.getInt("user_id"), u.getInt("company_id"), u.getString("token"));
                        session.setUser(u.getInt("region_id"), u.getString("company_name"), u.getString("company_logo_uuid"), u.getString("user_logo_uuid"), u.getInt("company_role_id"), u.getString("full_name"), u.getString("contact_number"), u.getString("contact_address"), u.getString("contact_email"), u.getInt("designation_id"), u.getInt("display_designation_id"), u.getString("designation_name"), u.getInt("reporting_user_id"), u.getInt("status_id"), u.getBoolean("gps_track"), u.getBoolean("on_off_track"), u.getBoolean("call_track"), u.getBoolean("check_in"), u.getString("b2b_b2c"), u.getString("first_name"), u.getBoolean("products"));
                        // Each session store gets its own login flag. The region id goes in as an
                        // int here and as a string in SessionLite.
                        session.setLogin(true);
                        sessionLite.setliteUserid(u.getInt("user_id"));
                        sessionLite.setliteCompanyid(u.getInt("company_id"));
                        sessionLite.setliteRegionid(u.getString("region_id"));
                        sessionLite.setliteregionname(u.getString("region_name"));
                        sessionLite.setliteBranchid(u.getString("branch_id"));
                        sessionLite.setliteuserfullname(u.getString("full_name"));
                        sessionLite.setliteuseremail(u.getString("email"));
                        sessionLite.setliteUsername(name);
                        sessionLite.setlitePassword(pass);
                        sessionLite.setCompanyName(u.getString("company_name"));
                        sessionLite.setLogin(true);
                        // The form is hidden only on success, and showHome then reveals home and
                        // starts location.
                        findViewById(R.id.login_layout).setVisibility(View.GONE);
                        showHome();
                    } else {
                        Toast.makeText(MainActivity.this, jObj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                // On a network or server failure the dialog closes and a generic toast is shown.
                Toast.makeText(MainActivity.this, "Something is not good....", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return stringBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", stringBody, "utf-8");
                    return null;
                }
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Reveals home and refreshes the status text. It then creates the location helper and
     * registers this activity as its listener before asking for a fix, so onSuccess receives the
     * result.
     */
    private void showHome() {
        findViewById(R.id.home_layout).setVisibility(View.VISIBLE);
        showStatus();
        gpsLocation = new GpsLocation(this);
        gpsLocation.setLocSuccessListener(this);

        List<String> missing = new ArrayList<String>();
        for (String p : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        // Only permissions not yet granted are requested, and the answer arrives in
        // onRequestPermissionsResult.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        }
        // without a location permission it returns at once; the permission answer asks again
        gpsLocation.getCurrentLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any answer, granted or not, retries the fix. gpsLocation is set by then because showHome
        // creates it before making the only permission request in this class.
        gpsLocation.getCurrentLocation();
    }

    private void showStatus() {
        // Journey states are checked in the order start, reach, stop, and the first true one wins.
        // Example: on duty with a short journey started to lead 42 shows "On duty" then "Journey
        // started to lead 42", and the button reads "Go off duty".
        String journey;
        if (session.isStartJourney()) {
            journey = session.isLongJourney() ? "Long journey started" : "Journey started to lead " + session.getLeadIdOfJourney();
        } else if (session.isReachJourney()) {
            journey = "Reached";
        } else if (session.isStopJourney()) {
            journey = "Journey stopped";
        } else {
            journey = "No journey";
        }
        statusText.setText((session.isOnDuty() ? "On duty" : "Off duty") + "\n" + journey);
        dutyButton.setText(session.isOnDuty() ? "Go off duty" : "Go on duty");
    }

    // Stores the duty record and sends every stored one; the ones the server answers are removed
    private void addDuty(String action) {
        // The user_id and company_id for the upload path come from the login row.
        HashMap<String, String> user = db.getLoginDetails();
        HashMap<String, Double> values = sessionGPS.getUserDetails();
        // A null receiver returns the sticky battery intent without registering anything, and the
        // level falls back to -1 if it is absent.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        CommonClass common = new CommonClass(this);
        // Seconds since the epoch as text; for example, 5,500 ms gives "5".
        String time = Long.valueOf(System.currentTimeMillis() / 1000).toString();

        // The record is stored before any upload, so it survives a failed request.
        db.addFullDuty(action, session.getActivityType(), time, "0", "", "", "", values.get("longitude").toString(), values.get("latitude").toString(),
                battery == null ? -1 : battery.getIntExtra("level", -1), common.checkInternetConnection(), common.checkGPSConnection());
        // All stored records are captured now, and records added later go with the next call.
        final String jsonArray = db.getFullDutyJson();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/api/SetFullDuty2/" + user.get("user_id") + "/" + user.get("company_id"), new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONArray ids = new JSONArray(response);
                    // An empty array or a null first element deletes nothing; otherwise every
                    // returned id is removed from the local table.
                    if (!ids.isNull(0)) {
                        String[] array = new String[ids.length()];
                        for (int i = 0; i < array.length; i++) array[i] = ids.getString(i);
                        db.deleteFullDutyById(array);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // The records stay stored and are resent by the next addDuty call.
                Toast.makeText(MainActivity.this, "Some Error added to offline.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return jsonArray.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", jsonArray, "utf-8");
                    return null;
                }
            }
        };

        // Uses the same req_login tag as the login request.
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    @Override
    public void onSuccess(String strLatitude, String strLongitude, String strAddress) {
        // The readers take the value stored under "longitude" as the latitude
        sessionGPS.setLocation(Double.valueOf(strLatitude), Double.valueOf(strLongitude));
    }

    private void showDialog() {
        // These guards keep a second show or dismiss from acting on the dialog twice.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed in case the activity is destroyed during login. Location updates are stopped
        // only if home was shown.
        progressDialog.dismiss();
        if (gpsLocation != null) gpsLocation.stopLocationUpdates();
    }
}
