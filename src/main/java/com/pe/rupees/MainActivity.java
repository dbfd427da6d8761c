package com.pe.rupees;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pe.rupees.AllServices.AllService;
import com.pe.rupees.BusinessLeadServicesDetails.CustomeServices;
import com.pe.rupees.ChatNotificationDetails.NotificationList;
import com.pe.rupees.HomeServices.ServiceItems;
import com.pe.rupees.HomeServices.ServicesCardAdapter;
import com.pe.rupees.MoreServices.MoreServicesBottomSheet3DialogFragment;
import com.pe.rupees.OfferDetails.Offers;
import com.pe.rupees.UpdateOnlineStatusDetails.UpdateOnlineStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MainActivity extends AppCompatActivity {

    public RelativeLayout rl_notification_count;
    public TextView tv_notification_count;
    TextView tv_main_balance, tv_aeps_balance, tv_offer, tv_logout, tv_profile, tv_all_services, tv_more_services, tv_business_services;
    List<ServiceItems> serviceItems = new ArrayList<>();
    ServicesCardAdapter servicesCardAdapter;
    ImageView iv_banner;
    Timer timer;
    int banner_index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(SharePrefManager.getInstance(this).mGetName());

        rl_notification_count = findViewById(R.id.rl_notification_count);
        tv_notification_count = findViewById(R.id.tv_notification_count);
        tv_main_balance = findViewById(R.id.tv_main_balance);
        tv_aeps_balance = findViewById(R.id.tv_aeps_balance);
        tv_offer = findViewById(R.id.tv_offer);
        iv_banner = findViewById(R.id.iv_banner);
        tv_logout = findViewById(R.id.tv_logout);
        tv_profile = findViewById(R.id.tv_profile);
        tv_all_services = findViewById(R.id.tv_all_services);
        tv_more_services = findViewById(R.id.tv_more_services);
        tv_business_services = findViewById(R.id.tv_business_services);
        mShowBalance();

        RecyclerView rv_services = findViewById(R.id.rv_services);
        rv_services.setLayoutManager(new GridLayoutManager(this, 4));
        servicesCardAdapter = new ServicesCardAdapter(this, serviceItems);
        rv_services.setAdapter(servicesCardAdapter);
        mShowServices();
        tv_all_services.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, AllService.class)));
        tv_more_services.setOnClickListener(v -> new MoreServicesBottomSheet3DialogFragment().show(getSupportFragmentManager(), "more_services"));
        tv_business_services.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, CustomeServices.class)));

        tv_offer.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, Offers.class)));
        rl_notification_count.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, NotificationList.class)));
        tv_profile.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, ProfileView.class)));

        tv_logout.setOnClickListener(v -> {
            SharePrefManager.getInstance(MainActivity.this).mLogout();
            startActivity(new Intent(MainActivity.this, Login.class));
            finish();
        });

        String username = SharePrefManager.getInstance(this).mGetUsername();
        String password = SharePrefManager.getInstance(this).getPassword();
        new LoginDataTask(username, password, this).execute();
        try {
            new OfferRequest(this, "https://csp.service.example/application/v2/my-offers?username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new BbpsServicesRequest(this, "https://app-backend.example/api/bbps/v1/services").execute();

        timer = new Timer();
        timer.schedule(new BannerTimerTask(new Handler(Looper.getMainLooper()), this::mShowNextBanner), 0, 3000);

        WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(UpdateOnlineStatus.class)
                .setInputData(new Data.Builder().putString("username", username).putString("password", password).putString("isUserOnline", "1").build())
                .build());
    }

    /** Back at home (after a payment, say): check the balances, profile and KYC again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        new LoginDataTask(SharePrefManager.getInstance(this).mGetUsername(), SharePrefManager.getInstance(this).getPassword(), this).execute();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    private void mShowBalance() {
        tv_main_balance.setText("₹ " + SharePrefManager.getInstance(this).mGetMainBalance());
        tv_aeps_balance.setText("₹ " + SharePrefManager.getInstance(this).mGetAEPSBalance());
    }

    private void mShowNextBanner() {
        try {
            JSONArray banners = new JSONArray(SharePrefManager.getInstance(this).mGetBanners());
            if (banners.length() > 0) {
                Glide.with(this).load(banners.getString(banner_index++ % banners.length())).placeholder(R.drawable.ic_logo).into(iv_banner);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void mShowLoginDetail(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                JSONObject user_details = jsonObject.getJSONObject("user_details");
                SharePrefManager prefs = SharePrefManager.getInstance(this);
                for (String key : new String[]{"balance", "aeps_balance", "api_token", "shop_name", "office_address", "address", "agentonboarding", "pancardagents", "pan_number"}) {
                    if (user_details.has(key)) {
                        prefs.mSaveSingleData(key, user_details.getString(key));
                    }
                }
                if (user_details.has("kyc_pancard")) {
                    prefs.mSaveUserKyc(user_details.getString("kyc_pancard"), user_details.getString("kyc_pan_status"),
                            user_details.getString("kyc_photo"), user_details.getString("kyc_photo_status"),
                            user_details.getString("kyc_aadhaar"), user_details.getString("kyc_aadhaar_status"),
                            user_details.getString("kyc_gst"), user_details.getString("kyc_gst_status"),
                            user_details.getString("kyc_cancel_checque"), user_details.getString("kyc_cancel_status"),
                            user_details.getString("kyc_shop"), user_details.getString("kyc_shop_status"));
                }
                mShowBalance();
                // These two ask with the api token, which check-balance has just saved.
                new BusinessServicesRequest(this, new Uri.Builder().appendQueryParameter("api_token", prefs.mGetApiToken())).execute();
                new ChatNotificationRequest(this, new Uri.Builder().appendQueryParameter("api_token", prefs.mGetApiToken())).execute();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void mShowOfferService(String response) {
        try {
            JSONArray offers = new JSONObject(response).getJSONArray("offers");
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < offers.length(); i++) {
                titles.append(i == 0 ? "" : "  •  ").append(offers.getJSONObject(i).getString("title"));
            }
            tv_offer.setText(titles.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void mShowServices() {
        SharePrefManager prefs = SharePrefManager.getInstance(this);
        boolean recharge = prefs.mRecharge(), money = prefs.mGetSharePrefSingleData("money").equals("1"), aeps = prefs.mGetAEPS();
        Object[][] tiles = {
                {"Prepaid", R.drawable.mobile, recharge}, {"DTH", R.drawable.dth, recharge},
                {"Datacard", R.drawable.datacard_bbps_icon, recharge}, {"Postpaid", R.drawable.postpaid, recharge},
                {"Telephone", R.drawable.landline, recharge}, {"Electricity", R.drawable.electricity_bbps_icon, recharge},
                {"Gas", R.drawable.gas_bbps_icon, recharge}, {"Water", R.drawable.water_bbps_icon, recharge},
                {"Fastag", R.drawable.fastag, recharge}, {"Money 1", R.drawable.money_transfer_icon, money},
                {"neft", R.drawable.deposit_dmt_icon, money}, {"imps", R.drawable.send_money, money},
                {"PAN Card", R.drawable.pan_card, prefs.mPanCard()}, {"AEPS", R.drawable.aeps, aeps},
                {"Micro ATM", R.drawable.aeps_icon, aeps}, {"Payout", R.drawable.payout, aeps},
                {"Pay", R.drawable.pay_icon, true}, {"Fund Request", R.drawable.add_money, true},
                {"Fund Transfer", R.drawable.wallet, true}, {"Add Member", ResourcesCompat.ID_NULL, true}, {"Downline User", ResourcesCompat.ID_NULL, true},
                {"my commission", R.drawable.fee_icon, true}, {"All Transactions", ResourcesCompat.ID_NULL, true},
                {"account statement", ResourcesCompat.ID_NULL, true}, {"Profile", ResourcesCompat.ID_NULL, true},
        };
        for (Object[] tile : tiles) {
            if ((Boolean) tile[2]) {
                ServiceItems item = new ServiceItems();
                item.setService_name((String) tile[0]);
                item.setIcon((Integer) tile[1]);
                serviceItems.add(item);
            }
        }
        servicesCardAdapter.notifyDataSetChanged();
    }

    /** One tile per BBPS category; a tap opens its billers (Operator) from this same reply. */
    public void mShowBBPSService(String response) {
        try {
            JSONArray services = new JSONObject(response).getJSONArray("services");
            for (int i = 0; i < services.length(); i++) {
                ServiceItems item = new ServiceItems();
                item.setType("bbps");
                item.setId(services.getJSONObject(i).getString("service_id"));
                item.setService_name(services.getJSONObject(i).getString("service_name"));
                item.setAll_services(response);
                serviceItems.add(item);
            }
            servicesCardAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // home's business-service rows, set up on the first catalogue reply
    RecyclerView rv_business_services;
    List<com.pe.rupees.BusinessLeadServicesDetails.MainServicesItems> businessItems;
    com.pe.rupees.BusinessLeadServicesDetails.MainServicesCardAdapter businessAdapter;

    public void mShowBusinessService(String response) {
        if (businessAdapter == null) {
            businessItems = new ArrayList<>();
            businessAdapter = new com.pe.rupees.BusinessLeadServicesDetails.MainServicesCardAdapter(this, businessItems);
            rv_business_services = findViewById(R.id.rv_business_services);
            rv_business_services.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
            rv_business_services.setAdapter(businessAdapter);
        }
        CustomeServices.mShowBusinessService(this, response, businessItems, businessAdapter);
    }
}
