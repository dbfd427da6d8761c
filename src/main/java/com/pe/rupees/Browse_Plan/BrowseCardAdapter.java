/*
 * Binds a list of plans to rows that show amount, description and validity. A tap sets RESULT_OK
 * on the host activity, with the plan's amount in the "amount" extra, and finishes it. The context
 * passed in must therefore be that Activity, and the result goes to whichever screen started it
 * for a result.
 */
package com.pe.rupees.Browse_Plan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.R;

import java.util.List;

/** The plans of one tab; a tap hands the plan's amount back to the screen that opened BrowsePlan. */
public class BrowseCardAdapter extends RecyclerView.Adapter<BrowseCardAdapter.ViewHolder> {

    Context context;
    List<Plan_Items> plan_items;

    public BrowseCardAdapter(Context context, List<Plan_Items> plan_items) {
        this.context = context;
        this.plan_items = plan_items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.browse_plan_items, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // final, so the click listener below captures this row's item.
        final Plan_Items item = plan_items.get(position);
        holder.textview_amount.setText("Rs. " + item.getAmount());
        holder.textview_description.setText(item.getDescription());
        holder.textview_validity.setText("Validity: " + item.getValidity());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws a ClassCastException unless the adapter was built with an
                // Activity context.
                Activity activity = (Activity) context;
                // The result is set on the host activity, so a tap inside a tab fragment closes
                // the whole plan screen and hands back the amount.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("amount", item.getAmount()));
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any plans arrive.
        return plan_items == null ? 0 : plan_items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textview_amount, textview_description, textview_validity;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            textview_amount = itemView.findViewById(R.id.textview_amount);
            textview_description = itemView.findViewById(R.id.textview_description);
            textview_validity = itemView.findViewById(R.id.textview_validity);
        }
    }
}
