/*
 * Lists a client's contacts in a RecyclerView and lets the user call or edit each one.
 * onCreateViewHolder builds a title-less edit dialog, and each holder's constructor points the
 * adapter-wide edit fields at that dialog and wires an edit click and a call click.
 * onBindViewHolder fills the row's text views, including hidden company and user IDs that the edit
 * click later reads back. The dialog's add button validates the input and calls updatecontact,
 * which sends the fields as a JSON PUT and on success opens ContactListActivity again. The call
 * click runs a permission flow backed by a SharedPreferences flag before dialing the row's number.
 */
package com.taldalix.bronetsales.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.activity.ContactListActivity;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.bean.Contactlistsbean;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactlistAdapter extends RecyclerView.Adapter<ContactlistAdapter.ProductViewHolder> {
    private Context context;
    private List<Contactlistsbean> clist;
    Button addcontact;
    EditText contactno,contactname,designation,email;
    /**
     * Holds the bean bound most recently and is overwritten on every onBindViewHolder call, so it
     * does not identify any particular row.
     */
    private Contactlistsbean c;
    JSONObject jsonObject;
    String NO;
    /**
     * Copied from the row whose edit button was clicked last; updatecontact builds its URL from
     * them, so an edit click must set them before the request is sent.
     */
    String COMPANYID,CLIENTCOMPANYID,CLIENTCOMPANYUSERID;
    String Contactnamefromserver,Contactnofromserver,CONTACTNAME,CONTACTNO;
    String updateurl;
    /**
     * Request code passed to requestPermissions; the host activity's permission result callback
     * receives the user's answer under this code.
     */
    private final int CALL_PERMISSION_CONSTANT=150;
    /**
     * Replaced on every onCreateViewHolder call, so clicks show the dialog built last, which is
     * also the dialog the shared edit-field references were taken from.
     */
    Dialog alertdialoguefor_contact;


    public ContactlistAdapter(Context context, List<Contactlistsbean> contactlistsbeans){
        this.context = context;
        clist = contactlistsbeans;
    }

    @Override
    public ContactlistAdapter.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // A fresh dialog for each new view holder; the holder constructor that runs next looks up
        // the edit fields and add button inside it.
        alertdialoguefor_contact = new Dialog(context);
        alertdialoguefor_contact.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertdialoguefor_contact.setContentView(R.layout.contact_dialogue);
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.contactlist,parent,false);
        return new ContactlistAdapter.ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder( ContactlistAdapter.ProductViewHolder holder, int position) {
        // The row's text views also serve as storage: the edit click copies IDs and values back
        // from these views, not from the bean.
        c=clist.get(position);
        holder.Contactnumber.setText(c.getContactno());
        holder.Companyid.setText(c.getCompanyid());
        holder.Clientcompanyid.setText(c.getClientcompanyid());
        holder.Clientcompanyuserid.setText(c.getClientcompanyuserid());
        holder.Contactname.setText(c.getContactname());
        // Designation is shown only when it is neither empty nor the literal text "null".
        if(!c.getDesignation().equals("")&&!c.getDesignation().equals(null)&&!c.getDesignation().equals("null")) {
            holder.Designation.setVisibility(View.VISIBLE);
            holder.Designation.setText(c.getDesignation());
        }else {
            holder.Designation.setVisibility(View.GONE);
            // a recycled row: the edit dialog copies this hidden text
            holder.Designation.setText("");
        }
        if(!c.getEmail().equals("")&&!c.getEmail().equals(null)&&!c.getEmail().equals("null")) {
            holder.Email.setVisibility(View.VISIBLE);
            holder.Email.setText(c.getEmail());
        }else{
            // Same rule as designation: a hidden email is cleared so that the edit dialog gets an
            // empty field rather than a recycled row's value.
            holder.Email.setVisibility(View.GONE);
            holder.Email.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return clist.size();
    }

    /**
     * Holds one row's views and wires its edit and call clicks; the dialog fields it looks up are
     * adapter-wide, not per row.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cv;
        TextView Contactnumber,Contactname,Clientcompanyid,Companyid,Clientcompanyuserid,Designation,Email,editcontact;
        ImageView Call;
        public ProductViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.c);
            Contactnumber = itemView.findViewById(R.id.contactnumber);
            Contactname = itemView.findViewById(R.id.contactname);
            Clientcompanyid = itemView.findViewById(R.id.clientcompanyid);
            Companyid = itemView.findViewById(R.id.companyid);
            Clientcompanyuserid = itemView.findViewById(R.id.clientcompanyuserid);
            Designation = itemView.findViewById(R.id.designation);
            Email= itemView.findViewById(R.id.emailid);
            editcontact = itemView.findViewById(R.id.edit);
            Call = itemView.findViewById(R.id.call);
            // These assignments overwrite adapter-wide fields, so every holder ends up sharing the
            // edit fields of the most recently built dialog.
            contactno = alertdialoguefor_contact.findViewById(R.id.edcontactno);
            contactname = alertdialoguefor_contact.findViewById(R.id.edcontactname);
            designation = alertdialoguefor_contact.findViewById(R.id.eddesignation);
            email = alertdialoguefor_contact.findViewById(R.id.edemail);
            addcontact = alertdialoguefor_contact.findViewById(R.id.btadd);
            // Shows the dialog at full width and fills it from this row's text views, so what is
            // edited is whatever the last bind put on screen.
            editcontact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertdialoguefor_contact.show();
                    alertdialoguefor_contact.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    contactno.setText(Contactnumber.getText().toString());
                    contactname.setText(Contactname.getText().toString());
                    designation.setText(Designation.getText().toString());
                    email.setText(Email.getText().toString());
                    // Captured here for updatecontact's URL; a later edit click on another row
                    // overwrites them.
                    COMPANYID = Companyid.getText().toString();
                    CLIENTCOMPANYID = Clientcompanyid.getText().toString();
                    CLIENTCOMPANYUSERID = Clientcompanyuserid.getText().toString();
                    // A new add listener replaces the old one on every edit click, so a single
                    // listener is attached at any time and it acts on the values captured here.
                    addcontact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Number and name are required: setError marks the first empty one and
                            // keeps the dialog open. Designation and email may be left empty.
                            if (contactno.getText().toString().equals("")) {
                                contactno.setError("Enter CustomerNumber");
                            } else if (contactname.getText().toString().equals("")) {
                                contactname.setError("Enter CustomerName");
                            } else {
                                // The request is asynchronous, so the dialog closes before the
                                // server answers; the outcome is reported only through the
                                // response toasts.
                                updatecontact();
                                alertdialoguefor_contact.dismiss();
                            }
                        }
                    });
                }
            });
            Call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Without CALL_PHONE the click only asks for permission, and the user must tap
                    // again once it is granted.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // True after an earlier denial without "don't ask again": an explanation
                        // dialog is shown, and Ok triggers the request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, Manifest.permission.CALL_PHONE)) {
                            AlertDialog.Builder b=new AlertDialog.Builder(context);
                            b.setTitle("Permission Required");
                            b.setMessage("Please allow call permission to continue ");
                            b.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION_CONSTANT);
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();

                        } else {
                            // The first time, the stored flag is missing and defaults to true, so
                            // the request is made and false is stored. Later, with no rationale to
                            // show, only a toast points to the system settings.
                            if(isAskingcallpermissionforthefirsttime(context,Manifest.permission.CALL_PHONE)){
                                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION_CONSTANT);
                                firsttimeaskingcallpermission(context, Manifest.permission.CALL_PHONE,false);

                            }else {
                                Toast.makeText(context, "You have requested to never ask for this permission, Please grant the permission in settings", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else {

                        // Permission held: ACTION_CALL dials at once. For example, row text
                        // 9876543210 becomes the URI tel:9876543210.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        NO=Contactnumber.getText().toString();
                        intent.setData(Uri.parse("tel:" + NO));
                        context.startActivity(intent);
                    }

                }
            });

        }

    }

    // Sends the edited contact as a JSON body with a PUT request
    private void updatecontact() {
        // The three IDs captured at the edit click become path segments, for example company 5,
        // client company 12 and user 40 give /Updateb2bnumber/5/12/40.
        updateurl = "https://crm.example/api/Updateb2bnumber/"+COMPANYID+"/"+ CLIENTCOMPANYID+"/"+ CLIENTCOMPANYUSERID ;
        Log.d("contactobjectsent",updateurl);
        StringRequest updateRequest = new StringRequest(Request.Method.PUT, updateurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Throws when the response is not valid JSON
                    new JSONObject(response);
                    // This point is reached only after the response has parsed as a JSON object.
                    // On success the current activity is finished and ContactListActivity is
                    // started with the client company id under the extra "s".
                    if (!response.isEmpty()) {
                        ((Activity) context).finish();
                        Toast.makeText(context, "Update success", Toast.LENGTH_LONG).show();
                        Intent navigate = new Intent(context, ContactListActivity.class);
                        navigate.putExtra("s",CLIENTCOMPANYID);
                        context.startActivity(navigate);
                    } else {
                        Toast.makeText(context, "Update Failed", Toast.LENGTH_LONG).show();
                        Intent navigate = new Intent(context, ContactListActivity.class);
                        navigate.putExtra("s",CLIENTCOMPANYID);
                        context.startActivity(navigate);
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from navigation ends up here with a generic
                    // failure toast.
                    Toast.makeText(context, "failure", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, including HTTP error statuses from the server, shows this
                // same connectivity message.
                Toast.makeText(context, "Please Enable Internet", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return null;
            }

            @Override
            public byte[] getBody() {
                try {
                    // Volley calls getBody when it sends the request, so the JSON takes the dialog
                    // field values at that moment.
                    jsonObject = new JSONObject();
                    jsonObject.put("mobile_number", contactno.getText().toString());
                    jsonObject.put("customer_name", contactname.getText().toString());
                    jsonObject.put("email", email.getText().toString());
                    jsonObject.put("designation", designation.getText().toString());
                    Log.d("contactobjectsent",jsonObject.toString());
                } catch (JSONException e) {
                    Log.e("JsonException", e.toString());
                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                }
                byte[] body = null;
                try {
                    Log.i("savesearchjson", jsonObject.toString());
                    // The UTF-8 bytes of the JSON text form the PUT body.
                    body = jsonObject.toString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }
        };
        // Adding request to request queue
        updateRequest.setShouldCache(false);
        // Caching is turned off above so each update reaches the server; the request then runs on
        // the app-wide Volley queue held by AppController.
        AppController.getInstance().addToRequestQueue(updateRequest);
    }

    /**
     * Stores a boolean per permission name in the private "callpermissionfirsttime" preferences;
     * apply writes it asynchronously.
     */
    public static void firsttimeaskingcallpermission(Context context, String permission, boolean isFirstTime){
        SharedPreferences sharedPreference = context.getSharedPreferences("callpermissionfirsttime", Context.MODE_PRIVATE);
        sharedPreference.edit().putBoolean(permission,isFirstTime).apply();

    }
    /**
     * Returns true until firsttimeaskingcallpermission has stored false for that permission,
     * because a missing key defaults to true.
     */
    public static boolean isAskingcallpermissionforthefirsttime(Context context, String permission){
        return  context.getSharedPreferences("callpermissionfirsttime",Context.MODE_PRIVATE).getBoolean(permission,true);
    }
}
