package com.pe.rupees.MicroATMDetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;

/** The micro ATM hub: each tile starts ATMFingPay with its transaction type; the report link opens MicroATMReport. */
public class MicroAtm extends AppCompatActivity {
    LinearLayout ll_withdrawal, ll_deposit, ll_balance, ll_statement;
    TextView tv_report;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_atm);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ll_withdrawal = findViewById(R.id.ll_withdrawal);
        ll_deposit = findViewById(R.id.ll_deposit);
        ll_balance = findViewById(R.id.ll_balance);
        ll_statement = findViewById(R.id.ll_statement);
        mTile(ll_withdrawal, 2, "Cash Withdrawal");
        mTile(ll_deposit, 3, "Cash Deposit");
        mTile(ll_balance, 4, "Balance Enquiry");
        mTile(ll_statement, 7, "Mini Statement");
        tv_report = findViewById(R.id.tv_report);
        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MicroAtm.this, MicroATMReport.class));
            }
        });
    }

    protected void mTile(View tile, final int type, final String remark) {
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MicroAtm.this, ATMFingPay.class);
                intent.putExtra("type", type);
                intent.putExtra("remark", remark);
                intent.putExtra("outlet_id", SharePrefManager.getInstance(MicroAtm.this).mGetMerchantOutLetID());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
