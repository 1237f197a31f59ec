/*
 * Backs a sticker grid where each cell holds an image view and a text view, and the sticker
 * decides which one is filled. A picture sticker shows its drawable resource; a word sticker shows
 * its string resource in its own typeface. getItem returns the IEmojiType, so click handlers can
 * read the sticker directly.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorreto.R;
import com.dorreto.api.IEmojiType;

import java.util.List;

/**
 * A sticker pack's grid: each sticker's picture, or a word sticker's text in its typeface.
 */
public class DetailStickerGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<IEmojiType> mStickers;

    public DetailStickerGridViewAdapter(Context context, List<IEmojiType> stickers) {
        mContext = context;
        mStickers = stickers;
    }

    @Override
    public int getCount() {
        return mStickers.size();
    }

    @Override
    public Object getItem(int position) {
        return mStickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_sticker_grid_item, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.detail_sticker_image);
        TextView text = convertView.findViewById(R.id.detail_sticker_text);
        IEmojiType sticker = mStickers.get(position);
        // Each branch clears the other view because cells are reused; without that, a reused cell
        // could show both a picture and a word.
        if (sticker.isImage()) {
            image.setImageResource(sticker.getEmojiResId());
            text.setText(null);
        } else {
            image.setImageDrawable(null);
            // The id goes to setText(int), so for a word sticker it must name a string resource.
            text.setText(sticker.getEmojiResId());
            text.setTypeface(sticker.getTypeFace());
        }
        return convertView;
    }
}
