/*
 * Shows product search results in a RecyclerView, filling seven text fields of each row from a
 * ProductlistsearchBean. Once more than ten results are held, it appends a progress footer.
 * getItemCount adds the footer position and getItemViewType maps it to VIEW_PROG.
 * onCreateViewHolder and onBindViewHolder then create and set up a progress row for that position
 * instead of a product row. The list is held by reference, so a caller that appends results must
 * notify the adapter itself.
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
import com.taldalix.bronetsales.bean.ProductlistsearchBean;

import java.util.List;

public class Productlistsearchadapter extends RecyclerView.Adapter {
    private final int PACKET_SIZE = 10;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Read only when a footer holder is created; nothing in this class changes it, so the footer's
     * bar stays visible.
     */
    private boolean isFooterEnabled = true;

    Context mcontext;
    private List<ProductlistsearchBean> list;

    public Productlistsearchadapter(Context mcontext, List<ProductlistsearchBean> list) {
        Log.d("-------------------", " Clintlistsearchadapter");
        this.mcontext = mcontext;
        this.list = list;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        Log.d("-------------------", " onCreateViewHolder");
        if (viewType == VIEW_ITEM) {
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.productlistsearch_singlerow, parent, false);
            vh = new Productlistsearchadapter.ClientViewHolder(itemLayoutView);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            vh = new Productlistsearchadapter.ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Log.d("-------------------", " onBindViewHolder");
        // Each of the seven fields is copied from the bean as is, with no formatting of price, tax
        // or percentage.
        if (holder instanceof Productlistsearchadapter.ClientViewHolder) {
            ProductlistsearchBean productlistsearchBean = list.get(position);
            ClientViewHolder vh = (ClientViewHolder) holder;
            vh.productid.setText(productlistsearchBean.getProductid());
            vh.productname.setText(productlistsearchBean.getProductname());
            vh.unitprize.setText(productlistsearchBean.getUnitprize());
            vh.path.setText(productlistsearchBean.getPath());
            vh.tax.setText(productlistsearchBean.getTaxid());
            vh.taxincluded_excluded.setText(productlistsearchBean.getTaxinclude_excluded());
            vh.taxpercentage.setText(productlistsearchBean.getTaxpercentage());




        } else {
            // if more product have load then it will show the loading symbol.
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 results give 10 rows, while 11 results give 12 rows, with position 11 as
        // the footer.
        if (list.size() <= PACKET_SIZE) {
            return list.size();
        } else {
            return list.size() + 1;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Positions at or past the list size are the footer; with the count above, only the one
        // extra position reaches this branch.
        if (position >= list.size()) {
            return VIEW_PROG;
        } else {
            return VIEW_ITEM;
        }
    }


    /**
     * Looks up the seven TextViews of productlistsearch_singlerow once per inflated row, so
     * binding needs no further view lookups.
     */
    public class ClientViewHolder extends RecyclerView.ViewHolder {
        TextView productname,productid, path, unitprize,tax,taxincluded_excluded,taxpercentage;


        ClientViewHolder(@NonNull View itemView) {
            super(itemView);
            Log.d("-------------------", " ViewHolder");
            productname = itemView.findViewById(R.id.productname);
            productid = itemView.findViewById(R.id.productid);
            unitprize = itemView.findViewById(R.id.unitprize);
            path = itemView.findViewById(R.id.tvpath);
            tax = itemView.findViewById(R.id.tvtax);
            taxincluded_excluded = itemView.findViewById(R.id.tvtaxincluded_excluded);
            taxpercentage = itemView.findViewById(R.id.tvtaxpercentage);

        }
    }


    /**
     * Holds the loading footer. When the footer flag is off, the bar is hidden but the row is
     * still created, so it keeps its place in the item count.
     */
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
