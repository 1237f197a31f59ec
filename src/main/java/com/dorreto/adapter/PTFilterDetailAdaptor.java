/*
 * Binds a list of filter thumbnails from maps read by key: "ad" marks a row as an ad,
 * "filterThumbnail" is loaded with Glide, and "filterName" labels the selected row. The selected
 * index is kept in RecordPosition rather than in the adapter, so it persists however this adapter
 * is rebuilt. Ad rows hide the filter layout and take no clicks. A click on a filter row rebinds
 * the previously selected row, stores the new index, then rebinds the new row so only it shows its
 * name.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorreto.R;
import com.dorreto.component.RecordPosition;

import java.util.ArrayList;
import java.util.HashMap;

public class PTFilterDetailAdaptor extends RecyclerView.Adapter<PTFilterDetailAdaptor.ViewHolder> {
    private ArrayList<HashMap<String, Object>> mData;
    private LayoutInflater mInflater;
    private Context context;
    private static int mItemWidth;
    private int selectPostion = -1;
    private boolean isInitialLoad = true;

    public PTFilterDetailAdaptor(Context context, ArrayList<HashMap<String, Object>> data, int mItemWidth) {
        this.mData = data;
        this.context = context;
        PTFilterDetailAdaptor.mItemWidth = mItemWidth;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.adaptor_filter_detail_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Zeroed on each bind so a recycled view carries no margin from elsewhere.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
        margin.setMargins(0, 0, 0, 0);
        viewHolder.itemView.setLayoutParams(margin);
        boolean isAd = false;
        // Any non-null value under "ad" makes the row an ad; the value itself is not read.
        if (mData.get(position).get("ad") != null) {
            isAd = true;
        }
        Log.e("MYY", "isAd===" + isAd);
        if(isAd){
            viewHolder.filterLayout.setVisibility(View.GONE);
            // A recycled filter row's click listener would select its old position.
            viewHolder.itemView.setOnClickListener(null);
        }else {
            viewHolder.filterLayout.setVisibility(View.VISIBLE);
            // Only the row at the stored filter position shows its name, which requires a non-null
            // "filterName" for any row that can be selected.
            if (RecordPosition.getFilterPosition() == position) {
                viewHolder.text.setVisibility(View.VISIBLE);
                viewHolder.text.setBackgroundColor(Color.parseColor("#fe607e"));
                viewHolder.text.setText(mData.get(position).get("filterName").toString());
            } else {
                // The background is cleared as well as hidden so a recycled label does not keep
                // the selected colour.
                viewHolder.text.setVisibility(View.GONE);
                viewHolder.text.setBackgroundColor(Color.TRANSPARENT);
            }

            Glide.with(context).load(mData.get(position).get("filterThumbnail")).dontAnimate().into(viewHolder.image);
            final boolean finalIsAd = isAd;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!finalIsAd) {
                        // Order matters: the old index is notified before it is overwritten, then
                        // the new one; clicking the already selected row notifies the same index
                        // twice.
                        notifyItemChanged(RecordPosition.getFilterPosition());
                        RecordPosition.setFilterPosition(position);
                        notifyItemChanged(RecordPosition.getFilterPosition());
                    }

                }
            });
        }
    }

    /**
     * Holds one row's thumbnail, name label and the filter layout that is hidden for ad rows.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text;
        RelativeLayout filterLayout;
        LinearLayout adChoiceContanier;
        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.pt_footer_filter_detail_item_tv);
            text = view.findViewById(R.id.filter_detaill_des);
            filterLayout = view.findViewById(R.id.filter_layout);
        }
    }

}
