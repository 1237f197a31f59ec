/*
 * Shows the crop ratios as a row of items, each pairing the label at an index in ratios with the
 * icon at the same index in icons. Each bind resets the item's margins: the first item gets a
 * leading edge margin, later items a gap, and the last item also a trailing edge margin, with
 * smaller dimensions on large screens. The selected index lives in mRatioSelect and starts at 0. A
 * click on another item selects its icon, tells the listener, adjusts alpha, and rebinds the old
 * selection so that its selected state is cleared.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorreto.R;

import java.util.List;

public class PTCropAdapter extends RecyclerView.Adapter<PTCropAdapter.ViewHolder> {
    private List<String> mData;
    private int[] mCropIcon;
    private LayoutInflater mInflater;
    private Context context;
    public onItemClick mOnItemClick;
    /**
     * Index of the selected ratio; starting at 0 makes the first item selected and dimmed on first
     * bind.
     */
    private int mRatioSelect;
    public PTCropAdapter(Context context, List<String> ratios, int[] icons) {
        this.context = context;
        this.mData = ratios;
        this.mCropIcon = icons;

        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.adaptor_crop_type_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Margins are set on every bind because a recycled item keeps the margins of whatever
        // position it last showed.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        if (position == 0) {
            if (isTabletDevice(context)) {
                lp.setMargins((int) context.getResources().getDimension(R.dimen.x22), 0, 0, 0);
            } else {
                lp.setMargins((int) context.getResources().getDimension(R.dimen.x32), 0, 0, 0);
            }
        } else if (position < mData.size() - 1) {
            if (isTabletDevice(context)) {
                lp.setMargins((int) context.getResources().getDimension(R.dimen.x27), 0, 0, 0);
            } else {
                lp.setMargins((int) context.getResources().getDimension(R.dimen.x40), 0, 0, 0);
            }
        } else {
            if (isTabletDevice(context)) {
                lp.setMargins((int) context.getResources().getDimension(R.dimen.x27), 0, (int) context.getResources().getDimension(R.dimen.x22), 0);
            } else {
                lp.setMargins((int) context.getResources().getDimension(R.dimen.x40), 0, (int) context.getResources().getDimension(R.dimen.x32), 0);
            }
        }

        viewHolder.itemView.setLayoutParams(lp);
        viewHolder.mCropIcon.setImageResource(mCropIcon[position]);
        viewHolder.mCropRatio.setText(mData.get(position));

        // Rebinding a position other than the selection clears its selected state; rebinding the
        // selection restores it.
        viewHolder.mCropIcon.setSelected(mRatioSelect == position);
        // Item 0 is drawn at 0.7 alpha only while it is the selection; every other case restores
        // full opacity, undoing dimming left on a recycled view.
        if (position == 0&&mRatioSelect==0) {
            viewHolder.itemView.setAlpha(0.7f);
        } else {
            if (viewHolder.itemView.getAlpha() != 1) {
                viewHolder.itemView.setAlpha(1f);
            }
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the current selection does nothing, not even calling the listener.
                if (mRatioSelect == position) {
                    return;
                }
                // The clicked item is updated in place rather than rebound, so its icon and alpha
                // are set here directly.
                viewHolder.mCropIcon.setSelected(true);

                if (mOnItemClick != null) {
                    mOnItemClick.onItemClickListener(position);
                }

                if (position == 0 && viewHolder.itemView.getAlpha() != 0.7f) {
                    viewHolder.itemView.setAlpha(0.7f);
                } else {
                    if (viewHolder.itemView.getAlpha() != 1) {
                        viewHolder.itemView.setAlpha(1f);
                    }
                }

                // Must run before the assignment: it rebinds the old index, whose onBindViewHolder
                // then sees a different mRatioSelect and clears its selection and dimming.
                notifyItemChanged(mRatioSelect);
                mRatioSelect = position;
            }
        });

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mCropRatio;
        ImageView mCropIcon;

        public ViewHolder(View view) {
            super(view);
            mCropRatio = view.findViewById(R.id.pt_crop_type_item_tv);
            mCropIcon = view.findViewById(R.id.crop_icon_iv);
        }
    }

    private boolean isTabletDevice(Context context) {
        // Large and xlarge screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Callback that receives the index of a newly selected ratio.
     */
    public interface onItemClick {
        void onItemClickListener(int position);
    }

    public void setOnItemClick(onItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

}
