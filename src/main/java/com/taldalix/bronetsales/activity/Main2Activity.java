/*
 * Menu screen with four buttons. Orders and enquiries both open OrderlistActivity, which is told
 * by the activity extra which list to show. The other two buttons open the add-client screen and
 * the client list. None of the buttons finishes this screen, so it stays on the back stack under
 * them.
 */
package com.taldalix.bronetsales.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.session.SessionLite;

public class Main2Activity extends AppCompatActivity {

    SessionLite sessionLite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        sessionLite = new SessionLite(this);

        findViewById(R.id.orders_list_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openlist("orderlist");
            }
        });
        findViewById(R.id.enquiries_list_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openlist("enquirylist");
            }
        });
        findViewById(R.id.add_client_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AddnewclientActivity.class));
            }
        });
        findViewById(R.id.clients_list_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ClientsListActivity.class));
            }
        });
    }

    /**
     * Empties the stored search query on every open. It then passes orderlist or enquirylist as
     * the activity extra.
     */
    private void openlist(String activity) {
        sessionLite.setlitesearchquery("");
        Intent intent = new Intent(getApplicationContext(), OrderlistActivity.class);
        intent.putExtra("activity", activity);
        startActivity(intent);
    }
}
