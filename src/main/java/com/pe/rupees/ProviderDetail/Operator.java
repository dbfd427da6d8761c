/*
 * Lists the providers for one service in a RecyclerView, with a search box that filters them by
 * name. Intent extras set the service type, the title and a serialized ServiceItems. For service
 * id "24", a state (circle) picker is used: circles come from a cached list in shared preferences
 * or from the network, and choosing one fetches that circle's providers and replaces the list. For
 * other services, providers are read from the JSON returned by the ServiceItems getAll_services,
 * keeping only the entry whose service_id equals type. operators_items backs the adapter, and
 * state_id and state_name hold the loaded circles.
 */
package com.pe.rupees.ProviderDetail;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.CallResAPIGetMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.HomeServices.ServiceItems;
import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Operator extends AppCompatActivity {

    RelativeLayout rl_state;
    /**
     * Receives one item per circle in mShowStateList; selection itself goes through the dialog
     * built by mShowList.
     */
    PopupMenu popupMenu;
    TextView tv_state;
    Dialog dialog;

    ServiceItems service_data;
    String type,from;
    public String activity_name;

    /**
     * The same list instance is handed to the adapter, so add, clear and notifyDataSetChanged on
     * it change what is shown.
     */
    private List<Operators_Items> operators_items;
    RecyclerView recyclerview_operator;
    OperatorsCardAdapter operatorsCardAdapter = null;
    EditText edittext_search;

    ProgressDialog p_dialog = null;
    TextView textview;
    /**
     * Set when a tap starts the circle fetch, so that the reply opens the picker and a progress
     * dialog is shown. The fetch started from onCreate leaves it false and loads silently.
     */
    boolean mClicked_state=false;
    /**
     * Parallel with state_name: index i in both lists describes the same circle.
     */
    ArrayList<String> state_id=new ArrayList<>();
    ArrayList<String> state_name=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rl_state=findViewById(R.id.rl_state);
        popupMenu = new PopupMenu(Operator.this,rl_state);
        rl_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When circles are already loaded, the picker opens at once; otherwise a fetch
                // starts and the picker opens when its reply arrives.
                if(state_name.size()!=0){
                    mShowList();
                }
                else {
                    mClicked_state=true;
                    mGetStateList();
                }
            }
        });
        tv_state=findViewById(R.id.tv_state);


        recyclerview_operator = (RecyclerView) findViewById(R.id.recyclerview_operator);
        recyclerview_operator.setLayoutManager(new LinearLayoutManager(this));
        operators_items = new ArrayList<>();
        operatorsCardAdapter = new OperatorsCardAdapter(this, operators_items);
        recyclerview_operator.setAdapter(operatorsCardAdapter);



        Bundle extra = getIntent().getExtras();

        // Only type "24" shows the state row. Without a "type" extra the row keeps the visibility
        // set in the layout.
        if(extra.containsKey("type")) {
            type = extra.getString("type");

            if(type.equals("24")){
                rl_state.setVisibility(View.VISIBLE);
            }
            else{
                rl_state.setVisibility(View.GONE);
            }
        }
        if(extra.containsKey("activity")) {
            activity_name = extra.getString("activity");
        }
        // A "from" extra requires a non-null DATA extra, or an AssertionError is thrown. With from
        // equal to "home" (any case), the service name replaces the "activity" extra as the title.
        if(extra.containsKey("from")) {
            from = extra.getString("from");
            service_data = (ServiceItems) getIntent().getSerializableExtra("DATA");
            if(service_data != null) {
                if(from.equalsIgnoreCase("home")){
                    activity_name = service_data.getService_name();
                }
            } else {
                throw new AssertionError();
            }
        }
        getSupportActionBar().setTitle(activity_name+" Provider");
       edittext_search = (EditText) findViewById(R.id.edittext_search);

        edittext_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Matches a case-insensitive substring, so empty text matches every item.
                // operators_items itself is not changed here; the adapter receives a filtered
                // list, so clearing the text brings back the full set.
                if (operators_items != null) {
                    List < Operators_Items > temp = new ArrayList < Operators_Items> ();
                    for (Operators_Items d: operators_items) {
                        if (d.getOperator_name().toLowerCase().contains(editable.toString().toLowerCase())) {
                            temp.add(d);
                        }
                    }
                    operatorsCardAdapter.UpdateList(temp);
                }
            }
        });


        // Without a connection nothing loads. For service id "24", a non-empty cached circle list
        // is parsed directly instead of being fetched.
        if(DetectConnection.checkInternetConnection(this)) {
            if (service_data.getId().equals("24")) {
                if (SharePrefManager.getInstance(this).mGetSingleData("state_list").equals("")) {
                    mGetStateList();
                }
                else{
                    mShowStateList(SharePrefManager.getInstance(this).mGetSingleData("state_list"));
                }
            }
            else{
                mShowOperators(service_data.getAll_services());
            }
        }
    }

    /**
     * Expects {"services":[{"service_id":…, "providers":[…]}]} and appends, without clearing,
     * every provider of the services whose service_id equals type. provider_icon is used before
     * provider_image, and an empty string if both are missing. A JSONException stops the loop but
     * keeps the items already added.
     */
    public void mShowOperators(String data){
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray service_list =obj.getJSONArray("services");
            for (int i=0;i<service_list.length();i++) {
                JSONObject service_obj = service_list.getJSONObject(i);
                Log.e("data","obj1 "+service_obj);
                if(service_obj.getString("service_id").equals(type)){
                    JSONArray provider_list =service_obj.getJSONArray("providers");
                    for(int j=0;j<provider_list.length();j++){
                        JSONObject provider_obj = provider_list.getJSONObject(j);

                        String operator_id=provider_obj.getString("provider_id");
                        String operator_name=provider_obj.getString("provider_name");
                        String operator_image="";
                        if(provider_obj.has("provider_icon"))
                            operator_image=provider_obj.getString("provider_icon");
                        else if(provider_obj.has("provider_image"))
                            operator_image=provider_obj.getString("provider_image");

                        Operators_Items operator_item = new Operators_Items();
                        operator_item.setOperator_id(operator_id);
                        operator_item.setOperator_name(operator_name);
                        operator_item.setOperator_image(operator_image);
                        operator_item.setService_id(type);
                        operator_item.setFrom(from);
                        operator_item.setData(service_data);
                        operators_items.add(operator_item);
                        operatorsCardAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Fetches the circle list; the progress dialog is built every time but shown only when
     * mClicked_state is set.
     */
    protected void mGetStateList() {
        String sending_url = "https://api.backend.example/api/bbps/v1/get-circle";
        new CallResAPIGetMethod(Operator.this,sending_url){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                p_dialog = new ProgressDialog(Operator.this);
                p_dialog.setMessage("Please wait...");
                p_dialog.setCancelable(false);
                if(mClicked_state) {
                    p_dialog.show();
                }
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Guarded because the dialog is never shown for a fetch that was not triggered by
                // a tap.
                if (p_dialog != null && p_dialog.isShowing()) {
                    p_dialog.dismiss();
                }
                // The raw reply goes straight to the parser, which catches JSON errors itself.
                mShowStateList(result);
                Log.e("state","list "+result);
            }
        }.execute();
    }


    /**
     * Fills state_id, state_name and the popup menu; a later reply (a tap while the first fetch
     * was pending) replaces the entries of an earlier one.
     */
    protected void mShowStateList(String data) {
            try {
                JSONObject state_obj=new JSONObject(data);
                // A reply without "circles" leaves the existing lists and menu unchanged.
                if(state_obj.has("circles")) {
                    JSONArray state_list = state_obj.getJSONArray("circles");
                    state_id.clear();
                    state_name.clear();
                    popupMenu.getMenu().clear();
                    for (int i = 0; i < state_list.length(); i++) {
                        JSONObject circle_obj = state_list.getJSONObject(i);
                        // circle_id is read as an int but kept as a string so that it can be
                        // appended to the provider URL.
                        state_id.add(""+circle_obj.getInt("circle_id"));
                        state_name.add(""+circle_obj.getString("circle_name"));
                        // The circle id is used as the group, item id and order of the menu entry.
                        popupMenu.getMenu().add(circle_obj.getInt("circle_id"),circle_obj.getInt("circle_id") , circle_obj.getInt("circle_id"), circle_obj.getString("circle_name"));
                    }

                    if(mClicked_state){
                        mShowList();
                        mClicked_state=false; // one list for one tap
                    }
                    // Only a non-empty list is cached, so an empty reply leaves the cache unset
                    // and the next onCreate fetches again.
                    if(state_list.length()!=0){
                        SharePrefManager.getInstance(Operator.this).mSaveSingleData("state_list",data);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * Fetches the providers of one circle, with circle_id appended to the query as it is. The
     * shown list is then replaced, and each item is tagged with the chosen state name.
     */
    protected void mGetOperatorByState(String circle_id, String state_name) {
        String sending_url = "https://api.backend.example/api/bbps/v1/get-provider-by-circle?circle_id="+circle_id;
        new CallResAPIGetMethod(Operator.this,sending_url){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                p_dialog = new ProgressDialog(Operator.this);
                p_dialog.setMessage("Please wait...");
                p_dialog.show();
                p_dialog.setCancelable(false);
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                p_dialog.dismiss();
                Log.e("provider","list "+result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // Read before the clear, so a reply without "providers" throws here and the
                    // previous list stays on screen.
                    JSONArray operator_list=obj.getJSONArray("providers");

                        operators_items.clear();
                        operatorsCardAdapter.notifyDataSetChanged();
                        for (int j = 0; j < operator_list.length(); j++) {
                            JSONObject provider_obj = operator_list.getJSONObject(j);


                            String operator_id=provider_obj.getString("provider_id");
                            String operator_name=provider_obj.getString("provider_name");
                            String operator_image="";
                            if(provider_obj.has("provider_icon"))
                                operator_image=provider_obj.getString("provider_icon");
                            else if(provider_obj.has("provider_image"))
                                operator_image=provider_obj.getString("provider_image");

                            Operators_Items operator_item = new Operators_Items();
                            operator_item.setOperator_id(operator_id);
                            operator_item.setOperator_name(operator_name);
                            operator_item.setOperator_image(operator_image);
                            operator_item.setState_name(state_name);
                            operator_item.setService_id(type);
                            operator_item.setFrom(from);
                            operator_item.setData(service_data);
                            operators_items.add(operator_item);
                            operatorsCardAdapter.notifyDataSetChanged();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }



    /**
     * Opens a searchable dialog over state_name, sized 650 by 800 pixels. Typing filters the
     * adapter's view of the names without changing state_name.
     */
    protected void mShowList() {
        dialog = new Dialog(Operator.this);
        dialog.setContentView(R.layout.dialog_searchable_spinner);
        dialog.getWindow().setLayout(650, 800);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        EditText editText =  dialog.findViewById(R.id.edit_text);
        ListView listView = dialog.findViewById(R.id.list_view);

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(Operator.this, android.R.layout.simple_list_item_1, state_name);
        listView.setAdapter(adapter);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                adapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position refers to the filtered list, so the name is looked up again in
                // state_name to find its matching id. With duplicate names, indexOf picks the
                // first one.
                String selected_state_name=adapter.getItem(position);
                int pos=state_name.indexOf(selected_state_name);
                mGetOperatorByState(state_id.get(pos),selected_state_name);
               tv_state.setText(selected_state_name);
                dialog.dismiss();
            }
        });
    }

}
