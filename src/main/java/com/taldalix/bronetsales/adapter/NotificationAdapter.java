/*
 * Displays notifications in a RecyclerView and adds one progress footer row once the list holds
 * more than ten entries. getItemCount decides whether that footer exists, and getItemViewType
 * marks any position past the data as the footer. onCreateViewHolder and onBindViewHolder then
 * build and fill either a notification row or a progress row. Notification rows get a tinted
 * circle and a letter chosen by the numeric type. They show the time for notifications dated today
 * and a reformatted date for older ones.
 */
package com.taldalix.bronetsales.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.bean.NotificationBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotificationAdapter extends RecyclerView.Adapter {
    /**
     * Lists of up to this many entries show no footer; larger lists get one extra row.
     */
    private final int PACKET_SIZE=10;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Read only in the ProgressViewHolder constructor, so changing it through setFooter or
     * enableFooter affects footers created afterwards, not ones already inflated.
     */
    private boolean isFooterEnabled = true;

    private List<NotificationBean> nBean;
    public NotificationAdapter(List<NotificationBean> nBean) {
        this.nBean= nBean;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_notification_row, viewGroup, false);
            Log.d("-------------------", " on create View holder");
            vh = new NotificationViewHolder(itemLayoutView);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progressbar_item, viewGroup, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotificationViewHolder) {
            NotificationBean mNotificationBean = nBean.get(position);
            NotificationViewHolder vh = (NotificationViewHolder) holder;
            TextView notificationTitleTextView=vh.notificationTitleTextView;
            TextView notificationMessageTextView=vh.notificationMessageTextView;
            TextView notificationDateTextView=vh.notificationDateTextView;
            TextView notificationTypeTextView=vh.notificationTypeTextView;
            TextView iconText=vh.iconText;
            vh.notificationTitleTextView.setText(mNotificationBean.getTitle());
            vh.notificationMessageTextView.setText(mNotificationBean.getMessage());
            vh.notificationDateTextView.setText(mNotificationBean.getDate());
            int type=mNotificationBean.getType();
            // Prefixing an empty string passes the type as text; passing the int directly would
            // select the setText overload that treats it as a string resource id.
            vh.notificationTypeTextView.setText(""+type);
            // The drawable is reset before tinting. Types 1 to 5 each get a tint and a letter
            // below, and types 2 and 4 share the same tint.
            vh.imgProfile.setImageResource(R.drawable.bg_circle);
            if(type ==1){
                vh.imgProfile.setColorFilter(Color.rgb(97, 155, 107));
                iconText.setText("S");
            }
            else if(type == 2){
                vh.imgProfile.setColorFilter(Color.rgb(50, 84, 255));
                iconText.setText("A");
            }
            else if(type == 3){
                vh.imgProfile.setColorFilter(Color.rgb(244, 137, 66));
                iconText.setText("U");
            }
            else if(type == 4){
                vh.imgProfile.setColorFilter(Color.rgb(50, 84, 255));
                iconText.setText("E");
            }
            else if(type == 5){
                vh.imgProfile.setColorFilter(Color.rgb(247, 59, 59));
                iconText.setText("P");
            }
            final String dateString = mNotificationBean.getDate();
            // Computed before the branch but used only for notifications not from today. It is
            // null when the date string does not parse as yyyy-MM-dd.
            String dateTimeString =parseDateToddMMyyyy(dateString);
            // notifications from today show the time, older ones the date
            if (checkIsCurrentDate(dateString)) {
               // Overwrites the raw date text set earlier in this method.
               notificationDateTextView.setText(mNotificationBean.getTime());
            } else {
                notificationDateTextView.setText(dateTimeString);

            }
        }
        else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }
    /**
     * For example, 10 entries give 10 rows and no footer, while 11 entries give 12 rows, with
     * position 11 as the progress footer.
     */
    @Override
    public int getItemCount() {
        if (nBean.size() <= PACKET_SIZE) {
            return nBean.size();
        } else {
            return nBean.size() + 1;
        }
    }
    public void setFooter(boolean isEnabled) {
        this.isFooterEnabled = isEnabled;
    }
    @Override
    public int getItemViewType(int position) {
        // Any position at or past the data size is the footer; with the count rule above, only the
        // single extra row reaches this branch.
        if(position>=nBean.size()){
            return VIEW_PROG;
        }
        else {
            return VIEW_ITEM;
        }
    }
    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView notificationTitleTextView, notificationMessageTextView, notificationDateTextView, notificationTypeTextView,iconText;
        ImageView imgProfile;

        NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            Log.d("-------------------", " view holder");
            notificationTitleTextView = itemView.findViewById(R.id.notification_title);
            notificationMessageTextView = itemView.findViewById(R.id.notification_message);
            notificationDateTextView = itemView.findViewById(R.id.notification_date);
            notificationTypeTextView= itemView.findViewById(R.id.notification_type);
            iconText=itemView.findViewById(R.id.icon_text);
            imgProfile=itemView.findViewById(R.id.icon_profile1);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBarRecycler);
            if (!isFooterEnabled) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public void enableFooter(boolean isEnabled) {
        isFooterEnabled = isEnabled;
    }

    /**
     * Compares the raw string with today's date formatted as yyyy-MM-dd, so it matches only when
     * the stored date uses exactly that form, zero padding included.
     */
    private Boolean checkIsCurrentDate(String date) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String currentDateString = sdf.format(new Date());
        if (currentDateString.equals(date)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Converts a 24-hour "HH:mm" string to 12-hour form with AM/PM; for example "14:05" becomes
     * "02:05 PM". Any parse failure yields an empty string.
     */
    public String timeNew(String time){
        String t;
        try{
            final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            Date dt = sdf.parse(time);
            SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            t = sdfs.format(dt);
        }catch (Exception e){
            e.printStackTrace();
            t= "";
        }
        return t;
    }
    /**
     * Reformats yyyy-MM-dd as day/short month/two-digit year with English month names. On a parse
     * failure the exception is printed and null is returned instead of throwing.
     */
    private String parseDateToddMMyyyy(String time) {
        final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
        Date date =null;
        try {
            date = inputFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MMM/yy",Locale.ENGLISH);
        String str = null;

        if (date != null) {
            str = outputFormat.format(date);
        }
        return str;
    }

}
