/*
 * onCreate fills six text views from SharePrefManager once and wires two links. Because the values
 * are read only at creation, edits made in UpdateProfile show here only when this activity is
 * created again.
 */
package com.pe.rupees;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pe.rupees.KycDetails.KycActivity;
import com.pe.rupees.ProfileDetails.UpdateProfile;

/** The signed-in user's details as saved at sign-in and by the balance check; opens UpdateProfile and KycActivity. */
public class ProfileView extends AppCompatActivity {
    TextView tv_name, tv_mobile, tv_email, tv_shop_name, tv_office_address, tv_address, tv_update_profile, tv_kyc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_view);
        // Checked for null because a theme without an action bar returns null here.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SharePrefManager prefs = SharePrefManager.getInstance(this);
        tv_name = findViewById(R.id.tv_name);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_email = findViewById(R.id.tv_email);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        tv_office_address = findViewById(R.id.tv_office_address);
        tv_address = findViewById(R.id.tv_address);
        tv_update_profile = findViewById(R.id.tv_update_profile);
        tv_kyc = findViewById(R.id.tv_kyc);

        tv_name.setText(prefs.mGetName());
        // The mobile row shows mGetUsername; no separate mobile value is read.
        tv_mobile.setText(prefs.mGetUsername());
        tv_email.setText(prefs.mGetEmail());
        tv_shop_name.setText(prefs.mGetShopName());
        tv_office_address.setText(prefs.mGetOfficeAddress());
        tv_address.setText(prefs.mGetAddress());

        tv_update_profile.setOnClickListener(v -> startActivity(new Intent(ProfileView.this, UpdateProfile.class)));
        tv_kyc.setOnClickListener(v -> startActivity(new Intent(ProfileView.this, KycActivity.class)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // There is no return after finish, so a home press still goes on to the superclass
            // handler.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
