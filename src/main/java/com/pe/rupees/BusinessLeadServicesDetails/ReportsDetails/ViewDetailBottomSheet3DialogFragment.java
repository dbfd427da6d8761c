/*
 * Shows one report in a full-height bottom sheet. The header comes from the fragment arguments
 * "provider", "number", "date", "status", "amount" and "report_id", which must be set before the
 * sheet is shown. The sheet then posts the API token and report id to fetch detail rows, and turns
 * each key/value pair into a ViewItems row for ViewAdapter. mIscallingApi is true while that
 * request runs, so dismissing the sheet can cancel it.
 */
package com.pe.rupees.BusinessLeadServicesDetails.ReportsDetails;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pe.rupees.CallResAPIPOSTMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewDetailBottomSheet3DialogFragment extends BottomSheetDialogFragment {


    private BottomSheetBehavior mBehavior;

    /**
     * Static reference to the most recently created instance; the offline branch dismisses through
     * it.
     */
    public static ViewDetailBottomSheet3DialogFragment dialogFragment;

    ImageView imageview_back_icon;

    String report_id = "";

    TextView  textview_title;

    TextView tv_title, tv_value;
    ImageView tv_value_image;

    TextView tv_title_image;

    TextView tv_order_id_title, tv_order_id, tv_provider, tv_number, tv_date, tv_status, tv_amount;

    List<ViewItems> viewItems;

    ViewAdapter viewAdapter;

    RecyclerView rv_view;

    String key = "", values = "", image_url = "";

    CallResAPIPOSTMethod callResAPIPOSTMethod = null;
    /**
     * Set in the request's onPreExecute and cleared in onPostExecute; onDismiss reads it.
     */
    boolean mIscallingApi = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        BottomSheetDialog dialog = ((BottomSheetDialog) super.onCreateDialog(savedInstanceState));

        // Inflated without a parent because dialog.setContentView attaches it later.
        final View view = View.inflate(getContext(), R.layout.bottom_sheet_layout_details, null);

        textview_title = view.findViewById(R.id.textview_title);


        // Stretch the sheet to the full screen height
        LinearLayout root = view.findViewById(R.id.root);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
        // Uses system display metrics, for example 2340 px on a 1080×2340 screen, rather than this
        // fragment's context.
        params.height = Resources.getSystem().getDisplayMetrics().heightPixels;
        root.setLayoutParams(params);

        tv_title = view.findViewById(R.id.tv_title);
        tv_value = view.findViewById(R.id.tv_value);

        tv_title_image = view.findViewById(R.id.tv_title_image);
        tv_value_image = view.findViewById(R.id.tv_value_image);

        tv_order_id_title = view.findViewById(R.id.tv_order_id_title);
        tv_order_id = view.findViewById(R.id.tv_order_id);

        tv_provider = view.findViewById(R.id.tv_provider);
        // getArguments() must not be null here; a missing key gives null, which shows as empty
        // text.
        tv_provider.setText(getArguments().getString("provider"));

        tv_number = view.findViewById(R.id.tv_number);
        tv_number.setText(getArguments().getString("number"));

        tv_date = view.findViewById(R.id.tv_date);
        tv_date.setText(getArguments().getString("date"));

        tv_status = view.findViewById(R.id.tv_status);
        tv_status.setText(getArguments().getString("status"));

        tv_amount = view.findViewById(R.id.tv_amount);
        // An amount of "150" shows as "Rs 150"; a missing amount shows "Rs null".
        tv_amount.setText("Rs "+getArguments().getString("amount"));

        rv_view = view.findViewById(R.id.rv_view);
        rv_view.setLayoutManager(new LinearLayoutManager(getActivity()));

        viewItems = new ArrayList<>();
        // The request callback appends to this same list and then notifies this adapter.
        viewAdapter = new ViewAdapter(getActivity(),viewItems);
        rv_view.setAdapter(viewAdapter);

        // Assigned before the connection check because the offline branch dismisses through this
        // field.
        dialogFragment = this;

        imageview_back_icon = view.findViewById(R.id.imageview_back_icon);
        imageview_back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        report_id = getArguments().getString("report_id");

        tv_order_id_title.setText("Id ");
        tv_order_id.setText(report_id);

        view.findViewById(R.id.fakeShadow).setVisibility(View.GONE);


        // When offline, the sheet shows a toast and dismisses, but the dialog is still built and
        // returned below.
        if (DetectConnection.checkInternetConnection(getActivity())){

            mGetDetails(report_id);

        }else {

            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            ViewDetailBottomSheet3DialogFragment.dialogFragment.dismiss();

        }

        dialog.setContentView(view);
        // The view has a parent only after setContentView, so the behaviour lookup must come after
        // it.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());

        dialog.getActionBar();

        return dialog;

    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };



    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancel the request still running
        if (mIscallingApi){

            // The callback's onPreExecute sets the flag after the task object is assigned, so
            // whenever the flag is true the task reference is set.
            callResAPIPOSTMethod.cancel(true);
        }

    }


    /**
     * Posts api_token and report_id as query parameters; the task's callbacks update the title and
     * the flag and fill viewItems from the response.
     */
    protected void mGetDetails(String report_id){

        Uri.Builder builder = new Uri.Builder();
        // The API token is read from the app's shared preferences through SharePrefManager.
        builder.appendQueryParameter("api_token", SharePrefManager.getInstance(getActivity()).mGetApiToken());
        builder.appendQueryParameter("report_id",report_id);

        callResAPIPOSTMethod = (CallResAPIPOSTMethod) new CallResAPIPOSTMethod(getActivity(),builder,
                "https://api.example/api/services/report/get-service-details",true,"POST"){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                textview_title.setText("Please wait...");
                // Runs before the request starts, so from here on a dismiss will cancel the task.
                mIscallingApi = true;

            }

            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);

                textview_title.setText("Details");
                // Cleared before parsing, so dismissing the sheet afterwards does not cancel a
                // task that has already finished.
                mIscallingApi = false;

                Log.e("data","detail "+s);

                // A missing "details", "key" or "value" throws JSONException, which the title then
                // tells. Rows added before the failure stay on screen.
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    // The response is expected to look like
                    // {"details":[{"key":"...","value":"..."}, ...]}.
                    JSONArray jsonArray = jsonObject.getJSONArray("details");

                    for (int i=0;i<jsonArray.length();i++){

                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        ViewItems viewItem = new ViewItems();
                        viewItem.setKey(jsonObject1.getString("key"));
                        String value = jsonObject1.getString("value");
                        viewItem.setValue(value);

                        // The value's file extension decides how the row is shown
                        if (!value.equals("")){
                            // Matching is case-sensitive: "a/photo.jpeg" becomes image and
                            // "a/bill.pdf" becomes doc, while "a/PHOTO.PNG" and "Paid" become
                            // text.
                            if (value.endsWith(".png") || value.endsWith("jpg") || value.endsWith(".jpeg") || value.endsWith(".gif")){

                                viewItem.setType("image");

                            }else if (value.endsWith(".pdf")){

                                viewItem.setType("doc");

                            }else {

                                viewItem.setType("text");

                            }

                        }

                        viewItems.add(viewItem);
                        // The adapter is notified after each added row, so the list redraws once
                        // per item.
                        viewAdapter.notifyDataSetChanged();


                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                    textview_title.setText("Details could not be loaded");
                }

            }
        }.execute();

    }

}
