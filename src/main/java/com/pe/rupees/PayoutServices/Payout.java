/*
 * Moves the user's transferable AEPS balance out through a wallet transfer, and also offers a
 * bank-account mode when the stored payout flag is "1". On creation and on every resume,
 * mGetBankList fetches the beneficiary list on a background task and shows the returned account in
 * a RecyclerView through PayoutBankCardAdapter. Picking a mode from the popup switches between a
 * direct transfer button and the bank-transfer section. The wallet path opens a dialog for amount
 * and transaction PIN, then mNormalWalletTransfer sends them and passes the server's status,
 * message and remaining balance to RechargeReceipt. Credentials and the payout flag are read once
 * in onCreate and reused by both network calls.
 */
package com.pe.rupees.PayoutServices;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.DetectConnection;
import com.pe.rupees.PayoutServices.ReportDetails.PayoutReport;
import com.pe.rupees.R;
import com.pe.rupees.RechargeReceiptDetail.RechargeReceipt;
import com.pe.rupees.SharePrefManager;
import com.pe.rupees.TRansactionPINDetails.TransactionPIN;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Payout extends AppCompatActivity {

    RelativeLayout rl_select_transfer_mode,rl_payout;
    TextView textview_select_mode,textview_aeps_balance,textview_message;
    RecyclerView recyclerview_bank_List;
    RecyclerView.LayoutManager layoutManager;
    PayoutBankCardAdapter payoutBankCardAdapter;
    List<PayoutBankListItem> payoutBankListItems;

    LinearLayout ll_bank_transfer;
    /**
     * Empty until a popup item is chosen; the transfer button refuses to continue while it is
     * empty, and it holds the menu title verbatim so the comparison in the popup listener depends
     * on the exact menu text.
     */
    String selected_mode="";

    /**
     * The amount/PIN dialog built by mShowCustomeDialog; the transfer task dismisses it on any
     * non-empty response, so it must be created before that task is started.
     */
    AlertDialog alertDialog;
    /**
     * Filled from the "user" preferences in onCreate; a missing key becomes "", so for example an
     * absent payout flag never equals "1".
     */
    String username,password,name,payout;
    /**
     * Progress dialog created in the transfer task's onPreExecute and dismissed first thing in its
     * onPostExecute; each transfer replaces it.
     */
    ProgressDialog dialog;
    Button button_add_bank,button_transfer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout);

        // Read only once here, so preference changes made elsewhere are not seen until the
        // activity is recreated.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        username = sp.getString("username", "");
        password = sp.getString("password", "");
        name = sp.getString("name", "");
        payout = sp.getString("payout", "");
        // The up arrow this enables is handled by onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        textview_aeps_balance=(TextView)findViewById(R.id.textview_aeps_balance);
        // The balance text is set once at creation and is not refreshed by onResume.
        textview_aeps_balance.setText("Transferable AEPS Balance "+ SharePrefManager.getInstance(Payout.this).mGetAEPSBalance());
        textview_select_mode =(TextView)findViewById(R.id.textview_select_mode);
        rl_select_transfer_mode=(RelativeLayout)findViewById(R.id.rl_select_transfer_mode);
        rl_select_transfer_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is rebuilt on every tap and anchored to the tapped row, so menu items
                // never pile up across taps.
                PopupMenu popupMenu = new PopupMenu(Payout.this, rl_select_transfer_mode);
                // Payout flag "1" offers both modes; any other value, such as "0" or "", offers
                // the wallet only.
                if(payout.equals("1")){
                    popupMenu.getMenu().add("Pay₹ Wallet");
                    popupMenu.getMenu().add("Bank Account");
                }
                else {
                    popupMenu.getMenu().add("Pay₹ Wallet");
                }

                // The listener is attached right after show(); both run on the UI thread, so no
                // item click can arrive before it is set.
                popupMenu.show();

                // Set a click listener for menu items
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Handle menu item clicks here
                        selected_mode=""+item.getTitle();
                        textview_select_mode.setText(selected_mode);
                        // Matches the same literal added to the menu; bank mode hides the direct
                        // transfer button and shows the bank section, and every other choice does
                        // the reverse.
                        if(selected_mode.equalsIgnoreCase("Bank Account")){
                            button_transfer.setVisibility(View.GONE);
                            ll_bank_transfer.setVisibility(View.VISIBLE);
                        }
                        else {
                            button_transfer.setVisibility(View.VISIBLE);
                            ll_bank_transfer.setVisibility(View.GONE);
                        }

                        // Return true to indicate that the event was handled
                        return true;
                    }
                });
            }
        });
        recyclerview_bank_List =(RecyclerView)findViewById(R.id.recyclerview_bank_List);
        // Tells RecyclerView that item changes do not resize the list itself, so it can skip a
        // relayout of its own bounds.
        recyclerview_bank_List.setHasFixedSize(true);
        recyclerview_bank_List.setItemViewCacheSize(20);
        recyclerview_bank_List.setDrawingCacheEnabled(true);
        recyclerview_bank_List.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerview_bank_List.setLayoutManager(layoutManager);
        // The adapter keeps this same list instance; mGetBankList clears and fills it in place and
        // then notifies, so this reference must never be replaced.
        payoutBankListItems = new ArrayList<>();
        payoutBankCardAdapter = new PayoutBankCardAdapter(Payout.this, payoutBankListItems);
        recyclerview_bank_List.setAdapter(payoutBankCardAdapter);
        // Assigned after the popup listener is registered, but that listener only runs on a user
        // tap after onCreate returns, so these fields are set by then.
        ll_bank_transfer=(LinearLayout)findViewById(R.id.ll_bank_transfer);
        button_transfer=(Button)findViewById(R.id.button_transfer);
        button_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any chosen mode opens the wallet dialog here, because the button is only visible
                // while a non-bank mode is selected.
                if(selected_mode.equals("")){
                    Toast.makeText(Payout.this, "Please select tranfer mode", Toast.LENGTH_SHORT).show();
                }
                else {
                    mShowCustomeDialog();
                }
            }
        });

        button_add_bank=(Button)findViewById(R.id.button_add_bank);
        button_add_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the beneficiary screen closes, onResume runs and fetches the list again,
                // so a newly added account shows up.
                Intent intent=new Intent(Payout.this, PayoutAddBeneficiary.class);
                startActivity(intent);
            }
        });
        rl_payout=(RelativeLayout)findViewById(R.id.rl_payout);
        textview_message=(TextView)findViewById(R.id.textview_message);
        // With no connection the whole payout layout is hidden and a message is shown instead; the
        // next attempt happens only on the next resume.
        if (DetectConnection.checkInternetConnection(Payout.this)) {
            mGetBankList();
        } else {
            rl_payout.setVisibility(View.GONE);
            textview_message.setVisibility(View.VISIBLE);
            textview_message.setText("No Internet Connection");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a first launch requests the list twice; each
        // response clears the list before adding, so entries do not duplicate.
        if (DetectConnection.checkInternetConnection(Payout.this)) {
            mGetBankList();
        } else {
            rl_payout.setVisibility(View.GONE);
            textview_message.setVisibility(View.VISIBLE);
            textview_message.setText("No Internet Connection");
        }
    }
    /**
     * Fetches the beneficiary list with a GET request in a local AsyncTask and rebuilds the
     * adapter's list from the JSON reply on the UI thread.
     */
    private void mGetBankList() {
        class HTTPCall extends AsyncTask<String, String, String> {
            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @SuppressWarnings("deprecation")
            @Override
            public String doInBackground(String... args) {

                StringBuilder result = new StringBuilder();

                try {
                    // Both credentials are URL-encoded into the query string, so characters such
                    // as '&' or spaces in them cannot break the parameters.
                    URL url = new URL("https://api.payout-service.example/api/v1/payout-beneficiary-list?username="+URLEncoder.encode(username, "UTF-8")+"&password="+URLEncoder.encode(password, "UTF-8"));

                    urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                    // Lines are appended without separators; this is harmless for JSON, where line
                    // breaks carry no meaning.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                } catch (Exception e) {
                    // Any failure, including an HTTP error status that makes getInputStream throw,
                    // leaves the result empty or partial; an empty result leads to the "Server not
                    // responding" toast.
                    e.printStackTrace();

                } finally {
                    urlConnection.disconnect();
                }
                return result.toString();
            }

            @Override
            public void onPostExecute(String result) {
                Log.e("response", result);

                // Clearing and notifying before parsing makes each response replace the previous
                // list instead of adding to it.
                if (!result.equals("")) {
                    payoutBankListItems.clear();
                    payoutBankCardAdapter.notifyDataSetChanged();
                    try {
                        // The reply is read as one object with the account fields at the top
                        // level; "success" adds exactly one item, and any other status leaves the
                        // list empty.
                        JSONObject jsonObject1=new JSONObject(result);
                        String status = jsonObject1.getString("status");
                        if(status.equals("success")){
                            PayoutBankListItem payoutBankListItem = new PayoutBankListItem();
                            JSONObject jsonObject=new JSONObject(result);
                            payoutBankListItem.setAccount(jsonObject.getString("account_number"));
                            payoutBankListItem.setBank_name(jsonObject.getString("bank_name"));
                            payoutBankListItem.setIfsc(jsonObject.getString("ifsc_code"));
                            payoutBankListItem.setName(jsonObject.getString("holder_name"));
                            payoutBankListItem.setMobile_number(jsonObject.getString("mobile_number"));
                            payoutBankListItems.add(payoutBankListItem);
                            payoutBankCardAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(Payout.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Payout.this, "Server not responding", Toast.LENGTH_SHORT).show();
                }
            }

        }


        HTTPCall httpCall = new HTTPCall();
        // execute() runs the task on AsyncTask's default serial executor, so overlapping fetches
        // run one after another.
        httpCall.execute();
    }

    /**
     * Builds a fresh amount/PIN dialog on every call; the title is fixed to the wallet option and
     * the name row is filled but hidden.
     */
    protected void mShowCustomeDialog() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptView = layoutInflater.inflate(R.layout.custome_alert_dialog_payout_normal_wallet_transfer, null);
        TextView textview_title =(TextView)promptView.findViewById(R.id.textview_title);
        textview_title.setText("Pay₹ Wallet");
        TextView textview_name =(TextView)promptView.findViewById(R.id.textview_name);
        textview_name.setText(name);
        textview_name.setVisibility(View.GONE);
        Button button_transfer = (Button) promptView.findViewById(R.id.button_transfer);
        Button button_cancel = (Button) promptView.findViewById(R.id.button_cancel);
        final EditText ed_transaction_pin = (EditText) promptView.findViewById(R.id.ed_transaction_pin);
        TextView tv_generate_pin = (TextView) promptView.findViewById(R.id.tv_generate_pin);
        // Opens the PIN setup screen while this dialog stays open behind it, so the user can
        // return and enter the new PIN.
        tv_generate_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Payout.this, TransactionPIN.class);
                startActivity(intent);
            }
        });

        final EditText edittext_amount = (EditText) promptView.findViewById(R.id.edittext_amount);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable by back or outside taps; only the cancel button or a non-empty transfer
        // response closes it.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(promptView);
        // Stored in the field rather than a local so the transfer task's callback can dismiss it.
        alertDialog = alertDialogBuilder.create();
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        button_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: connection, then a non-empty amount, then a non-empty PIN;
                // the values are sent exactly as typed, with no numeric check here.
                if (DetectConnection.checkInternetConnection(Payout.this)) {

                    if (edittext_amount.getText().toString().equals("")) {
                        Toast.makeText(Payout.this, "Please enter transfer amount", Toast.LENGTH_SHORT).show();
                    } else if (ed_transaction_pin.getText().toString().equals("")) {
                        Toast.makeText(Payout.this, "Please enter Transaction PIN", Toast.LENGTH_SHORT).show();
                    } else {
                        String pin=ed_transaction_pin.getText().toString();
                        mNormalWalletTransfer(username,password,edittext_amount.getText().toString(),pin);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.show();
    }
    /**
     * Sends the amount and PIN as a GET request and routes the reply to the receipt screen or to
     * an alert; the parameters are final so the local task class can read them.
     */
    public void mNormalWalletTransfer(final String username, final String password, final String amount,final String pin) {
        class HTTPCall extends AsyncTask<String, String, String> {
            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(Payout.this);
                dialog.setMessage("Please wait...");
                dialog.show();
            }

            @SuppressWarnings("deprecation")
            @Override
            public String doInBackground(String... args) {

                StringBuilder result = new StringBuilder();

                try {
                    // All four values are URL-encoded; for example amount "100" and PIN "1234"
                    // become amount=100&transaction_pin=1234 in the query.
                    URL url = new URL("https://api.payout-service.example/api/v1/aeps-to-wallet?username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8") + "&amount=" + URLEncoder.encode(amount, "UTF-8")+"&transaction_pin=" + URLEncoder.encode(pin, "UTF-8"));

                    urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    urlConnection.disconnect();
                }
                return result.toString();
            }

            @Override
            public void onPostExecute(String result) {
                // Dismissed before any branch so the spinner never outlives the request.
                dialog.dismiss();
                Log.e("response", result);

                // An empty reply leaves the amount dialog open, so the user can retry without
                // re-entering the values.
                if (result.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Payout.this);
                    builder.setMessage("Something went wrong");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    // Closed before parsing, so even a reply that fails to parse has already
                    // removed the amount dialog.
                    alertDialog.dismiss();
                    String message = "", remaining = "";
                    JSONObject details = null;

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        message = jsonObject.getString("message");
                        // A top-level remaining_balance is read first and then overridden by one
                        // inside "details"; for example, top-level 500 and details 450 gives 450.
                        if (jsonObject.has("remaining_balance")) {
                            remaining = jsonObject.getString("remaining_balance");
                        }
                        if (jsonObject.has("details")) {
                            details = jsonObject.getJSONObject("details");
                            if (details.has("remaining_balance")) {
                                remaining = details.getString("remaining_balance");
                            }
                        }


                        // Success and failure build the same bundle and both open the receipt; the
                        // receipt tells them apart by the status passed, and finish() removes this
                        // screen from the back stack.
                        if (status.equalsIgnoreCase("success")) {
                            Intent intent = new Intent(Payout.this, RechargeReceipt.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("status", status);
                            bundle.putString("message", message);
                            bundle.putString("title", "Payout");
                            bundle.putString("provider", "Pay₹ Wallet");
                            bundle.putString("number", "Pay₹ Wallet");
                            bundle.putString("amount", amount);
                            bundle.putString("activity", "rr");
                            bundle.putString("service", "23");
                            bundle.putString("remaining", remaining);

                            // String concatenation gives the details JSON text, or the text "null"
                            // when the reply had no "details" object.
                            bundle.putString("jsondata", "" + details);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else if (status.equalsIgnoreCase("failure")) {
                            Intent intent = new Intent(Payout.this, RechargeReceipt.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("status", status);
                            bundle.putString("message", message);
                            bundle.putString("title", "Payout");
                            bundle.putString("provider", "Pay₹ Wallet");
                            bundle.putString("number", "Pay₹ Wallet");
                            bundle.putString("amount", amount);
                            bundle.putString("activity", "rr");
                            bundle.putString("service", "23");
                            bundle.putString("remaining", remaining);

                            bundle.putString("jsondata", "" + details);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else {
                            // For any other status, a generic alert is shown only when both status
                            // and message are empty; otherwise the server's message is displayed.
                            if (status.equalsIgnoreCase("") && message.equalsIgnoreCase("")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Payout.this);
                                builder.setMessage("Something went wrong");
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.setCancelable(false);
                                dialog.show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Payout.this);
                                builder.setMessage(message);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();

                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.setCancelable(false);
                                dialog.show();
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(Payout.this, "Something went wrong, please check in reports and try again", Toast.LENGTH_LONG).show();
                    }

                }

            }

        }


        HTTPCall httpCall = new HTTPCall();
        httpCall.execute();
    }
    /**
     * Up finishes and reports the event as handled; the report item opens PayoutReport and then
     * still falls through to the superclass result.
     */
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == android.R.id.home){
            this.finish();
            return true;
        }
        if (item.getItemId() == R.id.onboard) {
            Intent intent=new Intent(Payout.this, PayoutReport.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The shared menu's item is retitled "Report" here, and onOptionsItemSelected maps that same
     * id to PayoutReport.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.onboard_menu, menu);
        MenuItem item=menu.findItem(R.id.onboard);
        item.setTitle("Report");
        return super.onCreateOptionsMenu(menu);
    }
}
