/*
 * Shows the home screen's service tiles in a RecyclerView and sends a tap on a tile to the screen
 * for that service. Each holder binds a name and an optional icon from the shared serviceItems
 * list. Its click listener reads that same list again at tap time, using the holder's current
 * adapter position. Items typed "bbps" all go to one operator screen that carries the item itself.
 * Every other item is matched by service name, ignoring case, against fixed labels. PAN Card and
 * AEPS choose between the service and its onboarding screen from a saved flag, and Micro ATM may
 * first ask for Bluetooth permissions.
 */
package com.pe.rupees.HomeServices;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.AEPS;
import com.pe.rupees.AEPSAgentOnBoardDetail.AEPSAgentOnBoard;
import com.pe.rupees.AccountStatementDetails.AccountStatementNew;
import com.pe.rupees.Add_Memeber;
import com.pe.rupees.CommissionDetails.CommissionList;
import com.pe.rupees.DTH_recharges;
import com.pe.rupees.Datacard__Recharge;
import com.pe.rupees.DownlineUserDetails.MemberTree;
import com.pe.rupees.Electricity;
import com.pe.rupees.Fastag;
import com.pe.rupees.FundReques.FundRequest;
import com.pe.rupees.Fund_Transfer.GetAllMemebers;
import com.pe.rupees.Gas;
import com.pe.rupees.MicroATMDetails.MicroAtm;
import com.pe.rupees.Mobile_Recharge;
import com.pe.rupees.MoneyTransferPaytm.Money_TransferPaytm;
import com.pe.rupees.MoneyV4.Money_TransferV4;
import com.pe.rupees.Money_Transfers.Money_Transfer;
import com.pe.rupees.PanCards.PanCard;
import com.pe.rupees.PanCards.PanCardAgentOnBoard;
import com.pe.rupees.PayoutServices.Payout;
import com.pe.rupees.Postpaid;
import com.pe.rupees.ProfileView;
import com.pe.rupees.ProviderDetail.Operator;
import com.pe.rupees.R;
import com.pe.rupees.Reports.Account_Statement;
import com.pe.rupees.ScanPay.Wallet_To_Wallet;
import com.pe.rupees.SharePrefManager;
import com.pe.rupees.Telephone;
import com.pe.rupees.Water;

import java.util.Arrays;
import java.util.List;

public class ServicesCardAdapter extends RecyclerView.Adapter<ServicesCardAdapter.ViewHolder> {

    /**
     * Used to inflate rows, load drawables and start activities. In the Micro ATM branch it is
     * cast to Activity, so it must be an Activity whenever that branch can run.
     */
    Context context;
    /**
     * Request code handed to requestPermissions.
     */
    int PERMISSION_ALL = 1;
    /**
     * The constructor keeps the caller's list reference. Changes the caller makes to that list
     * reach the screen only after the adapter is notified.
     */
    List<ServiceItems> serviceItems;

    /**
     * Only the first two entries are ever used in this class, through Arrays.copyOf(PERMISSIONS,
     * 2) in the Micro ATM branch. Reordering this array changes which permissions are checked.
     */
    String[] PERMISSIONS = new String[]{
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
    };


    public ServicesCardAdapter(Context context, List<ServiceItems> serviceItems) {
        this.context = context;
        this.serviceItems = serviceItems;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        if (serviceItems == null) {
            return 0;
        }

        return serviceItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        ServiceItems serviceItem = serviceItems.get(position);
        holder.textview_service_name.setText(serviceItem.getService_name());
        // An icon id of 0 (ResourcesCompat.ID_NULL) means the item has no icon. Skipping the
        // lookup avoids the Resources.NotFoundException that getDrawable(0) would throw.
        if (serviceItem.getIcon() != ResourcesCompat.ID_NULL)
            holder.imageview_service_icon.setImageDrawable(context.getResources().getDrawable(serviceItem.getIcon()));


    }

    @NonNull
    @Override
    public ServicesCardAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout's root parameters are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.home_services_items, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageview_service_icon;
        TextView textview_service_name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageview_service_icon = itemView.findViewById(R.id.imageview_service_icon);
            textview_service_name = itemView.findViewById(R.id.textview_service_name);
            // The listener is set once per holder, not on every bind. It therefore must not
            // capture a bound item and instead looks the item up when tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reading the position at tap time keeps the target correct after the holder
                    // has been rebound to another row.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return; // the item is being removed

                    // getType() and getService_name() must be non-null, or equalsIgnoreCase
                    // throws. A "bbps" item goes to Operator whatever its name is.
                    if (serviceItems.get(pos).getType().equalsIgnoreCase("bbps")) {
                        Intent intent = new Intent(context, Operator.class);
                        // Operator receives the item id under "type", "home" under both "activity"
                        // and "from", and the whole item under "DATA". putSerializable needs
                        // ServiceItems to be Serializable.
                        intent.putExtra("type",serviceItems.get(pos).getId());
                        intent.putExtra("activity","home");
                        intent.putExtra("from","home");
                        Bundle args = new Bundle();
                        args.putSerializable("DATA",serviceItems.get(pos));
                        intent.putExtras(args);
                        context.startActivity(intent);
                    } else {
                        // The first matching label wins, and the match covers the whole name while
                        // ignoring case. For example, "PREPAID" opens Mobile_Recharge. A name
                        // matching no label does nothing on tap.
                        if (serviceItems.get(pos).getService_name().equalsIgnoreCase("Prepaid")) {
                            context.startActivity(new Intent(context, Mobile_Recharge.class));
                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("DTH")) {
                            context.startActivity(new Intent(context, DTH_recharges.class));
                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("Datacard")) {
                            context.startActivity(new Intent(context, Datacard__Recharge.class));
                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("Postpaid")) {
                            context.startActivity(new Intent(context, Postpaid.class));
                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("Telephone")) {
                            context.startActivity(new Intent(context, Telephone.class));
                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("Electricity")) {
                            context.startActivity(new Intent(context, Electricity.class));
                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("Gas")) {
                            context.startActivity(new Intent(context, Gas.class));
                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("Water")) {
                            context.startActivity(new Intent(context, Water.class));
                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("Money 1")) {
                            context.startActivity(new Intent(context, Money_Transfer.class));
                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("neft")) {
                            context.startActivity(new Intent(context, Money_TransferPaytm.class));
                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("imps")) {
                            context.startActivity(new Intent(context, Money_TransferV4.class));
                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("PAN Card")) {

                            // A true saved flag opens PanCard. Otherwise PanCardAgentOnBoard
                            // opens, so the user passes onboarding first.
                            if (SharePrefManager.getInstance(context).mGetPANCardAgentOnboard()) {
                                context.startActivity(new Intent(context, PanCard.class));
                            } else {
                                context.startActivity(new Intent(context, PanCardAgentOnBoard.class));
                            }

                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("Payout")) {
                            context.startActivity(new Intent(context, Payout.class));
                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("AEPS")) {
                            // Same flag-based choice as PAN Card, using the AEPS onboarding flag.
                            if (SharePrefManager.getInstance(context).mGetAEPSAgentOnboard()) {
                                context.startActivity(new Intent(context, AEPS.class));
                            } else {
                                context.startActivity(new Intent(context, AEPSAgentOnBoard.class));
                            }

                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("Micro ATM")) {
                                // On API 30 and above MicroAtm opens at once, with no permission
                                // check in this adapter.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    context.startActivity(new Intent(context, MicroAtm.class));
                                }
                                // BLUETOOTH_SCAN and BLUETOOTH_CONNECT exist only from API 31,
                                // so below API 30 only the first two are checked and asked for.
                                else if (!hasPermissions(context, Arrays.copyOf(PERMISSIONS, 2))) {
                                    // The result is delivered to the hosting Activity's
                                    // onRequestPermissionsResult with request code 1. MicroAtm is
                                    // not opened on this tap, so the user must tap the tile again
                                    // after granting.
                                    ActivityCompat.requestPermissions((Activity) context, Arrays.copyOf(PERMISSIONS, 2), PERMISSION_ALL);
                                    Toast.makeText(context, "Please allow required permission to use Micro ATM Service", Toast.LENGTH_SHORT).show();
                                } else {
                                    context.startActivity(new Intent(context, MicroAtm.class));
                                }
                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("Add Member")) {
                            // The "Add Member", "Fund Transfer" and "Downline User" tiles open
                            // member screens. "All Transactions" and "account statement" open two
                            // different statement activities.
                            context.startActivity(new Intent(context, Add_Memeber.class));
                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("Fund Transfer")) {
                            context.startActivity(new Intent(context, GetAllMemebers.class));
                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("my commission")) {
                            context.startActivity(new Intent(context, CommissionList.class));
                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("Downline User")) {
                            context.startActivity(new Intent(context, MemberTree.class));
                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("All Transactions")) {
                            context.startActivity(new Intent(context, AccountStatementNew.class));
                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("account statement")) {
                            context.startActivity(new Intent(context, Account_Statement.class));
                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("Profile")) {
                            context.startActivity(new Intent(context, ProfileView.class));
                        } else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("Fund Request")) {
                            context.startActivity(new Intent(context, FundRequest.class));
                        }else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("Fastag")) {
                            context.startActivity(new Intent(context, Fastag.class));
                        }else if (serviceItems.get(pos).getService_name().equalsIgnoreCase("Pay")) {
                            context.startActivity(new Intent(context, Wallet_To_Wallet.class));
                        }
                    }
                }
            });
        }
    }


    /**
     * Check if the app has been granted all of the specified permissions.
     *
     * @param context     Context
     * @param permissions List of permissions to be granted to the app.
     * @return false if any permission is not granted, otherwise true
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context or null array skips the check and returns true, as does an empty array.
        // For example, hasPermissions(ctx) with no arguments returns true.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                // The loop stops at the first permission not granted. If BLUETOOTH is denied,
                // BLUETOOTH_ADMIN is never checked and false is returned.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
