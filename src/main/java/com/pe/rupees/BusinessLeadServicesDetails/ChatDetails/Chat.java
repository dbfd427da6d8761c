/*
 * Loads the chat of one report with a POST and replaces the list with the reply's messages,
 * scrolled to the newest. Sending posts the trimmed text with the same parameters from mParams. A
 * successful send clears the input box and reloads the whole thread instead of appending locally.
 * Both calls share one progress dialog field, which each onPreExecute replaces and each
 * onPostExecute dismisses. chatItems is shared by reference with the adapter, so it is cleared and
 * refilled in place.
 */
package com.pe.rupees.BusinessLeadServicesDetails.ChatDetails;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.CallResAPIPOSTMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat with the service desk about one service report (extra "report_id"): its messages and
 * sending a new one.
 */
public class Chat extends AppCompatActivity {
    RecyclerView rv_chat;
    EditText ed_message;
    Button bt_send;
    List<ServiceChatItem> chatItems;
    ServiceChatCardAdapter chatCardAdapter;
    ProgressDialog dialog;
    /**
     * Overwritten in onCreate by the "report_id" extra and sent with every request.
     */
    String report_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        report_id = getIntent().getStringExtra("report_id");
        setTitle("Report " + report_id);

        rv_chat = findViewById(R.id.rv_chat);
        rv_chat.setLayoutManager(new LinearLayoutManager(this));
        chatItems = new ArrayList<>();
        // The adapter keeps this list instance, so later updates must change chatItems in place
        // rather than assign a new list.
        chatCardAdapter = new ServiceChatCardAdapter(this, chatItems);
        rv_chat.setAdapter(chatCardAdapter);

        ed_message = findViewById(R.id.ed_message);
        bt_send = findViewById(R.id.bt_send);
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text is rejected before connectivity is checked.
                if (ed_message.getText().toString().trim().equals("")) {
                    Toast.makeText(Chat.this, "Please enter a message", Toast.LENGTH_SHORT).show();
                } else if (DetectConnection.checkInternetConnection(Chat.this)) {
                    // The trimmed text is sent, which matches the blank check.
                    mSendMessage(ed_message.getText().toString().trim());
                } else {
                    Toast.makeText(Chat.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The thread loads once when the screen opens; after that it reloads only after a
        // successful send.
        if (DetectConnection.checkInternetConnection(this)) {
            mGetMessages();
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes a new builder on every call, so a message added for one send does not carry into later
     * loads.
     */
    Uri.Builder mParams() {
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("api_token", SharePrefManager.getInstance(this).mGetApiToken());
        builder.appendQueryParameter("report_id", report_id);
        return builder;
    }

    void mShowProgress() {
        // Replaces the field on each call; the dialog cannot be cancelled, so it blocks input
        // until the matching onPostExecute dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
    }

    protected void mGetMessages() {
        new CallResAPIPOSTMethod(this, mParams(), "https://api.example/api/services/chat", true, "POST") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mShowProgress();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A reply without "messages" is treated as an error; optString falls back to
                    // "Something went wrong" when the reply has no message.
                    if (!jsonObject.has("messages")) {
                        Toast.makeText(Chat.this, jsonObject.optString("message", "Something went wrong"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("messages");
                    // Cleared only after "messages" is found, so an error reply leaves the current
                    // thread on screen.
                    chatItems.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject message = jsonArray.getJSONObject(i);
                        ServiceChatItem item = new ServiceChatItem();
                        // getString throws if any of these five keys is missing, and the catch
                        // then shows the server toast.
                        item.setMessage_type(message.getString("message_type"));
                        item.setMessage(message.getString("message"));
                        item.setCreated_at(message.getString("created_at"));
                        item.setUser_id(message.getString("user_id"));
                        item.setIs_read(message.getString("is_read"));
                        chatItems.add(item);
                    }
                    // A single full refresh, because the list was rebuilt from scratch.
                    chatCardAdapter.notifyDataSetChanged();
                    // Guards the scroll, since index -1 is not a valid position in an empty
                    // thread.
                    if (chatItems.size() > 0) {
                        rv_chat.scrollToPosition(chatItems.size() - 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Chat.this, "Server Not Responding", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    protected void mSendMessage(String message) {
        // Starts from the shared parameters and adds the text, so a send carries api_token,
        // report_id and message.
        Uri.Builder builder = mParams();
        builder.appendQueryParameter("message", message);
        new CallResAPIPOSTMethod(this, builder, "https://api.example/api/services/chat/send", true, "POST") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mShowProgress();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Any letter case of "success" counts; a missing status throws into the catch.
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        ed_message.setText("");
                        // The sent message appears only through this reload, once the server lists
                        // it.
                        mGetMessages();
                    } else {
                        Toast.makeText(Chat.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Chat.this, "Server Not Responding", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
