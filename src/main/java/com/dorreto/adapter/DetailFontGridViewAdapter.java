/*
 * Backs a GridView with a list of font types. Each cell is a reused TextView whose typeface is set
 * to the font at that position, so the text from the layout serves as the sample. Item ids are the
 * positions.
 */
package com.dorreto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorreto.R;
import com.dorreto.api.IFontType;

import java.util.List;

/**
 * A font pack's grid: a sample text in each font of the pack.
 */
public class DetailFontGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<IFontType> mFonts;

    public DetailFontGridViewAdapter(Context context, List<IFontType> fonts) {
        mContext = context;
        mFonts = fonts;
    }

    @Override
    public int getCount() {
        return mFonts.size();
    }

    @Override
    public Object getItem(int position) {
        return mFonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The grid reuses cells, so the typeface is set on every bind and not only when a cell is
        // inflated.
        if (convertView == null) {
            // The root of the item layout must be a TextView, because getView casts it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_font_grid_item, parent, false);
        }
        ((TextView) convertView).setTypeface(mFonts.get(position).getTypeface());
        return convertView;
    }
}
