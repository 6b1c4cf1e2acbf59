/*
 * Shows a lead's products as rows of category and group in a RecyclerView, backed by a list shared
 * with the caller. removeAt, getDetails and updateProduct read or change that list by position.
 * The two that change it then tell the RecyclerView what changed, so each row keeps matching its
 * index. The row count is exactly the list size, with no footer.
 */
package com.taldalix.bronetsales.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.bean.ProductBean;

import java.util.List;

public class ProductPartAdapter extends RecyclerView.Adapter {

    Context context;
    private List<ProductBean> pLeads;

    public ProductPartAdapter(List<ProductBean> pLeads) {
        Log.d("-------------------", " ProductPartAdapter");
        this.pLeads = pLeads;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Log.d("-------------------", " onCreateViewHolder");
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_product_of_lead_row, viewGroup, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // getting the product of specified position from the list
        Log.d("-------------------", " onBindViewHolder");
        ProductBean productBean = pLeads.get(i);
        // showing data on each row
        ViewHolder vh=(ViewHolder)holder;
        vh.category_editText.setText(productBean.getCategory());
        vh.group_editText.setText(productBean.getGroup());


    }

    @Override
    public int getItemCount() {
        return pLeads.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView category_editText;
        TextView group_editText;
        Button edit,delete;

        // finding ids of components from single_product_of_lead_row layout
        ViewHolder( View itemView) {
            super(itemView);
            Log.d("-------------------", " view holder");
            category_editText= itemView.findViewById(R.id.category_editText);
            group_editText = itemView.findViewById(R.id.group_editText);
            edit = itemView.findViewById(R.id.edit_button);
            delete = itemView.findViewById(R.id.add_button);

        }
    }

    // to remove the item from list
    public void removeAt(int position) {
        // The item leaves the list before the notify calls, so getItemCount already reflects the
        // removal.
        pLeads.remove(position);
        // notifying the adapter that data has been removed
        if (position == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
        }
    }

    public ProductBean getDetails(int position) {
        // Follows the index rules of List.get: the position must be within 0..size-1.
        return pLeads.get(position);
    }


    /**
     * Replaces the entry in place and then rebinds every row, not only the changed one.
     */
    public void updateProduct(int position, ProductBean productBean) {
        pLeads.set(position, productBean);
        notifyDataSetChanged();
    }
}
