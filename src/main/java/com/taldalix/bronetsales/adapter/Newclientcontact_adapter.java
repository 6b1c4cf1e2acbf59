/*
 * Shows a list of new-client contacts in a RecyclerView, one row per entry, with name, number and
 * designation. The adapter holds the caller's list by reference, so getNclist, removeItem and
 * restoreItem all act on that same list. removeItem and restoreItem each follow their change with
 * the matching item notification, so RecyclerView animates that one row instead of rebinding every
 * row. Each row holder also publicly exposes a background and a foreground RelativeLayout from the
 * row layout.
 */
package com.taldalix.bronetsales.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.bean.NewClientContactBean;

import java.util.List;

public class Newclientcontact_adapter extends RecyclerView.Adapter<Newclientcontact_adapter.Contactlistviewholder> {

    Context mycontext;
    List<NewClientContactBean> nclist;

    /**
     * Returns the same list the adapter displays, so any change made through it must be followed
     * by a notify call or the rows on screen go stale.
     */
    public List<NewClientContactBean> getNclist() {
        return nclist;
    }

    public Newclientcontact_adapter(Context context, List<NewClientContactBean> namelist) {
        mycontext = context;
        nclist = namelist;
    }


    @NonNull
    public Newclientcontact_adapter.Contactlistviewholder onCreateViewHolder(@NonNull ViewGroup parent, @NonNull int viewType) {
        // this method which gives us individual view for new order contact name
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_newclientcontactitem, parent, false);
        return new Newclientcontact_adapter.Contactlistviewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Newclientcontact_adapter.Contactlistviewholder contactlistviewholder, int position) {
        // getting the contact of specified position from the list
        NewClientContactBean ownClientContactBean = nclist.get(position);

        // showing data on each row
        contactlistviewholder.newclientcontactname.setText(ownClientContactBean.getContactname());
        Log.d("textset"," "+contactlistviewholder.newclientcontactname);
        contactlistviewholder.newclientcontactnumber.setText(ownClientContactBean.getContactnumber());
        // A designation that is null, the literal text "null" or empty is shown as blank. Setting
        // "" explicitly matters because holders are recycled and would otherwise keep a previous
        // row's designation.
        if (ownClientContactBean.getContactdesignation() == null || ownClientContactBean.getContactdesignation().equals("null")
                || ownClientContactBean.getContactdesignation().equals("")){
            contactlistviewholder.newclientcontactdesignation.setText("");

        }else {
            contactlistviewholder.newclientcontactdesignation.setText(ownClientContactBean.getContactdesignation());
        }

    }

    @Override
    public int getItemCount() {
        // The row count is exactly the list size; this adapter has no footer row.
        return nclist.size();
    }

    public class Contactlistviewholder extends RecyclerView.ViewHolder {
        // for layout of single_newclientcontactitem
        public RelativeLayout viewBackground, viewForeground;
        TextView newclientcontactname, newclientcontactnumber, newclientcontactdesignation;


        // finding ids of components from single_newclientcontactitem layout
        public Contactlistviewholder(View itemView) {
            super(itemView);
            newclientcontactname = itemView.findViewById(R.id.txtnewclientcontactnameid);
            newclientcontactnumber = itemView.findViewById(R.id.txtnewclientcontactnumberid);
            newclientcontactdesignation = itemView.findViewById(R.id.txtcontactdesignationid);
            viewBackground = itemView.findViewById(R.id.view_background);
            viewForeground = itemView.findViewById(R.id.view_foreground);


        }
    }

    // to remove the item from list
    public void removeItem(int position) {
        // The position must be within 0..size-1 or List.remove throws. The item is removed before
        // notifying so that getItemCount already matches the removal animation.
        nclist.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The position may range over 0..size. For example, removing index 2 and then restoring that
     * bean with position 2 puts the row back where it was.
     */
    public void restoreItem(NewClientContactBean ownClientContactBean, int position) {
        nclist.add(position, ownClientContactBean);
        notifyItemInserted(position);
    }

}
