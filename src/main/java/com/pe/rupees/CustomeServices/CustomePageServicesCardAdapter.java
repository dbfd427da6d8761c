/*
 * Fills a RecyclerView with service cards, each an icon and a name, and opens a service's screen
 * when its card is tapped. The adapter keeps the item list and context given to its constructor;
 * onBindViewHolder copies an item's image and name into the card, and the click listener set up in
 * each ViewHolder looks the tapped item up again and chooses an activity from its name. Matching
 * ignores case, takes the first check that fits, and sends unrecognised names to ComingSoon.
 */
package com.pe.rupees.CustomeServices;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.ComingSoon;
import com.pe.rupees.DTH_recharges;
import com.pe.rupees.Datacard__Recharge;
import com.pe.rupees.Electricity;
import com.pe.rupees.FundReques.FundRequest;
import com.pe.rupees.Gas;
import com.pe.rupees.Mobile_Recharge;
import com.pe.rupees.MoneyTransfer2.Money_Transfer2;
import com.pe.rupees.Money_Transfers.Money_Transfer;
import com.pe.rupees.PanCards.PanCard;
import com.pe.rupees.PayoutServices.Payout;
import com.pe.rupees.Postpaid;
import com.pe.rupees.R;
import com.pe.rupees.TMW;
import com.pe.rupees.Telephone;
import com.pe.rupees.Water;

import java.util.List;

public class CustomePageServicesCardAdapter extends RecyclerView.Adapter<CustomePageServicesCardAdapter.ViewHolder>
{
    /**
     * Kept as given; a null list is allowed and is shown as empty.
     */
    List<CustomePageServicesItem> customePageServicesItems;
    /**
     * Used to start every activity a card opens.
     */
    Context context;


    public CustomePageServicesCardAdapter(Context context, List<CustomePageServicesItem> customePageServicesItems)
    {

        this.context = context;
        this.customePageServicesItems = customePageServicesItems;
    }

    @Override
    public int getItemCount()
    {
        // A null list yields zero rows, so onBindViewHolder is never called for it.
        if (customePageServicesItems==null){
            return  0;
        }
        else{
            return customePageServicesItems.size();
        }

    }

    @Override
    public CustomePageServicesCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the parent supply layout params while RecyclerView itself attaches
        // the view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custome_services_items, parent, false);
        CustomePageServicesCardAdapter.ViewHolder vh = new CustomePageServicesCardAdapter.ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(CustomePageServicesCardAdapter.ViewHolder holder, int position) {

        final CustomePageServicesItem customePageServicesItem= customePageServicesItems.get(position);
        // getImage is used as a drawable resource id and applied as the background rather than as
        // the image content.
        holder.imageview_service_image.setBackgroundResource(customePageServicesItem.getImage());
        holder.textview_service_name.setText(customePageServicesItem.getServices_name());
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageview_service_image;
        TextView textview_service_name;

        ViewHolder( View itemView) {
            super(itemView);
            this.imageview_service_image= itemView.findViewById(R.id.imageview_service_image);
            this.textview_service_name= itemView.findViewById(R.id.textview_service_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition returns the item's position at tap time, so the lookup
                    // follows items that moved after binding.
                    final CustomePageServicesItem customePageServicesItem = customePageServicesItems.get(getAdapterPosition());

                    // equalsIgnoreCase means Mobile or MOBILE also open Mobile_Recharge; because
                    // checks run in order, the first matching name decides the screen.
                    if (customePageServicesItem.getServices_name().equalsIgnoreCase("mobile")) {
                        context.startActivity(new Intent(context, Mobile_Recharge.class));

                    } else if (customePageServicesItem.getServices_name().equalsIgnoreCase("dth")) {
                        context.startActivity(new Intent(context, DTH_recharges.class));

                    } else if (customePageServicesItem.getServices_name().equalsIgnoreCase("datacard")) {
                        context.startActivity(new Intent(context, Datacard__Recharge.class));

                    } else if (customePageServicesItem.getServices_name().equalsIgnoreCase("postpaid")) {
                        context.startActivity(new Intent(context, Postpaid.class));

                    } else if (customePageServicesItem.getServices_name().equalsIgnoreCase("landline")) {
                        context.startActivity(new Intent(context, Telephone.class));

                    } else if (customePageServicesItem.getServices_name().equalsIgnoreCase("electricity")) {
                        context.startActivity(new Intent(context, Electricity.class));

                    } else if (customePageServicesItem.getServices_name().equalsIgnoreCase("water")) {
                        context.startActivity(new Intent(context, Water.class));
                    } else if (customePageServicesItem.getServices_name().equalsIgnoreCase("gas")) {
                        context.startActivity(new Intent(context, Gas.class));
                    } else if (customePageServicesItem.getServices_name().equalsIgnoreCase("insurance")) {
                        // Insurance is sent to ComingSoon explicitly, the same screen unmatched
                        // names reach.
                        context.startActivity(new Intent(context, ComingSoon.class));

                    } else if (customePageServicesItem.getServices_name().equalsIgnoreCase("pancard")) {
                        context.startActivity(new Intent(context, PanCard.class));

                    } else {
                        // Names not matched above are checked here; multi-word names such as Money
                        // Transfer and Fund Request must match including the space.
                        if (customePageServicesItem.getServices_name().equalsIgnoreCase("aeps")) {
                            // AEPS opens no screen from this list

                        } else if (customePageServicesItem.getServices_name().equalsIgnoreCase("payout")) {
                            context.startActivity(new Intent(context, Payout.class));

                        } else if (customePageServicesItem.getServices_name().equalsIgnoreCase("tmw")) {

                            context.startActivity(new Intent(context, TMW.class));

                        } else if (customePageServicesItem.getServices_name().equalsIgnoreCase("Money Transfer")) {
                            context.startActivity(new Intent(context, Money_Transfer.class));

                        } else if (customePageServicesItem.getServices_name().equalsIgnoreCase("money2")) {
                            context.startActivity(new Intent(context, Money_Transfer2.class));

                        } else if (customePageServicesItem.getServices_name().equalsIgnoreCase("Fund Request")) {
                            context.startActivity(new Intent(context, FundRequest.class));

                        } else {
                            // Any name matched by no check, for example an empty name, opens
                            // ComingSoon.
                            context.startActivity(new Intent(context, ComingSoon.class));

                        }
                    }
                }
            });

        }
    }
}
