/*
 * Shows a list of NotificationItem rows in a RecyclerView, each row built from the
 * notification_items layout with a name, a message and a creation time. The adapter keeps the list
 * it was given, not a copy, so changes to that list appear on screen only after the owner notifies
 * the adapter.
 */
package com.pe.rupees.ChatNotificationDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.R;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    List<NotificationItem> notificationItems;
    Context context;

    public NotificationAdapter(Context context, List<NotificationItem> notificationItems) {
        this.context = context;
        this.notificationItems = notificationItems;
    }

    @Override
    public int getItemCount() {
        return notificationItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_items, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the three text fields are bound; report_id is not shown.
        NotificationItem notificationItem = notificationItems.get(position);
        holder.tv_name.setText(notificationItem.getName());
        holder.tv_message.setText(notificationItem.getMessage());
        holder.tv_created_at.setText(notificationItem.getCreated_at());
    }

    /**
     * Looks up the three TextViews once per row view, so binding only has to set text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_message, tv_created_at;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_message = itemView.findViewById(R.id.tv_message);
            tv_created_at = itemView.findViewById(R.id.tv_created_at);
        }
    }
}
