/*
 * A RecyclerView adapter that lists the products added to an order, one row each with name,
 * default price, quantity, total and tax details. Each row also puts the product id, enquiry
 * product id, tax value id, tax percentage and a second copy of the quantity into views, so code
 * holding a row can read those values back from it. removeItem, restoreItem and updateProduct
 * change the list in place and notify the view, and getClist returns that same list. Callers can
 * reach the two stacked RelativeLayouts of each row through the holder.
 */
package com.taldalix.bronetsales.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.bean.AdditemBean;

import java.util.List;

public class AdditemAdapter extends RecyclerView.Adapter<AdditemAdapter.MyViewHolder> {
    private List<AdditemBean> list;
    Context mcontext;


    /**
     * Returns the adapter's own list, not a copy, so edits made through remove, restore and update
     * show up in it.
     */
    public List<AdditemBean> getClist() {
        return list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Besides the visible fields, rows carry ids, tax data and a spare quantity in text views
         * for later reading.
         */
        TextView  defaultprize,  totalprize,taxvalueid,taxvalueidshown,taxincludedexcluded,productid,produtname,taxvaluepercentageshown,taxvaluepercentage,enquiryproductid,hiddenquantity;
        EditText quantity;
        ImageView increment,decrement;
        /**
         * Public so code outside the adapter can move or inspect the two layers of a row.
         */
        public RelativeLayout viewBackground, viewForeground;


        MyViewHolder(View view) {
            super(view);

            Log.d("-------------------", " view holder");
            produtname = view.findViewById(R.id.tvproductname);
            defaultprize = view.findViewById(R.id.tvdefaultprize);
            decrement=view.findViewById(R.id.tvdec);
            increment=view.findViewById(R.id.tvinc);
            quantity = view.findViewById(R.id.tvquantity);
            totalprize = view.findViewById(R.id.tvtotalprize);
            taxvalueid = view.findViewById(R.id.tv_taxvalueid);
            taxvaluepercentage = view.findViewById(R.id.tv_taxpercentagevalue);
            taxvaluepercentageshown = view.findViewById(R.id.tv_taxvalueidshown);
            taxincludedexcluded = view.findViewById(R.id.tv_taxincludedexcluded);
            productid=view.findViewById(R.id.tv_productid);
            enquiryproductid=view.findViewById(R.id.tv_enquiryproductid);
            hiddenquantity=view.findViewById(R.id.hiddencount);
            viewBackground=view.findViewById(R.id.view_background);
            viewForeground=view.findViewById(R.id.view_foreground);

        }
    }

    public AdditemAdapter(Context context,List<AdditemBean> list) {
        Log.d("-------------------", " AdditemAdapter");
        mcontext=context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("-------------------", " onCreateViewHolder");
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.additem_singlerow, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Log.d("-------------------", " onBindViewHolder");
        AdditemBean item = list.get(position);
        holder.produtname.setText(item.getProductname());
        holder.defaultprize.setText(item.getDefaultprize());
        holder.quantity.setText(item.getQuantity());
        // Joining with an empty string makes a String, so setText(CharSequence) is called whatever
        // type the getter returns.
        holder.totalprize.setText(item.getTotalprize()+"");
            holder.productid.setText(""+item.getProductid());
        holder.enquiryproductid.setText(""+item.getEnquiryproductsid());
        holder.hiddenquantity.setText(""+item.getQuantity());

        holder.taxvalueid.setText(""+item.getTaxvalueid());
        holder.taxincludedexcluded.setText(item.getTaxincludedexcluded()+"");
        // The text "null" and "0" both show as 0; the getter must not return a real null, or
        // equals throws.
        if (item.getTaxpercentage().equals("null") || item.getTaxpercentage().equals("0")){
            holder.taxvaluepercentage.setText("0");
        }else {
            holder.taxvaluepercentage.setText(""+item.getTaxpercentage());
        }
        // A tax value id of "0" means no tax label; otherwise percentage "18" shows "(18% )".
        // Visibility is set in both branches because recycled holders keep the last state.
        if (!item.getTaxvalueid().equals("0")) {
            holder.taxvaluepercentageshown.setVisibility(View.VISIBLE);
            holder.taxvaluepercentageshown.setText("("+item.getTaxpercentage()+"% )");
        }else {
            holder.taxvaluepercentageshown.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The position must lie in 0..size-1 or List.remove throws; only that row is animated out.
     */
    public  void removeItem(final int position){
        list.remove(position);
        notifyItemRemoved(position);
    }
    /**
     * Inverse of removeItem: passing the same position puts the item back where it was; the valid
     * range is 0..size.
     */
    public void restoreItem(AdditemBean item, int position) {
        list.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Replaces the bean in place and redraws every row, not only the changed one.
     */
    public void updateProduct(int position,AdditemBean bean){
        list.set(position,bean);
        this.notifyDataSetChanged();
    }
}
