package com.pe.rupees;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** The outcome of a request such as a complaint: its status and the server's message. */
public class Review_Activity extends AppCompatActivity {

    ImageView iv_status;
    TextView tv_status, tv_message;
    Button bt_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        String status = bundle.getString("status", "");
        if ("complaint".equals(bundle.getString("activity"))) {
            setTitle("Complaint");
        }

        iv_status = findViewById(R.id.iv_status);
        tv_status = findViewById(R.id.tv_status);
        tv_message = findViewById(R.id.tv_message);
        bt_ok = findViewById(R.id.bt_ok);

        boolean success = status.equalsIgnoreCase("success") || status.equals("1");
        iv_status.setImageResource(success ? R.drawable.success : R.drawable.failed_icon);
        tv_status.setText(success ? "Success" : "Failed");
        tv_message.setText(bundle.getString("operator_ref", ""));
        bt_ok.setOnClickListener(v -> finish());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
