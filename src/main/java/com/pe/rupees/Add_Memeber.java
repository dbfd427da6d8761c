/*
 * Lets a logged-in user register a new member. On opening, it fetches the member roles the user
 * may assign and puts them in a popup menu. It then checks the form and sends it to the add-member
 * endpoint. Both requests go through getData, which picks the endpoint from action_type: that
 * field starts as "role" and becomes "add" only once a non-empty role list has been parsed, so the
 * first call loads roles and later calls add members. The chosen role lives in role, taken from
 * the popup's group ids. Server replies to the add call are shown by Showdata in a modal dialog,
 * while form errors appear in a banner that hides itself after three seconds.
 */
package com.pe.rupees;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Memeber extends AppCompatActivity{

    /**
     * Login credentials copied from the "user" preferences in onCreate; each is "" when its key is
     * absent. username and password are sent with every request.
     */
    String id;
    String username;
    String password;
    EditText edittext_name,edittext_email, edittext_mobile,edittext_password,edittext_postalcode,edittext_address,edittext_shopname,edittext_pan_number;
    String emailpattern="[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    Button button_add;
    RelativeLayout rl_m_type,rl_message;
    TextView textview_m_type,textview_message;
    /**
     * Created anew in each request's onPreExecute and dismissed in its onPostExecute; it is made
     * non-cancelable, so the user waits for the reply.
     */
    ProgressDialog dialog;
    /**
     * Selects the endpoint getData calls. "role" fetches the assignable roles; onPostExecute
     * switches it to "add" once at least one role has been parsed, and nothing here switches it
     * back.
     */
    String action_type="role";
    /**
     * Group id of the chosen popup item, as text. "" means no type has been picked yet, and the
     * submit checks reject that.
     */
    String role="";
    /**
     * Anchored to rl_m_type; it starts empty and gains one item per role returned by the role
     * request.
     */
    PopupMenu popupMenu;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__memeber);
        // Missing keys fall back to "", so requests still run but carry empty credentials.
        SharedPreferences sharedPreferences=getSharedPreferences("user",MODE_PRIVATE);
        id=sharedPreferences.getString("id","");
        username=sharedPreferences.getString("username","");
        password=sharedPreferences.getString("password","");
        edittext_name=findViewById(R.id.edittext_name);
        edittext_email=findViewById(R.id.edittext_email);
        edittext_mobile=findViewById(R.id.edittext_mobile);
        edittext_password=findViewById(R.id.edittext_password);
        edittext_postalcode=findViewById(R.id.edittext_postalcode);
        edittext_address=findViewById(R.id.edittext_address);
        edittext_shopname=findViewById(R.id.edittext_shopname);
        edittext_pan_number=findViewById(R.id.edittext_pan_number);
        // Shows the up arrow; its press is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        button_add=findViewById(R.id.button_add);
        rl_m_type=findViewById(R.id.rl_m_type);
        textview_m_type=findViewById(R.id.textview_m_type);
        // The menu exists before any roles arrive, so tapping the type row can show an empty popup
        // until the role request completes.
        popupMenu=new PopupMenu(this,rl_m_type);

        rl_m_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(popupMenu!=null)
                        popupMenu.show();
                    }});

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                textview_m_type.setText(menuItem.getTitle().toString());
                // The item's group id holds the server's role_id (see onPostExecute), so choosing
                // a role with role_id 3 sets role to "3".
                role=""+menuItem.getGroupId();
                return true;
            }
        });

        rl_message=findViewById(R.id.rl_message);
        textview_message=findViewById(R.id.textview_message);
        // Only the role request runs here: the member fields are blank because action_type is
        // still "role", and getData ignores them in that mode. Without a connection no roles load,
        // the menu stays empty and submit cannot pass the member type check.
        if (DetectConnection.checkInternetConnection(this)) {
            getData(username,password,"","","","","","","","");
        }
        // Checks run in a fixed order and stop at the first failure, which shows its message in
        // the banner. The order is: connection, name, email present, email format, mobile present
        // and length, password, member type, postal code present and length, address, shop name,
        // PAN. The add request is sent only when all of them pass.
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DetectConnection.checkInternetConnection(Add_Memeber.this)){
                    if(edittext_name.getText().toString().equals("")){
                        textview_message.setText("Please enter member name");
                        rl_message.setVisibility(View.VISIBLE);
                        // Hides the banner after 3000 ms; the animation is attached and cleared in
                        // the same step before the view goes GONE. Every failed tap posts its own
                        // delayed hide.
                        rl_message.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Animation animation= AnimationUtils.loadAnimation(Add_Memeber.this,R.anim.animation_left);
                                rl_message.setAnimation(animation);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        },3000);
                    }
                    else if (!edittext_email.getText().toString().equalsIgnoreCase("")) {
                        if(!edittext_email.getText().toString().matches(emailpattern)){
                            textview_message.setText("Please enter valid email");
                            rl_message.setVisibility(View.VISIBLE);
                            rl_message.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Animation animation= AnimationUtils.loadAnimation(Add_Memeber.this,R.anim.animation_left);
                                    rl_message.setAnimation(animation);
                                    rl_message.clearAnimation();
                                    rl_message.setVisibility(View.GONE);
                                }
                            },3000);
                        }
                        else if(edittext_mobile.getText().toString().equals("")) {
                            textview_message.setText("Please enter mobile no");
                            rl_message.setVisibility(View.VISIBLE);
                            rl_message.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Animation animation= AnimationUtils.loadAnimation(Add_Memeber.this,R.anim.animation_left);
                                    rl_message.setAnimation(animation);
                                    rl_message.clearAnimation();
                                    rl_message.setVisibility(View.GONE);
                                }
                            },3000);
                        }
                        else if (edittext_mobile.getText().toString().length()<10) {
                            textview_message.setText("Please enter valid mobileno");
                            rl_message.setVisibility(View.VISIBLE);
                            rl_message.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Animation animation= AnimationUtils.loadAnimation(Add_Memeber.this,R.anim.animation_left);
                                    rl_message.setAnimation(animation);
                                    rl_message.clearAnimation();
                                    rl_message.setVisibility(View.GONE);
                                }
                            },3000);
                        }
                        else if(edittext_password.getText().toString().equals("")) {
                            textview_message.setText("Please enter a member Password");
                            rl_message.setVisibility(View.VISIBLE);
                            rl_message.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Animation animation= AnimationUtils.loadAnimation(Add_Memeber.this,R.anim.animation_left);
                                    rl_message.setAnimation(animation);
                                    rl_message.clearAnimation();
                                    rl_message.setVisibility(View.GONE);
                                }
                            },3000);
                        }
                        else if(role.equals("")) {
                            textview_message.setText("Please select member type");
                            rl_message.setVisibility(View.VISIBLE);
                            rl_message.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Animation animation= AnimationUtils.loadAnimation(Add_Memeber.this,R.anim.animation_left);
                                    rl_message.setAnimation(animation);
                                    rl_message.clearAnimation();
                                    rl_message.setVisibility(View.GONE);
                                }
                            },3000);
                        }
                        else if(edittext_postalcode.getText().toString().equals("")) {
                            textview_message.setText("Please enter postalcode");
                            rl_message.setVisibility(View.VISIBLE);
                            rl_message.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Animation animation= AnimationUtils.loadAnimation(Add_Memeber.this,R.anim.animation_left);
                                    rl_message.setAnimation(animation);
                                    rl_message.clearAnimation();
                                    rl_message.setVisibility(View.GONE);
                                }
                            },3000);
                        }
                        else if (edittext_postalcode.getText().toString().length()<6) {
                            textview_message.setText("Please enter valid postalcode");
                            rl_message.setVisibility(View.VISIBLE);
                            rl_message.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Animation animation= AnimationUtils.loadAnimation(Add_Memeber.this,R.anim.animation_left);
                                    rl_message.setAnimation(animation);
                                    rl_message.clearAnimation();
                                    rl_message.setVisibility(View.GONE);
                                }
                            },3000);
                        }
                        else if(edittext_address.getText().toString().equals("")) {
                            textview_message.setText("Please enter full address");
                            rl_message.setVisibility(View.VISIBLE);
                            rl_message.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Animation animation= AnimationUtils.loadAnimation(Add_Memeber.this,R.anim.animation_left);
                                    rl_message.setAnimation(animation);
                                    rl_message.clearAnimation();
                                    rl_message.setVisibility(View.GONE);
                                }
                            },3000);
                        }
                        else if(edittext_shopname.getText().toString().equals("")) {
                            textview_message.setText("Please enter Shop name");
                            rl_message.setVisibility(View.VISIBLE);
                            rl_message.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Animation animation= AnimationUtils.loadAnimation(Add_Memeber.this,R.anim.animation_left);
                                    rl_message.setAnimation(animation);
                                    rl_message.clearAnimation();
                                    rl_message.setVisibility(View.GONE);
                                }
                            },3000);
                        }

                        else if(edittext_pan_number.getText().toString().equals("")) {
                            textview_message.setText("Please enter PAN Number");
                            rl_message.setVisibility(View.VISIBLE);
                            rl_message.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Animation animation= AnimationUtils.loadAnimation(Add_Memeber.this,R.anim.animation_left);
                                    rl_message.setAnimation(animation);
                                    rl_message.clearAnimation();
                                    rl_message.setVisibility(View.GONE);
                                }
                            },3000);
                        }
                        else{
                            // Values are taken as typed, without trimming; getData encodes each
                            // one into the add-member URL.
                            String name=edittext_name.getText().toString();
                            String mobile=edittext_mobile.getText().toString();
                            String member_password=edittext_password.getText().toString();
                            String email=edittext_email.getText().toString();
                            String postalcode=edittext_postalcode.getText().toString();
                            String address=edittext_address.getText().toString();
                            String shopname=edittext_shopname.getText().toString();
                            String pan_number=edittext_pan_number.getText().toString();

                            // The stored login credentials go first; the new member's own password
                            // travels separately as member_password.
                            getData(username,password,pan_number,name,mobile,member_password,email,postalcode,address,shopname);

                        }
                    }
                    else {
                        textview_message.setText("Please enter email");
                        rl_message.setVisibility(View.VISIBLE);
                        rl_message.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Animation animation= AnimationUtils.loadAnimation(Add_Memeber.this,R.anim.animation_left);
                                rl_message.setAnimation(animation);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        },3000);
                    }
                }
                else
                {
                    // Shown when DetectConnection reports no connection; no request is started.
                    textview_message.setText("No Internet Connection");
                    rl_message.setVisibility(View.VISIBLE);
                    rl_message.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation animation= AnimationUtils.loadAnimation(Add_Memeber.this,R.anim.animation_left);
                            rl_message.setAnimation(animation);
                            rl_message.clearAnimation();
                            rl_message.setVisibility(View.GONE);
                        }
                    },3000);
                }
            }
        });

    }
    /**
     * Runs one HTTP GET on a background task and routes the reply by action_type. All member
     * arguments are ignored while action_type is "role". A new task and URL are built on every
     * call, but all tasks share the dialog field.
     */
    public void getData(final String username, final String password, final String pan_number, final String name, final String mobile, final String member_password, final String email, final String postalcode, final String address, final String shopname) {
        new AsyncTask<String, String, String>()
        {
            HttpURLConnection urlConnection;
            String sendingurl="";
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog=new ProgressDialog(Add_Memeber.this);
                dialog.setMessage("Please wait...");
                dialog.show();
                dialog.setCancelable(false);
                // The endpoint is chosen here, on the UI thread when the task starts, from
                // action_type at that moment. Every value goes through encodeParam, so spaces, &,
                // = or + inside a field cannot break the query string.
                if(action_type.equalsIgnoreCase("role"))
                sendingurl="https://api.example/api/v1/down-roles?username="+encodeParam(username)+"&password="+encodeParam(password);
                else
                    sendingurl="https://api.example/api/v1/add-member?username="+encodeParam(username)+"&password="+encodeParam(password)+"&name="+encodeParam(name)+"&email="+encodeParam(email)+"&mobile="+encodeParam(mobile)+"&member_password="+encodeParam(member_password)+"&pan_number="+encodeParam(pan_number)+"&pin_code="+encodeParam(postalcode)+"&address="+encodeParam(address)+"&shopename="+encodeParam(shopname);
            }

            @Override
            public String doInBackground(String... args) {

                // Lines are joined without separators, which leaves a JSON reply parseable.
                StringBuilder result = new StringBuilder();

                try {
                    URL url = new URL(sendingurl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                } catch( Exception e) {
                    e.printStackTrace();
                }
                finally {
                   urlConnection.disconnect();
                }
                return result.toString();

            }

            @Override
            public void onPostExecute(String result) {
                // Runs on the UI thread, so the menu and dialogs can be changed here.
                dialog.dismiss();

                    if(action_type.equalsIgnoreCase("role")){
                        // An empty reply, as after a failed request, leaves the menu empty and
                        // action_type at "role".
                        if(!result.equals("")){
                            try {
                                JSONObject jsonObject =new JSONObject(result);
                                JSONArray jsonArray=jsonObject.getJSONArray("roles");
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject data=jsonArray.getJSONObject(i);
                                    // role_id is stored as the item's group id, with item id and
                                    // order 0; the menu click listener reads it back into role.
                                    // Example: {"roles":[{"role_id":3,"role_title":"Retailer"}]}
                                    // adds one item titled Retailer in group 3.
                                    popupMenu.getMenu().add(data.getInt("role_id"),0,0,data.getString("role_title"));
                                }
                                // Only a non-empty list switches the mode to "add"; with an empty
                                // list, the next getData call would fetch roles again.
                                int count=jsonArray.length();
                                if(count!=0)
                                    action_type="add";
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else{
                        // In add mode every reply, an empty one included, is handed to Showdata
                        // for the user to see.
                        Showdata(result);
                    }

                // Logs the raw reply at error level in both modes.
                Log.e("add mmber response",result);
            }}.execute();
    }

    /**
     * URLEncoder produces form encoding, where a space becomes "+" and a literal "+" becomes
     * "%2B"; the replace afterwards turns only the former into "%20". Example: "a b+c" gives
     * "a+b%2Bc", then "a%20b%2Bc". UTF-8 is always supported on the Java platform, so the catch is
     * not expected to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shows the server's answer in a modal dialog. status and message start as "" and keep
     * whatever was read before a JSON error, so a reply with a status but no message keeps its
     * status and gets the fallback text.
     */
    protected void Showdata(String json)
    {
        String status="",message="";
        try {
            JSONObject jsonObject= new JSONObject(json);
            status=jsonObject.getString("status");
            message=jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
            if (message.equals("")) message="Something went wrong"; // no reply, or one without a message
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialoglayout = inflater.inflate(R.layout.custome_alert_dialog_add_member, null);
        // This local shadows the banner field of the same name and refers to the text view inside
        // the dialog layout.
        TextView textview_message=dialoglayout.findViewById(R.id.textview_message);
        Button button_ok=dialoglayout.findViewById(R.id.button_ok);
        ImageView iv_status=dialoglayout.findViewById(R.id.iv_status);
        // Success is status "1" or "success" in any case. For example,
        // {"status":"1","message":"Added"} gives the success icon and green text. Anything else,
        // including a reply that failed to parse, gets the error icon and the layout's own text
        // color.
        if(status.equals("1")|| status.equalsIgnoreCase("success")){
            iv_status.setBackground(getResources().getDrawable(R.drawable.success));
            textview_message.setTextColor(getResources().getColor(R.color.green));
        }
        else {
            iv_status.setBackground(getResources().getDrawable(R.drawable.error_icon));
        }
        textview_message.setText(message);

        AlertDialog.Builder alertadd = new AlertDialog.Builder(this);
        // Not cancelable, so Back and outside taps leave it open; only the OK button, wired below,
        // closes it.
        alertadd.setCancelable(false);
        alertadd.setView(dialoglayout);
        final AlertDialog alertDialog = alertadd.create();
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
    /**
     * The up arrow enabled in onCreate arrives as android.R.id.home and finishes this screen;
     * other items go to the superclass. The local id shadows the credential field of the same
     * name.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
