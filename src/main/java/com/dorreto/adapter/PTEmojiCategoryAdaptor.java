/*
 * Shows one icon per emoji bundle in a category strip. A bundle with an emoji type list and an
 * online position of -1 is drawn from its first emoji, either as an image resource or as text in
 * that emoji's typeface. Every other bundle loads its sticker bundle icon with Glide. All items
 * share one layout and one view type.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorreto.R;
import com.dorreto.api.IEmojiBundle;

import java.util.List;

public class PTEmojiCategoryAdaptor extends RecyclerView.Adapter<PTEmojiCategoryAdaptor.StickerViewHolder> {

    private List<IEmojiBundle> mBundles;
    private Context context;
    private static int mItemWidth;
    private LayoutInflater mInflater;
    private static final int IMAGEVIEW_VIEWTYPE = 2;
    public PTEmojiCategoryAdaptor(Context context, List<IEmojiBundle> bundles, int width) {
        this.mBundles = bundles;
        this.context = context;
        PTEmojiCategoryAdaptor.mItemWidth = width;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mBundles.size();
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.adaptor_sticker_item, viewGroup, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder viewHolder, final int position) {

        // Both conditions must hold for local drawing; a null type list or any online position
        // other than -1 falls to the Glide branch.
        if (mBundles.get(position).getEmojiTypeList() != null && mBundles.get(position).getOnlinePosition() == -1) {
            if (mBundles.get(position).getIsImage()) {
                viewHolder.mSticker.setVisibility(View.VISIBLE);
                viewHolder.mTextView.setVisibility(View.GONE);
                // Reads the first emoji, so a local bundle's type list must not be empty.
                viewHolder.mSticker.setImageResource(mBundles.get(position).getEmojiTypeList().get(0).getEmojiResId());
            } else {
                viewHolder.mSticker.setVisibility(View.GONE);
                viewHolder.mTextView.setVisibility(View.VISIBLE);
                // setText with an int treats the value as a string resource id, so for text
                // bundles getEmojiResId must name a string.
                viewHolder.mTextView.setText(mBundles.get(position).getEmojiTypeList().get(0).getEmojiResId());
                viewHolder.mTextView.setTypeface(mBundles.get(position).getEmojiTypeList().get(0).getTypeFace());
            }
        } else {
            // Visibility is set in every branch because a recycled holder may have last shown a
            // text bundle.
            viewHolder.mSticker.setVisibility(View.VISIBLE);
            viewHolder.mTextView.setVisibility(View.GONE);
            Glide.with(context).load(mBundles.get(position).getStickerBundleIcon()).dontAnimate().into(viewHolder.mSticker);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // One constant type for every position, so all holders are interchangeable.
        return IMAGEVIEW_VIEWTYPE;
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        ImageView mSticker;
        TextView mTextView;

        public StickerViewHolder(View view) {
            super(view);

            mSticker = view.findViewById(R.id.pt_footer_effect_sitcker_item_tv);
            mTextView = view.findViewById(R.id.pt_footer_sticker_bundle);
        }
    }
}
