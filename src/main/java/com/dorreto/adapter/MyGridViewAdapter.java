/*
 * Fills an album GridView from a list of file paths and loads each one into a square cell with
 * Glide, centre-cropped. The cell size is taken from the grid's column width at bind time, so the
 * grid must already be laid out for the cells to get a size. Only the context, the list and the
 * grid are kept; both constructors end up in the first one.
 */
package com.dorreto.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dorreto.R;

import java.util.List;

/** The album grid: one square cell per image path, drawn by Glide. */
public class MyGridViewAdapter extends BaseAdapter {
    private List<String> mPaths;
    private Context mContext;
    private GridView mGridView;

    public MyGridViewAdapter(List<String> paths, Fragment fragment, Context context, GridView gridView) {
        mPaths = paths;
        mContext = context;
        mGridView = gridView;
    }

    public MyGridViewAdapter(List<String> paths, Activity activity, GridView gridView) {
        this(paths, null, activity, gridView);
    }

    @Override
    public int getCount() {
        // An empty folder comes as a null list.
        return mPaths == null ? 0 : mPaths.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes a non-null list; the grid only asks for positions below getCount, which is 0 for
        // a null list.
        return mPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the cell gets its layout params explicitly below.
            convertView = View.inflate(mContext, R.layout.grid_item, null);
        }
        int size = mGridView.getColumnWidth();
        // The params are set on every bind, so a reused cell picks up the current column width.
        convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        ImageView imageView = convertView.findViewById(R.id.grid_item_iv);
        // Glide cancels an earlier load into the same reused ImageView before starting this one,
        // so fast scrolling does not leave stale pictures.
        Glide.with(mContext).load(mPaths.get(position)).centerCrop().into(imageView);
        return convertView;
    }
}
