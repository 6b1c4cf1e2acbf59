package com.taldalix.bronetsales.recyclerview;

import android.content.Context;

/**
 * The androidx list divider, under the name LeadActivity imports.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
