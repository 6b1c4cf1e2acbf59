/*
 * Records a payment from a client against the client's orders, using the enquiry id and page name
 * that the starting intent supplies. onCreate fills the form defaults and starts a chain of
 * requests: getInvoicedata_byID reads the client id, then loadinvoicelisttospinner and
 * getamountlist use it to fill the invoice spinner and the totals. The bank and cheque-status
 * lists load at the same time on their own. Spinner listeners copy the ids of the chosen JSON rows
 * into fields, the pay button checks the form, and Payment() sends a PUT whose JSON body getBody
 * builds from those fields. Each network outcome except a JSON parse error, and both back actions,
 * close this screen and open the screen that Pagename selects.
 */
package com.taldalix.bronetsales.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.session.SessionLite;

import dmax.dialog.SpotsDialog;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity {

    /**
     * Each label list starts with a placeholder at index 0, so spinner position i shows JSON item
     * i-1 of the matching array.
     */
    ArrayList<String> banklist, invoicelist, statuslist;
    TextView tvgrandtotal, tvpaid, tvbalance, tvpaymentdate, tvchequedetails;
    EditText edamount, edcomment, edchequeno;
    Spinner paymentmodespinner, invoicespinner, bankspinner, statusspinner;
    Button btpayment;
    ConstraintLayout chequedetailslayout;
    JSONObject json_object, jsoninnerobj, jsonobject1;
    /**
     * The raw response arrays are kept so the spinner listeners can look up the row behind a
     * chosen position. Each one stays null until its request returns and parses.
     */
    JSONArray jsonArrayinvoice, jsonArraybank, jsonArraystatus;
    /**
     * These fields are shared between the UI thread callbacks and getBody. Grand_Total, Advance
     * and Balance stay null until getamountlist succeeds. The "0" defaults mean no invoice or
     * enquiry has been chosen.
     */
    String Enquiryid, invoiceslaveid_fromspinner = "0", invoicedate_fromspinner,
            invoiceno_fromspinner, enquiryidfrom_spinner = "0", Companyid, Innvoice_id, Clientid,
            Companyidvalue, Loggeduserid, Client_id, Chequeno, Sale_date, Grand_Total, Advance, Balance, Pagename, Amount, Comment, Paymentdate, ChequeDate, Paymentoptionid, Currentdate, Roundof;
    ArrayList<String> paymentmodes_stringlist;
    ArrayAdapter<String> paymentmodeAdapter, invoiceAdapter, bankAdapter, statusAdapter;
    JSONObject paymentobj;
    JSONArray jsonArray;
    int paymentamount;
    /**
     * Stays "0" until a cheque status is picked. It is sent only when the mode is Cheque.
     */
    String chequestatusid_fromspinner = "0";
    String bankid_fromspinner = "0";
    /**
     * Shown just before Payment() runs and dismissed in every callback of that request.
     */
    AlertDialog progressBar;
    TextView tvchequedate;
    SessionLite sessionLite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment);

        // The id of the enquiry looked up by getInvoicedata_byID. The client id and all the
        // payment data are derived from it.
        Enquiryid = getIntent().getStringExtra("Enquiryid");
        // One progress dialog is created here and reused for each payment attempt.
        progressBar = new SpotsDialog(this);

        // Shows the up arrow, which onOptionsItemSelected handles through android.R.id.home.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        tvgrandtotal = findViewById(R.id.tvtotal);
        tvpaid = findViewById(R.id.tvpaid);
        tvbalance = findViewById(R.id.tvbalance);
        edamount = findViewById(R.id.edamount);
        edcomment = findViewById(R.id.edcomment);
        tvpaymentdate = findViewById(R.id.edpaymentdate);
        paymentmodespinner = findViewById(R.id.sppaymentspinner);
        invoicespinner = findViewById(R.id.spinvoicespinner);
        statusspinner = findViewById(R.id.spstatus);
        bankspinner = findViewById(R.id.spbank);
        btpayment = findViewById(R.id.paymentbutton);
        chequedetailslayout = findViewById(R.id.constraintLayout3);
        tvchequedetails = findViewById(R.id.textView43);
        edchequeno = findViewById(R.id.edchequeno);
        tvchequedate = findViewById(R.id.textView39);

        // The session ids are turned into strings once, because they are only used inside URLs and
        // the JSON body.
        sessionLite = new SessionLite(this);
        Loggeduserid = String.valueOf(sessionLite.getliteUserid());
        Companyidvalue = String.valueOf(sessionLite.getliteCompanyid());

        Date dt = Calendar.getInstance().getTime();
        // Locale.US keeps the digits ASCII whatever the device locale is. The date pickers reuse
        // this yyyy-MM-dd pattern, so both date labels keep one format and can be sent as they
        // are.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Currentdate = sdf.format(dt);
        tvpaymentdate.setText(Currentdate);
        tvchequedate.setText(Currentdate);


        // Selects the screen to return to: "O" opens the order list, "E" opens the enquiry list,
        // and any other value opens Main2Activity. Every exit path calls equals on this value, so
        // the extra must be supplied.
        Pagename = getIntent().getStringExtra("pagename");

        // Starts the request chain. The invoice spinner and the amount fields fill only after this
        // response and the follow-up responses arrive.
        getInvoicedata_byID();

        // The payment modes are local and appear at once. The status and bank requests run at the
        // same time as the enquiry lookup, and their spinners fill in whatever order the responses
        // come back.
        loadpaymentmodespinner();
        loadstatusspinner();
        loadbankspinner();

        // Keeps the invoice fields used by getBody in step with the chosen invoice.
        invoicespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder entry, so JSON items are offset by one
                if (i != 0) {

                    try {
                        // Position 3, for example, reads JSON item 2. The labels were added in
                        // array order after "Auto", so the two line up.
                        JSONObject jsonobject = jsonArrayinvoice.getJSONObject(i - 1);
                        invoiceslaveid_fromspinner = jsonobject.getString("invoice_slave_id");
                        invoicedate_fromspinner = jsonobject.getString("invoice_date");
                        invoiceno_fromspinner = jsonobject.getString("invoiceno");
                        // The leadid of the chosen order is sent as enquiry_id, but only when an
                        // invoice is chosen.
                        enquiryidfrom_spinner = jsonobject.getString("leadid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Choosing "Auto" resets only the slave id. The other invoice fields keep
                    // their old values, but getBody ignores them while the id is "0".
                    invoiceslaveid_fromspinner = "0";
                }

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // Hides the soft keyboard, which may still be open from the amount or comment field,
        // before the picker dialog opens.
        tvpaymentdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                updateDate();
            }
        });

        // The same as the payment date, but the cheque picker writes to the cheque date label.
        tvchequedate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                updateChequeDate();
            }
        });


        // The checks run in order, and the first one that fails shows its message and stops. The
        // request is sent only when every check passes.
        btpayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (paymentmodespinner.getSelectedItem().toString().equals("SELECT")) {
                    // The selected view is the TextView from the spinner layout. It is cast so the
                    // error icon shows on the spinner itself.
                    TextView errorText = (TextView) paymentmodespinner.getSelectedView();
                    errorText.setError("Paymentmode is required!");

                } else if (edamount.getText().length() == 0) {
                    edamount.setError("Amount is required !");
                } else if (Balance == null) {
                    Toast.makeText(PaymentActivity.this, "Amount details not loaded", Toast.LENGTH_SHORT).show();
                } else if (Advance.equals("0") && Float.parseFloat(edamount.getText().toString()) > Float.parseFloat(Grand_Total)) {
                    edamount.setError("Enter valid Amount");
                } else if (!Advance.equals("0") && Float.parseFloat(edamount.getText().toString()) > Float.parseFloat(Balance)) {
                    edamount.setError("Enter valid Amount");
                } else if (paymentmodespinner.getSelectedItem().toString().equals("Cheque") && edchequeno.getText().toString().length() == 0) {
                    edchequeno.setError("Cheque no is required !");
                } else if (paymentmodespinner.getSelectedItem().toString().equals("Cheque") && statusspinner.getSelectedItem().toString().equals("SELECT")) {
                    Toast.makeText(PaymentActivity.this, "Select Cheque Status", Toast.LENGTH_SHORT).show();
                } else if (paymentmodespinner.getSelectedItem().toString().equals("Cheque") && bankspinner.getSelectedItem().toString().equals("SELECT")) {
                    Toast.makeText(PaymentActivity.this, "Select Bank", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog goes up before the request is queued. Each callback in Payment()
                    // dismisses it.
                    progressBar.show();
                    Payment();
                }


            }
        });


        // Placeholder position 0 leaves the last chosen status id in place instead of resetting
        // it.
        statusspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {

                    try {
                        // Uses the same offset by one as the invoice spinner. The labels were
                        // added in the array's order.
                        JSONObject jsonobject = jsonArraystatus.getJSONObject(i - 1);
                        chequestatusid_fromspinner = jsonobject.getString("cheque_status_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Maps the chosen bank label back to its bank_id. As with status, the placeholder keeps
        // the previous id.
        bankspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {

                    try {
                        JSONObject jsonobject = jsonArraybank.getJSONObject(i - 1);
                        bankid_fromspinner = jsonobject.getString("bank_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        paymentmodespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 changes nothing, so the cheque section keeps its current visibility.
                // At start that comes from the layout XML.
                if (i != 0) {
                    try {
                        // Position 2 is "Cheque"
                        if (i == 2) {
                            chequedetailslayout.setVisibility(View.VISIBLE);
                            tvchequedetails.setVisibility(View.VISIBLE);

                        } else {
                            chequedetailslayout.setVisibility(View.GONE);
                            tvchequedetails.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }


    /**
     * Builds the bank labels as "SELECT" followed by each bank_name in response order, so the bank
     * listener's offset by one holds. The adapter is attached only after a good parse. On a JSON
     * or network error a toast shows the error text and the spinner is left without this list.
     */
    private void loadbankspinner() {
        banklist = new ArrayList<>();
        banklist.add("SELECT");

        // The bank list is scoped to the logged-in user's company.
        String url = "https://backend.example/api/GetBankList/" + Companyidvalue;
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.d("Response", "assignedUserList Response: " + response);

                        try {

                            jsonArraybank = new JSONArray(response);
                            int jsonArraybanklength = jsonArraybank.length();
                            // An empty array leaves only "SELECT", so the Cheque check on the bank
                            // can never pass.
                            if (jsonArraybanklength > 0) {
                                for (int i = 0; i < jsonArraybanklength; i++) {

                                    banklist.add(jsonArraybank.getJSONObject(i).getString("bank_name"));

                                }
                            }
                            // A new adapter is built for each response. It uses the custom closed
                            // and drop-down layouts that the other spinners also use.
                            bankAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_customized_layout, banklist);
                            bankAdapter.setDropDownViewResource(R.layout.spinner_item);
                            bankspinner.setAdapter(bankAdapter);
                            bankAdapter.notifyDataSetChanged();


                        } catch (JSONException e) {
                            Toast.makeText(PaymentActivity.this, e.toString(), Toast.LENGTH_SHORT).show();

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


                Toast.makeText(PaymentActivity.this, error.toString(), Toast.LENGTH_SHORT).show();

            }
        });
        // Every lookup request in this activity is queued through the shared AppController with
        // the same tag.
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }


    /**
     * Works like loadbankspinner, but the list is not scoped by company and shows status_name
     * labels backed by cheque_status_id.
     */
    private void loadstatusspinner() {
        statuslist = new ArrayList<>();
        statuslist.add("SELECT");

        String url = "https://backend.example/api/GetChequeStatus";
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.d("Response", "assignedUserList Response: " + response);

                        try {

                            jsonArraystatus = new JSONArray(response);
                            int jsonArraystatuslength = jsonArraystatus.length();
                            if (jsonArraystatuslength > 0) {
                                for (int i = 0; i < jsonArraystatuslength; i++) {

                                    statuslist.add(jsonArraystatus.getJSONObject(i).getString("status_name"));

                                }
                            }
                            statusAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_customized_layout, statuslist);
                            statusAdapter.setDropDownViewResource(R.layout.spinner_item);
                            statusspinner.setAdapter(statusAdapter);
                            statusAdapter.notifyDataSetChanged();


                        } catch (JSONException e) {
                            Toast.makeText(PaymentActivity.this, e.toString(), Toast.LENGTH_SHORT).show();

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


                Toast.makeText(PaymentActivity.this, error.toString(), Toast.LENGTH_SHORT).show();

            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }


    /**
     * The order is fixed and other code depends on it: the mode listener treats position 2 as
     * Cheque, and Payment() matches these exact texts to option ids.
     */
    private void loadpaymentmodespinner() {
        paymentmodes_stringlist = new ArrayList<>();
        paymentmodes_stringlist.add("SELECT");
        paymentmodes_stringlist.add("Cash");
        paymentmodes_stringlist.add("Cheque");
        paymentmodes_stringlist.add("Online");

        paymentmodeAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_customized_layout, paymentmodes_stringlist);
        paymentmodeAdapter.setDropDownViewResource(R.layout.spinner_item);
        paymentmodespinner.setAdapter(paymentmodeAdapter);
        paymentmodeAdapter.notifyDataSetChanged();

    }

    /**
     * Sends the payment. It copies the form into fields first, then queues a PUT whose body
     * getBody builds from those fields when Volley asks for it.
     */
    private void Payment() {
        // The values are copied here from the views into fields, and getBody reads the fields
        // rather than the views.
        Amount = edamount.getText().toString();
        Comment = edcomment.getText().toString();
        Paymentdate = tvpaymentdate.getText().toString();
        ChequeDate = tvchequedate.getText().toString();
        Chequeno = edchequeno.getText().toString();

        // Maps Cash to "1", Cheque to "2" and Online to "3". The click listener blocks "SELECT",
        // and Payment() is called only from there, so one branch always matches.
        if (paymentmodespinner.getSelectedItem().toString().equals("Cash")) {
            Paymentoptionid = "1";
        } else if (paymentmodespinner.getSelectedItem().toString().equals("Cheque")) {
            Paymentoptionid = "2";
        } else if (paymentmodespinner.getSelectedItem().toString().equals("Online")) {
            Paymentoptionid = "3";
        }

        // The receiving user's id goes in the path. The payment itself goes in the body.
        String Url = "https://backend.example/api/insertPayment/" + Loggeduserid;
        Log.d("paymenturl", Url);

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.PUT, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("urlandbodyresponse", response);

                        try {

                            // Success is judged only by the response object having at least one
                            // key. For example, {} counts as failure and {"id":5} as success. A
                            // response that is not a JSON object goes to the catch block.
                            JSONObject jsnobject = new JSONObject(response);
                            int count = jsnobject.length();
                            if (count != 0) {
                                Toast.makeText(PaymentActivity.this, "Payment done", Toast.LENGTH_SHORT).show();
                                if (progressBar.isShowing()) {
                                    progressBar.dismiss();
                                }

                                // After success, the same three-way Pagename routing as the back
                                // button closes this screen and opens the list it came from.
                                if (Pagename.equals("O")) {

                                    finish();
                                    Intent intent1 = new Intent(getApplicationContext(), OrderlistActivity.class);
                                    intent1.putExtra("activity", "orderlist");
                                    startActivity(intent1);
                                } else if (Pagename.equals("E")) {

                                    finish();
                                    Intent intent1 = new Intent(getApplicationContext(), OrderlistActivity.class);
                                    intent1.putExtra("activity", "enquirylist");
                                    startActivity(intent1);
                                } else {
                                    finish();
                                    Intent intent1 = new Intent(getApplicationContext(), Main2Activity.class);
                                    startActivity(intent1);
                                }

                            } else {
                                // A failed insert also leaves the screen after the toast, so the
                                // user has to come back to try again.
                                if (progressBar.isShowing()) {
                                    progressBar.dismiss();
                                }
                                Toast.makeText(PaymentActivity.this, "Payment failed", Toast.LENGTH_SHORT).show();


                                if (Pagename.equals("O")) {

                                    finish();
                                    Intent intent1 = new Intent(getApplicationContext(), OrderlistActivity.class);
                                    intent1.putExtra("activity", "orderlist");
                                    startActivity(intent1);
                                } else if (Pagename.equals("E")) {

                                    finish();
                                    Intent intent1 = new Intent(getApplicationContext(), OrderlistActivity.class);
                                    intent1.putExtra("activity", "enquirylist");
                                    startActivity(intent1);
                                } else {
                                    finish();
                                    Intent intent1 = new Intent(getApplicationContext(), Main2Activity.class);
                                    startActivity(intent1);
                                }

                            }

                        } catch (JSONException e) {

                            // A parse error is the only outcome that keeps the activity open. The
                            // dialog is still dismissed so the form can be used again.
                            if (progressBar.isShowing()) {
                                progressBar.dismiss();
                            }
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "jsonError: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts dismiss the dialog, show a toast, and then leave
                // through the same Pagename routing.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                Toast.makeText(PaymentActivity.this, "Try Again", Toast.LENGTH_SHORT).show();

                if (Pagename.equals("O")) {

                    finish();
                    Intent intent1 = new Intent(getApplicationContext(), OrderlistActivity.class);
                    intent1.putExtra("activity", "orderlist");
                    startActivity(intent1);
                } else if (Pagename.equals("E")) {

                    finish();
                    Intent intent1 = new Intent(getApplicationContext(), OrderlistActivity.class);
                    intent1.putExtra("activity", "enquirylist");
                    startActivity(intent1);
                } else {
                    finish();
                    Intent intent1 = new Intent(getApplicationContext(), Main2Activity.class);
                    startActivity(intent1);
                }

            }
        }) {

            // Returning null means no form parameters are sent. The whole body comes from getBody.
            @Override
            protected Map<String, String> getParams() {
                return null;
            }

            @Override
            public byte[] getBody() {

                byte[] body = null;

                try {

                    // The object is rebuilt on each call, so keys from an earlier call never carry
                    // over.
                    paymentobj = new JSONObject();

                    paymentobj.put("payment_master_id", 0);
                    paymentobj.put("client_id", Clientid);
                    paymentobj.put("received_user_id", Loggeduserid);
                    paymentobj.put("payment_option_id", Paymentoptionid);
                    paymentobj.put("payment_date", Paymentdate);
                    paymentobj.put("amount", Amount);
                    paymentobj.put("description", Comment);
                    paymentobj.put("company_id", Companyidvalue);
                    paymentobj.put("status_id", 1);
                    paymentobj.put("type", 1);

                    // Other modes send fixed placeholder cheque values and zero ids instead of
                    // leaving the keys out.
                    if (paymentmodespinner.getSelectedItem().toString().equals("Cheque")) {
                        paymentobj.put("cheque_no", Chequeno);
                        paymentobj.put("cheque_date", ChequeDate);
                        paymentobj.put("cheque_status", chequestatusid_fromspinner);
                        paymentobj.put("bank_id", bankid_fromspinner);

                    } else {
                        paymentobj.put("cheque_no", "");
                        paymentobj.put("cheque_date", "2019-10-10");
                        paymentobj.put("cheque_status", 0);
                        paymentobj.put("bank_id", 0);
                    }

                    // "0" means "Auto" or no choice, so empty invoice values are sent and
                    // enquiry_id is left out entirely.
                    if (invoiceslaveid_fromspinner.equals("0")) {
                        paymentobj.put("invoice_slave_id", 0);
                        paymentobj.put("invoiceno", "");
                        paymentobj.put("invoice_date", "");
                    } else {
                        paymentobj.put("invoice_slave_id", invoiceslaveid_fromspinner);
                        paymentobj.put("invoiceno", invoiceno_fromspinner);
                        paymentobj.put("invoice_date", invoicedate_fromspinner);
                        paymentobj.put("enquiry_id", enquiryidfrom_spinner);
                    }
                } catch (JSONException e) {

                    Log.d("jsonexception8", "yesitsajsonexception");
                    Log.e("JsonException", e.toString());
                    Toast.makeText(PaymentActivity.this, "error is here", Toast.LENGTH_SHORT).show();
                }
                try {
                    // The JSON text is sent as UTF-8 bytes. If encoding fails, body stays null.
                    body = paymentobj.toString().getBytes("UTF-8");
                    Log.d("clientlisturl", paymentobj.toString());
                    Log.d("body", paymentobj.toString());
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                }
                return body;
            }

        };

        AppController.getInstance().addToRequestQueue(stringRequest);
        // The 60000 ms timeout with 0 retries means the PUT is attempted only once. With no
        // retries, the backoff multiplier has no effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Fills the invoice spinner for one client. The placeholder is "Auto", and each order's label
     * joins invoiceno, "/ ", amount, and invoice_date in brackets. For example, invoiceno "INV12"
     * with amount "500" becomes "INV12/ 500 (...)". The array is kept in jsonArrayinvoice for the
     * listener.
     */
    private void loadinvoicelisttospinner(String clientid) {
        invoicelist = new ArrayList<>();
        invoicelist.add("Auto");

        // The orders come only from the client id, without the company id.
        String url = "https://backend.example/api/getOrderList/" + clientid;
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.d("Response", "assignedUserList Response: " + response);

                        try {

                            jsonArrayinvoice = new JSONArray(response);
                            int jsonArrayinvoicelength = jsonArrayinvoice.length();
                            if (jsonArrayinvoicelength > 0) {
                                for (int i = 0; i < jsonArrayinvoicelength; i++) {

                                    invoicelist.add(jsonArrayinvoice.getJSONObject(i).getString("invoiceno") + "/ " + jsonArrayinvoice.getJSONObject(i).getString("amount") + " (" + jsonArrayinvoice.getJSONObject(i).getString("invoice_date") + ")");

                                }
                            }
                            invoiceAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_customized_layout, invoicelist);
                            invoiceAdapter.setDropDownViewResource(R.layout.spinner_item);
                            invoicespinner.setAdapter(invoiceAdapter);
                            invoiceAdapter.notifyDataSetChanged();


                        } catch (JSONException e) {
                            Toast.makeText(PaymentActivity.this, e.toString(), Toast.LENGTH_SHORT).show();

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


                Toast.makeText(PaymentActivity.this, error.toString(), Toast.LENGTH_SHORT).show();

            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }


    /**
     * Looks up the enquiry. From its "enquiry" object it stores the sale date, invoice id, client
     * id and company id, then uses the client id to start the two requests that depend on it.
     */
    private void getInvoicedata_byID() {
        String url = "https://backend.example/api/GetEnquiryByID/" + Enquiryid;
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.d("Response", "assignedUserList Response: " + response);

                        try {

                            json_object = new JSONObject(response);
                            jsoninnerobj = json_object.getJSONObject("enquiry");

                            Sale_date = jsoninnerobj.getString("sale_date");
                            Innvoice_id = jsoninnerobj.getString("innvoice_id");
                            // Clientid is set here before anything else uses it. getBody later
                            // sends it as client_id, so a payment sent before this response would
                            // carry null.
                            Clientid = jsoninnerobj.getString("client_id");
                            Companyid = jsoninnerobj.getString("company_id");


                            Client_id = Clientid;
                            // The invoice list and the amounts are requested in parallel, and
                            // either one may finish first.
                            loadinvoicelisttospinner(Client_id);
                            getamountlist(Client_id);


                        } catch (JSONException e) {
                            Toast.makeText(PaymentActivity.this, e.toString(), Toast.LENGTH_SHORT).show();

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


                Toast.makeText(PaymentActivity.this, error.toString(), Toast.LENGTH_SHORT).show();

            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }


    /**
     * Loads the totals for the company and client. Only the first element of the response array is
     * read.
     */
    private void getamountlist(String clientId) {
        String url = "https://backend.example/api/getAllAmountList/" + Companyidvalue + "/" + clientId;
        Log.d("url", url);
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.d("Response", "assignedUserList Response: " + response);

                        try {
                            jsonArray = new JSONArray(response);
                            // An empty array makes this throw, so a toast shows, Balance stays
                            // null, and the pay button refuses to send.
                            jsonobject1 = jsonArray.getJSONObject(0);
                            Grand_Total = jsonobject1.getString("inv_amount");
                            Advance = jsonobject1.getString("collected");
                            Balance = jsonobject1.getString("balance");

                            tvgrandtotal.setText(Grand_Total);
                            tvpaid.setText(Advance);
                            tvbalance.setText(Balance);
                            // The amount is pre-filled with the balance, so by default the payment
                            // clears the whole balance, which is also the top value the checks
                            // allow.
                            edamount.setText(Balance);


                        } catch (JSONException e) {
                            Toast.makeText(PaymentActivity.this, e.toString(), Toast.LENGTH_SHORT).show();

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


                Toast.makeText(PaymentActivity.this, error.toString(), Toast.LENGTH_SHORT).show();

            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }


    /**
     * Both date listeners write into the one shared Calendar. The next picker of either kind opens
     * on the date picked last. The month is zero-based in both DatePicker and Calendar, so it
     * passes through unchanged.
     */
    DatePickerDialog.OnDateSetListener paymentDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, month);
            dateTime.set(Calendar.DAY_OF_MONTH, day);
            updateLabel();
        }
    };

    /**
     * The same as paymentDateListener, but it refreshes the cheque date label.
     */
    DatePickerDialog.OnDateSetListener chequeDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, month);
            dateTime.set(Calendar.DAY_OF_MONTH, day);
            updateChequeDateLabel();
        }
    };


    /**
     * Starts at the current moment. It is declared after the listeners but is read only inside
     * their callbacks, which run after construction has set it.
     */
    Calendar dateTime = Calendar.getInstance();

    /**
     * Uses the yyyy-MM-dd pattern from onCreate, so a picked date is sent in the same form as the
     * default one.
     */
    private void updateLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        tvpaymentdate.setText(sdf.format(dateTime.getTime()));
    }

    private void updateChequeDateLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        tvchequedate.setText(sdf.format(dateTime.getTime()));
    }

    /**
     * The picker starts from the shared calendar, not from the label's text.
     */
    private void updateDate() {
        new DatePickerDialog(this, paymentDateListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void updateChequeDate() {
        new DatePickerDialog(this, chequeDateListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Back uses the same Pagename routing as the payment callbacks. finish() only schedules the
     * close, so startActivity after it still opens the next screen.
     */
    @Override
    public void onBackPressed() {

        if (Pagename.equals("O")) {

            finish();
            Intent intent1 = new Intent(getApplicationContext(), OrderlistActivity.class);
            intent1.putExtra("activity", "orderlist");
            startActivity(intent1);
        } else if (Pagename.equals("E")) {

            finish();
            Intent intent1 = new Intent(getApplicationContext(), OrderlistActivity.class);
            intent1.putExtra("activity", "enquirylist");
            startActivity(intent1);
        } else {
            finish();
            Intent intent1 = new Intent(getApplicationContext(), Main2Activity.class);
            startActivity(intent1);

        }
    }

    /**
     * The up arrow repeats the back routing and returns true to mark the item as handled. Any
     * other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (Pagename.equals("O")) {

                finish();
                Intent intent1 = new Intent(getApplicationContext(), OrderlistActivity.class);
                intent1.putExtra("activity", "orderlist");
                startActivity(intent1);
            } else if (Pagename.equals("E")) {

                finish();
                Intent intent1 = new Intent(getApplicationContext(), OrderlistActivity.class);
                intent1.putExtra("activity", "enquirylist");
                startActivity(intent1);
            } else {
                finish();
                Intent intent1 = new Intent(getApplicationContext(), Main2Activity.class);
                startActivity(intent1);

            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
