/*
 * Shows one transaction receipt, fills it from the intent, and lets the user share or print it as
 * a PDF. The "activity" extra picks which payload fills the shared receipt layout: a serialized
 * report item under "DATA", a "jsondata" string, plain extras, or a mix of these. The share and
 * print buttons draw the ll_receipt view into a bitmap and write it as a one-page PDF under
 * Downloads with mImageToPDF. That PDF is then sent through a FileProvider chooser or handed to
 * the print service. mImageToPDF stores the result in the shared file field, so it must run before
 * either button reads file.
 */
package com.pe.rupees.RechargeReceiptDetail;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.pe.rupees.AddMoneyDetails.ReportsDetails.AddMoneyReportItem;
import com.pe.rupees.PayoutServices.ReportDetails.PayoutReportItems;
import com.pe.rupees.R;
import com.pe.rupees.Reports.Money_Transfer_Items;
import com.pe.rupees.Reports.Recharge_Reports_Item;
import com.pe.rupees.SharePrefManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the receipt views, the selector extras and the last written file. onCreate fills them
 * once, and the click handlers and helpers read them later.
 */
public class RechargeReceipt extends AppCompatActivity {

    RelativeLayout rl_sender;
    TextView textview_sender_name;
    TextView textview_sender_number;
    /**
     * This container is what loadBitmapFromView captures, so only views inside it end up in the
     * shared or printed PDF.
     */
    RelativeLayout ll_receipt;
    /**
     * These start with the signed-in agent's details from SharePrefManager, and the payout and rr
     * paths may overwrite them with values from "jsondata".
     */
    TextView tv_agent_name, tv_outlet_name, tv_address, tv_agent_mobile;
    /**
     * tv_status and tv_status1 both show a status. In the payout and rr paths they are set from
     * different sources and can differ.
     */
    TextView tv_order_id, tv_number, tv_status, tv_charge, tv_amount1, tv_description, tv_ip_address;
    TextView tv_provider, tv_date, tv_status1, tv_txn_id;
    ImageView iv_service_icon;
    LinearLayout ll_customer;
    TextView tv_customer;

    TextView tv_title, tv_title1;
    Button bt_share, bt_print, bt_exit;
    /**
     * Compared ignoring case against "recharge", "statement", "add_money", "money", "payout" and
     * "rr". Any other value leaves the layout's defaults with only the agent details and icon
     * filled.
     */
    String activity = "";
    /**
     * Service code from the "service" extra that picks the header icon. It stays empty when the
     * extra is absent, and the layout's own icon is kept.
     */
    String service_id = "";

    Intent intent = null;
    ProgressDialog dialog;

    /**
     * Last file written, by mImageToPDF or by mSaveFile's background task. The share and print
     * handlers read it right after calling mImageToPDF, so they get the PDF just made.
     */
    File file;
    Uri saved_uri;

    /**
     * Only the payload matching the activity selector is deserialized, and the other two of these
     * stay null.
     */
    Recharge_Reports_Item recharge_reports_item;
    Money_Transfer_Items money_transfer_items;
    AddMoneyReportItem addMoneyReportItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_receipt2);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        rl_sender = findViewById(R.id.rl_sender);
        textview_sender_name = findViewById(R.id.textview_sender_name);
        textview_sender_number = findViewById(R.id.textview_sender_number);

        ll_receipt = findViewById(R.id.ll_receipt);

        tv_agent_name = findViewById(R.id.tv_agent_name);
        tv_outlet_name = findViewById(R.id.tv_outlet_name);
        tv_agent_mobile = findViewById(R.id.tv_agent_mobile);
        tv_address = findViewById(R.id.tv_agent_address);
        tv_order_id = findViewById(R.id.tv_order_id);
        tv_number = findViewById(R.id.tv_number);
        tv_status = findViewById(R.id.tv_status);
        tv_charge = findViewById(R.id.tv_charge);
        tv_amount1 = findViewById(R.id.tv_amount1);
        tv_description = findViewById(R.id.tv_description);
        tv_ip_address = findViewById(R.id.tv_ip_address);

        // Set before any branch runs, so a later "ip_address" key in "jsondata" overwrites this
        // value.
        if (getIntent().hasExtra("ip")) {
            String ip = getIntent().getStringExtra("ip");
            tv_ip_address.setText(ip);
        }

        tv_provider = findViewById(R.id.tv_provider);
        tv_date = findViewById(R.id.tv_date);
        tv_status1 = findViewById(R.id.tv_status1);
        tv_txn_id = findViewById(R.id.tv_txn_id);
        ll_customer = findViewById(R.id.ll_customer);
        tv_customer = findViewById(R.id.tv_customer);

        iv_service_icon = findViewById(R.id.iv_service_icon);

        // This local shadows the intent field, and everything below in onCreate reads the local.
        Intent intent = getIntent();

        if (intent.hasExtra("service")) {
            service_id = intent.getStringExtra("service");
        }

        assert service_id != null;
        // An empty service code keeps whatever icon the layout declares.
        if (service_id.equals("")) {

        } else {

            // Codes are matched as exact strings, so "012" would not match "12". Several codes
            // share one icon; for example 30, 33, 37 and 39 all show insurance_icon. A code not
            // listed keeps the layout icon, and the "money" branch later replaces the icon
            // whatever the code was.
            if (service_id.equalsIgnoreCase("12")) {
                iv_service_icon.setImageResource(R.drawable.pay_icon);
            }else if (service_id.equalsIgnoreCase("24")) {
                iv_service_icon.setImageResource(R.drawable.electricity_bbps_icon);
            }else if (service_id.equalsIgnoreCase("25")) {
                iv_service_icon.setImageResource(R.drawable.datacard_bbps_icon);
            }else if (service_id.equalsIgnoreCase("26")) {
                iv_service_icon.setImageResource(R.drawable.gas_bbps_icon);
            }else if (service_id.equalsIgnoreCase("27")) {
                iv_service_icon.setImageResource(R.drawable.loan_icon);
            }else if (service_id.equalsIgnoreCase("28")) {
                iv_service_icon.setImageResource(R.drawable.fee_icon);
            }else if (service_id.equalsIgnoreCase("29")) {
                iv_service_icon.setImageResource(R.drawable.water_bbps_icon);
            }else if (service_id.equalsIgnoreCase("30")) {
                iv_service_icon.setImageResource(R.drawable.insurance_icon);
            }else if (service_id.equalsIgnoreCase("31")) {
                iv_service_icon.setImageResource(R.drawable.mobile_postpaid);
            }else if (service_id.equalsIgnoreCase("32")) {
                iv_service_icon.setImageResource(R.drawable.hausing_icon);
            }else if (service_id.equalsIgnoreCase("33")) {
                iv_service_icon.setImageResource(R.drawable.insurance_icon);
            }else if (service_id.equalsIgnoreCase("34")) {
                iv_service_icon.setImageResource(R.drawable.lpg_gas_icon);
            }else if (service_id.equalsIgnoreCase("35")) {
                iv_service_icon.setImageResource(R.drawable.fastag);
            }else if (service_id.equalsIgnoreCase("36")) {
                iv_service_icon.setImageResource(R.drawable.cable_tv_icon);
            }else if (service_id.equalsIgnoreCase("37")) {
                iv_service_icon.setImageResource(R.drawable.insurance_icon);
            }else if (service_id.equalsIgnoreCase("38")) {
                iv_service_icon.setImageResource(R.drawable.muncipal_icon);
            }else if (service_id.equalsIgnoreCase("39")) {
                iv_service_icon.setImageResource(R.drawable.insurance_icon);
            }else if (service_id.equalsIgnoreCase("40")) {
                iv_service_icon.setImageResource(R.drawable.subscription_icon);
            }else if (service_id.equalsIgnoreCase("41")) {
                iv_service_icon.setImageResource(R.drawable.muncipal_icon);
            }else if (service_id.equalsIgnoreCase("1")) {
                iv_service_icon.setImageResource(R.drawable.mobile);
            }else if (service_id.equalsIgnoreCase("2")) {
                iv_service_icon.setImageResource(R.drawable.dth);
            }else if (service_id.equalsIgnoreCase("3")) {
                iv_service_icon.setImageResource(R.drawable.datacard_bbps_icon);
            }else if (service_id.equalsIgnoreCase("4")) {
                iv_service_icon.setImageResource(R.drawable.mobile_postpaid);
            }else if (service_id.equalsIgnoreCase("5")) {
                iv_service_icon.setImageResource(R.drawable.electricity_bbps_icon);
            }else if (service_id.equalsIgnoreCase("6")) {
                iv_service_icon.setImageResource(R.drawable.telephone);
            }else if (service_id.equalsIgnoreCase("7")) {
                iv_service_icon.setImageResource(R.drawable.water_bbps_icon);
            }else if (service_id.equalsIgnoreCase("8")) {
                iv_service_icon.setImageResource(R.drawable.gas_bbps_icon);
            }else if (service_id.equalsIgnoreCase("9")) {
                iv_service_icon.setImageResource(R.drawable.money_transfer_icon);
            }else if (service_id.equalsIgnoreCase("service_id")) {
                iv_service_icon.setImageResource(R.drawable.wallet);
            }else if (service_id.equalsIgnoreCase("22")) {
                iv_service_icon.setImageResource(R.drawable.pan_card_icon);
            }else if (service_id.equalsIgnoreCase("23")) {
                iv_service_icon.setImageResource(R.drawable.payout_icon);
            }else if (service_id.equalsIgnoreCase("14")) {
                iv_service_icon.setImageResource(R.drawable.aeps_icon);
            }else if (service_id.equalsIgnoreCase("10")) {
                iv_service_icon.setImageResource(R.drawable.payout_icon);
            }

        }

        // The customer row becomes visible only when a "name" extra is present.
        if (intent.hasExtra("name")) {
            String name = intent.getStringExtra("name");
            ll_customer.setVisibility(View.VISIBLE);
            tv_customer.setText(name);
        }

        bt_share = findViewById(R.id.bt_share);
        bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On Android R and newer the storage check is skipped and the PDF is written at
                // once. On older versions WRITE_EXTERNAL_STORAGE must already be granted. Without
                // it the handler only asks for the permission and does not go on by itself, so the
                // user has to tap again after granting.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    // mImageToPDF assigns file, which getUriForFile reads on the next lines, so
                    // this call must come first.
                    mImageToPDF(loadBitmapFromView(ll_receipt));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/pdf");
                    // The authority is the package name plus ".provider". It has to match a
                    // provider declared for the app, and its paths must cover the Downloads
                    // receipt folder, or getUriForFile throws IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(RechargeReceipt.this, getPackageName() + ".provider", file);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, "Share Receipt"));
                    // The activity closes as soon as the chooser opens. The PDF stays on disk for
                    // the receiving app to read through the granted URI.
                    finish();
                } else {
                    if (mCheckWriteStorage()) {
                        mImageToPDF(loadBitmapFromView(ll_receipt));
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("application/pdf");
                        Uri uri = FileProvider.getUriForFile(RechargeReceipt.this, getPackageName() + ".provider", file);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(intent, "Share Receipt"));
                        finish();
                    } else {
                        mRequestWriteStorage();
                    }
                }

            }
        });

        bt_print = findViewById(R.id.bt_print);
        bt_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same version and permission gate as sharing. The print path gets the
                // absolute path of the PDF just written, and the activity stays open.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {

                    mImageToPDF(loadBitmapFromView(ll_receipt));

                    mShowPrint(file.getAbsolutePath());

                } else {

                    if (mCheckWriteStorage()) {

                        mImageToPDF(loadBitmapFromView(ll_receipt));

                        mShowPrint(file.getAbsolutePath());

                    } else {
                        mRequestWriteStorage();
                    }

                }

            }
        });

        bt_exit = findViewById(R.id.bt_exit);
        bt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title = findViewById(R.id.tv_title);
        tv_title1 = findViewById(R.id.tv_title1);

        // Default agent details. The payout and rr paths can replace them with the "jsondata"
        // values.
        tv_agent_name.setText(SharePrefManager.getInstance(this).mGetName());
        tv_outlet_name.setText(SharePrefManager.getInstance(this).mGetShopName());
        tv_address.setText(SharePrefManager.getInstance(this).mGetOfficeAddress());
        tv_agent_mobile.setText(SharePrefManager.getInstance(this).mGetUsername());

        // Selects one of the branches below, compared ignoring case.
        activity = getIntent().getStringExtra("activity");

        if (activity.equalsIgnoreCase("recharge")) {

            tv_title.setText("Recharge");
            tv_title1.setText("Recharge");

            recharge_reports_item = (Recharge_Reports_Item) getIntent().getSerializableExtra("DATA");

            // Service code "14" in the item retitles the screen as an AEPS report. This check is
            // case-sensitive, unlike the icon lookup.
            if (recharge_reports_item.getService_id().equals("14")) {
                tv_title.setText("AEPS Report");
                tv_title1.setText("AEPS Report");
            }

            tv_order_id.setText(recharge_reports_item.getId());
            tv_number.setText(recharge_reports_item.getNumber());
            tv_charge.setText(recharge_reports_item.getProfit());
            tv_status.setText(recharge_reports_item.getStatus());
            tv_status1.setText(recharge_reports_item.getStatus());
            // The amount is prefixed with "Rs ", so an amount of 150 shows as "Rs 150".
            tv_amount1.setText("Rs " + recharge_reports_item.getAmount());
            tv_provider.setText(recharge_reports_item.getCompany());
            tv_txn_id.setText(recharge_reports_item.getTxnno());
            tv_date.setText(recharge_reports_item.getDate());

            // Status colour in this branch: success is green, failure or debit is red, pending is
            // orange, and anything else is blue. Matching ignores case, so "Pending" is shown
            // orange. Both status views get the same colour.
            if (tv_status1.getText().toString().equalsIgnoreCase("success")) {
                tv_status1.setTextColor(getResources().getColor(R.color.green));
                tv_status.setTextColor(getResources().getColor(R.color.green));
            } else if (tv_status1.getText().toString().equalsIgnoreCase("failure") ||
                    tv_status1.getText().toString().equalsIgnoreCase("debit")) {
                tv_status1.setTextColor(getResources().getColor(R.color.red));
                tv_status.setTextColor(getResources().getColor(R.color.red));
            } else if (tv_status1.getText().toString().equalsIgnoreCase("pending")) {
                tv_status1.setTextColor(getResources().getColor(R.color.orange));
                tv_status.setTextColor(getResources().getColor(R.color.orange));
            } else {
                tv_status1.setTextColor(getResources().getColor(R.color.blue));
                tv_status.setTextColor(getResources().getColor(R.color.blue));
            }
        } else if (activity.equalsIgnoreCase("statement")) {

            // In the statement path the product name is used as both the title and the provider.
            money_transfer_items = (Money_Transfer_Items) getIntent().getSerializableExtra("DATA");
            assert money_transfer_items != null;

            tv_title.setText(money_transfer_items.getProduct());
            tv_title1.setText(money_transfer_items.getProduct());

            tv_order_id.setText(money_transfer_items.getId());
            tv_number.setText(money_transfer_items.getMobile());
            tv_charge.setText(money_transfer_items.getCharge());
            tv_status.setText(money_transfer_items.getStatus());
            tv_status1.setText(money_transfer_items.getStatus());
            tv_amount1.setText("Rs " + money_transfer_items.getDebit());
            tv_provider.setText(money_transfer_items.getProduct());
            tv_txn_id.setText(money_transfer_items.getTxnid());
            tv_date.setText(money_transfer_items.getDate());

            // Unlike the recharge path, "credit" also counts as green here.
            if (tv_status1.getText().toString().equalsIgnoreCase("success") ||
                    tv_status1.getText().toString().equalsIgnoreCase("credit")) {
                tv_status1.setTextColor(getResources().getColor(R.color.green));
                tv_status.setTextColor(getResources().getColor(R.color.green));
            } else if (tv_status1.getText().toString().equalsIgnoreCase("failure") ||
                    tv_status1.getText().toString().equalsIgnoreCase("debit")) {
                tv_status1.setTextColor(getResources().getColor(R.color.red));
                tv_status.setTextColor(getResources().getColor(R.color.red));
            } else if (tv_status1.getText().toString().equalsIgnoreCase("pending")) {
                tv_status1.setTextColor(getResources().getColor(R.color.orange));
                tv_status.setTextColor(getResources().getColor(R.color.orange));
            } else {
                tv_status1.setTextColor(getResources().getColor(R.color.blue));
                tv_status.setTextColor(getResources().getColor(R.color.blue));
            }

        } else if (activity.equalsIgnoreCase("add_money")) {

            // Add-money receipts fill the same fields from AddMoneyReportItem, and the charge
            // column shows its commission.
            addMoneyReportItem = (AddMoneyReportItem) getIntent().getSerializableExtra("DATA");
            assert addMoneyReportItem != null;

            tv_title.setText("Add Money");
            tv_title1.setText("Add Money");

            tv_order_id.setText(addMoneyReportItem.getId());
            tv_number.setText(addMoneyReportItem.getNumber());
            tv_charge.setText(addMoneyReportItem.getCommisson());
            tv_status.setText(addMoneyReportItem.getStatus());
            tv_status1.setText(addMoneyReportItem.getStatus());
            tv_amount1.setText("Rs " + addMoneyReportItem.getAmount());
            tv_provider.setText(addMoneyReportItem.getProvider());
            tv_txn_id.setText(addMoneyReportItem.getTxnid());
            tv_date.setText(addMoneyReportItem.getDate());

            if (tv_status1.getText().toString().equalsIgnoreCase("success") ||
                    tv_status1.getText().toString().equalsIgnoreCase("credit")) {
                tv_status1.setTextColor(getResources().getColor(R.color.green));
                tv_status.setTextColor(getResources().getColor(R.color.green));
            } else if (tv_status1.getText().toString().equalsIgnoreCase("failure") ||
                    tv_status1.getText().toString().equalsIgnoreCase("debit")) {
                tv_status1.setTextColor(getResources().getColor(R.color.red));
                tv_status.setTextColor(getResources().getColor(R.color.red));
            } else if (tv_status1.getText().toString().equalsIgnoreCase("pending")) {
                tv_status1.setTextColor(getResources().getColor(R.color.orange));
                tv_status.setTextColor(getResources().getColor(R.color.orange));
            } else {
                tv_status1.setTextColor(getResources().getColor(R.color.blue));
                tv_status.setTextColor(getResources().getColor(R.color.blue));
            }

        } else if (activity.equalsIgnoreCase("money")) {

            // The money path uses a longer heading than the title.
            tv_title.setText("Money Transfer");
            tv_title1.setText("Money Transfer Receipt");

            money_transfer_items = (Money_Transfer_Items) getIntent().getSerializableExtra("DATA");

            // Relabels the customer line as beneficiary and shows the sender block, which stays
            // hidden on every other path.
            TextView tv_customer_name_title = findViewById(R.id.tv_customer_name_title);
            tv_customer_name_title.setText("Beneficiary : ");
            rl_sender.setVisibility(View.VISIBLE);
            textview_sender_number.setText("Mobile : " + money_transfer_items.getSender_number());
            textview_sender_name.setText("Name : " + money_transfer_items.getSender_name());


            tv_order_id.setText(money_transfer_items.getId());
            // For transfers the number field shows the account rather than a mobile number.
            tv_number.setText(money_transfer_items.getAccount());
            tv_charge.setText(money_transfer_items.getCharge());
            tv_status.setText(money_transfer_items.getStatus());
            tv_status1.setText(money_transfer_items.getStatus());
            tv_amount1.setText("Rs " + money_transfer_items.getDebit());

            // NEFT transfers get the deposit icon, and every other type gets the money-transfer
            // icon. Either one overrides the icon chosen from the service code.
            if (money_transfer_items.getDmt_type().equalsIgnoreCase("neft")) {
                iv_service_icon.setImageResource(R.drawable.deposit_dmt_icon);
            } else {
                iv_service_icon.setImageResource(R.drawable.money_transfer_icon);
            }

            tv_provider.setText(money_transfer_items.getBank());
            tv_txn_id.setText(money_transfer_items.getTxnid());
            tv_date.setText(money_transfer_items.getDate());

            // This branch has no blue fallback. Any status other than success, credit, failure or
            // debit, pending included, is shown orange.
            if (tv_status1.getText().toString().equalsIgnoreCase("success") ||
                    tv_status1.getText().toString().equalsIgnoreCase("credit")) {
                tv_status1.setTextColor(getResources().getColor(R.color.green));
                tv_status.setTextColor(getResources().getColor(R.color.green));
            } else if (tv_status1.getText().toString().equalsIgnoreCase("failure") ||
                    tv_status1.getText().toString().equalsIgnoreCase("debit")) {
                tv_status1.setTextColor(getResources().getColor(R.color.red));
                tv_status.setTextColor(getResources().getColor(R.color.red));
            } else {
                tv_status1.setTextColor(getResources().getColor(R.color.orange));
                tv_status.setTextColor(getResources().getColor(R.color.orange));
            }

        } else if (activity.equalsIgnoreCase("payout")) {

            // The payout path starts from the PayoutReportItems payload and may then be overridden
            // by "jsondata".
            tv_title.setText("Payout Report");
            tv_title1.setText("Payout Report");

            PayoutReportItems payoutReportItems = (PayoutReportItems) getIntent().getSerializableExtra("DATA");

            tv_order_id.setText(payoutReportItems.getId());
            tv_number.setText(payoutReportItems.getNumber());
            tv_charge.setText(payoutReportItems.getCommisson());
            tv_status.setText(payoutReportItems.getStatus());
            tv_status1.setText(payoutReportItems.getStatus());
            tv_amount1.setText("Rs " + payoutReportItems.getAmount());
            tv_provider.setText(payoutReportItems.getProvider());
            tv_txn_id.setText(payoutReportItems.getTxnid());
            tv_date.setText(payoutReportItems.getDate());

            // Only tv_status1 is coloured from the item's status, and "refunded" counts as red.
            // tv_status is coloured later, and only when "jsondata" is present.
            if (tv_status1.getText().toString().equalsIgnoreCase("success")) {
                tv_status1.setTextColor(getResources().getColor(R.color.green));
            } else if (tv_status1.getText().toString().equalsIgnoreCase("failure") ||
                    tv_status1.getText().toString().equalsIgnoreCase("refunded")) {
                tv_status1.setTextColor(getResources().getColor(R.color.red));
            } else if (tv_status1.getText().toString().equalsIgnoreCase("pending")) {
                tv_status1.setTextColor(getResources().getColor(R.color.orange));
            } else {
                tv_status1.setTextColor(getResources().getColor(R.color.blue));
            }

            // Each key is optional. A missing key leaves the value already taken from the item or
            // from SharePrefManager.
            if (intent.hasExtra("jsondata")) {

                String jsondata = intent.getStringExtra("jsondata");

                try {
                    JSONObject jsonObject = new JSONObject(jsondata);

                    if (jsonObject.has("report_id")) {
                        tv_order_id.setText(jsonObject.getString("report_id"));
                    }

                    if (jsonObject.has("created_at")) {
                        tv_date.setText(jsonObject.getString("created_at"));
                    }

                    if (jsonObject.has("amount")) {
                        // Unlike the item amount, this text is shown without the "Rs " prefix.
                        tv_amount1.setText(jsonObject.getString("amount"));
                    }

                    if (jsonObject.has("number")) {
                        tv_number.setText(jsonObject.getString("number"));
                    }

                    if (jsonObject.has("provider")) {
                        tv_provider.setText(jsonObject.getString("provider"));
                    }

                    if (jsonObject.has("ip_address")) {
                        tv_ip_address.setText(jsonObject.getString("ip_address"));
                    }

                    if (jsonObject.has("agent_name")) {
                        // The agent and outlet keys override the details loaded from
                        // SharePrefManager.
                        tv_agent_name.setText(jsonObject.getString("agent_name"));
                    }

                    if (jsonObject.has("agent_mobile")) {
                        tv_agent_mobile.setText(jsonObject.getString("agent_mobile"));
                    }

                    if (jsonObject.has("outlet_name")) {
                        tv_outlet_name.setText(jsonObject.getString("outlet_name"));
                    }

                    if (jsonObject.has("outlet_address")) {
                        tv_address.setText(jsonObject.getString("outlet_address"));
                    }

                    if (jsonObject.has("status")) {
                        // Only tv_status takes the JSON status, and tv_status1 keeps the item's
                        // status with the colour set above.
                        tv_status.setText(jsonObject.getString("status"));
                    }

                    if (jsonObject.has("txnid")) {
                        tv_txn_id.setText(jsonObject.getString("txnid"));
                    }

                    if (jsonObject.has("profit")) {
                        tv_charge.setText(jsonObject.getString("profit"));
                    }

                    // Colours tv_status after the JSON values are applied. Unknown statuses fall
                    // back to dark_blue rather than blue.
                    if (tv_status.getText().toString().equalsIgnoreCase("success")) {
                        tv_status.setTextColor(getResources().getColor(R.color.green));
                    } else if (tv_status.getText().toString().equalsIgnoreCase("failure") ||
                            tv_status.getText().toString().equalsIgnoreCase("refunded")) {
                        tv_status.setTextColor(getResources().getColor(R.color.red));
                    } else if (tv_status.getText().toString().equalsIgnoreCase("pending")) {
                        tv_status.setTextColor(getResources().getColor(R.color.orange));
                    } else {
                        tv_status.setTextColor(getResources().getColor(R.color.dark_blue));
                    }

                } catch (JSONException e) {
                    // A parse failure in the JSONObject constructor skips every key and the
                    // colouring, so the values taken from the item stay on screen.
                    e.printStackTrace();
                }

            }

        } else if (activity.equalsIgnoreCase("rr")) {

            // The rr path has no serialized item, so every field comes from extras or from
            // "jsondata".
            if (intent.hasExtra("title")) {
                String title = intent.getStringExtra("title");
                tv_title.setText(title);
                tv_title1.setText(title);
            }

            // Set before "jsondata" is parsed, so a "provider" key in the JSON takes precedence
            // over this extra.
            if (intent.hasExtra("provider")) {
                String provider = intent.getStringExtra("provider");
                tv_provider.setText(provider);
            }

            if (intent.hasExtra("jsondata")) {

                String jsondata = intent.getStringExtra("jsondata");

                try {
                    JSONObject jsonObject = new JSONObject(jsondata);

                    if (jsonObject.has("report_id")) {
                        tv_order_id.setText(jsonObject.getString("report_id"));
                    }

                    if (jsonObject.has("created_at")) {
                        tv_date.setText(jsonObject.getString("created_at"));
                    }

                    if (jsonObject.has("amount")) {
                        tv_amount1.setText(jsonObject.getString("amount"));
                    }

                    if (jsonObject.has("number")) {
                        tv_number.setText(jsonObject.getString("number"));
                    }

                    if (jsonObject.has("provider")) {
                        tv_provider.setText(jsonObject.getString("provider"));
                    }

                    if (jsonObject.has("ip_address")) {
                        tv_ip_address.setText(jsonObject.getString("ip_address"));
                    }

                    if (jsonObject.has("agent_name")) {
                        tv_agent_name.setText(jsonObject.getString("agent_name"));
                    }

                    if (jsonObject.has("agent_mobile")) {
                        tv_agent_mobile.setText(jsonObject.getString("agent_mobile"));
                    }

                    if (jsonObject.has("outlet_name")) {
                        tv_outlet_name.setText(jsonObject.getString("outlet_name"));
                    }

                    if (jsonObject.has("outlet_address")) {
                        tv_address.setText(jsonObject.getString("outlet_address"));
                    }

                    if (jsonObject.has("status")) {
                        tv_status.setText(jsonObject.getString("status"));
                    }

                    if (jsonObject.has("txnid")) {
                        tv_txn_id.setText(jsonObject.getString("txnid"));
                    }

                    if (jsonObject.has("profit")) {
                        tv_charge.setText(jsonObject.getString("profit"));
                    }

                    // The rr colouring adds "credit" as green and "debit" as red on top of the
                    // payout rules, and otherwise falls back to dark_blue.
                    if (tv_status.getText().toString().equalsIgnoreCase("success") ||
                            tv_status.getText().toString().equalsIgnoreCase("credit")) {
                        tv_status.setTextColor(getResources().getColor(R.color.green));
                    } else if (tv_status.getText().toString().equalsIgnoreCase("failure") ||
                            tv_status.getText().toString().equalsIgnoreCase("refunded") ||
                            tv_status.getText().toString().equalsIgnoreCase("debit")) {
                        tv_status.setTextColor(getResources().getColor(R.color.red));
                    } else if (tv_status.getText().toString().equalsIgnoreCase("pending")) {
                        tv_status.setTextColor(getResources().getColor(R.color.orange));
                    } else {
                        tv_status.setTextColor(getResources().getColor(R.color.dark_blue));
                    }

                } catch (JSONException e) {
                    // On a parse failure the title, provider and SharePrefManager values set
                    // earlier remain.
                    e.printStackTrace();
                }

            }

            // The "status" extra drives tv_status1 on its own, separately from the JSON status
            // shown in tv_status.
            if (intent.hasExtra("status")) {
                tv_status1.setText(intent.getStringExtra("status"));

                if (tv_status1.getText().toString().equalsIgnoreCase("success") ||
                        tv_status1.getText().toString().equalsIgnoreCase("credit")) {
                    tv_status1.setTextColor(getResources().getColor(R.color.green));
                } else if (tv_status1.getText().toString().equalsIgnoreCase("failure") ||
                        tv_status1.getText().toString().equalsIgnoreCase("debit")) {
                    tv_status1.setTextColor(getResources().getColor(R.color.red));
                } else if (tv_status1.getText().toString().equalsIgnoreCase("pending")) {
                    tv_status1.setTextColor(getResources().getColor(R.color.orange));
                } else {
                    tv_status1.setTextColor(getResources().getColor(R.color.blue));
                }

                // The "message" extra is always written into the description, but it is only made
                // visible in the failure case below.
                String description = intent.getStringExtra("message");
                tv_description.setText(description);

                // The description line is shown only for a failure status with a non-empty
                // message. For example, status "FAILURE" with message "Timeout" shows it, while
                // "success" with a message does not.
                if (Objects.requireNonNull(intent.getStringExtra("status")).equalsIgnoreCase("failure")) {

                    assert description != null;
                    if (!description.equals("")) {
                        tv_description.setVisibility(View.VISIBLE);
                    }
                }

            }

        }

    }

    /**
     * Enables the drawing cache, copies the cached bitmap, and then disables the cache again. The
     * copy is needed because disabling the cache can release the cached bitmap. The view must
     * already be laid out, which holds when this runs from a button click.
     */
    public static Bitmap loadBitmapFromView(View v) {
        v.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return b;
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is currently granted to the app.
     */
    public boolean mCheckWriteStorage() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Request code 1 identifies this request in the permission result callback. When the platform
     * reports that a rationale should be shown (the user refused once), it is shown and the access
     * is asked for again.
     */
    public void mRequestWriteStorage() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        WRITE_EXTERNAL_STORAGE);

        if (shouldProvideRationale) {
            Toast.makeText(this, "Please allow storage access to share or print the receipt", Toast.LENGTH_SHORT).show();
            // Both branches send the same request and differ only in the toast.
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{WRITE_EXTERNAL_STORAGE},
                    1);
        }
    }

    /**
     * Writes the bitmap as a single PDF page the same size as the bitmap, for example 1080 by
     * 1920. It stores the result in file and returns its path. The path is returned even when
     * writing fails.
     */
    protected String mImageToPDF(Bitmap bitmap) {

        PdfDocument document = new PdfDocument();


        // The page size is taken straight from the bitmap's pixel dimensions, and 1 is the page
        // number.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);

        Canvas canvas = page.getCanvas();


        Paint paint = new Paint();
        // Fills the page with white first, so transparent parts of the captured view come out
        // white rather than empty.
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);

        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);


        // Drawn at the origin, so it covers the whole page because the page matches the bitmap's
        // size.
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The page must be finished before writeTo, because a page still open cannot be written.
        document.finishPage(page);

        // Write PrintedPdf document to file
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        // The folder name is the app name with spaces turned into underscores plus "_receipt". For
        // example, "My App" gives "My_App_receipt" under Downloads.
        String path = getResources().getString(R.string.app_name).replaceAll(" ", "_");
        File myDir = new File(root + "/" + path + "_receipt");
        // The result of mkdirs is not checked, and a folder that already exists is simply reused.
        myDir.mkdirs();
        Random generator = new Random();
        int n = 10000;
        // n ranges from 0 to 9999, giving names from receipt_0.pdf to receipt_9999.pdf. A repeated
        // number overwrites the earlier receipt, because FileOutputStream truncates an existing
        // file.
        n = generator.nextInt(n);
        file = new File(myDir, "receipt_" + n + ".pdf");
        Log.e("pdf", "path " + file.toString());
        // try-with-resources closes the stream on both success and failure.
        try (FileOutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
        } catch (IOException e) {
            // After an IOException only a toast is shown. file still points to the new path, and
            // the callers go on to share or print it.
            e.printStackTrace();
            Toast.makeText(this, "Something wrong: " + e.toString(),
                    Toast.LENGTH_LONG).show();
        }

        // Closes the document whether or not writing succeeded, releasing the page data it held.
        document.close();

        return file.toString();
    }

    /**
     * Saves the bitmap as a PNG on a background thread while a progress dialog is showing. Like
     * mImageToPDF, it replaces the shared file field, here with the PNG's location, and it also
     * sets saved_uri.
     */
    public void mSaveFile(Bitmap bmp) {
        class SavedBimap extends AsyncTask<Void, Void, File> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Kept in the dialog field so that onPostExecute, which runs later on the UI
                // thread, can dismiss it.
                dialog = ProgressDialog.show(RechargeReceipt.this, "Please wait...",
                        "while generating file");
            }

            @Override
            protected File doInBackground(Void... params) {
                // Uses the external storage root and the app name with spaces removed, so "My App"
                // gives a folder named "MyApp". mImageToPDF instead uses underscores and the
                // Downloads folder.
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                String path = getResources().getString(R.string.app_name).replaceAll(" ", "");
                File folder = new File(extStorageDirectory + "/" + path);
                folder.mkdirs();

                Random generator = new Random();
                int n = 10000;
                n = generator.nextInt(n);

                // The random number ranges from 0 to 9999, giving names from Image-0.png to
                // Image-9999.png.
                file = new File(folder, "Image-" + n + ".png");
                Log.i("Freelinfing", "" + file);

                saved_uri = Uri.fromFile(file);
                Log.e("image", "path " + saved_uri);
                // An earlier image that drew the same random number is removed first.
                if (file.exists())
                    file.delete();
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // PNG is lossless, so Bitmap.compress ignores the quality value of 50 for this
                    // format.
                    bmp.compress(Bitmap.CompressFormat.PNG, 50, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    // A write failure is only logged, and the File is still returned and the
                    // dialog still dismissed.
                    e.printStackTrace();
                }
                return file;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                // Runs on the UI thread after doInBackground, so the dialog closes once the write
                // has ended, whether it succeeded or failed.
                dialog.dismiss();
            }
        }
        // execute runs doInBackground on a worker thread, and onPreExecute and onPostExecute run
        // on the UI thread around it.
        new SavedBimap().execute();
    }

    /**
     * Hands the PDF at path to the system print service under the job name "Document". The print
     * dialog then lets the user choose the printer and options.
     */
    protected void mShowPrint(String path) {
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        try {
            // The adapter is given the application context and the file path, and it supplies the
            // document content to the print framework.
            PrintDocumentAdapter printAdapter = new PdfDocumentAdapter(getApplication(), path);
            // Default attributes leave paper size, colour and similar choices to the user in the
            // print dialog.
            printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());

        } catch (Exception e) {
            // Any failure while starting the print job is only logged, and the user sees no
            // message.
            e.printStackTrace();
        }
    }

}
