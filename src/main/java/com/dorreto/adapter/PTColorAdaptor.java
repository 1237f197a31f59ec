/*
 * Backs a horizontal RecyclerView of colour swatches built in code as ImageViews with a fixed
 * width and the full height. A plain colour is a parsed colour string drawn as the background; a
 * gradient is a drawable resource drawn as the image. A count of Integer.MAX_VALUE lets the strip
 * scroll on as if it had no end.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorreto.utils.PTResLoadUtils;

import java.util.List;

/**
 * Endless colour strip: position p shows entry p mod (colours + gradients), the colours first, then
 * the gradients of PTResLoadUtils.getShader().
 */
public class PTColorAdaptor extends RecyclerView.Adapter<PTColorAdaptor.ColorViewHolder> {
    private Context mContext;
    private List<String> mColorList;
    private List<Integer> mShaderList;
    private int mItemWidth;

    public PTColorAdaptor(Context context, List<String> colorList, int itemWidth, boolean isEmoji) {
        mContext = context;
        mColorList = colorList;
        // Gradients come from the shared PTResLoadUtils list, the same one EditActivity indexes,
        // so both use the same order.
        mShaderList = PTResLoadUtils.getShader();
        mItemWidth = itemWidth;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(mItemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // With 10 colours and 4 gradients, position 27 gives 27 % 14 = 13, the last gradient
        // (index 3), and position 14 wraps back to the first colour. The two lists together must
        // not be empty, or the modulus divides by zero.
        int index = position % (mColorList.size() + mShaderList.size());
        if (index < mColorList.size()) {
            // Each branch clears what the other one sets, because a holder can be reused between
            // colour rows and gradient rows.
            holder.mColor.setImageDrawable(null);
            // Color.parseColor throws on a malformed string, so the list must hold valid colour
            // strings such as "#RRGGBB".
            holder.mColor.setBackgroundColor(Color.parseColor(mColorList.get(index)));
        } else {
            holder.mColor.setBackgroundColor(Color.TRANSPARENT);
            holder.mColor.setImageResource(mShaderList.get(index - mColorList.size()));
        }
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        ImageView mColor;

        public ColorViewHolder(ImageView view) {
            super(view);
            mColor = view;
        }
    }
}
