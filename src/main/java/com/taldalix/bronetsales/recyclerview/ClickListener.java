/*
 * Callback pair that RecyclerTouchListener calls with the touched row's view and its adapter
 * position.
 */
package com.taldalix.bronetsales.recyclerview;

import android.view.View;

public interface ClickListener {
    public void onClick(View view, int position);

    public void onLongClick(View view, int position);
}
