/*
 * Shows each uploaded file as a row with its file name and a type label cut from the name's
 * extension. Rows follow the order of the list passed to the constructor, which is held by
 * reference. Rows are inflated with the constructor's context rather than the parent's.
 */
package com.taldalix.bronetsales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.bean.Uploadlistbean;

import java.util.List;

public class UploadlistAdapter extends RecyclerView.Adapter<UploadlistAdapter.UploadViewHolder> {
    private Context context;
    private List<Uploadlistbean> ulist;

    public UploadlistAdapter(Context context, List<Uploadlistbean> uploadlistbeans) {
        this.context = context;
        ulist = uploadlistbeans;
    }

    @Override
    public UploadlistAdapter.UploadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_upload_row, parent, false);
        return new UploadlistAdapter.UploadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UploadlistAdapter.UploadViewHolder holder, int position) {
        // The label is everything after the last dot, upper-cased: report.final.pdf gives PDF. A
        // name with no dot makes lastIndexOf return -1, so substring(0) keeps the whole name and
        // notes becomes NOTES. A trailing dot gives an empty label.
        String name = ulist.get(position).getFilename();
        holder.filename.setText(name);
        // UploadhistoryActivity reads this label to tell images (JPEG/JPG/PNG) from documents
        holder.type.setText(name.substring(name.lastIndexOf('.') + 1).toUpperCase());
    }

    @Override
    public int getItemCount() {
        return ulist.size();
    }

    class UploadViewHolder extends RecyclerView.ViewHolder {
        TextView filename, type;

        UploadViewHolder(View itemView) {
            super(itemView);
            filename = itemView.findViewById(R.id.filename);
            type = itemView.findViewById(R.id.type);
        }
    }
}
