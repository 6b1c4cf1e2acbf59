/*
 * Shows a list of leads in a RecyclerView, adds a spinner row at the end once the list holds more
 * than ten leads, and turns a tap on a row into a bottom sheet of actions for that lead.
 * onCreateViewHolder also fills the shared state (context, database handle, sessions, user and
 * company ids, file-type dialog) that openDialog and sendCheckinToLead read later, so no action
 * can run before a holder exists. Most actions start another screen, passing the lead's ids in
 * extras, and then finish the hosting activity. Check-in posts a JSON array built from the stored
 * GPS position and, if the reply is not empty, records the lead in the session.
 */
package com.taldalix.bronetsales.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.activity.AllLeadActivity;
import com.taldalix.bronetsales.activity.CameraActivity;
import com.taldalix.bronetsales.activity.ContactListActivity;
import com.taldalix.bronetsales.activity.FilemanagerActivity;
import com.taldalix.bronetsales.activity.ImageuploadActivity;
import com.taldalix.bronetsales.activity.QuickeditActivity;
import com.taldalix.bronetsales.activity.UploadhistoryActivity;
import com.taldalix.bronetsales.activity.WebViewActivity;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.bean.LeadBean;
import com.taldalix.bronetsales.db.SQLiteHandler_Bronet;
import com.taldalix.bronetsales.others.CallTest;
import com.taldalix.bronetsales.others.RecordVoiceDialog;
import com.taldalix.bronetsales.session.SessionManager;
import com.taldalix.bronetsales.session.SessionManagerGPS;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the raw adapter type, so every bind casts the holder to the concrete class that
 * onCreateViewHolder produced for that view type.
 */
public class AllLeadsAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference and never copied, so getItemCount and getItemViewType always see the
     * caller's current list.
     */
    private List<LeadBean> mLeads;
    /**
     * Threshold for the footer: a list longer than this gets one extra progress row after the last
     * lead.
     */
    private final int PACKET_SIZE = 10;
    /**
     * View-type codes returned by getItemViewType and checked again in onCreateViewHolder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    boolean isClientComapny = false;
    /**
     * Read only when a progress holder is built. Nothing in this class changes it, so the footer
     * spinner stays visible.
     */
    private boolean isFooterEnabled = true;
    private int mOriginalHeight = 0;
    /**
     * Taken from the parent in onCreateViewHolder. Later code casts it to Activity and
     * AllLeadActivity, so the list must live inside such an activity.
     */
    Context context;
    SQLiteHandler_Bronet db;
    SessionManager session;
    SessionManagerGPS sessionGPS;
    /**
     * Filled from the stored login details and sent with each check-in request.
     */
    String user_id, company_id;
    private int pos = 0;
    String show_type;
    /**
     * Rebuilt on every onCreateViewHolder call, so the uploads action shows the dialog made by the
     * most recently created holder.
     */
    Dialog filetypedialog;
    /**
     * Looked up again from the file-type dialog each time the uploads action is tapped.
     */
    ImageView image, document;

    /**
     * The show type is not used for display. It is passed on unchanged as the "showtypepassed"
     * extra to every screen launched from the action sheet.
     */
    public AllLeadsAdapter(List<LeadBean> mLeads, String showtype) {
        this.mLeads = mLeads;
        this.show_type = showtype;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The shared fields are set here, before either holder is built, because the
        // LeadViewHolder constructor reads context to get the row height.
        context = parent.getContext();
        db = new SQLiteHandler_Bronet(context);
        session = new SessionManager(context);
        sessionGPS = new SessionManagerGPS(context);
        // The login map supplies the user and company ids. They are read again on every holder
        // creation and keep the latest values.
        HashMap<String, String> user = db.getLoginDetails();
        user_id = user.get("user_id");
        company_id = user.get("company_id");
        filetypedialog = new Dialog(context);
        filetypedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filetypedialog.setContentView(R.layout.dialogue_choosefiletypelayout);
        // VIEW_PROG is returned only for the position past the last lead, so that position gets
        // the spinner layout.
        if (viewType == VIEW_ITEM) {
            Log.d("jeeee", "single_all_lead_row");
            return new LeadViewHolder(LayoutInflater.from(context).inflate(R.layout.single_all_lead_row, parent, false));
        } else {
            return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Footer holders only need their spinner set to indeterminate. Lead holders get the full
        // set of fields below.
        if (holder instanceof LeadViewHolder) {
            final LeadBean lead = mLeads.get(position);
            String cc_name = lead.getClient_company_name();
            String cst_name = lead.getCustomer_name();

            // The company name is preferred unless it is empty or the literal text "null". For
            // example, a company name of "null" makes the row show the customer name instead.
            if (!cc_name.equals("") && !cc_name.equals("null")) {
                ((LeadViewHolder) holder).clientCompanyCustomerTextView.setText(cc_name);
            } else {
                ((LeadViewHolder) holder).clientCompanyCustomerTextView.setText(cst_name);
            }
            ((LeadViewHolder) holder).leadIDTextView.setText("" + lead.getLead_id());

            String follow_up_date_txt = lead.getLead_follow_up_date();
            String follow_up_time_txt = lead.getLead_follow_up_time();
            // Spaces are removed so a time like "10:30 AM" is shown as "10:30AM".
            String timeNospace = follow_up_time_txt.replace(" ", "");
            String followup_date_txt = parseDateToddMMyyyy(follow_up_date_txt);
            // A follow-up due today shows only its time. Any other follow-up shows the reformatted
            // date.
            if (checkIsCurrentDate(follow_up_date_txt)){
                        ((LeadViewHolder) holder).followUpDateTimeTextView.setText(timeNospace);
            }else{
                        ((LeadViewHolder) holder).followUpDateTimeTextView.setText(followup_date_txt);
            }
            ((LeadViewHolder) holder).customer_contact.setText(lead.getCustomer_contact());
            ((LeadViewHolder) holder).client_company_id_textView.setText("" + lead.getClient_company_id());
            ((LeadViewHolder) holder).assigneUserNameTextView.setText(lead.getAssigned_user_name());
            ((LeadViewHolder) holder).leadStatusTextView.setText(lead.getLead_status_name());

            ((LeadViewHolder) holder).imgProfile.setImageResource(R.drawable.bg_circle);
            // Matches the exact, case-sensitive names. Any other value falls through to the same
            // red color and "H" letter used for Hot.
            switch (lead.getLead_priority_name()) {
                case "Hot":
                    ((LeadViewHolder) holder).imgProfile.setColorFilter(Color.rgb(247, 59, 59));
                    ((LeadViewHolder) holder).iconText.setText("H");
                    break;
                case "Warm":
                    ((LeadViewHolder) holder).imgProfile.setColorFilter(Color.rgb(50, 84, 255));
                    ((LeadViewHolder) holder).iconText.setText("W");
                    break;
                case "Cold":
                    ((LeadViewHolder) holder).imgProfile.setColorFilter(Color.rgb(97, 155, 107));
                    ((LeadViewHolder) holder).iconText.setText("C");
                    break;
                default:
                    ((LeadViewHolder) holder).imgProfile.setColorFilter(Color.rgb(247, 59, 59));
                    ((LeadViewHolder) holder).iconText.setText("H");
                    break;
            }
            // The listener captures this row's lead as a final value, so a tap always opens
            // actions for the lead that was bound here.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String leadid = "" + lead.getLead_id();
                    String client_company_id = "" + lead.getClient_company_id();
                    String number = "" + lead.getCustomer_contact();

                    openDialog(leadid, client_company_id, number);
                }
            });

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Builds a new bottom sheet on every tap. Each option's listener captures the lead id, client
     * company id and contact passed in, and most options forward them as extras.
     */
    private void openDialog(final String id, final String c_id, final String contact) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewGroup = layoutInflater.inflate(R.layout.fragment_bottom_sheet_dialog, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(viewGroup);
        LinearLayout callLinearLayout = viewGroup.findViewById(R.id.callLinearLayout);
        LinearLayout viewLinearLayout = viewGroup.findViewById(R.id.viewLinearLayout);
        LinearLayout editLinearLayout = viewGroup.findViewById(R.id.editLinearLayout);
        LinearLayout contactLinearLayout = viewGroup.findViewById(R.id.contactLinearLayout);
        LinearLayout quickeditLinearLayout = viewGroup.findViewById(R.id.quickeditLinearLayout);
        LinearLayout checkinLinearLayout = viewGroup.findViewById(R.id.checkInLinearLayout);
        LinearLayout voiceLinearLayout = viewGroup.findViewById(R.id.voiceLinearLayout);

        LinearLayout uploadsLinearLayout = viewGroup.findViewById(R.id.uploadsLinearLayout);
        LinearLayout cameraLinearLayout = viewGroup.findViewById(R.id.cameraLinearLayout);
        LinearLayout uploadhistorylLinearLayout = viewGroup.findViewById(R.id.uploadhistoryLinearLayout);

        // A client company id of "0" means the lead has no company, so the company-contacts option
        // is hidden.
        if (c_id.equals("0")) {
            contactLinearLayout.setVisibility(View.GONE);
        } else {
            contactLinearLayout.setVisibility(View.VISIBLE);
        }
        // The voice option is always hidden in this sheet, whatever the permissions.
        voiceLinearLayout.setVisibility(View.GONE);
        // Check-in is offered only when the session reports the user both checked in and on duty.
        if (!session.getAppActivity().isCheck_in() || !session.getAppActivity().isOn_off_duty()) {
            checkinLinearLayout.setVisibility(View.GONE);
        }

        voiceLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From Android 6.0 on, the microphone permission is granted at runtime and must be
                // checked first. Older versions grant it at install, so recording starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Relies on the hosting context being an AllLeadActivity for its permission
                    // helper.
                    if (((AllLeadActivity) context).checkMicPermission()) {
                        dialog.dismiss();
                        RecordVoiceDialog recordVoiceDialog = new RecordVoiceDialog(context, id);
                        recordVoiceDialog.show();
                        (recordVoiceDialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        Toast.makeText(context, "No Permission for voice comment", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    dialog.dismiss();
                    RecordVoiceDialog recordVoiceDialog = new RecordVoiceDialog(context, id);
                    recordVoiceDialog.show();
                    (recordVoiceDialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                }
            }
        });

        callLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // Without a client company the contact is dialled directly. ACTION_CALL needs
                // CALL_PHONE, and without it the tap only closes the sheet. With a company, a
                // CallTest dialog for that company id is shown.
                if (c_id.equals(null) || c_id.equals("0") || c_id.equals("") || c_id.equals(0)) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + contact));
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        context.startActivity(intent);
                    }
                } else {
                    CallTest callTest = new CallTest(context, c_id);
                    callTest.show();
                    (callTest.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

            }
        });
        // Opens the web view on its "viewlead" page. "s" carries the client company id and "id"
        // carries the lead id.
        viewLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(context, WebViewActivity.class);
                // The new-task flag lets the start work even if the context is not an activity.
                // Finishing the host right after means the list screen must be rebuilt on return.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("page", "viewlead");
                intent.putExtra("from", "allleadadapter");
                intent.putExtra("s", c_id);
                intent.putExtra("number", contact);
                intent.putExtra("id", id);
                intent.putExtra("showtypepassed", show_type);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });

        // Same extras as the view option, but the page is "editlead".
        editLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(context, WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("page", "editlead");
                intent.putExtra("from", "allleadadapter");
                intent.putExtra("s", c_id);
                intent.putExtra("number", contact);
                intent.putExtra("id", id);
                intent.putExtra("showtypepassed", show_type);
                context.startActivity(intent);
                ((Activity) context).finish();

            }
        });

        // Reached only when the option is visible, that is, when the lead has a client company.
        contactLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, ContactListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("page", "editlead");
                intent.putExtra("from", "allleadadapter");
                intent.putExtra("s", c_id);
                intent.putExtra("number", contact);
                intent.putExtra("id", id);
                intent.putExtra("showtypepassed", show_type);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
        // The camera, upload-history and upload screens receive the lead id under
        // "leadidfromadapter" rather than "id".
        cameraLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Intent intent = new Intent(context, CameraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("page", "editlead");
                intent.putExtra("from", "allleadadapter");
                intent.putExtra("s", c_id);
                intent.putExtra("number", contact);
                intent.putExtra("leadidfromadapter", id);
                intent.putExtra("showtypepassed", show_type);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
        uploadhistorylLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, UploadhistoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("page", "editlead");
                intent.putExtra("from", "allleadadapter");
                intent.putExtra("s", c_id);
                intent.putExtra("number", contact);
                intent.putExtra("leadidfromadapter", id);
                intent.putExtra("showtypepassed", show_type);
                context.startActivity(intent);
                ((Activity) context).finish();

            }
        });

        // Closes the action sheet, then shows the file-type dialog built in onCreateViewHolder.
        // Its two choices get new listeners on each tap, bound to this lead's values.
        uploadsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                filetypedialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                image = filetypedialog.findViewById(R.id.image);
                document = filetypedialog.findViewById(R.id.document);
                filetypedialog.show();


                // The image choice goes to the image upload screen. The document choice below goes
                // to the file manager screen with the same extras.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImageuploadActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("page", "editlead");
                        intent.putExtra("from", "allleadadapter");
                        intent.putExtra("s", c_id);
                        intent.putExtra("number", contact);
                        intent.putExtra("leadidfromadapter", id);
                        intent.putExtra("showtypepassed", show_type);
                        context.startActivity(intent);
                        ((Activity) context).finish();

                    }
                });
                document.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FilemanagerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("page", "editlead");
                        intent.putExtra("from", "allleadadapter");
                        intent.putExtra("s", c_id);
                        intent.putExtra("number", contact);
                        intent.putExtra("leadidfromadapter", id);
                        intent.putExtra("showtypepassed", show_type);
                        context.startActivity(intent);
                        ((Activity) context).finish();

                    }
                });

            }
        });
        // Quick edit receives the lead id under "leadid".
        quickeditLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, QuickeditActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("leadid", id);
                intent.putExtra("page", "editlead");
                intent.putExtra("from", "allleadadapter");
                intent.putExtra("s", c_id);
                intent.putExtra("number", contact);
                intent.putExtra("showtypepassed", show_type);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
        // Check-in sends the request but leaves the sheet open. The outcome is reported only by a
        // toast.
        checkinLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendCheckinToLead(id);

            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // With ten leads or fewer the count equals the list size. With eleven, the count is twelve
        // and position 11 is the footer.
        return (mLeads.size() <= PACKET_SIZE) ? mLeads.size() : mLeads.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the list's end is the footer. Because of getItemCount, only one
        // such position exists.
        return position >= mLeads.size() ? VIEW_PROG : VIEW_ITEM;
    }

    public class LeadViewHolder extends RecyclerView.ViewHolder {

        TextView clientCompanyCustomerTextView,
                leadIDTextView,
                followUpDateTimeTextView,
                assigneUserNameTextView,
                leadStatusTextView,
                client_company_id_textView, customer_contact, iconText;
        Button callButton,
                editButton,
                detailsButton;
        RelativeLayout iconBack, iconFront;
        ImageView imgProfile;

        /**
         * Forces every row to the fixed height from the dimension resource, whatever height the
         * layout declares.
         */
        LeadViewHolder(View itemView) {
            super(itemView);
            Log.d("-------------------", "view holder");
            //height of the viewholder
            int itemheight = context.getResources().getDimensionPixelSize(R.dimen.now);

            // The params are not null because the row was inflated against its parent without
            // being attached, which supplies layout params.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = itemheight;
            itemView.setLayoutParams(layoutParams);
            clientCompanyCustomerTextView = itemView.findViewById(R.id.client_company_customerTextView);
            leadIDTextView = itemView.findViewById(R.id.lead_id_textView);
            followUpDateTimeTextView = itemView.findViewById(R.id.follow_up_date_textView);
            leadStatusTextView = itemView.findViewById(R.id.lead_status_textView);
            assigneUserNameTextView = itemView.findViewById(R.id.assigned_user_name_textView);
            client_company_id_textView = itemView.findViewById(R.id.client_company_id_textView);
            customer_contact = itemView.findViewById(R.id.client_company_number_textView);
            iconText = itemView.findViewById(R.id.icon_text);
            iconBack = itemView.findViewById(R.id.icon_back);
            imgProfile = itemView.findViewById(R.id.icon_profile1);
            iconFront = itemView.findViewById(R.id.icon_front);

            // The buttons are only looked up. Taps are handled by the listener on the whole row,
            // set during binding.
            callButton = itemView.findViewById(R.id.callButton);
            detailsButton = itemView.findViewById(R.id.detailsButton);
            editButton = itemView.findViewById(R.id.editButton);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBarRecycler);
            // The spinner is hidden at construction time, so changing the flag later does not
            // affect holders that already exist.
            if (!isFooterEnabled) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns a yyyy-MM-dd string into day/short English month/two-digit year. It returns null if
     * the text cannot be parsed.
     */
    private String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd/MMM/yy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Formats the current device date as yyyy-MM-dd and compares strings exactly, so input in
     * another format or with a time part returns false.
     */
    private Boolean checkIsCurrentDate(String time){
        String inputPattern = "yyyy-MM-dd";
        SimpleDateFormat outputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        Date d = new Date();
        String todaysDate = outputFormat.format(d);
        if (todaysDate.equals(time)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Reads the last stored GPS coordinates from the GPS session and sends one check-in record for
     * the lead. The request is queued asynchronously, and its callbacks report the result with
     * toasts.
     */
    private void sendCheckinToLead(final String leadidd) {
        // The coordinates are stored as Double. toString on a missing entry would throw before any
        // request is built.
        HashMap<String, Double> user = sessionGPS.getUserDetails();
        final String longitude = user.get("longitude").toString();
        final String latitude = user.get("latitude").toString();
        // Current time as whole seconds since the epoch. The millisecond part is dropped by
        // integer division.
        final String cur_timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", company_id);
            jsonObject.put("user_id", user_id);
            jsonObject.put("lead_id", leadidd);
            jsonObject.put("cur_timestamp", cur_timestamp);
            jsonObject.put("latitude", longitude);
            jsonObject.put("longitude", latitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server receives a JSON array holding a single object, not the bare object.
        jsonArray.put(jsonObject);
        // Stored in a field because getBody below reads it when the queue sends the request. A
        // second check-in before then would replace the body.
        array = jsonArray.toString();
        Log.d("jsonArray", array);
        String apicheckIn = "https://crm.example/api/CheckDetails";
        StringRequest volley_obj = new StringRequest(Request.Method.POST, apicheckIn,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // An empty JSON array reply counts as failure. Any other reply is success
                        // and marks this lead as the current journey's lead in the session.
                        if (!response.equals("[]")) {
                            session.setLeadIdOfJourney(leadidd);
                            Toast.makeText(context, "Succesfully Checked In.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors, timeouts and error statuses all end in the same generic toast.
                Toast.makeText(context, "Something went wrong.", Toast.LENGTH_LONG).show();

            }

        }) {

            @Override
            public String getBodyContentType() {
                // Sent as JSON so the body is not treated as form fields.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Returning null after an encoding failure makes the request go out without a
                    // body, although UTF-8 is always available on the platform.
                    return array.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", array, "utf-8");
                    return null;
                }
            }
        };
        // A 6000 ms timeout with zero retries, so a slow server never receives the same check-in
        // twice.
        volley_obj.setRetryPolicy(new DefaultRetryPolicy(6000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets requests be cancelled as a group through the shared queue.
        AppController.getInstance().addToRequestQueue(volley_obj, "req_login");
    }

    /**
     * Written by sendCheckinToLead and read by the request's getBody override.
     */
    String array;
}
