/*
 * Shows lead items with name, lead id and location in a RecyclerView, plus a trailing progress
 * row. getItemCount adds one extra position once the list holds more than PACKET_SIZE items.
 * getItemViewType maps that position past the data to VIEW_PROG, so onCreateViewHolder inflates a
 * spinner row for it and onBindViewHolder only sets the spinner to indeterminate.
 */
package com.taldalix.bronetsales.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.bean.ListBean;

import java.util.List;

public class Itemlistadapter  extends RecyclerView.Adapter {
    private List<ListBean> list;
    Context context;
    /**
     * With 10 or fewer items no footer row is added; with 11 items getItemCount returns 12.
     */
    private final int PACKET_SIZE = 10;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    /**
     * Nothing in this class sets it to false, so the progress bar stays visible.
     */
    private boolean isFooterEnabled = true;

    public Itemlistadapter(List<ListBean> list) {
        Log.d("-------------------"," Itemlistadapter");
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("-------------------"," onCreateViewHolder");
        if (viewType == VIEW_ITEM) {
            return new ClientViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.itemlist_single_row, parent, false));
        } else {
            return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.d("-------------------"," onBindViewHolder");
        // Only data positions get a ClientViewHolder; the footer slot lies past the list end, so
        // list.get is never called for it.
        if (holder instanceof ClientViewHolder) {
            final ListBean item = list.get(position);
            ((ClientViewHolder) holder).name.setText(item.getName());
            ((ClientViewHolder) holder).leadid.setText(item.getLeadid());
            Log.d("locationwegot",item.getName()+item.getLocation());
            // Empty, single-space and literal "null" locations all show "Not available".
            if(!item.getLocation().equals("")&&
                    !item.getLocation().equals("null")&&
                    !item.getLocation().equals(" ")&&
                    !item.getLocation().equals(null)){
                ((ClientViewHolder) holder).location.setText(item.getLocation());
            }else{
                ((ClientViewHolder) holder).location.setText("Not available");
            }
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    @Override
    public int getItemCount() {
        if (list.size() <= PACKET_SIZE) {
            return list.size();
        } else {
            return list.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to list.size(), the extra footer slot, gets VIEW_PROG. For example,
        // with 11 items position 11 is the spinner row.
        return position >= list.size() ? VIEW_PROG : VIEW_ITEM;
    }

    public class ClientViewHolder extends RecyclerView.ViewHolder {
        TextView name, leadid,location;

        ClientViewHolder(View view) {
            super(view);
            Log.d("-------------------"," ViewHolder");
            name = view.findViewById(R.id.name);
            leadid = view.findViewById(R.id.leadid);
            location =view.findViewById(R.id.location);
        }
    }


    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBarRecycler);
            if (!isFooterEnabled) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
