/*
 * Binds ClientlistsearchBean results to rows of the clientlistsearch_singlerow layout, one row per
 * bean in list order, copying three text fields into the row's TextViews. The list is held by
 * reference, so the caller changes the results by editing that list and notifying the adapter. The
 * row count is always list.size().
 */
package com.taldalix.bronetsales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.bean.ClientlistsearchBean;

import java.util.List;

/**
 * Shows client search results: name, location and phone number. Taps are handled by the screen
 * that shows the list, which reads the row's name, location and phonenumber views.
 */
public class Clintlistsearchadapter extends RecyclerView.Adapter<Clintlistsearchadapter.ClientViewHolder> {

    Context mcontext;
    private List<ClientlistsearchBean> list;

    public Clintlistsearchadapter(Context mcontext, List<ClientlistsearchBean> list) {
        this.mcontext = mcontext;
        this.list = list;
    }

    @NonNull
    @Override
    public ClientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the root's layout size attributes are applied.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.clientlistsearch_singlerow, parent, false);
        return new ClientViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull ClientViewHolder holder, int position) {
        // The position stays within 0 to size minus 1 as long as the list is only changed together
        // with a matching notify call.
        ClientlistsearchBean clientlistsearchBean = list.get(position);
        holder.name.setText(clientlistsearchBean.getClient_name());
        holder.location.setText(clientlistsearchBean.getClient_location());
        holder.phonenumber.setText(clientlistsearchBean.getClient_mobile_number());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The three findViewById lookups run once per holder, not on every bind, and the views are
     * then reused for other positions.
     */
    public class ClientViewHolder extends RecyclerView.ViewHolder {
        TextView name, location, phonenumber;

        ClientViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            location = itemView.findViewById(R.id.location);
            phonenumber = itemView.findViewById(R.id.phonenumber);
        }
    }
}
