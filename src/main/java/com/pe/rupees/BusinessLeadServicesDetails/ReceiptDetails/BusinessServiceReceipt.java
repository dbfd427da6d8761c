/*
 * Builds a receipt screen for one transaction from Intent extras and the agent profile held by
 * SharePrefManager, then lets the user share or print it as a PDF. onCreate binds every view, lays
 * out optional generic rows from a JSON array, picks a service icon from the "service" extra, and
 * fills the detail fields from one of five sources chosen by the "activity" extra, colouring the
 * status text by its value. The share and print buttons both snapshot ll_receipt with
 * loadBitmapFromView and pass the bitmap to mImageToPDF, which writes a one-page PDF into public
 * Downloads and records it in the shared field file. The share intent and mShowPrint read that
 * field, so the PDF must be written before either runs. Below API 30, both actions first require
 * the write-storage permission.
 */
package com.pe.rupees.BusinessLeadServicesDetails.ReceiptDetails;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.pe.rupees.PayoutServices.ReportDetails.PayoutReportItems;
import com.pe.rupees.R;
import com.pe.rupees.RechargeReceiptDetail.PdfDocumentAdapter;
import com.pe.rupees.Reports.Money_Transfer_Items;
import com.pe.rupees.Reports.Recharge_Reports_Item;
import com.pe.rupees.SharePrefManager;
import com.pe.rupees.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view field is bound in onCreate, and the click handlers and helpers rely on that binding,
 * so none of them can run before it.
 */
public class BusinessServiceReceipt extends AppCompatActivity {

    /**
     * tv_status and tv_status1 show the same status text in the recharge, statement and money
     * branches; payout lets JSON change only tv_status, and rr fills the two from different
     * sources.
     */
    TextView tv_agent_name,tv_outlet_name,tv_agent_mobile,tv_address,tv_order_id,tv_number,tv_status,tv_charge,tv_amount1,tv_description,tv_ip_address;
    TextView tv_provider,tv_date,tv_status1,tv_txn_id;
    TextView tv_title,tv_title1;
    TextView tv_customer;
    ImageView iv_service_icon;
    LinearLayout ll_customer;
    CardView cardview_receipt;
    Button bt_share,bt_print;
    Button bt_exit;
    String activity="";
    Recharge_Reports_Item recharge_reports_item;
    Money_Transfer_Items money_transfer_items;
    Intent intent=null;

    /**
     * Holds the last output file written by mImageToPDF or mSaveImage; the share and print
     * handlers read it straight after writing, and it is null until the first write.
     */
    File file;
    RelativeLayout ll_receipt;
    ProgressDialog dialog;
    Uri saved_uri;

    RelativeLayout rl_sender;
    TextView textview_sender_number,textview_sender_name;

    TextView tv_field,tv_value;
    /**
     * Both start empty rather than null, so the icon chain's equals calls work when the matching
     * extras are absent.
     */
    String service_id="",order_id="";

    /**
     * Views are filled in a set order: generic rows, IP and current time, service icon, customer
     * name, buttons, agent profile, then the branch for the "activity" extra. Where later steps
     * touch the same view, they overwrite earlier ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_receipt);

        // A VmPolicy built with no detections replaces whatever VM policy was set before, so
        // StrictMode reports no VM-level violations for this process from here on.
        StrictMode.VmPolicy.Builder builder=new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // This local shadows the field of the same name, which stays null; every read below uses
        // the local.
        Intent intent=getIntent();
        // Receipt
        tv_field=(TextView)findViewById(R.id.tv_field);
        tv_value=(TextView)findViewById(R.id.tv_value);

        // The optional generic receipt is a JSON array of objects with "type", "key" and "value".
        // Keys go into tv_field and values into tv_value as parallel columns, one row per line.
        if (intent.hasExtra("receipt_json")) {

            String json=intent.getStringExtra("receipt_json");

            try {
                // Rows are joined with "\n", so row n of the key column lines up with row n of the
                // value column, as long as no key or value wraps or holds its own newline.
                StringBuilder field=new StringBuilder();
                StringBuilder value=new StringBuilder();

                JSONArray jsonArray=new JSONArray(json);
                for (int i=0;i<jsonArray.length();i++) {
                    JSONObject object=jsonArray.getJSONObject(i);

                    // The separator is decided by array position, not by what was appended. For
                    // [{"type":"iv",...},{"type":"tv","key":"A","value":"1"}], element 0 is
                    // skipped and element 1 is not first, so the columns become "\nA" and "\n1".
                    if (i==0) {
                        // Entries of type "iv" are left out of both columns; any other type,
                        // including unknown ones, is shown as text.
                        if (!object.getString("type").equals("iv")) {
                            field.append(object.getString("key"));
                            value.append(object.getString("value"));
                        }
                    }
                    else {
                        if (!object.getString("type").equals("iv")) {
                            field.append("\n" + object.getString("key"));
                            value.append("\n" + object.getString("value"));
                        }
                    }
                }
                // Only reached when every element parsed. If any element lacks "type", "key" or
                // "value", getString throws, neither column is set, and both keep their layout
                // text.
                tv_field.setText(field.toString());
                tv_value.setText(value.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        rl_sender=(RelativeLayout)findViewById(R.id.rl_sender);
        textview_sender_name=(TextView)findViewById(R.id.textview_sender_name);
        textview_sender_number=(TextView)findViewById(R.id.textview_sender_number);

        ll_receipt=(RelativeLayout)findViewById(R.id.ll_receipt);
        cardview_receipt=(CardView)findViewById(R.id.cardview_receipt);
        tv_agent_name=(TextView)findViewById(R.id.tv_agent_name);
        tv_outlet_name=(TextView)findViewById(R.id.tv_outlet_name);
        tv_agent_mobile=(TextView)findViewById(R.id.tv_agent_mobile);
        tv_address=(TextView)findViewById(R.id.tv_agent_address);
        tv_order_id=(TextView)findViewById(R.id.tv_order_id);
        tv_number=(TextView)findViewById(R.id.tv_number);
        tv_status=(TextView)findViewById(R.id.tv_status);
        tv_charge=(TextView)findViewById(R.id.tv_charge);
        tv_amount1=(TextView)findViewById(R.id.tv_amount1);
        tv_description=(TextView)findViewById(R.id.tv_description);
        tv_ip_address=(TextView)findViewById(R.id.tv_ip_address);

        // Starts as the device's own address from Utils; the payout and rr branches replace it
        // with "ip_address" from their JSON when that key is present.
        tv_ip_address.setText(Utils.getIPAddress(true));

        tv_provider=(TextView)findViewById(R.id.tv_provider);
        tv_date=(TextView)findViewById(R.id.tv_date);

        final Calendar mainCalendar = Calendar.getInstance();
        // The pattern uses hh, a 12-hour clock with no AM/PM marker, so 14:05:09 shows as
        // 02:05:09.
        SimpleDateFormat mSDF = new SimpleDateFormat("dd-MM-yyyy, hh:mm:ss");
        String current_date = mSDF.format(mainCalendar.getTime());

        // This local time is a placeholder. The recharge, statement, money and payout branches
        // always replace it with their item's date, and rr replaces it only when its JSON has
        // "created_at".
        tv_date.setText(current_date);
        tv_status1=(TextView)findViewById(R.id.tv_status1);
        tv_txn_id=(TextView)findViewById(R.id.tv_txn_id);

        ll_customer=(LinearLayout)findViewById(R.id.ll_customer);
        tv_customer=(TextView)findViewById(R.id.tv_customer);

        iv_service_icon=(ImageView)findViewById(R.id.iv_service_icon);

        if (intent.hasExtra("service")) {
            service_id=intent.getStringExtra("service");
        }

        // The order id sits in the transaction-id view for now. Every branch except rr overwrites
        // tv_txn_id, and rr does so only when its JSON has "report_id" or "txnid".
        if (intent.hasExtra("order_id")) {
            order_id=intent.getStringExtra("order_id");
            tv_txn_id.setText(order_id);
        }

        // getStringExtra returns null when the extra exists but holds null; stopping here keeps
        // the equalsIgnoreCase chain below from failing on it.
        if (service_id == null) {
            throw new AssertionError();
        }

        // An empty id keeps the icon from the layout, as does any id not listed below. On digit
        // strings, ignoring case is the same as an exact match: "24" picks electricity_bbps_icon,
        // while "024" matches nothing.
        if (service_id.equals(""))
        { /*do nothing*/ }
        else if(service_id.equalsIgnoreCase("12"))
        {
            iv_service_icon.setImageResource(R.drawable.pay_icon);
        }
        else if(service_id.equalsIgnoreCase("24"))
        {
            iv_service_icon.setImageResource(R.drawable.electricity_bbps_icon);
        }
        else if(service_id.equalsIgnoreCase("25"))
        {
            iv_service_icon.setImageResource(R.drawable.datacard_bbps_icon);
        }
        else if(service_id.equalsIgnoreCase("26"))
        {
            iv_service_icon.setImageResource(R.drawable.gas_bbps_icon);        }
        else if(service_id.equalsIgnoreCase("27"))
        {
            iv_service_icon.setImageResource(R.drawable.loan_icon);
        }
        else if(service_id.equalsIgnoreCase("28"))
        {
            iv_service_icon.setImageResource(R.drawable.fee_icon);
        }
        else if(service_id.equalsIgnoreCase("29"))
        {
            iv_service_icon.setImageResource(R.drawable.water_bbps_icon);
        }
        else if(service_id.equalsIgnoreCase("30"))
        {
            // Ids "30", "33", "37" and "39" all map to this same insurance icon, just as "38" and
            // "41" share muncipal_icon.
            iv_service_icon.setImageResource(R.drawable.insurance_icon);
        }
        else if(service_id.equalsIgnoreCase("31"))
        {
            iv_service_icon.setImageResource(R.drawable.mobile_postpaid);
        }
        else if(service_id.equalsIgnoreCase("32"))
        {
            iv_service_icon.setImageResource(R.drawable.hausing_icon);
        }
        else if(service_id.equalsIgnoreCase("33"))
        {
            iv_service_icon.setImageResource(R.drawable.insurance_icon);
        }
        else if(service_id.equalsIgnoreCase("34"))
        {
            iv_service_icon.setImageResource(R.drawable.lpg_gas_icon);
        }
        else if(service_id.equalsIgnoreCase("35"))
        {
            iv_service_icon.setImageResource(R.drawable.fastag);
        }
        else if(service_id.equalsIgnoreCase("36"))
        {
            iv_service_icon.setImageResource(R.drawable.cable_tv_icon);
        }
        else if(service_id.equalsIgnoreCase("37"))
        {
            iv_service_icon.setImageResource(R.drawable.insurance_icon);
        }
        else if(service_id.equalsIgnoreCase("38"))
        {
            iv_service_icon.setImageResource(R.drawable.muncipal_icon);
        }
        else if(service_id.equalsIgnoreCase("39"))
        {
            iv_service_icon.setImageResource(R.drawable.insurance_icon);
        }
        else if(service_id.equalsIgnoreCase("40"))
        {
            iv_service_icon.setImageResource(R.drawable.subscription_icon);
        }
        else if(service_id.equalsIgnoreCase("41"))
        {
            iv_service_icon.setImageResource(R.drawable.muncipal_icon);
        }
        else if (service_id.equalsIgnoreCase("1"))
        {
            iv_service_icon.setImageResource(R.drawable.mobile);
        }
        else if (service_id.equalsIgnoreCase("2"))
        {
            iv_service_icon.setImageResource(R.drawable.dth);
        }
        else if (service_id.equalsIgnoreCase("3"))
        {
            iv_service_icon.setImageResource(R.drawable.datacard_bbps_icon);
        }
        else if (service_id.equalsIgnoreCase("4"))
        {
            iv_service_icon.setImageResource(R.drawable.mobile_postpaid);
        }
        else if (service_id.equalsIgnoreCase("5"))
        {
            iv_service_icon.setImageResource(R.drawable.electricity_bbps_icon);
        }
        else if (service_id.equalsIgnoreCase("6"))
        {
            iv_service_icon.setImageResource(R.drawable.telephone);
        }
        else if (service_id.equalsIgnoreCase("7"))
        {
            iv_service_icon.setImageResource(R.drawable.water_bbps_icon);
        }
        else if (service_id.equalsIgnoreCase("8"))
        {
            iv_service_icon.setImageResource(R.drawable.gas_bbps_icon);
        }
        else if(service_id.equalsIgnoreCase("9"))
        {
            iv_service_icon.setImageResource(R.drawable.money_transfer_icon);
        }
        else if (service_id.equalsIgnoreCase("22"))
        {
            iv_service_icon.setImageResource(R.drawable.pan_card_icon);
        }
        else  if(service_id.equalsIgnoreCase("23") || service_id.equalsIgnoreCase("10") ){
            iv_service_icon.setImageResource(R.drawable.payout_icon);
        }
        else if(service_id.equalsIgnoreCase("14"))
        {
            iv_service_icon.setImageResource(R.drawable.aeps_icon);
        }

        // The customer row is shown only when a "name" extra exists; otherwise it keeps its layout
        // visibility.
        if (intent.hasExtra("name")) {
            ll_customer.setVisibility(View.VISIBLE);
            tv_customer.setText(intent.getStringExtra("name"));
        }

        bt_share=(Button)findViewById(R.id.bt_share);
        bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From API 30 on, the PDF is written with no permission check; on older versions
                // the write-storage permission must already be granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){

                    // Order matters here: mImageToPDF assigns file, which the FileProvider call
                    // below reads, so the URI always points at the PDF just written.
                    Bitmap bitmap= loadBitmapFromView(ll_receipt);
                    mImageToPDF(bitmap);

                    Intent shareIntent=new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("application/pdf");

                    // getUriForFile needs a FileProvider registered under the authority "<package
                    // name>.provider" whose paths cover the Downloads folder; otherwise it throws
                    // IllegalArgumentException and the chooser never opens.
                    Uri uri = FileProvider.getUriForFile(BusinessServiceReceipt.this, getPackageName() + ".provider", file);

                    shareIntent.putExtra(Intent.EXTRA_STREAM,uri);
                    // The URI goes out as EXTRA_STREAM with an application/pdf type, so chooser
                    // targets know what they receive.
                    startActivity(Intent.createChooser(shareIntent,"Share Receipt"));

                    // The activity closes as soon as the chooser is launched; the PDF stays in
                    // Downloads.
                    finish();

                }else {
                    if (mCheckWriteStorage()) {

                        Bitmap bitmap = loadBitmapFromView(ll_receipt);
                        mImageToPDF(bitmap);

                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("application/pdf");

                        Uri uri = FileProvider.getUriForFile(BusinessServiceReceipt.this, getPackageName() + ".provider", file);

                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(shareIntent, "Share Receipt"));

                        finish();
                    } else {
                        // Without the permission, this tap only asks for it and writes nothing;
                        // once it is granted, a later tap goes through the branch above.
                        mRequestWriteStorage();
                    }
                }

            }
        });

        bt_print=(Button)findViewById(R.id.bt_print);
        // Print mirrors share: same version split and permission check. It passes the file path to
        // mShowPrint instead of building a share intent, and the activity stays open.
        bt_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){

                    Bitmap bitmap= loadBitmapFromView(ll_receipt);
                    mImageToPDF(bitmap);

                    // file is read right after mImageToPDF set it, so printing always uses the PDF
                    // made on this tap.
                    mShowPrint(file.getAbsolutePath());


                }else {

                    if (mCheckWriteStorage()) {

                        Bitmap bitmap = loadBitmapFromView(ll_receipt);
                        mImageToPDF(bitmap);

                        mShowPrint(file.getAbsolutePath());
                    } else {
                        // As with share, a missing permission only triggers the request, and
                        // nothing is printed on this tap.
                        mRequestWriteStorage();
                    }
                }
            }
        });

        // Exit only closes the activity and writes nothing.
        bt_exit=(Button)findViewById(R.id.bt_exit);
        bt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title1=(TextView)findViewById(R.id.tv_title1);

        // Agent name, shop name, office address and username (shown in the mobile view) come from
        // SharePrefManager; payout and rr replace them with JSON values when their keys exist.
        tv_agent_name.setText(SharePrefManager.getInstance(this).mGetName());
        tv_outlet_name.setText(SharePrefManager.getInstance(this).mGetShopName());
        tv_address.setText(SharePrefManager.getInstance(this).mGetOfficeAddress());
        tv_agent_mobile.setText(SharePrefManager.getInstance(this).mGetUsername());

        // Callers must send "activity": a missing value makes the next equalsIgnoreCase throw
        // NullPointerException. Matching ignores case, and any value other than the five below
        // leaves the detail fields as set so far.
        activity=getIntent().getStringExtra("activity");

        if (activity.equalsIgnoreCase("recharge"))
        {
            tv_title.setText("Recharge");
            tv_title1.setText("Recharge");

            // The "DATA" extra must be a Recharge_Reports_Item here. The cast fails with
            // ClassCastException for any other Serializable, and a missing extra fails on the next
            // line.
            recharge_reports_item = (Recharge_Reports_Item) getIntent().getSerializableExtra("DATA");
            // A service id of "14" replaces the "Recharge" titles set just above; this comparison
            // is exact and case-sensitive.
            if (recharge_reports_item.getService_id().equals("14")) {
                tv_title.setText("AEPS Report");
                tv_title1.setText("AEPS Report");
            }
            tv_order_id.setText(recharge_reports_item.getId());
            tv_number.setText(recharge_reports_item.getNumber());
            // In this branch the charge view shows the item's profit value.
            tv_charge.setText(recharge_reports_item.getProfit());
            tv_status.setText(recharge_reports_item.getStatus());
            tv_status1.setText(recharge_reports_item.getStatus());
            // Amounts get a literal "Rs " prefix, so "150" shows as "Rs 150"; the value itself is
            // not reformatted.
            tv_amount1.setText("Rs " + recharge_reports_item.getAmount());
            tv_provider.setText(recharge_reports_item.getCompany());
            tv_txn_id.setText(recharge_reports_item.getTxnno());
            tv_date.setText(recharge_reports_item.getDate());

            // Colours here are green for success, red for failure or debit, orange for pending,
            // and blue for any other text, including empty. Both status views get the same colour,
            // and matching ignores case.
            if (tv_status1.getText().toString().equalsIgnoreCase("success"))
            {
                tv_status1.setTextColor(getResources().getColor(R.color.green));
                tv_status.setTextColor(getResources().getColor(R.color.green));

            }
            else if (tv_status1.getText().toString().equalsIgnoreCase("failure") || tv_status1.getText().toString().equalsIgnoreCase("debit"))
            {
                tv_status1.setTextColor(getResources().getColor(R.color.red));
                tv_status.setTextColor(getResources().getColor(R.color.red));

            }
            else if (tv_status1.getText().toString().equalsIgnoreCase("pending"))
            {
                tv_status1.setTextColor(getResources().getColor(R.color.orange));
                tv_status.setTextColor(getResources().getColor(R.color.orange));

            }
            else
            {
                tv_status1.setTextColor(getResources().getColor(R.color.blue));
                tv_status.setTextColor(getResources().getColor(R.color.blue));

            }


        }
        else if (activity.equalsIgnoreCase("statement")){

            // DATA must be a Money_Transfer_Items; a missing extra stops here with an
            // AssertionError rather than failing at the first getter.
            money_transfer_items = (Money_Transfer_Items) getIntent().getSerializableExtra("DATA");
            if (money_transfer_items == null) {
                throw new AssertionError();
            }
            // The product name serves as both titles and as the provider, and the amount comes
            // from the debit field.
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


            // Same colours as the recharge branch, except that "credit" also counts as green.
            if (tv_status1.getText().toString().equalsIgnoreCase("success") || tv_status1.getText().toString().equalsIgnoreCase("credit"))
            {
                tv_status1.setTextColor(getResources().getColor(R.color.green));
                tv_status.setTextColor(getResources().getColor(R.color.green));

            }
            else if (tv_status1.getText().toString().equalsIgnoreCase("failure") || tv_status1.getText().toString().equalsIgnoreCase("debit"))
            {
                tv_status1.setTextColor(getResources().getColor(R.color.red));
                tv_status.setTextColor(getResources().getColor(R.color.red));

            }
            else if (tv_status1.getText().toString().equalsIgnoreCase("pending"))
            {
                tv_status1.setTextColor(getResources().getColor(R.color.orange));
                tv_status.setTextColor(getResources().getColor(R.color.orange));

            }
            else
            {
                tv_status1.setTextColor(getResources().getColor(R.color.blue));
                tv_status.setTextColor(getResources().getColor(R.color.blue));
            }
        }
        else if (activity.equalsIgnoreCase("money")){

            tv_title.setText("Money Transfer");
            tv_title1.setText("Money Transfer Receipt");

            // DATA must be present: a null item fails at the first getter below with
            // NullPointerException.
            money_transfer_items = (Money_Transfer_Items) getIntent().getSerializableExtra("DATA");

            // Relabels the customer row so the name from the "name" extra reads as the
            // beneficiary.
            TextView tv_customer_name_title=(TextView)findViewById(R.id.tv_customer_name_title);
            tv_customer_name_title.setText("Beneficiary : ");

            // The sender block becomes visible only in this branch, with "Mobile : " and "Name : "
            // prefixes on its values.
            rl_sender.setVisibility(View.VISIBLE);
            textview_sender_number.setText("Mobile : "+money_transfer_items.getSender_number());
            textview_sender_name.setText("Name : "+money_transfer_items.getSender_name());

            tv_order_id.setText(money_transfer_items.getId());
            // In this branch the number view shows the account number.
            tv_number.setText(money_transfer_items.getAccount());
            tv_charge.setText(money_transfer_items.getCharge());
            tv_status.setText(money_transfer_items.getStatus());
            tv_status1.setText(money_transfer_items.getStatus());
            tv_amount1.setText("Rs " + money_transfer_items.getDebit());

            // Overrides the icon chosen from the service id: a dmt type of "neft", in any case,
            // gets the deposit icon, and anything else gets the money-transfer icon. A null dmt
            // type throws here.
            if(money_transfer_items.getDmt_type().equalsIgnoreCase("neft")) {
                iv_service_icon.setImageResource(R.drawable.deposit_dmt_icon);
            }
            else{
                iv_service_icon.setImageResource(R.drawable.money_transfer_icon);
            }

            tv_provider.setText(money_transfer_items.getBank());
            tv_txn_id.setText(money_transfer_items.getTxnid());
            tv_date.setText(money_transfer_items.getDate());

            if (tv_status1.getText().toString().equalsIgnoreCase("success") || tv_status1.getText().toString().equalsIgnoreCase("credit"))
            {
                tv_status1.setTextColor(getResources().getColor(R.color.green));
                tv_status.setTextColor(getResources().getColor(R.color.green));

            }
            else if (tv_status1.getText().toString().equalsIgnoreCase("failure") || tv_status1.getText().toString().equalsIgnoreCase("debit"))
            {
                tv_status1.setTextColor(getResources().getColor(R.color.red));
                tv_status.setTextColor(getResources().getColor(R.color.red));

            }
            else
            {
                // This branch has no separate pending case, so any status other than success,
                // credit, failure or debit, including "pending" and empty text, is orange.
                tv_status1.setTextColor(getResources().getColor(R.color.orange));
                tv_status.setTextColor(getResources().getColor(R.color.orange));
            }

        }
        else if (activity.equalsIgnoreCase("payout")){

            tv_title.setText("Payout Report");
            tv_title1.setText("Payout Report");

            // DATA must be a PayoutReportItems; a missing extra fails at the first getter below.
            PayoutReportItems payoutReportItems = (PayoutReportItems) getIntent().getSerializableExtra("DATA");

            tv_order_id.setText(payoutReportItems.getId());
            tv_number.setText(payoutReportItems.getNumber());
            // In this branch the charge view shows the item's commission.
            tv_charge.setText(payoutReportItems.getCommisson());
            tv_status.setText(payoutReportItems.getStatus());
            tv_status1.setText(payoutReportItems.getStatus());
            tv_amount1.setText("Rs " + payoutReportItems.getAmount());
            tv_provider.setText(payoutReportItems.getProvider());
            tv_txn_id.setText(payoutReportItems.getTxnid());
            tv_date.setText(payoutReportItems.getDate());

            // Only tv_status1 is coloured at this point, with "refunded" counted as red; tv_status
            // is coloured below, and only when a "jsondata" extra is present.
            if (tv_status1.getText().toString().equalsIgnoreCase("success"))
            {
                tv_status1.setTextColor(getResources().getColor(R.color.green));

            }
            else if (tv_status1.getText().toString().equalsIgnoreCase("failure") || tv_status1.getText().toString().equalsIgnoreCase("refunded"))
            {
                tv_status1.setTextColor(getResources().getColor(R.color.red));

            }
            else if (tv_status1.getText().toString().equalsIgnoreCase("pending"))
            {
                tv_status1.setTextColor(getResources().getColor(R.color.orange));
            }
            else
            {
                tv_status1.setTextColor(getResources().getColor(R.color.blue));
            }

            // JSON values override the item's fields key by key; absent keys leave the item's
            // value in place.
            if (intent.hasExtra("jsondata")) {
                String data = intent.getStringExtra("jsondata");

                try {
                    JSONObject jsonObject = new JSONObject(data);

                    if (jsonObject.has("report_id")) {
                        // "report_id" fills both the order id and the transaction id. A "txnid"
                        // key, read later, then takes over the transaction id, so with both keys
                        // present it shows "txnid".
                        tv_order_id.setText(jsonObject.getString("report_id"));
                        tv_txn_id.setText(jsonObject.getString("report_id"));
                    }

                    if (jsonObject.has("created_at")) {
                        tv_date.setText(jsonObject.getString("created_at"));
                    }

                    if (jsonObject.has("amount")) {
                        // The JSON amount is shown as given, without the "Rs " prefix the item's
                        // amount got.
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
                        // Agent and outlet keys replace the SharePrefManager values set earlier,
                        // so the receipt can show the details carried in the JSON instead of the
                        // signed-in agent's.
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
                    // "status" changes only tv_status; tv_status1 keeps the item's status and its
                    // colour.
                    if (jsonObject.has("status")) {
                        tv_status.setText(jsonObject.getString("status"));
                    }
                    if (jsonObject.has("txnid")) {
                        tv_txn_id.setText(jsonObject.getString("txnid"));
                    }
                    if (jsonObject.has("profit")) {
                        tv_charge.setText(jsonObject.getString("profit"));
                    }

                    // Colours tv_status from its final text, whether it came from the item or from
                    // JSON; unknown text gets dark_blue, not the blue used for tv_status1.
                    if (tv_status.getText().toString().equalsIgnoreCase("success")) {
                        tv_status.setTextColor(getResources().getColor(R.color.green));

                    } else if (tv_status.getText().toString().equalsIgnoreCase("failure") || tv_status.getText().toString().equalsIgnoreCase("refunded")) {
                        tv_status.setTextColor(getResources().getColor(R.color.red));

                    } else if (tv_status.getText().toString().equalsIgnoreCase("pending")) {
                        tv_status.setTextColor(getResources().getColor(R.color.orange));
                    } else {
                        tv_status.setTextColor(getResources().getColor(R.color.dark_blue));
                    }
                } catch (JSONException e) {
                    // If the string is not valid JSON, nothing from it is applied, and the error
                    // is only logged.
                    e.printStackTrace();
                }
            }
        }
        else if (activity.equalsIgnoreCase("rr")) {

            // This branch has no DATA item: title, provider, status and message come from plain
            // extras and the rest from "jsondata", so any field absent from both keeps the value
            // set earlier in onCreate.
            if (intent.hasExtra("title")) {
                tv_title.setText(intent.getStringExtra("title"));
                tv_title1.setText(intent.getStringExtra("title"));
            }

            // The "provider" extra is applied first, so a "provider" key in the JSON wins.
            if (intent.hasExtra("provider")) {
                tv_provider.setText(intent.getStringExtra("provider"));
            }

            if (intent.hasExtra("jsondata")) {
                String data = intent.getStringExtra("jsondata");

                try {
                    JSONObject jsonObject = new JSONObject(data);

                    if (jsonObject.has("report_id")) {
                        tv_order_id.setText(jsonObject.getString("report_id"));
                        tv_txn_id.setText(jsonObject.getString("report_id"));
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

                    // Beside the payout rules, this colouring adds "credit" to green and "debit"
                    // to red; unknown text is dark_blue.
                    if (tv_status.getText().toString().equalsIgnoreCase("success") || tv_status.getText().toString().equalsIgnoreCase("credit")) {
                        tv_status.setTextColor(getResources().getColor(R.color.green));

                    } else if (tv_status.getText().toString().equalsIgnoreCase("failure") || tv_status.getText().toString().equalsIgnoreCase("refunded") || tv_status.getText().toString().equalsIgnoreCase("debit")) {
                        tv_status.setTextColor(getResources().getColor(R.color.red));

                    } else if (tv_status.getText().toString().equalsIgnoreCase("pending")) {
                        tv_status.setTextColor(getResources().getColor(R.color.orange));
                    } else {
                        tv_status.setTextColor(getResources().getColor(R.color.dark_blue));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Here tv_status1 comes only from the "status" extra; without it, the view keeps its
            // layout text and colour.
            if (intent.hasExtra("status")) {
                tv_status1.setText(intent.getStringExtra("status"));

                if (tv_status1.getText().toString().equalsIgnoreCase("success") || tv_status1.getText().toString().equalsIgnoreCase("credit")) {
                    tv_status1.setTextColor(getResources().getColor(R.color.green));

                } else if (tv_status1.getText().toString().equalsIgnoreCase("failure") || tv_status1.getText().toString().equalsIgnoreCase("debit")) {
                    tv_status1.setTextColor(getResources().getColor(R.color.red));

                } else if (tv_status1.getText().toString().equalsIgnoreCase("pending")) {
                    tv_status1.setTextColor(getResources().getColor(R.color.orange));
                } else {
                    tv_status1.setTextColor(getResources().getColor(R.color.blue));
                }

                // The message always goes into tv_description, but the view is made visible only
                // for a failure with a non-empty message; otherwise its visibility is left as it
                // was.
                String message = intent.getStringExtra("message");
                tv_description.setText(message);

                String status = intent.getStringExtra("status");
                // If the "status" extra exists but holds null, this throws NullPointerException
                // before the failure check.
                Objects.requireNonNull(status);

                if (status.equalsIgnoreCase("failure")) {

                    // A failure status requires a "message" extra; a null message stops here with
                    // an AssertionError.
                    if (message == null) {
                        throw new AssertionError();
                    }

                    if (!message.equals("")) {
                        tv_description.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Renders the view through its drawing cache, so it only yields an image once the view has
     * been laid out with a non-zero size. It is static and uses only its argument.
     */
    public static Bitmap loadBitmapFromView(View v) {
        v.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return b;
    }

    /**
     * Reports only whether WRITE_EXTERNAL_STORAGE is granted right now and never prompts; the
     * share and print handlers call it only below API 30.
     */
    public boolean mCheckWriteStorage() {

        int result_write = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        return result_write == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Returns at once: the system dialog runs asynchronously, and the answer arrives through the
     * activity's permission-result callback, not through this method.
     */
    public void mRequestWriteStorage() {

        // When the system says a rationale should be shown (the user refused once), it is shown and
        // the access is asked for again. The request code is 1.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Please allow storage access to share or print the receipt", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this,new String[]{WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            ActivityCompat.requestPermissions(this,new String[]{WRITE_EXTERNAL_STORAGE}, 1);
        }

    }

    /**
     * Writes the bitmap as a one-page PDF and returns its path. Callers ignore the return value
     * and read the field file, which this method sets.
     */
    protected String mImageToPDF(Bitmap bitmap){

        // PageInfo sizes are in PostScript points (1/72 inch), and each bitmap pixel becomes one
        // point, so a 1080 x 1920 snapshot gives a page of 15 x about 26.7 inches.
        PdfDocument document=new PdfDocument();
        // params: page width, page height, page number
        PdfDocument.PageInfo pageInfo=new PdfDocument.PageInfo.Builder(bitmap.getWidth(),bitmap.getHeight(),1).create();
        PdfDocument.Page page=document.startPage(pageInfo);
        Canvas canvas =page.getCanvas();

        // The page is painted white first, so transparent parts of the snapshot come out white.
        Paint paint=new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);

        Bitmap b = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        paint.setColor(Color.BLUE);
        // Drawn at the page origin, the bitmap fills the page exactly, since the page was given
        // the bitmap's size.
        canvas.drawBitmap(b, 0, 0, null);
        // finishPage must come before writeTo, because PdfDocument does not allow writing while a
        // page is still open.
        document.finishPage(page);

        // Output goes to the public Downloads folder under "<app_name>_receipt", with spaces
        // turned into underscores; an app name "My App" gives Downloads/My_App_receipt.
        String targetPdf= Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS+ File.separator).toString();

        String app_name = getResources().getString(R.string.app_name);
        app_name = app_name.replaceAll(" ","_");

        File myDir=new File(targetPdf +"/"+app_name+"_receipt");
        // The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
        // below throws and the catch reports it.
        myDir.mkdirs();
        Random generator = new Random();
        int n = 10000;
        // n falls in 0 to 9999, so names can repeat: a later receipt that draws the same n
        // replaces the earlier file, since FileOutputStream truncates it.
        n = generator.nextInt(n);

        file=new File(myDir,"receipt_"+n+".pdf");
        Log.e("pdf","path "+file.toString());

        // try-with-resources closes the stream even when writeTo throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
        } catch (IOException e) {
            // On failure the user sees a toast with the exception text, but file still holds the
            // new path, and share or print go ahead with it.
            e.printStackTrace();

            Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }

        // close runs on both paths and releases the document's native resources; the document
        // cannot be used after this.
        document.close();
        return file.toString();

    }

    /**
     * Hands the PDF at filePath to the system print framework under the job name "Document" with
     * default attributes; the activity stays open beneath the print UI.
     */
    protected void mShowPrint(String filePath){

        PrintManager printManager=(PrintManager) getSystemService(Context.PRINT_SERVICE);

        try {
            // As a PrintDocumentAdapter, it is called back by the print framework for layout and
            // writing after print returns, not during this call.
            PrintDocumentAdapter printAdapter = new PdfDocumentAdapter(getApplication(),filePath);
            printManager.print("Document", printAdapter,new PrintAttributes.Builder().build());

        }
        catch (Exception e){
            // Any exception from building the adapter or starting the job is only logged, and the
            // user sees nothing.
            e.printStackTrace();
        }

    }

    /**
     * Saves the bitmap as a PNG named "Image-<n>", with n in 0 to 9999, into a DCIM folder named
     * after the app, and points the field file at the result.
     */
    private void mSaveImage(Bitmap finalBitmap) throws IOException {

        Random generator = new Random();
        int n = 10000;
        n = generator.nextInt(n);
        StringBuilder fileName = new StringBuilder();
        fileName.append("Image-").append(n);

        OutputStream fos = null;

        // From API 29 the image goes through MediaStore, so no direct path is needed;
        // RELATIVE_PATH places it under DCIM in the app-name folder, with spaces turned to
        // underscores.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            // The display name has no extension here; the MIME type declares the PNG format.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName.toString());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            String app_name = getResources().getString(R.string.app_name);
            app_name = app_name.replaceAll(" ","_");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/" +app_name);

            // insert creates the media entry and returns its content URI, which openOutputStream
            // then opens for the image bytes.
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            fos = resolver.openOutputStream(imageUri);
            Log.e("uri","name "+imageUri.toString()+".png");
            // On this path file holds the content URI text with ".png" appended, not a filesystem
            // path.
            file=new File(imageUri.toString()+".png");

        } else {
            // Before API 29 the path is built by hand: public DCIM plus the app-name folder with
            // spaces turned to underscores.
            String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + getResources().getString(R.string.app_name).replaceAll(" ","_");
            file = new File(imagesDir);

            // mkdir creates only the last folder, so this relies on DCIM already existing.
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(imagesDir, fileName.toString() + ".png");
            fos = new FileOutputStream(file);


        }

        // PNG is lossless, so the quality value 100 does not change the output; flush and close
        // then finish the write.
        finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.flush();
        fos.close();

    }

}
