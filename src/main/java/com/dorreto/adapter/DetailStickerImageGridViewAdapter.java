/*
 * Backs a GridView with a list of drawable resource ids, one ImageView cell per id, and reuses
 * cells the grid hands back. Item ids are the positions.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorreto.R;

import java.util.List;

/**
 * A grid of sticker pictures given by their drawable ids.
 */
public class DetailStickerImageGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<Integer> mStickers;

    public DetailStickerImageGridViewAdapter(Context context, List<Integer> stickers) {
        mContext = context;
        mStickers = stickers;
    }

    @Override
    public int getCount() {
        return mStickers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed Integer resource id, which a click handler has to unbox before using
        // it as a drawable id.
        return mStickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of the item layout must be an ImageView, because getView casts it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_sticker_image_grid_item, parent, false);
        }
        ((ImageView) convertView).setImageResource(mStickers.get(position));
        return convertView;
    }
}
