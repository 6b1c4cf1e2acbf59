package com.taldalix.bronetsales.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalix.bronetsales.bean.ClientlistsearchBean;

import java.util.List;

public class Clintlistsearchadapter extends RecyclerView.Adapter<Clintlistsearchadapter.ViewHolder> {

    private Context mcontext;
    private List<ClientlistsearchBean> list;

    public Clintlistsearchadapter(Context mcontext, List<ClientlistsearchBean> list) {
        this.mcontext = mcontext;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(new TextView(mcontext));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.text.setText(list.get(position).getClient_name());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        ViewHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
