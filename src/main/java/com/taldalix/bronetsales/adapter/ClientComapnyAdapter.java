/*
 * Lists the contact people of a client company, one row per ClientCompanyBean with name,
 * designation and mobile number, and turns a tap on a row into a direct phone call to that number.
 * onCreateViewHolder stores the parent's context in a field. The click handler later uses that
 * context for both the permission check and starting the call, and a row can only be tapped once a
 * holder exists.
 */
package com.taldalix.bronetsales.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.bean.ClientCompanyBean;

import java.util.List;

public class ClientComapnyAdapter extends RecyclerView.Adapter<ClientComapnyAdapter.ViewHolder> {

    private List<ClientCompanyBean> list;
    Context context;

    public ClientComapnyAdapter(List<ClientCompanyBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Saved for the click listeners set in onBindViewHolder, which need a Context to check the
        // permission and start the call.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.single_client_company_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Declared final so the anonymous listener below can capture it, dialling the number of
        // the row's bean as it was when bound.
        final ClientCompanyBean bean = list.get(position);
        holder.name.setText(bean.getCustomer_name());
        holder.designation.setText(bean.getCustomer_designation());
        holder.number.setText(bean.getCustomer_mobile_number());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials without asking the user, and Android allows it only with the
                // CALL_PHONE runtime permission.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + bean.getCustomer_mobile_number()));
                // When the permission is not granted, the tap does nothing and no permission
                // request is made here.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, designation, number;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.customer_name);
            designation = itemView.findViewById(R.id.customer_designation);
            number = itemView.findViewById(R.id.customer_mobile_number);
        }
    }
}
