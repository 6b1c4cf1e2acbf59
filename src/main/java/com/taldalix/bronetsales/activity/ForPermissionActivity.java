/*
 * Shows the activity_for_permission layout when created and adds no behavior of its own beyond
 * AppCompatActivity.
 */
package com.taldalix.bronetsales.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taldalix.bronetsales.R;

public class ForPermissionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_permission);
    }
}
