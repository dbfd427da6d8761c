package com.pe.rupees.OfferDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pe.rupees.R;

import java.util.List;

public class OfferCardAdapter extends RecyclerView.Adapter<OfferCardAdapter.ViewHolder> {
    List<OfferItem> offerItems;
    Context context;

    public OfferCardAdapter(Context context, List<OfferItem> offerItems) {
        this.context = context;
        this.offerItems = offerItems;
    }

    @Override
    public int getItemCount() {
        return offerItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_items, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OfferItem offerItem = offerItems.get(position);
        Glide.with(context).load(offerItem.getImages()).placeholder(R.drawable.ic_logo).into(holder.iv_offer);
        holder.tv_title.setText(offerItem.getTitle());
        holder.tv_content.setText(offerItem.getContent());
        holder.tv_date.setText(offerItem.getStart_date() + " to " + offerItem.getEnd_date());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_offer;
        TextView tv_title, tv_content, tv_date;

        ViewHolder(View itemView) {
            super(itemView);
            iv_offer = itemView.findViewById(R.id.iv_offer);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }
}
