package com.pe.rupees;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pe.rupees.Browse_Plan.BrowsePlan;

/** Prepaid mobile recharge: Water's bill-pay screen for service 1, with the operator's plans. */
public class Mobile_Recharge extends Water {
    {
        service_id = "1";
        service_name = "Prepaid";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textview_browse_plan = (TextView) findViewById(R.id.textview_browse_plan);
        textview_browse_plan.setVisibility(View.VISIBLE);
        textview_browse_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (provider == null) {
                    Toast.makeText(Mobile_Recharge.this, "Please select operator", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Mobile_Recharge.this, BrowsePlan.class);
                    intent.putExtra("provider", provider);
                    intent.putExtra("circle", "");
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    // A plan tapped in BrowsePlan hands its amount back.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            edittext_amount.setText(data.getStringExtra("amount"));
        }
    }
}
