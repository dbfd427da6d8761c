/*
 * Lists the user's downline members, fetched by a GET that carries the stored username and
 * password as URL parameters. Each member in the reply is kept as JSON in members and as a text
 * row in the list, in the same order, so a tapped position maps straight back to its member.
 * mOnMember is the hook for taps and does nothing here; mGetMembers can be called again to reload.
 */
package com.pe.rupees.DownlineUserDetails;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pe.rupees.CallResAPIGetMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The user's downline members; Fund_Transfer.GetAllMemebers adds a transfer to a tapped member. */
public class MemberTree extends AppCompatActivity {

    ListView listview_members;
    TextView textview_message;
    /**
     * Kept parallel to the adapter rows: index i here is row i on screen.
     */
    protected List<JSONObject> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_tree);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listview_members = findViewById(R.id.listview_members);
        textview_message = findViewById(R.id.textview_message);
        listview_members.setOnItemClickListener((parent, view, position, id) -> mOnMember(members.get(position)));
        mGetMembers();
    }

    /** A tapped member; the plain list does nothing with it. */
    protected void mOnMember(JSONObject member) {
    }

    protected void mGetMembers() {
        // Without a connection, no request is made and the list is left as it was.
        if (!DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        SharePrefManager prefs = SharePrefManager.getInstance(this);
        // Uri.encode escapes the credentials, so characters such as & or spaces in them cannot
        // break the query.
        String url = "https://api.example/api/v1/members?username=" + android.net.Uri.encode(prefs.mGetUsername())
                + "&password=" + android.net.Uri.encode(prefs.getPassword());
        new CallResAPIGetMethod(this, url) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Cleared on every reply, so a reload replaces the old members instead of adding
                // to them.
                members.clear();
                List<String> rows = new ArrayList<>();
                try {
                    JSONArray array = new JSONObject(s).getJSONArray("members");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject m = array.getJSONObject(i);
                        members.add(m);
                        // Each member needs a name, mobile and balance; a missing one throws and
                        // stops the loop, and the members read before it are kept. For example,
                        // name N, mobile M and balance 150 give the row "N (M)\nBalance : Rs 150".
                        rows.add(m.getString("name") + " (" + m.getString("mobile") + ")\nBalance : Rs " + m.getString("balance"));
                    }
                    // Set for any parsed reply, but visible only when the array was empty.
                    textview_message.setText("No members found");
                } catch (JSONException e) {
                    textview_message.setText("Server not responding");
                }
                // The message shows only when there are zero rows: "No members found" for an empty
                // array, or "Server not responding" for an unreadable reply, including the "" from
                // a failed request.
                textview_message.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                listview_members.setAdapter(new ArrayAdapter<>(MemberTree.this, android.R.layout.simple_list_item_1, rows));
            }
        }.execute();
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
