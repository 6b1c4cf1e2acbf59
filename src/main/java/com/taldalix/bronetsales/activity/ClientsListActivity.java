package com.taldalix.bronetsales.activity;

import androidx.appcompat.app.AppCompatActivity;

public class ClientsListActivity extends AppCompatActivity {
}
