/*
 * Shows the dashboard layout and adds no behaviour beyond setting that content view.
 */
package com.taldalix.bronetsales.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taldalix.bronetsales.R;

public class DashBoard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
    }

}
