/*
 * Lets a user choose filters for a lead list (name, priority, follow-up date range, status and
 * activity) and passes them as intent extras to one of two list activities, picked by the "from"
 * extra. On creation it reads the company id from the local database and fetches the status names
 * over HTTP; choosing a status then fetches that status's activities. Both spinners keep a
 * placeholder at index 0, so a selected position minus one indexes the downloaded JSON array, and
 * the chosen ids are kept in two hidden text views that the search button reads. Cancel, up
 * navigation and back all reopen the target list with every filter cleared.
 */
package com.taldalix.bronetsales.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.db.SQLiteHandler_Bronet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeadSearchActivity extends AppCompatActivity {
    /**
     * Passed through unchanged to the list activity that this screen opens, whichever exit is
     * taken.
     */
    private String show_type;
    static final String TAG = "--LeadSearchActivity--";
    private RadioGroup radioGroup;
    private RadioButton radioButton;
    Button cancelButton, searchButton;
    EditText leadNameTextField, txtFromDate, txtToDate;
    /**
     * from picks the target activity: "lead" opens LeadActivity and any other value opens
     * AllLeadActivity. company_id is appended to both request URLs.
     */
    private String from, company_id;
    /**
     * Hold the chosen status and activity ids as text, and an empty string when the placeholder is
     * selected. The search button sends these as the statusId and activityId extras.
     */
    TextView hiddenStatusId, hiddenActivityId;

    Spinner statusSpinner, activitySpinner;
    ArrayList<String> statusList, activityList;
    ArrayAdapter<String> spinnerStatusAdapter, spinnerActivityAdapter;
    /**
     * Parsed server replies whose element order matches the spinner entries from index 1 onward,
     * so position p maps to element p-1.
     */
    private JSONArray jarryStatus, jarryActivity;

    /**
     * Values for cur that tell updateLabel which date field receives the picked date; 0 means
     * none.
     */
    static final int FROM_DATE = 1;
    static final int TO_DATE = 2;
    /**
     * Static, so it is shared by every instance of this activity rather than kept per screen.
     */
    static int cur;

    private ProgressDialog pDialog;
    private SQLiteHandler_Bronet db;

    /**
     * Keeps the last picked date, so the next picker opens on it for either field.
     */
    Calendar dateTime = Calendar.getInstance();
    /**
     * Writes the chosen day into dateTime before updateLabel formats it, so the label always shows
     * the newly picked date.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, month);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        setContentView(R.layout.activity_lead_search);

        Intent i = getIntent();
        // Both extras are read without a null check, so the caller must put a Bundle containing
        // them.
        from = i.getExtras().getString("from");
        show_type = i.getExtras().getString("show_type");

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        db = new SQLiteHandler_Bronet(getApplicationContext());
        HashMap<String, String> user = db.getLoginDetails();
        // Must be read before the status request starts below, because that request builds its URL
        // from company_id.
        company_id = user.get("company_id");
        // Starts the status download; its onPostExecute binds statusSpinner to statusList.
        new DownloadStatusJSON().execute();
        radioGroup = findViewById(R.id.radioGroup);
        hiddenStatusId = findViewById(R.id.status_id_hidden);
        hiddenActivityId = findViewById(R.id.activity_id_hidden);
        // Starts both ids empty, so a search with no spinner choice sends empty status and
        // activity filters.
        hiddenStatusId.setText("");
        hiddenActivityId.setText("");
        statusSpinner = findViewById(R.id.status_spinner);
        activitySpinner = findViewById(R.id.activity_spinner);
        cancelButton = findViewById(R.id.cancel_button);
        searchButton = findViewById(R.id.lead_search_button);
        leadNameTextField = findViewById(R.id.leadNameText);
        txtFromDate = findViewById(R.id.fromFollowupDate);
        txtToDate = findViewById(R.id.toFollowupDate);

        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }

                // The picker is shown first and cur is set just after; this works because
                // onDateSet fires only after a later user tap, by which time cur is already set.
                // Hiding the keyboard stops the field's text input from appearing over the picker.
                updateDate();
                cur = FROM_DATE;
            }
        });
        txtToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }

                updateDate();
                cur = TO_DATE;
            }
        });

    /*
    * Cancel Button
    *
    * */
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                // The same branch appears in the cancel, search, up and back handlers, so every
                // exit returns to the screen named by the "from" extra.
                if (from.equals("lead")) {
                    i = new Intent(LeadSearchActivity.this, LeadActivity.class);
                } else {
                    i = new Intent(LeadSearchActivity.this, AllLeadActivity.class);
                }
                // Clears every filter: priority "0" is the same value the search button sends when
                // no HOT, WARM or COLD label is checked.
                i.putExtra("leadName", "");
                i.putExtra("priority", "0");
                i.putExtra("fromDate", "");
                i.putExtra("toDate", "");
                i.putExtra("statusId", "");
                i.putExtra("activityId", "");
                i.putExtra("show_type", show_type);
                startActivity(i);
                finish();
            }
        });

  /*
   *
   * Search Button
   *
   * */
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String leadName = leadNameTextField.getText().toString();
                String priority;
                // get selected radio button from radioGroup
                int selectedId = radioGroup.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                radioButton = findViewById(selectedId);

                // Maps the checked button's label to a priority code. For example, "WARM" gives
                // "2", and any other label gives "0".
                switch (radioButton.getText().toString()) {
                    case "HOT":
                        priority = "1";
                        break;
                    case "WARM":
                        priority = "2";
                        break;
                    case "COLD":
                        priority = "3";
                        break;
                    default:
                        priority = "0";
                        break;
                }
                // Dates are sent exactly as updateLabel wrote them (yyyy-MM-dd), or as typed if
                // the field was edited directly.
                String fromDate = txtFromDate.getText().toString();
                String toDate = txtToDate.getText().toString();
                String statusId = hiddenStatusId.getText().toString();
                String activityId = hiddenActivityId.getText().toString();
                Intent j;
                if (from.equals("lead")) {
                    j = new Intent(LeadSearchActivity.this, LeadActivity.class);
                } else {
                    j = new Intent(LeadSearchActivity.this, AllLeadActivity.class);
                }
                j.putExtra("leadName", leadName);
                j.putExtra("priority", priority);
                j.putExtra("fromDate", fromDate);
                j.putExtra("toDate", toDate);
                j.putExtra("statusId", statusId);
                j.putExtra("activityId", activityId);
                j.putExtra("show_type", show_type);
                startActivity(j);
                finish();
            }
        });

  /*
   *
   * LISTENER FOR Status Spinner
   *
   * */
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 is the "SELECT" placeholder. Selecting position 3, for example, reads
                // jarryStatus element 2 and stores its lead_status_id.
                if (pos != 0) {
                    JSONObject json = null;
                    String status_id = "";
                    try {
                        json = jarryStatus.getJSONObject(pos - 1);
                        status_id = json.getString("lead_status_id");
                        hiddenStatusId.setText(status_id);
                        // Each real status choice starts a new activity download. That task
                        // replaces activityList, which makes replies for earlier choices stale.
                        new DownloadActitvityJSON().execute(status_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Going back to the placeholder rebuilds the activity spinner with only
                    // "SELECT" and clears both ids, so no activity from the previous status can
                    // still be sent. Swapping in a new activityList also makes any reply still
                    // pending be ignored.
                    activityList = new ArrayList<>();
                    activityList.add("SELECT");
                    spinnerActivityAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, activityList);
                    spinnerActivityAdapter.setDropDownViewResource(R.layout.spinner_item);
                    activitySpinner.setAdapter(spinnerActivityAdapter);
                    hiddenStatusId.setText("");
                    hiddenActivityId.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        activitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Follows the same placeholder rule as the status spinner: position p reads
                // jarryActivity element p-1.
                if (pos != 0) {
                    String activity_id;
                    JSONObject json = null;
                    try {
                        json = jarryActivity.getJSONObject(pos - 1);
                        activity_id = json.getString("lead_status_sub_list_id");
                        hiddenActivityId.setText(activity_id);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Clears only the activity id; the status id stays as chosen.
                    hiddenActivityId.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Same reset as the cancel button. Returning true tells the support library the up action
        // was handled.
        Intent i;
        if (from.equals("lead")) {
            i = new Intent(LeadSearchActivity.this, LeadActivity.class);
        } else {
            i = new Intent(LeadSearchActivity.this, AllLeadActivity.class);
        }
        i.putExtra("leadName", "");
        i.putExtra("priority", "0");
        i.putExtra("fromDate", "");
        i.putExtra("toDate", "");
        i.putExtra("statusId", "");
        i.putExtra("activityId", "");
        i.putExtra("show_type", show_type);
        startActivity(i);
        finish();
        return true;
    }

    /*
    * DATE PICKER
    *
    * */
    private void updateDate() {
        // The picker opens on the date last held in dateTime, or on the current date at first use.
        new DatePickerDialog(LeadSearchActivity.this, dateSetListener,
                dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
                dateTime.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Formats with Locale.US so the digits stay ASCII whatever the device locale is.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        switch (cur) {
            case FROM_DATE:
                // Resets cur so a later date callback without a fresh field tap changes no field.
                cur = 0;
                txtFromDate.setText(sdf.format(dateTime.getTime()));
                break;
            case TO_DATE:
                cur = 0;
                txtToDate.setText(sdf.format(dateTime.getTime()));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with the same cleared-filter restart as cancel.
        // super is not called, so this activity is closed only by finish().
        Intent i;
        if (from.equals("lead")) {
            i = new Intent(LeadSearchActivity.this, LeadActivity.class);
        } else {
            i = new Intent(LeadSearchActivity.this, AllLeadActivity.class);
        }
        i.putExtra("leadName", "");
        i.putExtra("priority", "0");
        i.putExtra("fromDate", "");
        i.putExtra("toDate", "");
        i.putExtra("statusId", "");
        i.putExtra("activityId", "");
        i.putExtra("show_type", show_type);
        startActivity(i);
        finish();
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * doInBackground only queues a Volley request and returns at once. onPostExecute therefore
     * usually binds the adapter before the reply arrives, and onResponse later fills the same list
     * and notifies the adapter.
     */
    private class DownloadStatusJSON extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... params) {
            // The list is created here, and onPostExecute hands this same object to the adapter,
            // so entries added later by onResponse appear in the spinner.
            statusList = new ArrayList<>();
            statusList.add("SELECT");
            String STATUS_URL = "https://crm.example/api/m.getLeadStatus/" + company_id;
            StringRequest strReq;
            strReq = new StringRequest(Request.Method.GET,
                    STATUS_URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    try {
                        jarryStatus = new JSONArray(response);
                        Log.d(TAG, "status : ---" + response);
                        // org.json's isNull is true both for a JSON null and for an empty array,
                        // so an empty reply also takes this branch and adds no statuses.
                        if (jarryStatus.isNull(0)) {
                            Toast.makeText(getApplicationContext(),
                                    "Entered credentials are wrong.", Toast.LENGTH_LONG).show();
                        } else {
                            int length = jarryStatus.length();
                            // Adds names in reply order, which keeps spinner position i+1 matched
                            // to jarryStatus element i.
                            for (int i = 0; i < length; i++) {
                                JSONObject json = jarryStatus.getJSONObject(i);
                                String name = json.getString("lead_status_name");
                                statusList.add(name);
                            }
                            // the reply may come after onPostExecute bound the list
                            if (spinnerStatusAdapter != null) spinnerStatusAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(),
                            "Please enable your internet", Toast.LENGTH_LONG).show();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("email", "kkk");
                    params.put("password", "kkkll");

                    return params;
                }

            };

            // The request runs on Volley's queue, and its callbacks run on the main thread, so
            // they can update views directly.
            AppController.getInstance().addToRequestQueue(strReq, "req_login");
            return null;
        }

        /**
         * Runs once doInBackground returns, which can be before the reply arrives; binding now
         * shows just "SELECT" until onResponse adds the rest.
         */
        protected void onPostExecute(Void result) {
            spinnerStatusAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, statusList);
            spinnerStatusAdapter.setDropDownViewResource(R.layout.spinner_item);
            statusSpinner.setAdapter(spinnerStatusAdapter);
        }
    }

    /**
     * Downloads the activities for the status id passed to execute. It uses the same
     * queue-and-return pattern as the status download.
     */
    private class DownloadActitvityJSON extends AsyncTask<String, Void, Void> {
        protected Void doInBackground(String... id) {
            activityList = new ArrayList<>();
            activityList.add("SELECT");
            // Captures this task's own list. If the status changes again, activityList is
            // replaced, and the identity check in onResponse then drops this reply.
            final ArrayList<String> list = activityList;

            // id[0] is the lead_status_id chosen in statusSpinner.
            String ACTIVITY_URL = "https://crm.example/api/getLeadStatus_SubList/" + company_id + "/" + id[0];
            StringRequest strReq;
            strReq = new StringRequest(Request.Method.GET,
                    ACTIVITY_URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    try {
                        Log.d(TAG, "activity : ---" + response);
                        // a reply for an earlier choice of status: its list is no longer shown
                        if (list != activityList) return;
                        // Stored only for current replies, so jarryActivity always matches the
                        // entries in the activity spinner.
                        jarryActivity = new JSONArray(response);
                        if (jarryActivity.isNull(0)) {
                            Toast.makeText(getApplicationContext(),
                                    "Entered credentials are wrong.", Toast.LENGTH_LONG).show();
                        } else {
                            int length = jarryActivity.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject json = jarryActivity.getJSONObject(i);
                                String activity_name = json.getString("lead_status_sub_list_name");
                                activityList.add(activity_name);
                            }
                            // Refreshes the adapter that onPostExecute built over this same list.
                            spinnerActivityAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(),
                            "Please enable your internet", Toast.LENGTH_LONG).show();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("email", "kkk");
                    params.put("password", "kkkll");

                    return params;
                }

            };

            AppController.getInstance().addToRequestQueue(strReq, "req_login");
            return null;
        }

        /**
         * Replaces the activity spinner's adapter with one over the new list. Its selection
         * returns to the placeholder, and the listener then clears hiddenActivityId.
         */
        protected void onPostExecute(Void result) {
            spinnerActivityAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, activityList);
            spinnerActivityAdapter.setDropDownViewResource(R.layout.spinner_item);
            activitySpinner.setAdapter(spinnerActivityAdapter);
        }
    }
}
