/*
 * Builds a bottom sheet that shows a three-column grid of service tiles, filtered by flags read
 * from the "user" shared preferences. onCreateDialog inflates the layout, reads the recharge,
 * pancard and aeps flags into fields, wires the back icon to dismiss, and then calls
 * mShowServices, which depends on those fields already being set. mShowServices walks two parallel
 * arrays of icons and names and adds a tile only when the matching flag equals "1". The fragment
 * also stores itself in a static field when its dialog is created, and offers a static helper that
 * asks the package manager whether a package is installed.
 */
package com.pe.rupees.MoreServices;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pe.rupees.CustomeServices.CustomePageServicesCardAdapter;
import com.pe.rupees.CustomeServices.CustomePageServicesItem;
import com.pe.rupees.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MoreServicesBottomSheet3DialogFragment extends
        BottomSheetDialogFragment {
    /**
     * Set to the current instance each time onCreateDialog runs; onDismiss here only calls super
     * and does not clear it.
     */
    public static MoreServicesBottomSheet3DialogFragment dialogFragment;
    ImageView imageview_back_icon;
    /**
     * Feature flags copied from preferences; a missing key becomes the empty string, which equals
     * no "1" check in mShowServices, so that group of tiles stays hidden.
     */
    String recharge,pancard,aeps;

    RecyclerView recyclerview_services_list;

    List<CustomePageServicesItem> customePageServicesItems;

    CustomePageServicesCardAdapter customePageServicesCardAdapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super
                .onCreateDialog(savedInstanceState);

        View view = View.inflate(getContext(),
                R.layout.more_services_bottom_sheet_layout, null);
        dialogFragment = this;
        // These reads must happen before mShowServices is called below, because its filter
        // compares these three strings.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        recharge = sharedPreferences.getString("recharge", "");
        pancard = sharedPreferences.getString("pancard", "");
        aeps = sharedPreferences.getString("aeps", "");

        imageview_back_icon = view.findViewById(R.id.imageview_back_icon);
        imageview_back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerview_services_list=view.findViewById(R.id.recyclerview_services_list);
        // mShowServices later sets a grid layout manager and its own adapter on this same
        // RecyclerView, so this list layout and the adapter below do not decide what is finally
        // shown.
        recyclerview_services_list.setLayoutManager(new LinearLayoutManager(getActivity()));

        customePageServicesItems = new ArrayList<>();
        customePageServicesCardAdapter=new CustomePageServicesCardAdapter(getActivity(),customePageServicesItems);
        recyclerview_services_list.setAdapter(customePageServicesCardAdapter);


        mShowServices(view);
        View fake = view.findViewById(R.id.fakeShadow);
        fake.setVisibility(View.GONE);
        dialog.setContentView(view);

        // The behavior is looked up from the content's parent, which exists only after
        // setContentView, so this line must follow it.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());

        dialog.getActionBar();
        return dialog;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
    }

    FragmentManager fragmentManager;

    private BottomSheetBehavior mBehavior;

    /**
     * Reacts only to STATE_HIDDEN by dismissing the fragment; slide offsets are ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback
            mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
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
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
    /**
     * Returns true when the package manager has application info for the name and false when it
     * throws NameNotFoundException; the flag 0 requests no extra metadata.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        try {
            context.getPackageManager().getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Fills a fresh list and adapter for the grid: each index i pairs services_name[i] with
     * icons[i], and the tile is added only if its group's flag is "1".
     */
    protected void mShowServices(View view) {

        RecyclerView recyclerview_services = view.findViewById(R.id.recyclerview_services_list);


        List<CustomePageServicesItem> homePageServicesItems = new ArrayList<>();

        recyclerview_services.setHasFixedSize(true);

        recyclerview_services.setItemViewCacheSize(20);
        recyclerview_services.setDrawingCacheEnabled(true);
        recyclerview_services.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Three columns: with every flag set, the 13 tiles fill four full rows plus one tile on a
        // fifth row.
        recyclerview_services.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        CustomePageServicesCardAdapter homePageServicesCardAdapter = new CustomePageServicesCardAdapter(getActivity(), homePageServicesItems);

        recyclerview_services.setAdapter(homePageServicesCardAdapter);

        // The loop runs over icons.length and reads both lists at the same index, so this array
        // and services_name must keep the same length and order or names and icons get paired
        // wrongly.
        Integer[] icons = {
                R.drawable.mobile,
                R.drawable.dth,
                R.drawable.datacard_bbps_icon,
                R.drawable.postpaid,
                R.drawable.landline,
                R.drawable.electricity_bbps_icon,
                R.drawable.water_bbps_icon,
                R.drawable.gas_bbps_icon,
                R.drawable.insurance,
                R.drawable.tmw,
                R.drawable.aeps,
                R.drawable.payout,
                R.drawable.pan_card,
        };

        String[] services_name = {"Mobile", "DTH", "Datacard", "Postpaid", "Landline", "Electricity", "Water", "Gas", "Insurance", "TMW",
                "AEPS", "Payout","Pancard"};

        ArrayList<String> all_services = new ArrayList<String>(Arrays.asList(services_name));
        ArrayList<Integer> all_icons = new ArrayList<Integer>(Arrays.asList(icons));

        for (int i = 0; i < icons.length; i++) {


            // A new item is made on every pass but only added when a branch matches; otherwise it
            // is dropped.
            CustomePageServicesItem items = new CustomePageServicesItem();



            // Ten recharge and bill services share the recharge flag; names compare
            // case-insensitively, so the lowercase literals match the capitalised names in the
            // array.
            if(recharge.equals("1") && (all_services.get(i).equalsIgnoreCase("mobile")||
                        all_services.get(i).equalsIgnoreCase("dth")||
                        all_services.get(i).equalsIgnoreCase("datacard")||
                        all_services.get(i).equalsIgnoreCase("postpaid")||
                        all_services.get(i).equalsIgnoreCase("landline")||
                        all_services.get(i).equalsIgnoreCase("electricity")||
                        all_services.get(i).equalsIgnoreCase("water")||
                        all_services.get(i).equalsIgnoreCase("gas")||
                        all_services.get(i).equalsIgnoreCase("insurance")||
                        all_services.get(i).equalsIgnoreCase("tmw"))) {

                    items.setServices_name(all_services.get(i));

                    items.setImage(all_icons.get(i));

                    homePageServicesItems.add(items);

                    // Notifying inside each branch refreshes the grid after every add.
                    homePageServicesCardAdapter.notifyDataSetChanged();
            }
            //aeps
            else if(aeps.equals("1") && all_services.get(i).equalsIgnoreCase("aeps")){
                    items.setServices_name(all_services.get(i));

                    items.setImage(all_icons.get(i));

                    homePageServicesItems.add(items);

                    homePageServicesCardAdapter.notifyDataSetChanged();
            }
            //payout
            else if(aeps.equals("1") && all_services.get(i).equalsIgnoreCase("payout")){
                        // Payout is also gated on the aeps flag rather than a flag of its own, so
                        // turning on AEPS shows both tiles.
                        items.setServices_name(all_services.get(i));

                        items.setImage(all_icons.get(i));

                        homePageServicesItems.add(items);

                        homePageServicesCardAdapter.notifyDataSetChanged();
            }
            //pancard

            else if(pancard.equals("1") && all_services.get(i).equalsIgnoreCase("pancard")){
                    // Example: recharge "0", aeps "1", pancard "1" gives three tiles in array
                    // order: AEPS, Payout, Pancard.
                    items.setServices_name(all_services.get(i));

                    items.setImage(all_icons.get(i));

                    homePageServicesItems.add(items);

                    homePageServicesCardAdapter.notifyDataSetChanged();
            }




        }

    }
}
