/*
 * Lists orders in a RecyclerView and adds a progress footer row once there are more than ten. Each
 * order row shows assigned user, grand total, order id, client name and status, and reveals a
 * balance section for one status id only. The follow-up date is split into separate year, day and
 * three-letter month views beside a tinted oval. getItemCount, getItemViewType and
 * onCreateViewHolder agree on the footer: the extra position past the data gets view type 0, which
 * is inflated as the progress layout.
 */
package com.taldalix.bronetsales.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.bean.OrderlistBean;

import java.util.List;

public class Order_list_Adapter extends RecyclerView.Adapter {
    private final int VIEW_ITEM = 1;
    /**
     * Read only when a ProgressViewHolder is constructed; nothing in this class changes it, so the
     * footer's bar stays visible.
     */
    private boolean isFooterEnabled = true;

    Context context;
    private List<OrderlistBean> orderList;

    public Order_list_Adapter(Context mcontext, List<OrderlistBean> orderList) {
        this.context = mcontext;
        this.orderList = orderList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            Log.d("jeeee","single_all_lead_row");
            // Inflates with the context given to the constructor rather than with the parent's
            // context.
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.single_orderlist_row, parent, false);
            vh = new Order_list_Adapter.ProductViewHolder(itemLayoutView);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            vh = new Order_list_Adapter.ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Order_list_Adapter.ProductViewHolder) {
            OrderlistBean orderlistBean = orderList.get(position);
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            productViewHolder.assignedusertext.setText(orderlistBean.getAssigneduser());
            // Appending "" turns the total into text, so the String overload of setText is used
            // rather than one taking a resource id.
            productViewHolder.grandtotaltext.setText(orderlistBean.getGrandtotal()+"");
            productViewHolder.orderid.setText(orderlistBean.getorderid());
            productViewHolder.clientcompanyname.setText(orderlistBean.getclientname().trim());
            productViewHolder.orderstatus.setText(orderlistBean.getstatus().trim());
            // Status id "3" is the only one that shows the balance row. The else branch hides it
            // again, which matters when a recycled holder showed it before. Because equals is
            // called on the id, the id must be non-null.
            if(orderlistBean.getEnquirystatusmasterid().equals("3")){
                productViewHolder.balancelayout.setVisibility(View.VISIBLE);
                productViewHolder.orderbalance.setText(orderlistBean.getOrderbalance()+"");
            }
            else {
                productViewHolder.balancelayout.setVisibility(View.GONE);
            }
            // follow-up date is expected as yyyy-MM-dd
            String fd = orderlistBean.getFollowupdate().trim();
            // The date must have at least three dash-separated parts and a numeric month;
            // otherwise the indexing or Integer.parseInt below throws during binding. For a value
            // shaped yyyy-MM-dd with month "07", parseInt gives 7 and the month view shows "JUL".
            String[] sepdt = fd.split("-");
            String fd_year = sepdt[0];
            String fd_Month = sepdt[1].trim();
            String fd_day = sepdt[2];

            int mnth = Integer.parseInt(fd_Month);
            productViewHolder.deliverydate_year.setText(fd_year);
            productViewHolder.deliverydate_day.setText(fd_day);
            if(mnth==1){
                fd_Month="JAN";
            }
            else if(mnth==2){
                fd_Month="FEB";
            }
            else if(mnth==3){
                fd_Month="MAR";
            }
            else if(mnth==4){
                fd_Month="APR";
            }
            else if(mnth==5){
                fd_Month="MAY";
            }
            else if(mnth==6){
                fd_Month="JUN";
            }
            else if(mnth==7){
                fd_Month="JUL";
            }
            else if(mnth==8){
                fd_Month="AUG";
            }
            else if(mnth==9){
                fd_Month="SEP";
            }
            else if(mnth==10){
                fd_Month="OCT";
            }
            else if(mnth==11){
                fd_Month="NOV";
            }
            else if(mnth==12){
                fd_Month="DEC";
            }
            else{
                fd_Month="N/A";
            }
            productViewHolder.deliverydate_month.setText(fd_Month);

            // A new oval drawable with one fixed colour is built on every bind, so every order row
            // gets the same colour.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(Color.parseColor("#FF8A65"));
            productViewHolder.colorimageview.setBackgroundDrawable(drawable);


        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 orders give 10 rows and no footer, while 11 orders give 12 rows.
        if (orderList.size() <= 10) {
            return orderList.size();
        } else {
            return orderList.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the footer; onCreateViewHolder treats any type other than VIEW_ITEM as the
        // progress row.
        if (position >= orderList.size()) {
            return 0;
        } else {
            return VIEW_ITEM;
        }
    }
    /**
     * Holds the views of single_orderlist_row, looked up once per inflated row. balancelayout is
     * shown or hidden on every bind according to the order's status id.
     */
    public class ProductViewHolder extends  RecyclerView.ViewHolder {
        private TextView grandtotaltext,assignedusertext,clientid_hiddentext,roundicontext;
        public TextView orderid,clientcompanyname,orderstatus,orderprice,deliverydate_year,deliverydate_day,deliverydate_month,orderbalance;
        LinearLayout balancelayout;
        ImageView colorimageview;
        public ProductViewHolder(View view) {
            super(view);
            grandtotaltext = view.findViewById(R.id.ordergrandtotalid);
            assignedusertext = view.findViewById(R.id.orderassigneduserid);
            grandtotaltext = view.findViewById(R.id.ordergrandtotalid);
            orderid = view.findViewById(R.id.orderid);
            clientid_hiddentext = view.findViewById(R.id.clientid_id);
            clientcompanyname = view.findViewById(R.id.clientcompanyordersid);
            orderstatus = view.findViewById(R.id.orderstatusid);
            orderprice = view.findViewById(R.id.orderpriceid);
            deliverydate_year = view.findViewById(R.id.deliverydateyearid);
            deliverydate_day = view.findViewById(R.id.deliverydatedayid);
            deliverydate_month = view.findViewById(R.id.deliverydatemonthid);
            roundicontext = view.findViewById(R.id.firstletterid);
            colorimageview = view.findViewById(R.id.ordercolorimageview);
            orderbalance = view.findViewById(R.id.balance);
            balancelayout = view.findViewById(R.id.balancelayout);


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
