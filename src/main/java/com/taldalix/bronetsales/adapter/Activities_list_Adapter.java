/*
 * A RecyclerView adapter that shows activity records, one row each with type, user, customer, a
 * reformatted time, HTML data and comments. Once the list holds more than ten entries, one extra
 * position is added after the last record to show an indeterminate progress bar. getItemCount adds
 * that slot, getItemViewType gives it type 0, and onCreateViewHolder inflates the progress layout
 * for any type other than VIEW_ITEM. The list is kept by reference, so the caller's changes appear
 * once the adapter is notified.
 */
package com.taldalix.bronetsales.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.bean.ActivitiesBean;

import java.util.List;

public class Activities_list_Adapter extends RecyclerView.Adapter {
    List<ActivitiesBean> aclist;
    private Context context;
    /**
     * Type for a record row; position aclist.size() gets type 0 and becomes the footer.
     */
    private final int VIEW_ITEM = 1;
    /**
     * Read only when a ProgressViewHolder is built; when false the footer bar is hidden.
     */
    private boolean isFooterEnabled = true;
    /**
     * Holds the bean bound most recently, overwritten on every record bind.
     */
    ActivitiesBean acb;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtactivitytype, txtupdatedusername, txtcustomername, txttime, txtcomments, txthtmldata;

        public MyViewHolder(View view) {
            super(view);
            txtactivitytype = view.findViewById(R.id.activitytypetextid);
            txtupdatedusername = view.findViewById(R.id.usernametextid);
            txttime = view.findViewById(R.id.timetextid);
            txtcustomername = view.findViewById(R.id.customernametextid);
            txthtmldata = view.findViewById(R.id.htmldataid);
            txtcomments = view.findViewById(R.id.commenttextid);
        }
    }

    public Activities_list_Adapter(Context context, List<ActivitiesBean> list) {
        this.context = context;
        this.aclist = list;
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBarRecycler);
            // Checked once at creation, so a recycled footer holder keeps the visibility it got
            // then.
            if (!isFooterEnabled) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            Log.d("jeeee", "single_all_lead_row");
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.single_activitieslist_row, parent, false);
            vh = new MyViewHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            acb = aclist.get(position);

            MyViewHolder itemHolder = (MyViewHolder) holder;
            itemHolder.txtactivitytype.setText(acb.getActivitytype());
            itemHolder.txtupdatedusername.setText(acb.getUpdateduserfullname());
            // Expects "date time" split by one space and a time starting "H:M"; a missing part
            // throws ArrayIndexOutOfBoundsException and a non-numeric hour throws
            // NumberFormatException.
            String originaldate = acb.getDateandtime();
            String date = originaldate.split(" ")[0];
            String time = originaldate.split(" ")[1];
            String hours = time.split(":")[0];
            // Only the first two time fields are kept, so any seconds are dropped.
            String minutes = time.split(":")[1];
            String timetype = "AM";

            // 13–23 lose 12 and become PM, 12 stays PM, 0 becomes 12 AM, and 1–11 are untouched
            // AM; e.g. "14:05:00" gives "2:05 PM" and "00:30" gives "12:30 AM", while "09" keeps
            // its leading zero.
            if (Integer.parseInt(hours) > 12) {
                hours = String.valueOf(Integer.parseInt(hours) - 12);
                timetype = "PM";
            } else if (Integer.parseInt(hours) == 12) {
                timetype = "PM";
            } else if (Integer.parseInt(hours) == 0) {
                hours = "12";
            }

            // The date part is kept as received, followed by the 12-hour time.
            date = date + " " + hours + ":" + minutes + " " + timetype;
            itemHolder.txttime.setText(date);
            itemHolder.txtcustomername.setText(acb.getCustomername());
            itemHolder.txthtmldata.setText(acb.getHtmldata());
            itemHolder.txtcomments.setText(acb.getComments());

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // With ten or fewer records there is no footer; with 11 the count is 12 and position 11 is
        // the progress row.
        if (aclist.size() <= 10) {
            return aclist.size();
        } else {
            return aclist.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (position >= aclist.size()) ? 0 : VIEW_ITEM;
    }
}
