/*
 * Shows a Material bottom-sheet dialog whose whole content is the fragment_bottom_sheet_dialog
 * layout, with no added state or behaviour.
 */
package com.taldalix.bronetsales.others;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.taldalix.bronetsales.R;

public class BottomSheetFragment extends BottomSheetDialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog framework adds the returned view to its
        // container itself.
        return inflater.inflate(R.layout.fragment_bottom_sheet_dialog,container, false);
    }


}
