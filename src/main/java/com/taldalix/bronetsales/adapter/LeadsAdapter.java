/*
 * Renders leads in a RecyclerView, each row with a display name, lead id, follow-up date or time,
 * assignee, status and a priority badge, plus a spinner footer once the list exceeds PACKET_SIZE.
 * getItemCount and getItemViewType reserve the position after the last lead for the progress row.
 * onBindViewHolder formats the data rows through three helpers: checkLength shortens names,
 * parseDateToddMMyyyy reformats the follow-up date, and checkIsCurrentDate decides when the time
 * is shown instead of the date.
 */
package com.taldalix.bronetsales.adapter;

import android.graphics.Color;
import android.net.ParseException;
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
import com.taldalix.bronetsales.bean.LeadBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LeadsAdapter extends RecyclerView.Adapter {

    private List<LeadBean> mLeads;
    /**
     * More than 10 leads adds one footer position; with 10 or fewer only the leads are shown.
     */
    private final int PACKET_SIZE = 10;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Nothing in this class sets it to false, so footers keep their progress bar.
     */
    private boolean isFooterEnabled = true;

    public LeadsAdapter(List<LeadBean> mLeads) {
        this.mLeads = mLeads;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_lead_row, parent, false);

            holder = new LeadViewHolder(view);

            Log.d("-------------------"," on create View holder");
        } else {
            holder = new ProgressViewHolder(LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false));

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Data positions only; the footer position is never used to index mLeads.
        if (holder instanceof LeadViewHolder) {
            int index;
            final LeadBean p = mLeads.get(position);
            LeadViewHolder leadViewHolder = (LeadViewHolder) holder;
            TextView clientCompanyCustomerTextView = leadViewHolder.clientCompanyCustomerTextView;
            TextView leadIDTextView = leadViewHolder.leadIDTextView;
            TextView followUpDateTimeTextView = leadViewHolder.followUpDateTimeTextView;
            TextView leadStatusTextView = leadViewHolder.leadStatusTextView;
            TextView  assigneUserNameTextView = leadViewHolder.assigneUserNameTextView ;
            TextView iconText = leadViewHolder.iconText;

            String clientCompanyName = p.getClient_company_name();
            String customerName = p.getCustomer_name();

                // The company name wins. The customer name is used when the company is empty or
                // the literal "null", and either one is shortened by checkLength.
                if (clientCompanyName.equals("") || clientCompanyName.equals("null")) {
                    clientCompanyCustomerTextView.setText(checkLength(customerName));

                } else {
                    clientCompanyCustomerTextView.setText(checkLength(clientCompanyName));
                }
                leadIDTextView.setText(p.getLead_id() + "");
                String leadFollowUpDate = p.getLead_follow_up_date();
                // Spaces are stripped from the time, so "10:30 AM" becomes "10:30AM".
                String leadfollowuptime = p.getLead_follow_up_time().replace(" ", "");
                System.out.printf("%s-------------------------------%n", leadfollowuptime);
                // This is null when the date string does not parse as yyyy-MM-dd.
                String formattedDate = parseDateToddMMyyyy(leadFollowUpDate);

                // Follow-ups due today show the time, others the date
                if (checkIsCurrentDate(leadFollowUpDate)){
                    followUpDateTimeTextView.setText(leadfollowuptime);
                }else{
                    followUpDateTimeTextView.setText(formattedDate);
                }


            assigneUserNameTextView.setText(p.getAssigned_user_name());


            leadStatusTextView.setText(p.getLead_status_name());

            // The circle drawable is set again on every bind before the color filter tints it for
            // the priority.
            leadViewHolder.imgProfile.setImageResource(R.drawable.bg_circle);

            // The priority text maps to an index: Cold is 0, Warm is 1 and any other name is -1.
            switch (p.getLead_priority_name() ) {
                case "Cold":
                    index = 0;
                    break;
                case "Warm":
                    index = 1;
                    break;
                default:
                    index = -1;
                    break;
            }
            // Cold gives a green badge with "C", Warm a blue one with "W", and every other
            // priority a red one with "H".
            switch (index){
                case 0 :
                    leadViewHolder.imgProfile.setColorFilter(Color.rgb(97, 155, 107));
                    iconText.setText("C");
                    break;
                case 1 :
                    leadViewHolder.imgProfile.setColorFilter(Color.rgb(50, 84, 255));
                    iconText.setText("W");
                        break;
                default:
                    leadViewHolder.imgProfile.setColorFilter(Color.rgb(247, 59, 59));
                    iconText.setText("H");
            }



        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

}


    @Override
    public int getItemCount() {

        // 10 or fewer leads returns the exact count; 11 leads returns 12 so the spinner row gets a
        // position.
        if (mLeads.size() <= PACKET_SIZE) {
            return mLeads.size();
        } else {
            return mLeads.size() + 1;
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Any position at or past the lead count is the footer; only mLeads.size() itself occurs,
        // because getItemCount adds at most one.
        return position >= mLeads.size() ? VIEW_PROG : VIEW_ITEM;
    }
    /**
     * Static, so it keeps no reference to the adapter; it only caches the row's views.
     */
    public static class LeadViewHolder extends RecyclerView.ViewHolder {

        TextView clientCompanyCustomerTextView;
        TextView leadIDTextView;
        TextView leadStatusTextView;
        TextView followUpDateTimeTextView;
        TextView assigneUserNameTextView;
        TextView  iconText ;

        ImageView imgProfile;


        LeadViewHolder(View v) {
            super(v);
            clientCompanyCustomerTextView = v.findViewById(R.id.client_company_customer_name);
            leadIDTextView = v.findViewById(R.id.lead_id);
            followUpDateTimeTextView = v.findViewById(R.id.follow_up_date_time);
            leadStatusTextView = v.findViewById(R.id.lead_status);
            assigneUserNameTextView = v.findViewById(R.id.assigned_user_name);
            iconText = v.findViewById(R.id.icon_text);
            imgProfile = v.findViewById(R.id.icon_profile);

        }
    }
    /**
     * Inner, not static, because it reads the adapter's isFooterEnabled when it is built.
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
    /**
     * Converts yyyy-MM-dd into two-digit day, English month abbreviation and two-digit year
     * separated by slashes; str stays null and is returned when parsing fails.
     */
    private String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd/MMM/yy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);


        Date date;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Formats today's date in the device's default time zone and compares it as text, so only an
     * exact yyyy-MM-dd string can match; a value with a time part never does.
     */
    private Boolean checkIsCurrentDate(String leadFollowUpDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String currentDate =formatter.format(new Date());

        return currentDate.equals(leadFollowUpDate);
    }


    /**
     * Names longer than 21 characters are cut to their first 20 plus "...", so 25 characters
     * become 23; exactly 21 characters are kept whole.
     */
    private   String   checkLength(String WORD) {
        if (WORD.length() > 21) {
            Log.d("ROBIN", "---------------------------" + WORD);
            Log.d("ROBIN", "---------------------------" + WORD.length());
            WORD = WORD.substring(0, 20) + "...";
        }
        return WORD;
    }
}
